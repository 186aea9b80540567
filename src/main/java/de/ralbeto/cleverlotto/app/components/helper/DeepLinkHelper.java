/*
 * Turns app deep-link URIs into navigation or ticket actions, and holds one pending deep link for
 * listeners. run reduces the URI to an action path and a query, decodes the query into a map,
 * tracks the action and picks a handler by action prefix. Handlers open screens through intents,
 * import or prefill a ticket editor, or save tickets and a submission before opening checkout.
 * Exceptions from parsing and from handlers reach run's catch and are logged. Separately,
 * setDeepLink stores a URI and notifies listeners on the UI thread; they receive it once and it is
 * then cleared.
 */
package de.ralbeto.cleverlotto.app.components.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eu.ralbeto.appkit.helper.SocialMediaHelper;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.news.web.WebViewActivity;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationInitialPageFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.ResetPasswordFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.UserLoginFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.JsonArray;
import de.ralbeto.lottokitng.generated.JsonObject;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionItem;
import de.ralbeto.lottokitng.generated.SubmissionProviderType;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.Voucher;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkHelper {

    private static final String PARAM_URL = "url";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_IDENTIFY = "identifyUser";

    private static final String JSON_BUNDLE = "bundle";
    private static final String JSON_BUILDERS = "builders";
    private static final String JSON_BUILDER = "builder";

    /**
     * Receivers of the pending link; addListener and removeListener change the same list that the
     * UI-thread notification iterates.
     */
    private static final List<OnDeepLinkReceivedListener>  listeners = new ArrayList<>();
    /**
     * Pending link; null when nothing is waiting or after it has been delivered.
     */
    private static Uri deepLink;


    public static void run(CLActivity activity, Uri uri) {
        try {
            String uriStr = uri.toString();
            if (uriStr.startsWith("cleverlotto://")) {
                uriStr = uriStr.substring(14);
            } else {
                uriStr = uriStr.substring(uriStr.indexOf(uri.getPath()) + 1);
            }

            // Splits on every "?"; only the text between the first and the second one is treated
            // as the query.
            String[] components = uriStr.split("\\?");
            String action = components[0];
            String paramsStr = components.length > 1 ? components[1] : null;
            Map<String, String> params = parseParams(paramsStr);

            // Tracking happens before dispatch, so actions that match no branch below are still
            // tracked and then silently ignored.
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.DEEPLINK(action));
            // Branch order matters: "view/" is tested before "view", so "view/home" goes to
            // handleViewLink while a bare "view?url=..." opens a news page. Rate and recommend
            // need an exact match; the other actions need only a prefix.
            if (action.equals("action/rate-app")) {
                CLHelper.openPlayStore(activity);
            } else if (action.equals("action/recommend-app")) {
                CLHelper.recommendApp(activity);
            } else if (action.startsWith("action/import")) {
                handleImport(activity, params);
            } else if (action.startsWith("action/submit")) {
                handleSubmit(activity, params);
            } else if (action.startsWith("action/play")) {
                handlePlay(activity, params);
            } else if (action.startsWith("view/")) {
                handleViewLink(activity, action.substring(5));
            } else if (action.startsWith("view")) {
                handleNewsView(activity, params);
            } else if (action.startsWith("social-link/")) {
                handleSocialMediaLink(activity, action.substring(12));
            }
        } catch(Exception e) {
            // Catches failures from every handler, including unknown view or social targets and
            // missing parameters.
            FKLog.e("Couldn't handle deep link '" + uri + "'!", e);
        }
    }


    // HANDLE METHODS

    private static Map<String, String> parseParams(String paramsStr) throws UnsupportedEncodingException {
        // Splits on "&" and then on the first "=". Values are URL-decoded as UTF-8 but keys are
        // not, a key without "=" maps to "", and a repeated key keeps its last value;
        // "a=1&b&c=x%20y" gives a="1", b="", c="x y". A null query gives an empty map, so handlers
        // never receive null from run.
        Map<String, String> map = new HashMap<>();
        if (paramsStr == null) {
            return map;
        }

        String[] paramStrs = paramsStr.split("&");
        for (String paramStr : paramStrs) {
            String[] keyValue = paramStr.split("=", 2);
            map.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return map;
    }

    /**
     * Maps a view target to an intent: home tabs use indexes 0 to 3 in EXTRA_CURRENT_VIEW, account
     * screens check whether the user is anonymous, and unknown targets throw for run to log.
     */
    private static void handleViewLink(Activity activity, String target) {
        Intent intent;
        // -1 means start without expecting a result; the account screens use 300 and start for a
        // result.
        int requestCode = -1;
        switch (target) {
            case "home":
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("EXTRA_CURRENT_VIEW", 0);
                break;
            case "draws":
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("EXTRA_CURRENT_VIEW", 1);
                break;
            case "tickets":
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("EXTRA_CURRENT_VIEW", 2);
                break;
            case "statistics":
                intent = new Intent(activity, StatisticsActivity.class);
                break;
            case "account":
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("EXTRA_CURRENT_VIEW", 3);
                break;
            case "account/benefits":
                // Benefits and both registration targets open the same fragment, and all of them
                // require an anonymous user.
                if (!LottoKit.user().isAnonymous()) {
                    FKLog.e("Can only show benefits when anonymous user is logged in");
                    return;
                }
                intent = BottomDrawerActivity.getIntent(activity, RegistrationInitialPageFragment.class);
                requestCode = 300;
                break;
            case "account/registration":
            case "account/registerworldcup":
                if (!LottoKit.user().isAnonymous()) {
                    FKLog.e("Can only show registration when anonymous user is logged in");
                    return;
                }
                intent = BottomDrawerActivity.getIntent(activity, RegistrationInitialPageFragment.class);
                requestCode = 300;
                break;
            case "account/login":
                if (!LottoKit.user().isAnonymous()) {
                    FKLog.e("Can only show login when anonymous user is logged in");
                    return;
                }
                intent = BottomDrawerActivity.getIntent(activity, UserLoginFragment.class);
                requestCode = 300;
                break;
            case "account/passwordreset":
                if (!LottoKit.user().isAnonymous()) {
                    FKLog.e("Can only show passwordreset when anonymous user is logged in");
                    return;
                }
                intent = BottomDrawerActivity.getIntent(activity, ResetPasswordFragment.class);
                requestCode = 300;
                break;
            case "account/edit":
                if (LottoKit.user().isAnonymous()) {
                    FKLog.e("Can only show account/edit when user is logged in");
                    return;
                }
                intent = new Intent(activity, AdaptiveSizeActivity.class);
                intent.putExtra("EXTRA_FRAGMENT", "EXTRA_FRAGMENT_ACCOUNT");
                requestCode = 300;
                break;
            case "tickets/canceled-submission":
                // find the most recently modified created or canceled open submission item
                String bundleId = null;
                // The null check on bundleId accepts the first matching item whatever its
                // timestamp. A later item replaces it only with a strictly greater
                // modifiedTimestamp, so ties keep the earlier one.
                long bundleLastModified = 0;
                for (Submission submission : LottoKit.submissions().queryOpen(SubmissionProviderType.LOTTO24())) {
                    for (SubmissionItem item : submission.items()) {
                        // Statuses are compared by their ids.
                        if (item.status().id() == SubmissionStatus.CREATED().id() || item.status().id() == SubmissionStatus.CANCELED().id()) {
                            TicketBundle bundle = item.ticketBundle();
                            if (bundleId == null || bundleLastModified < bundle.modifiedTimestamp()) {
                                bundleId = bundle.id();
                                bundleLastModified = bundle.modifiedTimestamp();
                            }
                        }
                    }
                }

                // Without a matching item nothing is started and only a warning is logged.
                if (bundleId == null) {
                    FKLog.w("Couldn't handle action 'canceled-submission'! No canceled ticket found.");
                    return;
                }

                intent = new Intent(activity, TicketViewActivity.class);
                intent.putExtra("ticket_id", bundleId);
                break;
            default:
                throw new IllegalArgumentException("Can not handle view action! Unknown view '" + target + "'.");
        }

        // setFlags replaces any flags already on the intent with CLEAR_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Strips the platform prefix and passes the rest to the URL builder; "twitter/foo" passes
     * "foo", since 8 and 9 are the lengths of "twitter/" and "facebook/". The result opens with
     * ACTION_VIEW, and any other platform throws.
     */
    private static void handleSocialMediaLink(Context context, String target) {
        String url;
        if (target.startsWith("twitter/")) {
            url = SocialMediaHelper.createTwitterURL(target.substring(8), context);
        } else if (target.startsWith("facebook/")) {
            url = SocialMediaHelper.createFacebookURL(target.substring(9), context);
        } else {
            throw new IllegalArgumentException("Can not handle social media action! Unsupported social media url '" + target + "'.");
        }

        CLHelper.startActivityOnContext(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The url parameter is required, so a bare "view" link without a query throws. title and
     * identifyUser are optional and are passed on as string extras.
     */
    private static void handleNewsView(Context context, Map<String, String> params) {
        if (params == null || !params.containsKey(PARAM_URL)) {
            throw new RuntimeException("URL parameter is missing.");
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", params.get(PARAM_URL));

        if (params.containsKey(PARAM_TITLE)) {
            intent.putExtra("TITLE", params.get(PARAM_TITLE));
        }
        if (params.containsKey(PARAM_IDENTIFY)) {
            intent.putExtra("IDENTIFY_USER", params.get(PARAM_IDENTIFY));
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CLHelper.startActivityOnContext(context, intent);
    }

    /**
     * Parses the bundle parameter as JSON and converts it to a TicketBundle and then a builder.
     * The builder's main lottery picks the edit activity class, and parse errors propagate to run.
     */
    private static void handleImport(Context context, Map<String, String> params) throws Exception {
        if (params == null || !params.containsKey(JSON_BUNDLE)) {
            throw new RuntimeException("Bundle parameter is missing.");
        }

        JsonObject bundleObj = JsonObject.parse(params.get(JSON_BUNDLE));
        TicketBundle bundle = LottoKit.jsonConverter().toTicketBundle(bundleObj);

        CleverLottoTicketBuilder builder = TicketEditBuilder.create(bundle);
        builder.setSourceNewsId(getSourceNewsId(params));

        // create based on main lottery edit ticket intent
        Intent intent = new Intent(context, TicketEditActivityFinder.forLottery(builder.mainLottery()));
        // The flag is passed as the string "false", not as a boolean extra.
        intent.putExtra("set_play_online", Boolean.FALSE.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        CLHelper.startActivityOnContext(context, intent);
    }

    /**
     * Each builder JSON becomes a ticket marked for online play, which is saved and announced
     * through the global event stack with its bundle id. A builder that fails is logged and
     * skipped, so the remaining ones still form the submission.
     */
    private static void handleSubmit(Context context, Map<String, String> params) {
        if (params == null || !params.containsKey(JSON_BUILDERS)) {
            throw new RuntimeException("Builders parameter is missing.");
        }

        // create builders list
        JsonArray buildersObj;
        try {
            buildersObj = JsonArray.parse(params.get(JSON_BUILDERS));
        } catch (Exception e) {
            FKLog.e("Couldn't parse builders json!", e);
            // Invalid builders JSON ends the action before any ticket is saved.
            return;
        }

        // create ticket bundles from builders
        List<TicketBundle> bundles = new ArrayList<>();
        for (int i = 0; i < buildersObj.size(); i++) {
            try {
                CleverLottoTicketBuilder builder = TicketEditBuilder.createFromJson(buildersObj.getObject(i).dump());
                builder.setPlayOnline(true);
                builder.setSourceNewsId(getSourceNewsId(params));
                TicketBundle bundle = builder.save();
                CLM.getGlobalEventStack().pushTicketCreated(bundle.id());

                bundles.add(bundle);
            } catch (Exception e) {
                FKLog.e("Couldn't create builder ticket builder!", e);
            }
        }

        // early exit
        if (bundles.isEmpty()) {
            // Reached when every builder failed, so no submission is created.
            return;
        }

        // create and save submission
        Submission submission = LottoKit.submissions().providerL24().createSubmission();
        for (TicketBundle bundle : bundles) {
            submission.addItem(SubmissionItem.create(bundle));
        }
        Voucher voucher = createVoucher(params);
        if (voucher != null) {
            submission.setVoucher(voucher);
        }

        // open checkout
        try {
            LottoKit.submissions().save(submission);
            // Saving and opening checkout share one try, so a failed save skips checkout; only the
            // first bundle is passed to derive the lottery argument.
            CLHelper.openSubmissionURL(context, submission.checkoutURL(), L.detectMainLottery(bundles.get(0)));
        } catch (Exception e) {
            FKLog.e("Couldn't submit ticket!", e);
        }
    }

    /**
     * A builder parameter takes precedence over a bundle parameter. If neither is present or
     * parsing fails, the lottery chooser opens instead. params comes from parseParams and is never
     * null here.
     */
    private static void handlePlay(CLActivity activity, Map<String, String> params) {
        CleverLottoTicketBuilder builder = null;
        if (params.containsKey(JSON_BUILDER)) {
            try {
                builder = TicketEditBuilder.createFromJson(params.get(JSON_BUILDER));
            } catch (Exception e) {
                FKLog.e("Couldn't parse builder json!", e);
            }
        } else if (params.containsKey(JSON_BUNDLE)) {
            try {
                JsonObject bundleObj = JsonObject.parse(params.get(JSON_BUNDLE));
                TicketBundle bundle = LottoKit.jsonConverter().toTicketBundle(bundleObj);
                builder = TicketEditBuilder.create(bundle);
            } catch (Exception e) {
                FKLog.e("Couldn't parse bundle json!", e);
            }
        }

        if (builder != null) {
            // create based on main lottery edit ticket intent
            builder.setSourceNewsId(getSourceNewsId(params));
            Intent intent = new Intent(activity, TicketEditActivityFinder.forLottery(builder.mainLottery()));
            addVoucher(intent, params);
            // Online play is passed as the string "true", the opposite of the import path.
            intent.putExtra("set_play_online", Boolean.TRUE.toString());

            CLHelper.startActivityOnContext(activity, intent);
        } else {
            int openEnter = 0;
            int openExit = 0;
            Intent intent;
            // Small layouts open the chooser sliding in from the bottom. Other layouts use the
            // dialog activity, and the zero ids passed below request no custom transition.
            if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                intent = new Intent(activity, LotteryChooserActivity.class);
                openEnter = R.anim.slide_in_bottom_top;
                openExit = R.anim.no_animation;
            } else {
                intent = new Intent(activity, TransferActivityAsDialog.class);
            }
            addVoucher(intent, params);

            CLHelper.startActivityOnContext(activity, intent);
            // Called right after the start call, because it applies to the transition just
            // started.
            activity.overridePendingTransition(openEnter, openExit);
        }
    }

    /**
     * Copies each voucher parameter that is present as an unparsed string extra; absent keys are
     * left out, so the receiving screen sees only what the link supplied.
     */
    private static void addVoucher(Intent intent, Map<String, String> params) {
        if (params == null) {
            return;
        }

        if (params.containsKey(D.EXTRA_VOUCHER_CODE)) {
            intent.putExtra(D.EXTRA_VOUCHER_CODE, params.get(D.EXTRA_VOUCHER_CODE));
        }
        if (params.containsKey(D.EXTRA_VOUCHER_VALUE)) {
            intent.putExtra(D.EXTRA_VOUCHER_VALUE, params.get(D.EXTRA_VOUCHER_VALUE));
        }
        if (params.containsKey(D.EXTRA_VOUCHER_PERCENTAGE)) {
            intent.putExtra(D.EXTRA_VOUCHER_PERCENTAGE, params.get(D.EXTRA_VOUCHER_PERCENTAGE));
        }
    }

    private static Voucher createVoucher(Map<String, String> params) {
        Voucher voucher = null;
        // Without a code no voucher is made, even when a value or percentage is given.
        if (params == null || !params.containsKey(D.EXTRA_VOUCHER_CODE)) {
            return voucher;
        }

        // A bad number is logged and only that field is skipped; voucherCode=A, voucherValue=abc,
        // voucherPercentage=10 gives a voucher with code A and 10 percent but no amount.
        voucher = Voucher.create(params.get(D.EXTRA_VOUCHER_CODE));
        if (params.containsKey(D.EXTRA_VOUCHER_VALUE)) {
            try {
                voucher.setDiscountAmount(Amount.createWithValue(Double.parseDouble(params.get(D.EXTRA_VOUCHER_VALUE))));
            } catch(Exception e) {
                FKLog.e("Couldn't parse voucher value '" + params.get(D.EXTRA_VOUCHER_VALUE) + "'!", e);
            }
        }
        if (params.containsKey(D.EXTRA_VOUCHER_PERCENTAGE)) {
            try {
                voucher.setDiscountPercentage(Double.parseDouble(params.get(D.EXTRA_VOUCHER_PERCENTAGE)));
            } catch(Exception e) {
                FKLog.e("Couldn't parse voucher percentage '" + params.get(D.EXTRA_VOUCHER_PERCENTAGE) + "'!", e);
            }
        }

        return voucher;
    }

    private static String getSourceNewsId(Map<String, String> params) {
        // Returns "" rather than null when the parameter is absent, so setSourceNewsId receives a
        // string.
        if (params == null || !params.containsKey("sourceNewsId")) {
            return "";
        }
        return params.get("sourceNewsId");
    }


    // listener

    public static void setDeepLink(Uri uri) {
        // A URI equal to the still-pending one is ignored. After delivery the field is null, so
        // the same link set again is delivered again. uri must not be null, since equals is called
        // on it.
        if(uri.equals(deepLink)) {
            return;
        }
        deepLink = uri;
        notifyOnDeepLinkReceivedListeners();
    }

    public static void addListener(OnDeepLinkReceivedListener listener){
        // Notifying on registration delivers a link that arrived before any listener existed.
        listeners.add(listener);
        notifyOnDeepLinkReceivedListeners();
    }

    public static void removeListener(OnDeepLinkReceivedListener listener){
        listeners.remove(listener);
    }

    private static void notifyOnDeepLinkReceivedListeners() {
        // The check runs when the posted task executes, not when it is posted, so it sees the
        // state at that moment.
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!listeners.isEmpty() && deepLink != null) {
                    for (OnDeepLinkReceivedListener listener : listeners) {
                        listener.OnDeepLinkReceived(deepLink);
                    }
                    // Clearing after the loop delivers each link once, to the listeners registered
                    // at that time; the next notification finds nothing.
                    deepLink = null;
                }
            }
        });
    }

    /**
     * Implementations receive the pending link on the UI thread.
     */
    public interface OnDeepLinkReceivedListener {
        void OnDeepLinkReceived(Uri uri);
    }
}
