/*
 * A single banner in the ticket view that is reconfigured into one of four modes: a push
 * notification prompt, a replay hint for an old ticket, a payout hint or a registration prompt.
 * Each mode setter sets the texts, replaces the action and close click listeners, and switches the
 * tracking type. show() and hide() animate the root view and keep the visible flag. Every tracking
 * event is tagged with the current type, so a setter should run before show() for the "viewed"
 * event to carry the right type.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.notification;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.preferences.Preferences;
import de.ralbeto.cleverlotto.app.helper.AnimationHelper;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.common.popover.DialogYesNo;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationInitialPageFragment;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import org.joda.time.DateTime;

/**
 * Deals with the notification info area of the ticket view.
 */
public class NotificationArea {
    private CLActivity activity;
    private View root;
    private View close;
    private TextView info;
    private TextView action;

    /**
     * Starts true from the constructor even though nothing is animated there; only hide() sets it
     * false.
     */
    private boolean visible;

    private boolean trackedViewed = false;      // flag to prevent "info box viewed" tracking more than once
    /**
     * Starts empty, so the first mode setter always counts as a type change and resets
     * trackedViewed.
     */
    private String eventTrackingType = "";      // will be "Push", "Replay", "Payout" or "Register"


    /**
     * Constructor - receives necessary references and inits sub-components.
     */
    public NotificationArea(CLActivity activity, View notifArea) {
        // Kept for replaying tickets, showing the dialog, opening URLs and starting the
        // registration activity.
        this.activity = activity;

        initViewRefs(notifArea);

        // Because the area counts as visible from the start, the first show() logs "viewed" only
        // through the trackedViewed check, not through the visibility check.
        visible = true;
    }

    private void initViewRefs(View notifArea) {
        root = notifArea;
        close = root.findViewById(R.id.notification_close);
        info = (TextView) root.findViewById(R.id.notification_info);
        action = (TextView) root.findViewById(R.id.notification_action);
    }

    /**
     * Hide notification area via animation.
     */
    public void hide() {
        visible = false;
        AnimationHelper.collapse(root);
    }

    /**
     * Show notification area via animation.
     */
    public void show() {
        // Example: on a fresh instance, setPushNotificationInfo() then show() logs one "viewed"
        // event because trackedViewed is false. A second show() logs nothing. After hide(), show()
        // logs again because visible is false.
        if (!visible || !trackedViewed) trackViewed();      // if not already visible, pretend that it will be seen now

        visible = true;
        AnimationHelper.expand(root);
    }

    /**
     * Is the notification area currently displayed?
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Configure as "push notification info".
     */
    public void setPushNotificationInfo() {
        // Each setter replaces the click listeners rather than adding to them, so only the most
        // recently configured mode reacts to taps.
        setEventTrackingType("Push");

        info.setText(R.string.ticket_notification_push_info);

        action.setText(R.string.ticket_notification_push_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardToSettingsDialog();          // show a message about turning on notifications
                trackAction();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stores the current time as the push prompt's suppression time; the
                // action button does not store it and does not hide the area.
                CLM.getPreferences().setLastPushNotificationSupression(DateTime.now());
                hide();
                trackClosed();
            }
        });
    }

    /**
     * Configure as "replay info" for an old ticket.
     */
    public void setOldTicketInfo(
            final TicketBundle ticketBundle,
            final boolean hasWinnings,
            final Lottery lottery,
            final boolean submissionFailed) {
        setEventTrackingType("Replay");

        info.setText(R.string.ticket_notification_old_info);

        action.setText(R.string.ticket_notification_old_action);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLHelper.replayTicket(activity, ticketBundle, hasWinnings, lottery, submissionFailed, true);
                // The ticket id is marked through setNoReplayInfo on both the action path and the
                // close path.
                CLM.getPreferences().setNoReplayInfo(ticketBundle.id());

                hide();
                trackAction();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLM.getPreferences().setNoReplayInfo(ticketBundle.id());
                hide();
                trackClosed();
            }
        });
    }

    private void showForwardToSettingsDialog() {
        final DialogYesNo dialog = new DialogYesNo();
        dialog.setTitle(R.string.notification_activation_alert_title);
        dialog.setBody(R.string.notification_activation_alert_text_android);
        dialog.setNoText(eu.ralbeto.appkit.R.string.cancel);
        dialog.setYesText(R.string.notification_activation_alert_action);
        dialog.setYesBtnBackground(R.drawable.blue_button_with_rounded_corners);
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the per-app notification settings screen, passing the package under
                    // two extra keys plus the app uid. If starting it throws, the general
                    // application settings screen is tried next and a second failure is only
                    // logged. The finally block dismisses the dialog on every path.
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    String packageName = CLM.getConfig().getPackageName();
                    intent.putExtra("app_package", packageName);
                    intent.putExtra("app_uid", CLHelper.context.getApplicationInfo().uid);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                    CLHelper.startActivityOnContext(CLHelper.context, intent);
                } catch (Exception e) {
                    try {
                        CLHelper.startActivityOnContext(CLHelper.context, new Intent("android.settings.APPLICATION_SETTINGS"));
                    } catch (Exception e2) {
                        FKLog.e("cannot open Android settings screen", e2);
                    }
                } finally {
                    dialog.dismiss();
                }
            }
        });

        // The tag identifies the dialog fragment in the activity's fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "ForwardToSettingsDialog");
    }

    /**
     * Configure as "payout info".
     */
    public void setPayoutInfo(final int bgColor) {
        setEventTrackingType("Payout");
        info.setText(R.string.screen_ticket_view_payout_hint_box_message);
        action.setText(R.string.screen_ticket_view_payout_hint_box_button);
        // Unlike the other modes, this action leaves the area visible and only opens the payout
        // page, tinted with bgColor.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLHelper.openURL(activity, "https://www.lottery-shop.example/webshop/payment/payout.htm", bgColor);
                trackAction();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                trackClosed();
            }
        });
    }

    /**
     * Check if info-box is shown with payout info.
     */
    public boolean payoutInfoVisible() {
        // This checks the root view's actual visibility rather than the visible flag, and
        // identifies payout mode by comparing the shown text with the payout message string.
        // Because of that, it reflects whatever visibility the collapse animation has set.
        return (root.getVisibility() == View.VISIBLE) && info.getText().toString().equals(
                CLHelper.getString(R.string.screen_ticket_view_payout_hint_box_message));
    }

    /**
     * Configure as "soft account" info - prompting the user to register.
     */
    public void setSoftAccountInfo(final long betsPlacedOnThisDevice) {
        setEventTrackingType("Register");
        String message = "";
        // Tier selection: a count exactly equal to threshold [0] picks level zero, counts strictly
        // between [0] and [1] pick level one, and each later tier includes its lower bound. For
        // example, were the thresholds 1, 3, 5 and 10, a count of 2 would give level one, 3 would
        // give level two and 10 would give level four. A count below [0] matches no branch, so the
        // info text stays empty.
        if (betsPlacedOnThisDevice == Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[0]) {
            message = CLHelper.getString(R.string.accounts_do_register_info_level_zero);
        } else if (betsPlacedOnThisDevice > Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[0] && betsPlacedOnThisDevice < Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[1]) {
            message = CLHelper.getString(R.string.accounts_do_register_info_level_one, betsPlacedOnThisDevice);
        } else if (betsPlacedOnThisDevice >= Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[1] && betsPlacedOnThisDevice < Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[2]) {
            message = CLHelper.getString(R.string.accounts_do_register_info_level_two, betsPlacedOnThisDevice);
        } else if (betsPlacedOnThisDevice >= Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[2] && betsPlacedOnThisDevice < Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[3]) {
            message = CLHelper.getString(R.string.accounts_do_register_info_level_three, betsPlacedOnThisDevice);
        } else if (betsPlacedOnThisDevice >= Preferences.SOFT_ACCOUNT_INFO_THRESHOLDS[3]) {
            message = CLHelper.getString(R.string.accounts_do_register_info_level_four, betsPlacedOnThisDevice);
        }
        info.setText(message);
        action.setText(R.string.accounts_do_register_button);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = BottomDrawerActivity.getIntent(activity, RegistrationInitialPageFragment.class);
                // Request code 300 identifies this registration launch in the activity's result
                // callback. Passing zeros to overridePendingTransition suppresses the window
                // transition animation.
                activity.startActivityForResult(intent, 300);
                activity.overridePendingTransition(0, 0);
                trackAction();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closing records that the registration info was shown; pressing the action
                // button does not.
                CLM.getPreferences().setSoftAccountInfoShown();
                hide();
                trackClosed();
            }
        });
    }

    /**
     * Set "Event" tracking type to be used for "InfoBox" tracking events.
     */
    private void setEventTrackingType(String type) {
        // Setting the same type again keeps trackedViewed as it is, so reconfiguring the same mode
        // does not log a second "viewed" event.
        if (!eventTrackingType.equals(type)) {
            eventTrackingType = type;
            trackedViewed = false;      // if change to tracking type, allow another "info box viewed"
        }
    }

    /**
     * Track "info box viewed" event.
     */
    private void trackViewed() {
        // The flag is set before the event is sent, so show() will not repeat the event while the
        // area stays visible under the same type.
        trackedViewed = true;
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.INFOBOXVIEWED(eventTrackingType));
    }

    /**
     * Track "info box pressed" event.
     */
    private void trackAction() {
        // Unlike "viewed", "pressed" and "closed" events are logged on every tap, tagged with the
        // type current at that moment.
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.INFOBOXPRESSED(eventTrackingType));
    }

    /**
     * Track "info box closed" event.
     */
    private void trackClosed() {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.INFOBOXCLOSED(eventTrackingType));
    }

}
