package de.ralbeto.lottokitng.generated;

/**
 * Java core: how long a ticket runs: a number of weeks, months or drawings, or open-ended.
 */
class TicketDurationImpl extends TicketDuration {
    private static final java.util.HashMap<String, TicketDurationImpl> ALL = new java.util.HashMap<>();
    static final TicketDurationImpl SUBSCRIPTION = of(ConstantImpl.DurationTypeImpl.SUBSCRIPTION, 0);
    private final TicketDurationType mType;
    private final int mValue;

    private TicketDurationImpl(TicketDurationType type, int value) {
        mType = type;
        mValue = value;
    }

    /** The one instance of each duration, so the screens may compare them with ==. */
    static synchronized TicketDurationImpl of(TicketDurationType type, int value) {
        return ALL.computeIfAbsent(type.stringID() + ":" + value, k -> new TicketDurationImpl(type, value));
    }

    /** "WEEKS:4", the form kept in the JSON of a ticket. */
    static TicketDuration parse(String text) {
        String[] f = text.split(":");
        return of(ConstantImpl.DurationTypeImpl.byStringId(f[0]), f.length > 1 ? Integer.parseInt(f[1]) : 0);
    }

    @Override public TicketDurationType type() { return mType; }
    @Override public int value() { return mValue; }
    @Override public boolean equals(TicketDuration other) { return other != null && other.type() == mType && other.value() == mValue; }
    @Override public String description() { return mType.stringID() + ":" + mValue; }
}
