/*
 * Turns an incoming push Bundle into a shown notification. handle() may parse a LottoKit payload
 * from the "lottokit" entry and reads title and body from the "notification" JSON. It then derives
 * the notification ID, target intents, sound and accent color from the payload's type, mostly
 * through the main lottery or drawing that L detects. It tags the intent with push type, ID and
 * action name, adds action buttons in the full version, and passes the result to the injected
 * manager. When no payload is present, every helper falls back to a plain home-screen notification
 * with a random ID.
 */
package de.ralbeto.cleverlotto.app.components.push.handling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.JsonObject;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.PushPayload;
import de.ralbeto.lottokitng.generated.PushType;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.notification.FKNotification;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.FKStringHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PushHandler {

    /**
     * Extra keys under which push type, push ID and action name are stored, both on the content
     * intent and in each action's data map.
     */
    public static final String PUSH_ACTION = "PUSH_ACTION";
    public static final String PUSH_ID = "PUSH_ID";
    public static final String PUSH_TYPE = "PUSH_TYPE";

    private static final String ACTION_PLAY_NOW = "de.ralbeto.PLAY_NOW";
    private static final String ACTION_QUICK_PICK = "de.ralbeto.QUICK_PICK";
    private static final String ACTION_AGAIN = "de.ralbeto.PLAY_AGAIN";

    private static final String JSON_LOTTOKIT = "lottokit";
    private static final String JSON_NOTIFICATION = "notification";
    private static final String JSON_NOTIFICATION_TITLE = "title";
    private static final String JSON_NOTIFICATION_BODY = "body";

    /**
     * Per-type bases: closing time is 78467003, jackpot 78467005 and expired ticket 78467042.
     * Lottery offsets are multiples of 100, so the type decides the last two digits. Example: a
     * drawing push for "EU_EJ" gets 78467001 + 100 = 78467101.
     */
    private static final int NOTIFICATION_ID_BASE_DRAWING        = 78467001;
    private static final int NOTIFICATION_ID_BASE_RATES          = 78467002;
    private static final int NOTIFICATION_ID_BASE_CLOSING_TIME   = NOTIFICATION_ID_BASE_DRAWING + 2;
    private static final int NOTIFICATION_ID_BASE_JACKPOT_ALARM  = NOTIFICATION_ID_BASE_DRAWING + 4;
    private static final int NOTIFICATION_ID_BASE_EXPIRED_TICKET = NOTIFICATION_ID_BASE_DRAWING + 41;

    private static final int NOTIFICATION_ID_OFFSET_L6  = 0;
    private static final int NOTIFICATION_ID_OFFSET_EJ  = 100;
    private static final int NOTIFICATION_ID_OFFSET_EM  = 200;
    private static final int NOTIFICATION_ID_OFFSET_GS  = 300;
    private static final int NOTIFICATION_ID_OFFSET_KE  = 400;
    private static final int NOTIFICATION_ID_OFFSET_OTHER = 900;

    /**
     * Context is used to build every intent. The field manager only shows the notification;
     * creation goes through FKM's manager.
     */
    private final Context                 context;
    private       FKNotificationManager   notificationManager;

    public PushHandler(Context context, FKNotificationManager notificationManager) {

        this.context = context;
        this.notificationManager = notificationManager;

    }

    //
    // Handle Delegate Push
    //

    public void handle(Bundle pushData) {

        // Any push is first logged whole, including pushes then dropped by the version check
        // below.
        FKLog.i("Push Data: " + pushData.toString());

        // A light build on a device that also has the web version deactivates push delivery and
        // returns before parsing, so nothing is shown.
        if (CLM.getConfig().isLightVersion() && CLM.getConfig().isWebVersionInstalled()) {

            CLM.getPushServer().deactivate();

            return;

        }

        try {

            // Payload stays null when the Bundle has no "lottokit" entry. Every helper below
            // treats null as a general push.
            PushPayload payload = null;

            if (pushData.containsKey(JSON_LOTTOKIT)) {

                payload = LottoKit.push().handle(pushData.getString(JSON_LOTTOKIT, ""));

                FKLog.i("Push Type: " + payload.type().id());

            }

            FKNotification notification = null;

            if (pushData.containsKey(JSON_NOTIFICATION)) {

                // A missing value parses as an empty object, which has no title, so no
                // notification is built.
                JsonObject notificationJson = JsonObject.parse(pushData.getString(JSON_NOTIFICATION, "{}"));

                if (notificationJson.hasKey(JSON_NOTIFICATION_TITLE)) {

                    // A notification is built only when the JSON has a title, so pushes without
                    // one are silently ignored.
                    int notificationId = getNotificationID(payload);

                    String notificationTitle = notificationJson.getString(JSON_NOTIFICATION_TITLE);
                    // The body is optional and defaults to an empty string.
                    String notificationBody = notificationJson.hasKey(JSON_NOTIFICATION_BODY) ? notificationJson.getString(JSON_NOTIFICATION_BODY) : "";

                    List<Intent> intents = getActionIntent(payload);

                    if (intents != null && intents.size() > 0) {

                        // The first intent is the content intent. A second one, when present, is
                        // passed as the following argument, otherwise null.
                        notification = FKM.getNotificationManager().createNotification( notificationId
                                                                                     , R.drawable.push_icon
                                                                                     , notificationTitle
                                                                                     , notificationBody
                                                                                     , intents.get(0)
                                                                                     , intents.size() > 1 ? intents.get(1) : null
                                                                                     , true
                                                                                     , getSoundId(payload)
                                                                                     , getAccentColor());

                        if (payload != null) {

                            addPushInfo(payload, notification.getIntent());

                        }

                        // Action buttons are attached only in the full version. Other builds show
                        // the notification without them.
                        if (CLM.getConfig().isFullVersion()) {

                            addActions(notification, payload);

                        }

                    }

                }

            }

            // Notification stays null if the notification entry, its title or any intent was
            // missing, and then nothing is shown.
            if (notification != null) {

                notificationManager.showNotification(notification);

            }

        } catch(Exception e) {

            // Any failure while parsing or building is logged here, and the push is dropped
            // without a notification.
            FKLog.e("Could not handle GCM notification! Error: "+e.getMessage(), e);

        }

    }

    /**
     * For the content intent the action name is always "Default", because null is passed.
     */
    private void addPushInfo(PushPayload payload, Intent intent) {

        intent.putExtra(PUSH_TYPE, payload.type().id());
        intent.putExtra(PUSH_ID, "" + payload.id());
        intent.putExtra(PUSH_ACTION, getPushActionName(null));

    }

    /**
     * Same tags as above, written into an action's data map with that action's name.
     */
    private void addPushInfo(PushPayload payload, Map<String, String> map, String action) {

        map.put(PUSH_TYPE, payload.type().id());
        map.put(PUSH_ID, "" + payload.id());
        map.put(PUSH_ACTION, getPushActionName(action));

    }

    /**
     * Maps the internal action strings to the names stored under PUSH_ACTION. Null, empty or
     * unrecognised actions all yield "Default".
     */
    private String getPushActionName(String action) {

        if (FKStringHelper.isEmpty(action)) {

            return "Default";

        } else if (action.equals(ACTION_PLAY_NOW)) {

            return "Play";

        } else if (action.equals(ACTION_QUICK_PICK)) {

            return "QuickPick";

        } else if (action.equals(ACTION_AGAIN)) {

            return "PlayAgain";

        }

        return "Default";

    }

    //
    // Actions
    //

    private void addActions(FKNotification notification, PushPayload payload) {

        // Actions need type-specific data, so pushes without a payload get none.
        if (payload == null) {

            return;

        }

        // The same HomeActivity intent is passed as the last argument of every action.
        Intent dummyIntent = new Intent(context, HomeActivity.class);

        // Closing-time and jackpot pushes offer play actions, but only for a detected main lottery
        // that providerL24 supports.
        if (payload.type().id().equals(PushType.CLOSINGTIME().id()) || payload.type().id().equals(PushType.JACKPOT().id())) {

            Lottery mainLottery = L.detectMainLottery(payload.drawings());

            if (mainLottery != null && LottoKit.submissions().providerL24().supportsLottery(mainLottery)) {

                Map<String, String> additionalData = new HashMap<String, String>();

                addPushInfo(payload, additionalData, ACTION_PLAY_NOW);

                // Flags the ticket editor, found via TicketEditActivityFinder for the main
                // lottery, to play online.
                additionalData.put("set_play_online", Boolean.TRUE.toString());

                notification.addNotificationAction(ACTION_PLAY_NOW, 0, R.string.play_now, TicketEditActivityFinder.forLottery(mainLottery), additionalData, dummyIntent);

                // For GS lotteries only "play now" is offered, never a quick pick.
                if (L.isGS(mainLottery)) {

                    return;

                }

                // Quick-pick data is built in its own map, so its quick_pick flag never enters the
                // map already handed to the play-now action.
                additionalData = new HashMap<String, String>();

                addPushInfo(payload, additionalData, ACTION_QUICK_PICK);

                additionalData.put("quick_pick", Boolean.TRUE.toString());
                additionalData.put("set_play_online", Boolean.TRUE.toString());

                notification.addNotificationAction(ACTION_QUICK_PICK, 0, R.string.quick_tip, TicketEditActivityFinder.forLottery(mainLottery), additionalData, dummyIntent);

            }

        } else if (payload.type().id().equals(PushType.EXPIREDTICKET().id())) {

            // Expired-ticket pushes get a "play again" action for the first ticket bundle only. An
            // empty list adds no action.
            List<TicketBundle> bundles = payload.ticketBundles();

            if (bundles.isEmpty()) {

                return;

            }

            Map<String, String> additionalData = new HashMap<String, String>();

            addPushInfo(payload, additionalData, ACTION_AGAIN);

            additionalData.put("ticket_id", bundles.get(0).id());
            // create_copy asks the editor to start from a copy of that ticket rather than the
            // ticket itself.
            additionalData.put("create_copy", Boolean.TRUE.toString());

            notification.addNotificationAction(ACTION_AGAIN, 0, R.string.notification_action_play_again, TicketEditActivityFinder.forLottery(L.detectMainLottery(bundles.get(0))), additionalData, dummyIntent);

        }

    }


    /**
     * Builds the intents for the notification. The first becomes the content intent and an
     * optional second is passed along to createNotification. Each branch adds at least one intent.
     */
    private LinkedList<Intent> getActionIntent(PushPayload payload) {

        LinkedList<Intent> intents = new LinkedList<Intent>();
        Intent defaultIntent = new Intent(context, HomeActivity.class);

        // View index 0 is the default home view. Ticket pushes with zero or several tickets use
        // index 2 below.
        defaultIntent.putExtra("EXTRA_CURRENT_VIEW", 0);

        if (payload == null) {

            intents.add(defaultIntent);

        } else if (payload.type().id().equals(PushType.GENERAL().id()) && !payload.url().isEmpty()) {

            defaultIntent.setData(Uri.parse(payload.url()));

            intents.add(defaultIntent);

        } else if (payload.type().id().equals(PushType.EXPIREDTICKET().id())) {

            // Exactly one expired ticket opens that ticket directly. Zero or several open the home
            // screen at view 2.
            if (payload.ticketBundles().size() == 1) {

                Intent ticketIntent = new Intent(context, TicketViewActivity.class);
                ticketIntent.putExtra("ticket_id", payload.ticketBundles().get(0).id());

                intents.add(ticketIntent);

            } else {

                Intent ticketsIntent = new Intent(context, HomeActivity.class);
                ticketsIntent.putExtra("EXTRA_CURRENT_VIEW", 2);

                intents.add(ticketsIntent);

            }

        } else if (payload.type().id().equals(PushType.DRAWING().id())) {

            ArrayList<Drawing> drawings = payload.drawings();
            Drawing mainDrawing = L.detectMainDrawingWithNumbers(drawings);

            // Participation is checked only for the main drawing that L selects among those with
            // numbers.
            List<ParticipationBundle> bundles = LottoKit.core().queryParticipationBundles(mainDrawing);

            // Without participation, the drawing detail opens first, with HomeActivity as the
            // second intent.
            if (bundles.isEmpty()) { // does not participate

                intents.add(createDrawingIntent(drawings, mainDrawing));
                intents.add(new Intent(context, HomeActivity.class));

            } else { // participates

                double winnings = 0d;
                // Starting at 0.009 means a bundle counts as winning only when its summed winnings
                // exceed that. Because the comparison is strict, the first bundle wins a tie.
                // Example: totals 0, 5.00 and 5.00 select the second bundle.
                double highestWinnings = 0.009d;

                String winningTicketId = null;

                // The winnings are summed per bundle, and the bundle is recorded whenever its
                // total passes the best so far.
                for (ParticipationBundle bundle : bundles) {

                    // Reset per bundle, so each total covers only that bundle's participations.
                    winnings = 0d;

                    for (Participation participation : bundle.participations()) {

                        if (participation.winnings().hasWinnings()) {

                            winnings += participation.winnings().amount().value();

                        }

                    }

                    if (winnings > highestWinnings) {

                        winningTicketId = bundle.ticketBundle().id();
                        highestWinnings = winnings;

                    }

                }

                // With a winning bundle, one HomeActivity intent carries its ticket ID. Otherwise
                // TicketViewActivity gets the first bundle's ticket ID, and HomeActivity is added
                // as second intent.
                Intent ticketIntent = new Intent(context, winningTicketId != null ? HomeActivity.class : TicketViewActivity.class);
                ticketIntent.putExtra("ticket_id", winningTicketId != null ? winningTicketId : bundles.get(0).ticketBundle().id());
                // The main drawing's date is recomputed from the payload and passed in
                // milliseconds.
                ticketIntent.putExtra("participation_date", L.detectMainDrawingWithNumbers(payload.drawings()).date().getTime());

                intents.add(ticketIntent);

                if (winningTicketId == null) {

                    intents.add(new Intent(context, HomeActivity.class));

                }

            }

        } else if (payload.type().id().equals(PushType.RATES().id())) {

            // Rates pushes always open the main drawing's detail first, with HomeActivity as the
            // second intent.
            ArrayList<Drawing> drawings = payload.drawings();
            Drawing mainDrawing = L.detectMainDrawingWithNumbers(drawings);

            intents.add(createDrawingIntent(drawings, mainDrawing));
            intents.add(new Intent(context, HomeActivity.class));

        } else {

            intents.add(defaultIntent);

        }

        return intents;

    }

    /**
     * Opens the detail of the main drawing and, as extras, names up to two other raffle lotteries
     * found in the same push.
     */
    private Intent createDrawingIntent(List<Drawing> allDrawings, Drawing mainDrawing) {

        Intent drawingIntent = new Intent(context, DrawingDetailActivity.class);
            drawingIntent.putExtra("EXTRA_LOTTERY_ID", mainDrawing.lottery().id());
            drawingIntent.putExtra("EXTRA_ORIGIN_DATE_IN_MS", mainDrawing.date().getTime());

        String lottery1 = null;

        // up to two additional raffle lotteries besides the main one
        for (Drawing drawing : allDrawings) {

            // Lotteries are compared by reference here. Any drawing that is not a raffle is
            // skipped.
            if (drawing.lottery() == mainDrawing.lottery() || !L.isRaffle(drawing.lottery())) {

                continue;

            }

            // The first raffle fills slot 1. Repeats of that same lottery ID are skipped until a
            // different one fills slot 2 and ends the loop.
            if (lottery1 == null) {

                lottery1 = drawing.lottery().id();

                drawingIntent.putExtra("EXTRA_ADDITIONAL_LOTTERY_1", lottery1);

            } else if (!lottery1.equals(drawing.lottery().id())) {

                drawingIntent.putExtra("EXTRA_ADDITIONAL_LOTTERY_2", drawing.lottery().id());

                break;

            }

        }

        return drawingIntent;

    }

    //
    // Resources
    //

    private int getSoundId(PushPayload payload) {

        // Only drawing pushes can get a sound. Unlike the intent logic, every drawing in the push
        // is checked, not only the main one, and any winnings count.
        if (payload != null && payload.type().id().equals(PushType.DRAWING().id())) {

            ArrayList<Drawing> drawings = payload.drawings();

            for (Drawing drawing : drawings) {

                List<ParticipationBundle> bundles = LottoKit.core().queryParticipationBundles(drawing);

                if (bundles.isEmpty()) {

                    continue;

                }

                for (ParticipationBundle bundle : bundles) {

                    for (Participation participation : bundle.participations()) {

                        if (participation.winnings().hasWinnings()) {

                            // winnings found

                            return R.raw.win;

                        }

                    }

                }

            }

        }

        // Zero is returned when no winning participation is found or the push is not a drawing.
        return 0;

    }

    //
    // Private LottoKit Helper
    //

    private int getNotificationID(PushPayload payload) {

        int id = 0;

        if (payload == null || payload.type().id().equals(PushType.GENERAL().id())) {

            // General or payload-less pushes get a random ID, so they do not share one fixed ID.
            id = new Random().nextInt();

        } else if (payload.type().id().equals(PushType.DRAWING().id())) {

            id = NOTIFICATION_ID_BASE_DRAWING + getNotificationIDOffset(L.detectMainLottery(payload.drawings()));

        } else if (payload.type().id().equals(PushType.RATES().id())) {

            id = NOTIFICATION_ID_BASE_RATES + getNotificationIDOffset(L.detectMainLottery(payload.drawings()));

        } else if (payload.type().id().equals(PushType.CLOSINGTIME().id())) {

            id = NOTIFICATION_ID_BASE_CLOSING_TIME + getNotificationIDOffset(L.detectMainLottery(payload.drawings()));

        } else if (payload.type().id().equals(PushType.EXPIREDTICKET().id())) {

            // Expired-ticket notifications use one fixed ID with no lottery offset.
            id = NOTIFICATION_ID_BASE_EXPIRED_TICKET;

        } else if (payload.type().id().equals(PushType.JACKPOT().id())) {

            id = NOTIFICATION_ID_BASE_JACKPOT_ALARM + getNotificationIDOffset(L.detectMainLottery(payload.drawings()));

        } else {

            // Unknown types keep ID 0 after logging.
            FKLog.e("Couldn't get notification id! Unknown type '" + payload.type().id() + "'.");

        }

        return id;

    }

    /**
     * Each known lottery ID maps to its own offset. A null or unrecognised lottery gets 900 after
     * logging.
     */
    private int getNotificationIDOffset(Lottery lottery) {

        if (lottery == null) {

            FKLog.e("Couldn't get notification id offset! Lottery is null.");

            return NOTIFICATION_ID_OFFSET_OTHER;

        }

        switch(lottery.id()) {

            case "DE_L6": return NOTIFICATION_ID_OFFSET_L6;
            case "EU_EJ": return NOTIFICATION_ID_OFFSET_EJ;
            case "EU_EM": return NOTIFICATION_ID_OFFSET_EM;
            case "DE_GS": return NOTIFICATION_ID_OFFSET_GS;
            case "DE_KE": return NOTIFICATION_ID_OFFSET_KE;

        }

        FKLog.e("Couldn't get notification id offset for lottery '" + lottery.id() + "'! Unknown lottery.");

        return NOTIFICATION_ID_OFFSET_OTHER;

    }

    //
    // Style Helper
    //

    private Integer getAccentColor() {

        // Every notification uses the same accent color resource, regardless of type or lottery.
        return CLHelper.getColor(R.color.l6aus49_red);

    }

}
