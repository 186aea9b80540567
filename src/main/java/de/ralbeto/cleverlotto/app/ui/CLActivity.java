/*
 * Base activity that connects each screen to the lottery SDK's submission updates, deep links and
 * winnings popup while the screen is in the foreground. It also tracks push-started launches and
 * forwards voucher extras. Listeners are added in onResume and removed in onPause, so only the
 * resumed activity reacts. Submission item updates within one hour of the ticket's last change
 * produce a success or failure in-app notification, which opens the ticket view when tapped. Each
 * outgoing activity start copies the voucher extras from this activity's intent. Results for
 * request 300 produce registration, login or logout messages.
 */
package de.ralbeto.cleverlotto.app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.cleverlotto.app.ui.common.popover.DialogYesNo;
import de.ralbeto.cleverlotto.app.ui.popups.won.YouHaveWonPopupActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoWinningsPopup;
import de.ralbeto.lottokitng.generated.CleverLottoWinningsPopupListener;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionItem;
import de.ralbeto.lottokitng.generated.SubmissionListener;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.UserOperationError;
import de.ralbeto.lottokitng.generated.UserOperationHandler;

import eu.ralbeto.appkit.FKActivity;
import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

public abstract class CLActivity extends FKActivity implements SubmissionListener, DeepLinkHelper.OnDeepLinkReceivedListener, CleverLottoWinningsPopupListener {
    /**
     * Passed inverted as the third argument of the notification's show call. Once
     * disableInAppNotifications sets it to false, that argument becomes true.
     */
    private boolean showNotifications = true;
    /**
     * Set by checkPushIntent when the intent carried PUSH_START. Subclasses read it through
     * isCommingFromPush.
     */
    private boolean commingFromPush = false;

    public CLActivity() {
        super();
    }

    public CLActivity(String classNameSuffix) {
        super(classNameSuffix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait unless the landscape boolean resource is true for the
        // current configuration.
        if (!getResources().getBoolean(R.bool.landscape))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        checkPushIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each registration here is undone in onPause, which keeps the callbacks limited to the
        // resumed activity.
        LottoKit.submissions().addListener(this);
        if (canReceiveDeepLinks())
            DeepLinkHelper.addListener(this);

        if (canShowWinningPopup()) {
            CleverLottoWinningsPopup winningsPopup = CleverLottoHelper.winningsPopup();
            winningsPopup.addListener(this);
            // A bundle already waiting at resume is shown at once. Bundles that arrive later come
            // in through onShouldPresentBundle.
            if (winningsPopup.bundleToPresent() != null)
                showWinningsPopUp();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, so request 300 still matches when high bits are set,
        // as with fragment-started requests. Example: 0x1012C & 0xFFFF = 0x12C = 300.
        if ((requestCode & 0xFFFF) == 300) {
            // Result codes 301, 302 and 303 pick the registration, login and logout success
            // messages. Any other code shows nothing.
            if (resultCode == 301)
                CLM.getUIFactory().createInAppNotification(true, getString(R.string.accounts_registration_success)).show(this);
            else if (resultCode == 302)
                CLM.getUIFactory().createInAppNotification(true, getString(R.string.accounts_login_success)).show(this);
            else if (resultCode == 303)
                CLM.getUIFactory().createInAppNotification(true, getString(R.string.accounts_logout_success)).show(this);

            // The migration prompt does not depend on the result code. It appears whenever the
            // returned intent sets show-migration-dialog.
            if (data != null && data.getBooleanExtra("show-migration-dialog", false))
                showMigrationDialog();
        }

    }

    private void showMigrationDialog() {
        DialogYesNo dialog = new DialogYesNo();
        dialog.setTitle(R.string.accounts_migration_popup_title);
        dialog.setBody(R.string.accounts_migration_popup_message);
        dialog.setNoText(R.string.no);
        dialog.setNoBtnUppercased(true);
        dialog.setYesText(R.string.accounts_migration_popup_action);
        dialog.setYesBtnUppercased(true);
        dialog.setYesBtnBackground(R.drawable.blue_button_with_rounded_corners);

        dialog.setNoListener(view -> dialog.dismiss());

        // Starts migrating the anonymous data and dismisses the dialog without waiting for the
        // result. The handler only logs the error id when one is reported.
        dialog.setYesListener(v -> {
            LottoKit.userManager().migrateAnonymousData(new UserOperationHandler() {
                @Override
                public void onUserOperationCompleted(boolean success, UserOperationError error) {
                    if (error != null)
                        FKLog.e(error.id());
                }
            });
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), "MigrateDataDialog");
    }

    private void showWinningsPopUp() {
        Intent winnerIntent = new Intent(this, YouHaveWonPopupActivity.class);
        startActivity(winnerIntent);
    }

    @Override
    protected void onPause() {
        // The winnings and deep-link listeners are removed even when canShowWinningPopup or
        // canReceiveDeepLinks kept them from being added.
        CleverLottoHelper.winningsPopup().removeListener(this);
        DeepLinkHelper.removeListener(this);
        LottoKit.submissions().removeListener(this);
        super.onPause();
    }

    @Override
    public void onSubmissionUpdated(Submission submission) {
    }

    @Override
    public void onItemUpdated(Submission submission, SubmissionItem submissionItem, SubmissionStatus submissionStatus, Amount amount) {
        // Only submissions whose provider type is online can lead to a notification.
        if (!submission.providerType().isOnline())
            return;

        TicketBundle bundle = submissionItem.ticketBundle();

        // Skips bundles last modified more than one hour ago. For example, a bundle changed 30
        // minutes ago passes, while one changed 90 minutes ago is dropped.
        if (System.currentTimeMillis() - bundle.modifiedTimestamp() > FKDateHelper.hourToMs(1))
            return;

        // "Submitted" means the submission status is CREATED or CANCELED while the item is ACTIVE
        // or FINISHED. The code compares ids, not objects.
        boolean submitted = (submissionStatus.id() == SubmissionStatus.CREATED().id()
                || submissionStatus.id() == SubmissionStatus.CANCELED().id())
                && (submissionItem.status().id() == SubmissionStatus.ACTIVE().id()
                || submissionItem.status().id() == SubmissionStatus.FINISHED().id());

        // "Failed" means a CREATED submission whose item is CANCELED. Because "submitted" needs an
        // ACTIVE or FINISHED item, the two cases never hold together.
        boolean failed = submissionStatus.id() == SubmissionStatus.CREATED().id()
                && submissionItem.status().id() == SubmissionStatus.CANCELED().id();

        if (!submitted && !failed)
            return;

        // Tapping either notification opens the ticket view for this bundle's id.
        View.OnClickListener listener = v -> {
            Intent intent = new Intent(CLActivity.this, TicketViewActivity.class);
            intent.putExtra("ticket_id", bundle.id());
            CLActivity.this.startActivity(intent);
        };

        (submitted
                ? CLM.getUIFactory().createInAppNotification(true, getString(R.string.notification_ticket_submitted_successfully))
                : CLM.getUIFactory().createInAppNotification(false, getString(R.string.notification_ticket_not_submitted)))
                .show(this, listener, !showNotifications);


    }

    /**
     * Subclasses call this to flip the flag for every later submission notification. Nothing in
     * this class sets it back.
     */
    protected void disableInAppNotifications() {
        showNotifications = false;
    }

    @Override
    public void startActivity(Intent intent) {
        // The extras are copied before the super call so the started activity receives them.
        forwardVoucher(intent);
        super.startActivity(intent);
    }

    // Android hands the two-argument form on to this one.
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        forwardVoucher(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Only extras present on this activity's own intent are copied. Absent ones are left unset on
     * the target intent.
     */
    private void forwardVoucher(Intent intent) {
        Intent thisIntent = getIntent();
        if (thisIntent.hasExtra("voucherCode"))
            intent.putExtra("voucherCode", thisIntent.getStringExtra("voucherCode"));

        if (thisIntent.hasExtra("voucherValue"))
            intent.putExtra("voucherValue", thisIntent.getStringExtra("voucherValue"));

        if (thisIntent.hasExtra("voucherPercentage"))
            intent.putExtra("voucherPercentage", thisIntent.getStringExtra("voucherPercentage"));
    }

    @Override
    public void OnDeepLinkReceived(Uri url) {
        DeepLinkHelper.run(this, url);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkPushIntent();
    }

    private void checkPushIntent() {
        // Removing PUSH_START marks this intent as handled, so a later check of the same intent
        // does not track the open again.
        if (getIntent().hasExtra("PUSH_START")) {
            getIntent().removeExtra("PUSH_START");

            commingFromPush = true;

            String pushType = getIntent().getStringExtra("PUSH_TYPE");
            String pushID = getIntent().getStringExtra("PUSH_ID");
            String pushAction = getIntent().getStringExtra("PUSH_ACTION");
            if (pushType != null && pushID != null && pushAction != null) {
                // All three extras must be present. PUSH_ID must also be numeric, because
                // Integer.parseInt throws NumberFormatException otherwise.
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.PUSHNOTIFICATION(pushType, Integer.parseInt(pushID), pushAction));
            } else
                FKLog.w("Can not track push open event! Missing parameters.");
        }
    }

    protected boolean isCommingFromPush() {
        return commingFromPush;
    }

    @Override
    public void onShouldPresentBundle(ParticipationBundle participationBundle) {
        // Called by the SDK when a winnings bundle is ready while this activity is registered.
        showWinningsPopUp();
    }

    /**
     * Subclasses override these two hooks to skip deep-link handling or the winnings popup in
     * onResume.
     */
    protected boolean canReceiveDeepLinks() {
        return true;
    }

    protected boolean canShowWinningPopup() {
        return true;
    }
}
