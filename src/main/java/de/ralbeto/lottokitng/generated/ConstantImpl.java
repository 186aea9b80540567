/*
 * Holds the fixed set of instances behind each enum-like binding type. Every nested class has a
 * private constructor and creates its instances once in static fields, so exactly those objects
 * exist and identity comparison works. Types that are looked up from backend or stored strings
 * keep an ALL list that a linear search walks. Each lookup handles an unknown id its own way:
 * WeekdayImpl.byId and NotificationTypeImpl.byId return null, UserOperationErrorImpl.byId falls
 * back to UNKNOWN, and the lookups of durations, submission statuses, push types and news event
 * types throw IllegalArgumentException. The other classes only carry an id for callers to read.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Java core: the canonical instances of the enum-like binding types. Every factory hands out the
 * same object for the same constant, so the app may compare them with ==.
 */
final class ConstantImpl {
    /**
     * Private so the holder itself is never instantiated; only its nested classes are used.
     */
    private ConstantImpl() {
    }

    /**
     * Seven weekdays numbered like Calendar.DAY_OF_WEEK, 1 for Sunday up to 7 for Saturday;
     * throughout the class the id is the array index plus one.
     */
    static final class WeekdayImpl extends Weekday {
        /**
         * Both tables are indexed by id minus one, so they must stay in Sunday-first order: id 2
         * gives "MON" and "Montag".
         */
        private static final String[] IDS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        private static final String[] NAMES = {"Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag"};
        /** Index = Calendar.DAY_OF_WEEK - 1. */
        static final WeekdayImpl[] ALL = new WeekdayImpl[7];
        static {
            // Slot i gets id i + 1, which keeps ALL[id - 1] the instance with that id.
            for (int i = 0; i < 7; i++) ALL[i] = new WeekdayImpl(i + 1);
        }
        private final int mId;
        private WeekdayImpl(int id) { mId = id; }
        /**
         * Ids outside 1 to 7 give null instead of an index error; for example byId(0) is null and
         * byId(7) is ALL[6], Saturday.
         */
        static Weekday byId(int id) { return id >= 1 && id <= 7 ? ALL[id - 1] : null; }
        @Override public int id() { return mId; }
        @Override public String stringID() { return IDS[mId - 1]; }
        @Override public String description() { return NAMES[mId - 1]; }
    }

    /**
     * Three currencies; the id is the currency code and the description is the symbol shown, which
     * for CHF is the code again.
     */
    static final class CurrencyImpl extends Currency {
        static final CurrencyImpl EUR = new CurrencyImpl("EUR", "€"), GBP = new CurrencyImpl("GBP", "£"), CHF = new CurrencyImpl("CHF", "CHF");
        private final String mId, mDescription;
        private CurrencyImpl(String id, String description) { mId = id; mDescription = description; }
        @Override public String id() { return mId; }
        @Override public String description() { return mDescription; }
    }

    static final class DrawingStateImpl extends DrawingState {
        /**
         * These are the four states that DrawingImpl.state chooses between, with ids 0 to 3 in
         * declaration order. A higher id does not mean more is known: JACKPOTKNOWN has 3 while
         * RATESKNOWN has 2.
         */
        static final DrawingStateImpl NOTHINGKNOWN = new DrawingStateImpl(0), NUMBERSKNOWN = new DrawingStateImpl(1),
                RATESKNOWN = new DrawingStateImpl(2), JACKPOTKNOWN = new DrawingStateImpl(3);
        private final int mId;
        private DrawingStateImpl(int id) { mId = id; }
        @Override public int id() { return mId; }
    }

    static final class AppTypeImpl extends AppType {
        /**
         * Two app types, told apart only by their string id.
         */
        static final AppTypeImpl DEFAULT = new AppTypeImpl("DEFAULT"), LIGHT = new AppTypeImpl("LIGHT");
        private final String mId;
        private AppTypeImpl(String id) { mId = id; }
        @Override public String id() { return mId; }
    }

    static final class HomeDataTypeImpl extends CleverLottoTabHomeDataType {
        /**
         * Three home tab data types with ids 0 to 2 in declaration order.
         */
        static final HomeDataTypeImpl WAITING = new HomeDataTypeImpl(0), RESULTS = new HomeDataTypeImpl(1), JACKPOT = new HomeDataTypeImpl(2);
        private final int mId;
        private HomeDataTypeImpl(int id) { mId = id; }
        @Override public int id() { return mId; }
    }

    static final class NotificationTypeImpl extends UserSettingsNotificationType {
        /**
         * Four notification settings; their ids are the strings that byId compares.
         */
        static final NotificationTypeImpl NEVER = new NotificationTypeImpl("NEVER"), IFWON = new NotificationTypeImpl("IFWON"),
                IFPARTICIPATED = new NotificationTypeImpl("IFPARTICIPATED"), ALWAYS = new NotificationTypeImpl("ALWAYS");
        /**
         * This list is the search order for byId; an instance left out of it could never be found
         * by its id.
         */
        static final List<NotificationTypeImpl> ALL = Arrays.asList(NEVER, IFWON, IFPARTICIPATED, ALWAYS);
        private final String mId;
        private NotificationTypeImpl(String id) { mId = id; }
        /**
         * Returns null both for an unknown id and for a null id, since equals(null) is false for
         * every entry.
         */
        static UserSettingsNotificationType byId(String id) {
            for (NotificationTypeImpl t : ALL) if (t.mId.equals(id)) return t;
            return null;
        }
        @Override public String id() { return mId; }
        /**
         * Locale.ROOT makes the lowercasing independent of the device language, so "IFWON" always
         * becomes "ifwon".
         */
        @Override public String trackingDescription() { return mId.toLowerCase(Locale.ROOT); }
    }

    static final class DurationTypeImpl extends TicketDurationType {
        /**
         * Each duration carries a numeric id and a string id. The string id is what byStringId
         * matches and what description lowercases, for example "MONTHS" to "months".
         */
        static final DurationTypeImpl WEEKS = new DurationTypeImpl(0, "WEEKS"), MONTHS = new DurationTypeImpl(1, "MONTHS"),
                DRAWINGS = new DurationTypeImpl(2, "DRAWINGS"), SUBSCRIPTION = new DurationTypeImpl(3, "SUBSCRIPTION");
        static final List<DurationTypeImpl> ALL = Arrays.asList(WEEKS, MONTHS, DRAWINGS, SUBSCRIPTION);
        private final int mId;
        private final String mStringId;
        private DurationTypeImpl(int id, String stringId) { mId = id; mStringId = stringId; }
        static DurationTypeImpl byStringId(String id) {
            for (DurationTypeImpl t : ALL) if (t.mStringId.equals(id)) return t;
            // Unlike the notification lookup, an unknown or null id is an error here rather than
            // null.
            throw new IllegalArgumentException("Unknown duration type " + id);
        }
        @Override public int id() { return mId; }
        @Override public String stringID() { return mStringId; }
        @Override public String description() { return mStringId.toLowerCase(Locale.ROOT); }
    }

    static final class CheckResultImpl extends SubmissionCheckResult {
        /**
         * Results of checking a submission; this class has no lookup by id, so callers compare
         * these instances by identity or by id().
         */
        static final CheckResultImpl SUCCESS = new CheckResultImpl("SUCCESS"), GAMESEMPTY = new CheckResultImpl("GAMESEMPTY"),
                TOOMANYGAMES = new CheckResultImpl("TOOMANYGAMES"), FULLANDVEWGAMESINCOMPATIBLE = new CheckResultImpl("FULLANDVEWGAMESINCOMPATIBLE"),
                SYSTEMWITHNORMALGAMESINCOMPATIBLE = new CheckResultImpl("SYSTEMWITHNORMALGAMESINCOMPATIBLE"), FAILUREOTHER = new CheckResultImpl("FAILUREOTHER");
        private final String mId;
        private CheckResultImpl(String id) { mId = id; }
        @Override public String id() { return mId; }
    }

    static final class SubmissionStatusImpl extends SubmissionStatus {
        /**
         * Submission states with numeric ids 0 to 3 and the string id that byStringId matches.
         */
        static final SubmissionStatusImpl CREATED = new SubmissionStatusImpl(0, "CREATED"), ACTIVE = new SubmissionStatusImpl(1, "ACTIVE"),
                FINISHED = new SubmissionStatusImpl(2, "FINISHED"), CANCELED = new SubmissionStatusImpl(3, "CANCELED");
        static final List<SubmissionStatusImpl> ALL = Arrays.asList(CREATED, ACTIVE, FINISHED, CANCELED);
        private final int mId;
        private final String mStringId;
        private SubmissionStatusImpl(int id, String stringId) { mId = id; mStringId = stringId; }
        static SubmissionStatus byStringId(String id) {
            for (SubmissionStatusImpl s : ALL) if (s.mStringId.equals(id)) return s;
            // An unknown status string ends the lookup with IllegalArgumentException.
            throw new IllegalArgumentException("Unknown submission status " + id);
        }
        @Override public int id() { return mId; }
        @Override public String stringID() { return mStringId; }
    }

    static final class ProviderTypeImpl extends SubmissionProviderType {
        /**
         * The single provider, marked online.
         */
        static final ProviderTypeImpl LOTTO24 = new ProviderTypeImpl("LOTTO24", true);
        private final String mId;
        private final boolean mOnline;
        private ProviderTypeImpl(String id, boolean online) { mId = id; mOnline = online; }
        @Override public String id() { return mId; }
        @Override public boolean isOnline() { return mOnline; }
    }

    static final class UserOperationErrorImpl extends UserOperationError {
        /**
         * Error codes of user operations; their ids are the strings byId compares.
         */
        static final UserOperationErrorImpl UNKNOWN = new UserOperationErrorImpl("UNKNOWN"), INVALIDPASSWORD = new UserOperationErrorImpl("INVALIDPASSWORD"),
                INVALIDNAME = new UserOperationErrorImpl("INVALIDNAME"), INVALIDLOGINNAME = new UserOperationErrorImpl("INVALIDLOGINNAME"),
                LOGINNAMEEXISTS = new UserOperationErrorImpl("LOGINNAMEEXISTS"), FACEBOOKIDEXISTS = new UserOperationErrorImpl("FACEBOOKIDEXISTS"),
                BADCREDENTIALS = new UserOperationErrorImpl("BADCREDENTIALS");
        /**
         * UNKNOWN is in the list too, so the string "UNKNOWN" maps to it by a match and any other
         * string maps to it by the fallback.
         */
        static final List<UserOperationErrorImpl> ALL = Arrays.asList(UNKNOWN, INVALIDPASSWORD, INVALIDNAME, INVALIDLOGINNAME, LOGINNAMEEXISTS, FACEBOOKIDEXISTS, BADCREDENTIALS);
        private final String mId;
        private UserOperationErrorImpl(String id) { mId = id; }
        /** The error the backend names; UNKNOWN for any other answer. */
        static UserOperationError byId(String id) {
            for (UserOperationErrorImpl e : ALL) if (e.mId.equals(id)) return e;
            return UNKNOWN;
        }
        @Override public String id() { return mId; }
    }

    static final class PushTypeImpl extends PushType {
        /**
         * Push kinds, matched by their string id.
         */
        static final PushTypeImpl DRAWING = new PushTypeImpl("DRAWING"), CLOSINGTIME = new PushTypeImpl("CLOSINGTIME"),
                JACKPOT = new PushTypeImpl("JACKPOT"), RATES = new PushTypeImpl("RATES"),
                EXPIREDTICKET = new PushTypeImpl("EXPIREDTICKET"), GENERAL = new PushTypeImpl("GENERAL");
        static final List<PushTypeImpl> ALL = Arrays.asList(DRAWING, CLOSINGTIME, JACKPOT, RATES, EXPIREDTICKET, GENERAL);
        private final String mId;
        private PushTypeImpl(String id) { mId = id; }
        static PushTypeImpl byId(String id) {
            for (PushTypeImpl t : ALL) if (t.mId.equals(id)) return t;
            // An unknown push type throws IllegalArgumentException; there is no fallback to
            // GENERAL.
            throw new IllegalArgumentException("Unknown push type " + id);
        }
        @Override public String id() { return mId; }
    }

    static final class NewsEventTypeImpl extends NewsEventType {
        /**
         * Two news event kinds; find matches the id exactly and throws for any other string.
         */
        static final NewsEventTypeImpl TICKETSAVED = new NewsEventTypeImpl("TICKETSAVED"), BUTTONPRESSED = new NewsEventTypeImpl("BUTTONPRESSED");
        static final List<NewsEventTypeImpl> ALL = Arrays.asList(TICKETSAVED, BUTTONPRESSED);
        private final String mId;
        private NewsEventTypeImpl(String id) { mId = id; }
        static NewsEventTypeImpl find(String id) {
            for (NewsEventTypeImpl t : ALL) if (t.mId.equals(id)) return t;
            throw new IllegalArgumentException("Unknown news event type " + id);
        }
        @Override public String id() { return mId; }
    }

    /** Spans of the statistics tab's winnings items: a calendar week, month, year, or everything. */
    static final class ItemSpanImpl extends CleverLottoTabStatisticsWinningsItemSpan {
        /**
         * Ids 0 to 3, in the order week, month, year, overall.
         */
        static final ItemSpanImpl WEEK = new ItemSpanImpl(0), MONTH = new ItemSpanImpl(1), YEAR = new ItemSpanImpl(2), OVERALL = new ItemSpanImpl(3);
        private final int mId;
        private ItemSpanImpl(int id) { mId = id; }
        @Override public int id() { return mId; }
    }
}
