/*
 * Static helpers that map LottoKit lottery ids such as "DE_L6" or "EU_EJ" to Android resources,
 * colors and display text, and that pick the "main" lottery, drawing or ticket out of bundles and
 * lists. Most lookups switch on Lottery.id(). An unknown id usually logs a warning through FKLog
 * and falls back to the DE_L6 resource instead of failing. The color selectors and drawable
 * tinting all rest on lotteryColorRes and lotteryColorLightRes, so a lottery added there is
 * colored everywhere. winningsText condenses participations into a WinningsTexts holder, and
 * buildWinningsExtra then joins that holder's extra fields for display.
 */
package de.ralbeto.cleverlotto.app.components.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.ClosingTime;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.GameSystemL6;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.Rate;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.TicketDuration;
import de.ralbeto.lottokitng.generated.TicketDurationType;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationType;
import de.ralbeto.lottokitng.generated.Weekday;
import de.ralbeto.lottokitng.generated.WinningClass;
import de.ralbeto.lottokitng.generated.Winnings;
import de.ralbeto.lottokitng.generated.WinningsRateCount;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class holds no mutable state of its own; results depend only on
 * the arguments, the LottoKit catalog and resources reached through CLHelper.
 */
public class L {

    /**
     * Identity is decided by comparing id strings, not references, so any Lottery instance
     * carrying the same id as the catalog entry matches.
     */
    public static boolean isL6(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().lotto().id());
    }

    public static boolean isEJ(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().eurojackpot().id());
    }

    public static boolean isEM(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().euromillions().id());
    }

    public static boolean isGS(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().gluecksspirale().id());
    }

    public static boolean isKE(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().keno().id());
    }

    public static boolean isP5(Lottery lottery) {
        return lottery.id().equals(LottoKit.lotteries().plus5().id());
    }

    /**
     * Raffle and panel classification is delegated to the LottoKit catalog rather than to a local
     * id list.
     */
    public static boolean isRaffle(Lottery lottery) {
        return LottoKit.lotteries().isRaffle(lottery);
    }

    public static boolean isPanel(Lottery lottery) {
        return LottoKit.lotteries().isPanel(lottery);
    }

    /**
     * Linear scan over CleverLottoHelper.mainLotteries() comparing ids; returns false when no
     * entry has the lottery's id.
     */
    public static boolean isMainLottery(Lottery lottery) {
        for (Lottery main : CleverLottoHelper.mainLotteries()) {
            if (main.id().equals(lottery.id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps an integer lottery key to its id string; reordering the cases would make the same
     * integer resolve to a different lottery. Unlike lotteryById, an unmatched value such as 8 or
     * -1 is not defaulted but raises IllegalArgumentException.
     */
    public static String lotteryId(int dbLottery) {
        switch (dbLottery) {
            case 0:
                return "DE_L6";

            case 1:
                return "EU_EJ";

            case 2:
                return "EU_EM";

            case 3:
                return "DE_GS";

            case 4:
                return "DE_S6";

            case 5:
                return "DE_S7";

            case 6:
                return "DE_KE";

            case 7:
                return "DE_P5";
        }

        throw new IllegalArgumentException("Couldn't transform lottery XML ID '" + dbLottery + "' to lottery! Unknown ID.");
    }

    /**
     * Resolves an id string to the LottoKit instance. Any id without a case logs a warning and
     * yields the DE_L6 lottery, so callers never get null but can get a lottery other than the one
     * they asked for.
     */
    public static Lottery lotteryById(String id) {
        switch (id) {
            case "DE_L6":
                return LottoKit.lotteries().lotto();

            case "EU_EJ":
                return LottoKit.lotteries().eurojackpot();

            case "EU_EM":
                return LottoKit.lotteries().euromillions();

            case "DE_GS":
                return LottoKit.lotteries().gluecksspirale();

            case "DE_S6":
                return LottoKit.lotteries().super6();

            case "DE_S7":
                return LottoKit.lotteries().spiel77();

            case "DE_KE":
                return LottoKit.lotteries().keno();

            case "DE_P5":
                return LottoKit.lotteries().plus5();
        }

        FKLog.w("Can not get lottery by id! Unknown lottery ID '" + id + "'. Returning default (L6).");
        return LottoKit.lotteries().lotto();
    }

    /**
     * Only five ids have their own logo; all others, including DE_S6, DE_S7 and DE_P5, get the
     * DE_L6 logo plus a warning.
     */
    public static Drawable lotteryLogoWithBackground(Lottery lottery) {
        return lotteryLogoWithBackground(lottery.id());
    }

    private static Drawable lotteryLogoWithBackground(String id) {
        switch (id) {
            case "DE_L6":
                return CLHelper.getDrawable(R.drawable.logo_l6_red);

            case "EU_EJ":
                return CLHelper.getDrawable(R.drawable.logo_ej_yellow);

            case "EU_EM":
                return CLHelper.getDrawable(R.drawable.logo_em_blue);

            case "DE_GS":
                return CLHelper.getDrawable(R.drawable.logo_gs_blue);

            case "DE_KE":
                return CLHelper.getDrawable(R.drawable.logo_keno_purple);
        }

        FKLog.w("Can not get lottery logo view! Unknown lottery ID '" + id + "'. Returning default logo (L6).");
        return CLHelper.getDrawable(R.drawable.logo_l6_red);
    }

    public static int lotteryLogoWithBackgroundRes(Lottery lottery) {
        return lotteryLogoWithBackgroundRes(lottery.id());
    }

    /**
     * Same id-to-logo mapping as the Drawable variant above but returns the resource id; the two
     * switches have to be changed together when a lottery is added.
     */
    public static int lotteryLogoWithBackgroundRes(String id) {
        switch (id) {
            case "DE_L6":
                return R.drawable.logo_l6_red;

            case "EU_EJ":
                return R.drawable.logo_ej_yellow;

            case "EU_EM":
                return R.drawable.logo_em_blue;

            case "DE_GS":
                return R.drawable.logo_gs_blue;

            case "DE_KE":
                return R.drawable.logo_keno_purple;
        }

        FKLog.w("Can not get lottery logo view! Unknown lottery ID '" + id + "'. Returning default logo (L6).");
        return R.drawable.logo_l6_red;
    }

    public static int lotteryLogoTransparentRes(Lottery lottery) {
        return lotteryLogoTransparentRes(lottery.id());
    }

    /**
     * Transparent logos exist for the same five ids as the background logos; every other id falls
     * back to the DE_L6 logo with a warning.
     */
    public static int lotteryLogoTransparentRes(String id) {
        switch (id) {
            case "DE_L6":
                return R.drawable.lotto;

            case "EU_EJ":
                return R.drawable.ej;

            case "EU_EM":
                return R.drawable.em;

            case "DE_GS":
                return R.drawable.gs;

            case "DE_KE":
                return R.drawable.keno;
        }

        FKLog.w("Can not get transparent lottery logo! Unknown lottery '" + id + "'. Returning default logo (L6).");
        return R.drawable.lotto;
    }

    public static int lotteryColorRes(Lottery lottery) {
        return lotteryColorRes(lottery.id());
    }

    /**
     * Covers all eight ids that lotteryById knows, so DE_S6, DE_S7 and DE_P5 get their own colors
     * here even though they share the DE_L6 logo.
     */
    private static int lotteryColorRes(String id) {
        switch (id) {
            case "DE_L6":
                return R.color.lottery_l6;

            case "EU_EJ":
                return R.color.lottery_ej;

            case "EU_EM":
                return R.color.lottery_em;

            case "DE_S6":
                return R.color.lottery_s6;

            case "DE_S7":
                return R.color.lottery_s7;

            case "DE_GS":
                return R.color.lottery_gs;

            case "DE_KE":
                return R.color.lottery_ke;

            case "DE_P5":
                return R.color.lottery_p5;
        }

        FKLog.w("Can not get lottery color by lottery! Unknown lottery '" + id + "'. Returning default color (L6).");
        return R.color.lottery_l6;
    }

    public static int lotteryColorLightRes(Lottery lottery) {
        return lotteryColorLightRes(lottery.id());
    }

    /**
     * Light variant of the same eight-id mapping; it feeds lightColorSelector through
     * lotteryColorLight.
     */
    private static int lotteryColorLightRes(String id) {
        switch (id) {
            case "DE_L6":
                return R.color.lottery_l6_light;

            case "EU_EJ":
                return R.color.lottery_ej_light;

            case "EU_EM":
                return R.color.lottery_em_light;

            case "DE_S6":
                return R.color.lottery_s6_light;

            case "DE_S7":
                return R.color.lottery_s7_light;

            case "DE_GS":
                return R.color.lottery_gs_light;

            case "DE_KE":
                return R.color.lottery_ke_light;

            case "DE_P5":
                return R.color.lottery_p5_light;
        }

        FKLog.w("Can not get lottery color by lottery! Unknown lottery with id='" + id + "'. Returning default color (L6).");
        return R.color.lottery_l6_light;
    }

    public static int lotteryColor(Lottery lottery) {
        return lotteryColor(lottery.id());
    }

    /**
     * Resolves the color resource to an ARGB int, the form ColorStateList and Paint need.
     */
    public static int lotteryColor(String id) {
        return CLHelper.getColor(lotteryColorRes(id));
    }

    private static int lotteryColorLight(String id) {
        return CLHelper.getColor(lotteryColorLightRes(id));
    }

    /**
     * No warning and no DE_L6 case: DE_L6 and every id not listed reach the final return and get
     * tipp_lotto.
     */
    public static int lotteryLogoRes(Lottery lottery) {
        switch (lottery.id()) {
            case "EU_EJ":
                return R.drawable.tipp_ej;
            case "EU_EM":
                return R.drawable.tipp_em;
            case "DE_GS":
                return R.drawable.tipp_gs;
            case "DE_KE":
                return R.drawable.tipp_keno;
        }
        return R.drawable.tipp_lotto;
    }

    /**
     * Ids without a case, such as DE_S6 or DE_P5, get an empty string and no warning.
     */
    public static String lotteryDrawableEnding(Lottery lottery) {
        switch (lottery.id()) {
            case "DE_L6":
                return "l6";
            case "EU_EJ":
                return "ej";
            case "EU_EM":
                return "em";
            case "DE_GS":
                return "gs";
            case "DE_KE":
                return "ke";
        }

        return "";
    }

    public static int lotteryNameRes(Lottery lottery) {
        return lotteryNameRes(lottery.id());
    }

    public static int lotteryNameRes(String id) {
        switch (id) {
            case "DE_L6":
                return R.string.lottery_name_DE_L6;

            case "EU_EJ":
                return R.string.lottery_name_EU_EJ;

            case "EU_EM":
                return R.string.lottery_name_EU_EM;

            case "DE_S6":
                return R.string.lottery_name_DE_S6;

            case "DE_S7":
                return R.string.lottery_name_DE_S7;

            case "DE_GS":
                return R.string.lottery_name_DE_GS;

            case "DE_KE":
                return R.string.lottery_name_DE_KE;

            case "DE_P5":
                return R.string.lottery_name_DE_P5;
        }

        FKLog.w("Can not get lottery name by lottery ID! Unknown lottery ID " + id + "'. Returning default name (L6).");
        return R.string.lottery_name_DE_L6;
    }

    /**
     * Unlike the other lookups there is no fallback: EU_EM and every id not listed return null
     * after a warning, so callers must handle null.
     */
    public static Drawable lotteryBackgroundLogo(Lottery lottery) {
        switch (lottery.id()) {
            case "DE_L6":
                return CLHelper.getDrawable(R.drawable.home_bg_l6);
            case "EU_EJ":
                return CLHelper.getDrawable(R.drawable.home_bg_ej);
            case "DE_GS":
                return CLHelper.getDrawable(R.drawable.home_bg_gs);
            case "DE_KE":
                return CLHelper.getDrawable(R.drawable.home_bg_keno);
        }

        FKLog.w("Can not get lottery background logo view! Unknown lottery '" + lottery.id() + "'. Returning null.");
        return null;
    }

    /**
     * Picks the singular or plural name of the lottery's extra numbers; any lottery without its
     * own case gets the generic number/numbers strings.
     */
    public static String lotteryExtraNumberName(Lottery lottery, boolean plural) {
        switch (lottery.id()) {
            case "DE_L6":
                return CLHelper.getString(plural ? R.string.lottery_l6aus49_superzahl_plural : R.string.lottery_l6aus49_superzahl);

            case "EU_EJ":
                return CLHelper.getString(plural ? R.string.lottery_ej_euronumbers : R.string.lottery_ej_euronumber);

            case "EU_EM":
                return CLHelper.getString(plural ? R.string.stars : R.string.star);
        }

        return CLHelper.getString(plural ? R.string.numbers : R.string.number);
    }

    /**
     * Chooses one of four labels in order: single-game systems get the normal label; ids
     * containing "VEW" get that id with every "VEW" removed; systems listed in GameSystemL6.all()
     * get the first selected count padded to three digits, e.g. 7 becomes "007"; all others
     * concatenate each count padded to two digits, e.g. counts [10, 1] give "1001". Locale.GERMANY
     * fixes the digit formatting regardless of device locale.
     */
    public static String gameSystemName(GameSystem system) {
        if (system.numberOfGames() == 1) {
            return CLHelper.getString(R.string.ticket_panel_system_normal);
        } else if (system.id().contains("VEW")) {
            return CLHelper.getString(R.string.ticket_panel_system_vew, system.id().replace("VEW", ""));
        }

        // A system counts as full only when its id appears in GameSystemL6.all(); the same test
        // exists as the private isL6(GameSystem) below.
        boolean isSysFull = false;

        for (GameSystem checkSys : GameSystemL6.all()) {
            if (checkSys.id().equals(system.id())) {
                isSysFull = true;
                break;
            }
        }

        if (isSysFull) {
            return CLHelper.getString(R.string.ticket_panel_system_full, "" + String.format(Locale.GERMANY, "%03d", system.selectedNumbersCountAt(0)));
        }

        String systemId = "";

        for (int value : system.selectedNumbersCounts()) {
            systemId += String.format(Locale.GERMANY, "%02d", value);
        }

        return CLHelper.getString(R.string.ticket_panel_system_any, systemId);
    }

    /**
     * Returns -1 when the type equals none of the four known types; -1 is not a valid resource id,
     * so callers have to check before passing it to a resource lookup.
     */
    public static int userNotificationTitleRes(UserSettingsNotificationType type) {
        if (type.equals(UserSettingsNotificationType.ALWAYS())) {
            return R.string.always;
        } else if (type.equals(UserSettingsNotificationType.NEVER())) {
            return R.string.never;
        } else if (type.equals(UserSettingsNotificationType.IFPARTICIPATED())) {
            return R.string.setting_notification_participated;
        } else if (type.equals(UserSettingsNotificationType.IFWON())) {
            return R.string.setting_notification_winnings;
        }

        return -1;
    }

    /**
     * Builds jackpot-alarm choices as label/value pairs in display order. Each list starts with
     * value 1 labeled with the "always" string, followed by rising thresholds: DE_L6 from 5 to 30,
     * EU_EJ from 15 to 50, any other lottery from 25 to 100. The (Object) casts box the ints so
     * they fit Tuple<String, Object>.
     */
    public static List<Tuple<String, Object>> userNotificationSupportedJackpots(Lottery lottery) {
        List<Tuple<String, Object>> result = new ArrayList<>();

        if (isL6(lottery)) {
            result.add(new Tuple<>(CLHelper.getString(R.string.always), (Object) 1));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 5), (Object) 5));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 8), (Object) 8));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 10), (Object) 10));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 15), (Object) 15));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 20), (Object) 20));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 30), (Object) 30));
        } else if (isEJ(lottery)) {
            result.add(new Tuple<>(CLHelper.getString(R.string.always), (Object) 1));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 15), (Object) 15));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 20), (Object) 20));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 30), (Object) 30));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 40), (Object) 40));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 50), (Object) 50));
        } else {
            result.add(new Tuple<>(CLHelper.getString(R.string.always), (Object) 1));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 25), (Object) 25));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 30), (Object) 30));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 50), (Object) 50));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 75), (Object) 75));
            result.add(new Tuple<>(CLHelper.getString(R.string.setting_notification_jackpotAlarm_amount, 100), (Object) 100));
        }

        return result;
    }

    /**
     * Builds "<selected> <numbers>, <games>", e.g. a system from GameSystemL6.all() with 10
     * selected numbers and 4 games gives "10 " plus the numbers string, a comma, then the plural
     * games string formatted with 4. A system not in that list contributes 0 as its selected
     * count.
     */
    public static String gameSystemDescription(GameSystem system) {
        String description = "";

        int selectedNumbers = isL6(system) ? system.selectedNumbersCountAt(0) : 0;
        int numberOfGames = system.numberOfGames();

        description += selectedNumbers + " " + CLHelper.getString(R.string.numbers) + ", ";
        description += (numberOfGames == 1 ? CLHelper.getString(R.string.ticket_panel_system_game) : CLHelper.getString(R.string.ticket_panel_system_games, numberOfGames));
        return description;
    }

    /**
     * Overload on GameSystem, distinct from isL6(Lottery) by parameter type; a system belongs to
     * DE_L6 when its id is in GameSystemL6.all().
     */
    private static boolean isL6(GameSystem system) {
        for (GameSystem checkSys : GameSystemL6.all()) {
            if (checkSys.id().equals(system.id())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first system in list order whose id equals the given one, or null when none
     * does.
     */
    public static GameSystem gameSystemById(List<GameSystem> availableSystems, String id) {
        for (GameSystem system : availableSystems) {
            if (system.id().equals(id)) {
                return system;
            }
        }
        return null;
    }

    /**
     * Matches on both the first and the second selected count, e.g. choosenNumbers 10 with
     * systemNumbers 2 finds the first system whose counts start with [10, 2]; null when none
     * matches.
     */
    public static GameSystem gameSystemByNumbers(List<GameSystem> availableSystems, int choosenNumbers, int systemNumbers) {
        for (GameSystem system : availableSystems) {
            if (system.selectedNumbersCountAt(0) == choosenNumbers && system.selectedNumbersCountAt(1) == systemNumbers) {
                return system;
            }
        }

        return null;
    }

    /**
     * Matches only the first selected count and returns the first such system in list order, so
     * with several candidates the list order decides.
     */
    public static GameSystem gameSystemByNumbers(List<GameSystem> availableSystems, int choosenNumbers) {
        for (GameSystem system : availableSystems) {
            if (system.selectedNumbersCountAt(0) == choosenNumbers) {
                return system;
            }
        }

        return null;
    }

    private static boolean contains(List<Lottery> lotteries, String id) {
        for (Lottery lottery : lotteries) {
            if (lottery.id().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when no entry in the list has the given id; an empty list therefore always reports the
     * id as missing.
     */
    public static boolean missing(List<Lottery> lotteries, String id) {
        return !contains(lotteries, id);
    }

    /**
     * Appends the catalog instance for the id only when no entry with that id is present, so
     * repeated calls add nothing more; the added object comes from LottoKit.lotteries().byID, not
     * from the caller.
     */
    public static void addLottery(ArrayList<Lottery> lotteries, String id) {
        for (Lottery lottery : lotteries) {
            if (lottery.id().equals(id)) {
                return;
            }
        }

        lotteries.add(LottoKit.lotteries().byID(id));
    }

    /**
     * Filters into a temporary list and refills the same ArrayList, so every holder of the list
     * reference sees the change; every entry with the id is removed and the rest keep their order.
     */
    public static void removeLottery(ArrayList<Lottery> lotteries, String id) {
        List<Lottery> remainingLotteries = new ArrayList<>();
        for (Lottery lottery : lotteries) {
            if (!lottery.id().equals(id)) {
                remainingLotteries.add(lottery);
            }
        }

        lotteries.clear();
        lotteries.addAll(remainingLotteries);
    }

    /**
     * Uses the Superzahl short string as the fallback for lotteries without their own
     * abbreviation.
     */
    public static String extraNumberAbbreviation(Lottery lottery, int extraNumberPosition) {
        return extraNumberAbbreviation(lottery, extraNumberPosition, CLHelper.getString(R.string.lottery_l6aus49_superzahl_short));
    }

    /**
     * DE_L6 distinguishes position 2 from every other position; EU_EJ and EU_EM ignore the
     * position; any other lottery returns defaultValue unchanged.
     */
    public static String extraNumberAbbreviation(Lottery lottery, int extraNumberPosition, String defaultValue) {
        switch (lottery.id()) {
            case "DE_L6":
                // extraNumberPosition 2 = Zusatzzahl statt Superzahl
                return (extraNumberPosition == 2) ? CLHelper.getString(R.string.lottery_l6aus49_zusatzzahl_short) : CLHelper.getString(R.string.lottery_l6aus49_superzahl_short);
            case "EU_EJ":
                return CLHelper.getString(R.string.lottery_ej_euronumbers_short);
            case "EU_EM":
                return "★";
        }

        return defaultValue;
    }

    public static ColorStateList toggleButtonColorSelector(String id) {
        return toggleButtonColorSelector(id, R.color.cl_toggle_button_unchecked_bg);
    }

    /**
     * ColorStateList takes the first state spec that matches the view, so checked views show the
     * lottery color and all others the color resolved from uncheckedStateColorRes.
     */
    public static ColorStateList toggleButtonColorSelector(String id, int uncheckedStateColorRes) {
        int[][] states = {
                {android.R.attr.state_checked},
                {-android.R.attr.state_checked}
        };

        int[] colors = {
                lotteryColor(id),
                CLHelper.getColor(uncheckedStateColorRes)
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList colorSelector(Lottery lottery) {
        return colorSelector(lottery.id(), R.color.white);
    }

    /**
     * Pressed views show the lottery color, all others the color of notPressedColorRes, which is
     * white in the one-argument overload.
     */
    public static ColorStateList colorSelector(String id, int notPressedColorRes) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed}
        };

        int[] colors = {
                lotteryColor(id),
                CLHelper.getColor(notPressedColorRes)
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList toggleButtonTextColorSelector(String id) {
        return toggleButtonTextColorSelector(id, R.color.text_light);
    }

    /**
     * Spec order matters because the first match wins: pressed while unchecked shows the lottery
     * color as press feedback, checked (pressed or not) shows white, and remaining unchecked
     * states show the unchecked color.
     */
    private static ColorStateList toggleButtonTextColorSelector(String id, int uncheckedStateColorRes) {
        int[][] states = {
                {android.R.attr.state_pressed, -android.R.attr.state_checked},
                {android.R.attr.state_checked},
                {-android.R.attr.state_checked}
        };

        int[] colors = {
                lotteryColor(id),
                Color.WHITE,
                CLHelper.getColor(uncheckedStateColorRes)
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList lightColorSelector(Lottery lottery) {
        return lightColorSelector(lottery.id(), R.color.transparent);
    }

    /**
     * Pressed views show the light lottery color, all others the color of colorRes, which is
     * transparent in the public overload.
     */
    private static ColorStateList lightColorSelector(String id, int colorRes) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed}
        };

        int[] colors = {
                lotteryColorLight(id),
                CLHelper.getColor(colorRes)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Tints a newly loaded circle drawable with the lottery color.
     */
    public static Drawable tintDrawable(Lottery lottery) {
        return tintDrawable(CLHelper.getDrawable(R.drawable.circle), lottery.id());
    }

    /**
     * mutate() gives this drawable its own state so that setting the color does not recolor other
     * drawables loaded from the same resource. Only ShapeDrawable, GradientDrawable and
     * ColorDrawable are recolored; any other drawable type is returned unchanged.
     */
    public static Drawable tintDrawable(Drawable d, String id) {
        int color = lotteryColor(id);
        d.mutate();

        if (d instanceof ShapeDrawable) {
            ((ShapeDrawable) d).getPaint().setColor(color);
        } else if (d instanceof GradientDrawable) {
            ((GradientDrawable) d).setColor(color);
        } else if (d instanceof ColorDrawable) {
            ((ColorDrawable) d).setColor(color);
        }

        return d;
    }

    /**
     * Priority: the first panel lottery found wins, otherwise the GS lottery if any ticket has it,
     * otherwise the first ticket's lottery. Examples: tickets [GS, L6 panel] give the L6 panel,
     * [S7, GS] give GS, [S7, S6] give S7. An empty bundle raises a RuntimeException.
     */
    public static Lottery detectMainLottery(TicketBundle bundle) {
        List<Ticket> tickets = bundle.tickets();
        if (tickets.isEmpty()) {
            throw new RuntimeException("Can not detect main lottery of ticket bundle! There are no tickets in the bundle.");
        }

        // GS presence is only remembered during the scan, so a panel ticket later in the list
        // still takes precedence over an earlier GS ticket.
        boolean containsGS = false;

        // detect panel
        for (Ticket ticket : tickets) {
            Lottery lottery = ticket.lottery();
            if (isPanel(lottery)) {
                return lottery;
            } else if (isGS(lottery)) {
                containsGS = true;
            }
        }

        if (containsGS) {
            return LottoKit.lotteries().gluecksspirale();
        }

        return tickets.get(0).lottery();
    }

    /**
     * Returns the lottery of the first drawing whose lottery is a main lottery, or null when there
     * is none, including for an empty list.
     */
    public static Lottery detectMainLottery(List<Drawing> drawings) {
        for (Drawing drawing : drawings) {
            Lottery lottery = drawing.lottery();
            if (isMainLottery(lottery)) {
                return lottery;
            }
        }

        return null;
    }

    /**
     * Same scan as detectMainLottery, but the drawing must also have numbers, and the failure case
     * throws instead of returning null.
     */
    public static Drawing detectMainDrawingWithNumbers(List<Drawing> drawings) {
        for (Drawing drawing : drawings) {
            if (isMainLottery(drawing.lottery()) && drawing.hasNumbers()) {
                return drawing;
            }
        }
        throw new RuntimeException("Couldn't detect main lottery with numbers!");
    }

    /**
     * Empty string when the drawing has no jackpot. GS shows its fixed pension text; every other
     * lottery shows the jackpot label, the amount as CLHelper.toMillions returns it and " Mio € "
     * with a trailing space.
     */
    public static String jackpotText(Drawing drawing) {
        String jackpotText = "";

        if (drawing.hasJackpot()) {
            if (isGS(drawing.lottery())) {
                // Jackpot = Monatsrente
                jackpotText = CLHelper.getString(R.string.gs_monthly_pension) + " € " + CLHelper.getString(R.string.home_pension);
            } else {
                // Jackpot = Geldgewinn
                jackpotText = CLHelper.getString(R.string.jackpot) + " " + CLHelper.toMillions(drawing.jackpot());
                jackpotText += " Mio € ";
            }
        }

        return jackpotText;
    }

    /**
     * A drawing counts when it is not expired and its date is not after the end of the day six
     * days ahead, as set by setTimeToMax; e.g. called on a Monday, drawings through Sunday
     * qualify.
     */
    public static boolean isComingWeek(Drawing drawing) {
        Date date = drawing.date();
        Date maxDate = FKDateHelper.setTimeToMax(FKDateHelper.addDays(new Date(), 6)).getTime();
        boolean isInMoreThanSixDays = date.after(maxDate);

        return !isExpired(drawing) && !isInMoreThanSixDays;
    }

    /**
     * Expired when the drawing is today and the current time is no longer before its closing time,
     * or when its date lies before today's start. A drawing on a later day is never expired here,
     * whatever its closing date says.
     */
    private static boolean isExpired(Drawing drawing) {
        Date date = drawing.date();
        ClosingTime closingTime = CLHelper.createClosingTime(drawing.closingDate());
        Date todayMin = FKDateHelper.setTimeToZero(new Date()).getTime();

        boolean isToday = FKDateHelper.isDateToday(date);
        boolean isBeforeClosingTime = closingTime.isCurrentTimeBeforeClosingTime();
        boolean isBeforeToday = date.before(todayMin);

        return (isToday && !isBeforeClosingTime) || isBeforeToday;
    }

    /**
     * Gathers the drawing days of all tickets, keeps the first weekday per id, sorts by ascending
     * id and joins the short names with " + "; two tickets with days {3, 6} and {6} yield the
     * names for ids 3 and 6 once each.
     */
    public static String drawingDaysShortText(TicketBundle bundle) {
        List<Weekday> drawingDays = new ArrayList<>();
        List<Weekday> drawingDaysInTickets = new ArrayList<>();

        for (Ticket ticket : bundle.tickets()) {
            drawingDaysInTickets.addAll(ticket.drawingDays());
        }

        for (Weekday weekdayInTicket : drawingDaysInTickets) {
            boolean unique = true;

            for (Weekday weekdayInList : drawingDays) {
                if (weekdayInTicket.id() == weekdayInList.id()) {
                    unique = false;
                    break;
                }
            }

            if (unique) {
                drawingDays.add(weekdayInTicket);
            }
        }

        Collections.sort(drawingDays, new Comparator<Weekday>() {
            @Override
            public int compare(Weekday lhs, Weekday rhs) {
                return lhs.id() - rhs.id();
            }
        });

        String result = "";

        for (Weekday weekday : drawingDays) {
            if (!result.isEmpty()) {
                result += " + ";
            }
            result += CLHelper.weekdayShort(weekday);
        }

        return result;
    }

    /**
     * Returns null for a duration type none of the four branches matches; MONTHS ignores the value
     * and always uses the single month string.
     */
    public static String toString(TicketDuration ticketDuration) {
        String durationText = null;

        if (ticketDuration.type().id() == TicketDurationType.WEEKS().id()) {
            durationText = ticketDuration.value() == 1 ?
                    CLHelper.getString(R.string.ticket_validity_week) : CLHelper.getString(R.string.ticket_validity_weeks, ticketDuration.value());
        } else if (ticketDuration.type().id() == TicketDurationType.MONTHS().id()) {
            durationText = CLHelper.getString(R.string.month);
        } else if (ticketDuration.type().id() == TicketDurationType.DRAWINGS().id()) {
            durationText = ticketDuration.value() == 1 ?
                    CLHelper.getString(R.string.ticket_validity_drawing) : CLHelper.getString(R.string.ticket_validity_drawings, ticketDuration.value());
        } else if (ticketDuration.type().id() == TicketDurationType.SUBSCRIPTION().id()) {
            durationText = CLHelper.getString(R.string.subscription);
        }

        return durationText;
    }

    /**
     * Three outcomes: both dates on the same day gives one date, an until of epoch zero gives
     * "since" plus the start date, anything else gives "from - until", all formatted as dd.MM.yy.
     */
    public static String durationAbsolute(Date from, Date until) {
        String fromText = FKDateHelper.getStringFromDate(from, "dd.MM.yy");

        if (FKDateHelper.isSameDate(from, until)) {
            return fromText;
        } else if (until.getTime() == 0) {
            return CLHelper.getString(R.string.since) + " " + fromText;
        } else {
            return fromText + " - " + FKDateHelper.getStringFromDate(until, "dd.MM.yy");
        }
    }

    private static boolean equals(Lottery l1, Lottery l2) {
        return l1.id().equals(l2.id());
    }

    /**
     * Compares lotteries by id, the same rule isL6 and the other checks use.
     */
    public static boolean notEquals(Lottery l1, Lottery l2) {
        return !equals(l1, l2);
    }

    /**
     * Exactly one drawing per week uses the dedicated text; otherwise the week interval is derived
     * as (int)(1 / days per week), e.g. 0.5 gives 2 and 0.25 gives 4.
     */
    public static String shareText(double drawingDaysPerWeek) {
        String shareText;

        if (FKDoubleHelper.equals(drawingDaysPerWeek, 1)) {
            shareText = CLHelper.getString(R.string.edit_ticket_gluecksspirale_vario_1_text);
        } else {
            shareText = CLHelper.getString(R.string.edit_ticket_gluecksspirale_vario_x, (int) (1 / drawingDaysPerWeek));
        }

        return shareText;
    }

    /**
     * One drawing per participation in the same order; duplicates are kept.
     */
    public static List<Drawing> toDrawings(List<Participation> participations) {
        List<Drawing> drawings = new ArrayList<>();

        for (Participation participation : participations) {
            drawings.add(participation.drawing());
        }

        return drawings;
    }

    /**
     * Same when lottery ids match and FKDateHelper.isSameDate accepts the two dates.
     */
    public static boolean isSameDrawing(Drawing d1, Drawing d2) {
        return d1.lottery().id().equals(d2.lottery().id()) && FKDateHelper.isSameDate(d1.date(), d2.date());
    }

    /**
     * Lotteries offered together with a main lottery, with the main lottery always first; DE_L6
     * and EU_EJ add S7, S6 and GS, DE_KE adds P5, DE_GS adds S7 and S6, EU_EM stands alone. Any
     * other id returns an empty list.
     */
    public static List<Lottery> ticketLotteryBundleForMainLottery(Lottery mainLottery) {
        List<Lottery> ticketLotteies = new ArrayList<>();

        switch (mainLottery.id()) {
            case "DE_L6":
                ticketLotteies.add(LottoKit.lotteries().lotto());
                ticketLotteies.add(LottoKit.lotteries().spiel77());
                ticketLotteies.add(LottoKit.lotteries().super6());
                ticketLotteies.add(LottoKit.lotteries().gluecksspirale());
                break;
            case "EU_EJ":
                ticketLotteies.add(LottoKit.lotteries().eurojackpot());
                ticketLotteies.add(LottoKit.lotteries().spiel77());
                ticketLotteies.add(LottoKit.lotteries().super6());
                ticketLotteies.add(LottoKit.lotteries().gluecksspirale());
                break;
            case "EU_EM":
                ticketLotteies.add(LottoKit.lotteries().euromillions());
                break;
            case "DE_KE":
                ticketLotteies.add(LottoKit.lotteries().keno());
                ticketLotteies.add(LottoKit.lotteries().plus5());
                break;
            case "DE_GS":
                ticketLotteies.add(LottoKit.lotteries().gluecksspirale());
                ticketLotteies.add(LottoKit.lotteries().spiel77());
                ticketLotteies.add(LottoKit.lotteries().super6());
                break;
        }

        return ticketLotteies;
    }

    public static Participation getFirstParticipationForLottery(List<Participation> participations, Lottery lottery) {
        return getFirstParticipationForLottery(participations, lottery.id());
    }

    /**
     * A null list yields null; matching is by the lottery of the participation's ticket, and the
     * first match in list order wins.
     */
    public static Participation getFirstParticipationForLottery(List<Participation> participations, String lotteryId) {
        if (participations == null) {
            return null;
        }

        for (Participation participation : participations) {
            if (participation.ticket().lottery().id().equals(lotteryId)) {
                return participation;
            }
        }

        return null;
    }

    /**
     * Goes through detectMainLottery, so an empty bundle throws; returns null when the bundle has
     * no ticket of the detected lottery.
     */
    public static Ticket firstMainTicket(TicketBundle bundle) {
        List<Ticket> tickets = bundle.ticketsForLottery(detectMainLottery(bundle));
        return tickets.isEmpty() ? null : tickets.get(0);
    }

    /**
     * Shortcuts to catalog instances, equivalent to the corresponding lotteryById cases.
     */
    public static Lottery l6() {
        return LottoKit.lotteries().lotto();
    }

    public static Lottery ej() {
        return LottoKit.lotteries().eurojackpot();
    }

    public static Lottery em() {
        return LottoKit.lotteries().euromillions();
    }

    public static Lottery gs() {
        return LottoKit.lotteries().gluecksspirale();
    }

    public static Lottery ke() {
        return LottoKit.lotteries().keno();
    }

    public static Lottery s6() {
        return LottoKit.lotteries().super6();
    }

    public static Lottery s7() {
        return LottoKit.lotteries().spiel77();
    }

    /**
     * Spacing between id ranges of extra-number positions: position p starts at p * 1000.
     */
    private final static int EXTRA_NUMBER_OFFSET = 1000;

    public static int extraNumberOffset(int position) {
        return position * EXTRA_NUMBER_OFFSET;
    }

    /**
     * Shifts a row value into the position-1 range, e.g. 7 becomes 1007; extraIdToNumber reverses
     * it, 1007 back to 7.
     */
    public static int extraNumberToId(int rowValue) {
        return rowValue + extraNumberOffset(1);
    }

    public static int extraIdToNumber(int id) {
        return id - extraNumberOffset(1);
    }

    /**
     * Panel lotteries read as "<hits> x <n>er" plus extra-number parts, e.g. hits 2 with class
     * hits [3, 1] on DE_L6 give "2 x 3er +" and the Superzahl abbreviation, while EU_EJ with [5,
     * 2] adds the count 2 before its abbreviation. Other lotteries read as the count of matching
     * end numbers. Every result ends with ", Kl " and the class number in Roman numerals.
     */
    public static String rateToString(Lottery lottery, int hits, Rate rate) {
        String text = "";
        List<Integer> rateHits = rate.winningClass().hits();

        if (isPanel(lottery)) {
            text += hits + " x " + hitsToString(rateHits.get(0));

            // Position 0 resolves to the Superzahl abbreviation for DE_L6 and is ignored by EU_EJ
            // and EU_EM.
            int extraNumberPosition = 0;

            if (rateHits.size() > 1 && rateHits.get(1) > 0) {
                text += " +";
                if (!isL6(lottery)) {
                    text += " " + rateHits.get(1);
                }
                text += " " + extraNumberAbbreviation(lottery, extraNumberPosition);
            }

            // A third hit entry is shown only for DE_L6, labeled with the position-2 abbreviation.
            if (rateHits.size() > 2 && rateHits.get(2) > 0 && isL6(lottery)) {
                text += " + " + extraNumberAbbreviation(lottery, 2);
            }
        } else {
            int numbers = rateHits.get(0);
            text += numbers + " " + (numbers == 1 ? CLHelper.getString(R.string.screen_ticket_view_end_number) : CLHelper.getString(R.string.screen_ticket_view_end_numbers));
        }

        text += ", Kl " + CLHelper.arabicToRomanNumbers(rate.winningClass().classNumber());

        return text;
    }

    private static String hitsToString(int hits) {
        return hits + "er";
    }

    /**
     * Resets checked and hit state and sets the base stroke and hit colors, then overrides
     * background and text colors for EU_EJ and EU_EM; every other lottery keeps only the base
     * settings.
     */
    public static void styleExtraNumberBox(FKNumberBox extraNumberBox, Lottery lottery) {
        extraNumberBox.setChecked(false);
        extraNumberBox.setHit(false);
        extraNumberBox.setStrokeColor(R.color.lottery_ej);
        extraNumberBox.setHitColor(CLHelper.getColor(R.color.green_win));

        // Farben mit EU Jackpot Farben für EURO Jackpot und EuroMillions setzen
        if (isEJ(lottery)) {
            extraNumberBox.setBackgroundColor(Color.argb(76, 234, 179, 44));
            extraNumberBox.setSelectedBackgroundColorRes(R.color.extra_number_selected_bg_ej);
            extraNumberBox.setSelectedStrokeColor(CLHelper.getColor(R.color.extra_number_selected_bg_ej));
            extraNumberBox.setTextColor(CLHelper.getColor(R.color.text_regular));
        } else if (isEM(lottery)) {
            extraNumberBox.setBackgroundColor(Color.rgb(255, 246, 219));
            extraNumberBox.setSelectedBackgroundColorRes(R.color.lottery_ej);
            extraNumberBox.setTextColor(lotteryColor(lottery));
        }
    }

    /**
     * One line per rate count as "<count>x <rate_class> <Roman class>", joined with newlines; no
     * rate counts give an empty string.
     */
    public static String ratesToString(Winnings winnings) {
        String ratesString = "";

        for (WinningsRateCount rateCount : winnings.rateCounts()) {
            if (!ratesString.isEmpty()) {
                ratesString += "\n";
            }
            ratesString += rateCount.count() + "x " + CLHelper.getString(R.string.rate_class) + " " + CLHelper.arabicToRomanNumbers(rateCount.rate().winningClass().classNumber());
        }

        return ratesString;
    }

    /**
     * Null when the class has no second hit entry or it is zero. Otherwise "+" directly followed
     * by the count (left out for DE_L6) and the position-1 abbreviation, e.g. EU_EJ hits [5, 2]
     * give "+2" and the abbreviation.
     */
    private static String extraNumberHits(Lottery lotteryToDraw, WinningClass winningClass) {
        if ((winningClass.hits().size() > 1) && (winningClass.hits().get(1) > 0)) {
            String text = "+";

            if (!isL6(lotteryToDraw)) {
                text += winningClass.hits().get(1);
            }
            text += extraNumberAbbreviation(lotteryToDraw, 1);

            return text;
        }

        return null;
    }

    /**
     * Result holder of winningsText: amount is set when all amounts are known, otherwise main and
     * possibly the extra texts.
     */
    public static class WinningsTexts {
        /**
         * Hit text of the main winnings such as "4er", empty when it cannot be determined.
         */
        public String main = null;
        /**
         * Sum of all winnings with hits; stays null whenever any amount is unknown.
         */
        public Amount amount = null;

        /**
         * Extra-number hit text such as "+2..." or the "u.a." hint when no extra hits exist.
         */
        public String extra1 = null;
        /**
         * "u.a." when extra1 is already taken by extra-number hits.
         */
        public String extra2 = null;
    }

    /**
     * One pass picks the main winnings, collects participations with winnings and notes whether
     * any amount is unknown. If every amount is known, only the total is filled in; otherwise the
     * hit texts of the main winnings are built instead.
     */
    public static WinningsTexts winningsText(List<Participation> participations) {
        WinningsTexts winningsTexts = new WinningsTexts();
        List<Winnings> winnings = new ArrayList<>();

        Lottery mainLottery = null;
        Winnings mainWinnings = null;

        boolean isAmountKnown = true;

        for (Participation participation : participations) {
            Winnings winningsOfParticipation = participation.winnings();
            Lottery lottery = participation.ticket().lottery();

            // Sicherstellen, dass Panel-Gewinne anstatt einzelne TTs gezeigt werden
            if (isMainLottery(lottery) && (mainLottery == null || isPanel(lottery))) {
                mainLottery = lottery;
                mainWinnings = winningsOfParticipation;
            }

            if (winningsOfParticipation.hasWinnings()) {
                winnings.add(winningsOfParticipation);
            }

            if (!winningsOfParticipation.isAmountKnown()) {
                isAmountKnown = false;
            }
        }

        // Without any main-lottery participation, the first winnings with hits serve as main.
        if (mainWinnings == null && !winnings.isEmpty()) {
            mainWinnings = winnings.get(0);
        }

        if (!isAmountKnown) {
            // Texts are derived from the first rate count's winning class; with no main winnings
            // or no rate counts, main stays empty and the extras null.
            if (mainWinnings != null && !mainWinnings.rateCounts().isEmpty()) {
                WinningClass mainWinningClass = mainWinnings.rateCounts().get(0).rate().winningClass();

                winningsTexts.main = "";

                ArrayList<Integer> mainHits = mainWinningClass.hits();

                if (!mainHits.isEmpty()) {
                    winningsTexts.main = hitsToString(mainHits.get(0));
                }

                String extraHits = extraNumberHits(mainLottery, mainWinningClass);

                String openString = null;

                if (extraHits != null) {
                    winningsTexts.extra1 = extraHits;
                }

                // Compares by reference: any collected winnings object other than mainWinnings
                // means more results exist, flagged with "u.a.".
                for (Winnings w : winnings) {
                    if (w != mainWinnings) {
                        openString = "u.a.";
                        break;
                    }
                }

                // The hint goes into extra1 when there are no extra hits, else into extra2 so that
                // both can be shown.
                if (openString != null) {
                    if (extraHits == null) {
                        winningsTexts.extra1 = CLHelper.getString(R.string.pre_whitespace, openString);
                    } else {
                        winningsTexts.extra2 = openString;
                    }
                }
            } else {
                winningsTexts.main = "";
            }
        } else { // gesamter Betrag kann angezeigt werden.
            // Sums only the winnings collected because they have hits; with none, the amount is
            // the one Amount.create() starts with.
            Amount totalAmount = Amount.create();

            for (Winnings w : winnings) {
                totalAmount.add(w.amount().value());
            }

            winningsTexts.amount = totalAmount;
        }

        return winningsTexts;
    }

    /**
     * Reads extra1 without a null check, so callers pass texts whose extra1 is set; extra2 is
     * appended after a space when present.
     */
    public static String buildWinningsExtra(WinningsTexts texts) {
        String winningsExtra = texts.extra1;

        // Texts that do not start with "+" get a leading space; "+" texts stay attached to the
        // preceding main text.
        if (!winningsExtra.startsWith("+")) {
            winningsExtra = " " + winningsExtra;
        }

        if (texts.extra2 != null) {
            winningsExtra += " " + texts.extra2;
        }

        return winningsExtra;
    }

}
