package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Java core: what games won in a drawing: how often each winning class was hit (one count per
 * class, highest class first), and the sum as far as the rates (or the classes' fixed amounts) are
 * known.
 */
class WinningsImpl implements Winnings {
    private final LinkedHashMap<WinningClass, RateCountImpl> mCounts = new LinkedHashMap<>();
    private double mAmount;
    private boolean mAmountKnown = true;

    private static final class RateCountImpl implements WinningsRateCount {
        private final Rate mRate;
        private int mCount;

        RateCountImpl(Rate rate, int count) {
            mRate = rate;
            mCount = count;
        }

        @Override public Rate rate() { return mRate; }
        @Override public int count() { return mCount; }
        @Override public void setCount(int count) { throw new UnsupportedOperationException(); }
    }

    /** One hit of the rate's class, for a game with these shares (Keno: stake). */
    void add(Rate rate, int count, double shares) {
        RateCountImpl c = mCounts.get(rate.winningClass());
        if (c != null) c.mCount += count;
        else mCounts.put(rate.winningClass(), new RateCountImpl(rate, count));
        if (rate.amountKnown()) mAmount += count * rate.amount().value() * shares;
        else if (rate.winningClass().hasFixAmount()) mAmount += count * rate.winningClass().fixAmount().value() * shares;
        else mAmountKnown = false;
    }

    void add(Winnings other) {
        WinningsImpl w = (WinningsImpl) other;
        for (RateCountImpl c : w.mCounts.values()) {
            RateCountImpl mine = mCounts.get(c.mRate.winningClass());
            if (mine != null) mine.mCount += c.mCount;
            else mCounts.put(c.mRate.winningClass(), new RateCountImpl(c.mRate, c.mCount));
        }
        mAmount += w.mAmount;
        mAmountKnown &= w.mAmountKnown;
    }

    @Override public boolean hasWinnings() { return !mCounts.isEmpty(); }
    @Override public boolean isAmountKnown() { return mAmountKnown; }
    @Override public Amount amount() { return AmountImpl.of(mAmount); }

    @Override public ArrayList<WinningsRateCount> rateCounts() {
        ArrayList<WinningsRateCount> result = new ArrayList<>();
        for (RateCountImpl c : mCounts.values()) result.add(new RateCountImpl(c.mRate, c.mCount));
        result.sort(Comparator.comparingInt(c -> c.rate().winningClass().classNumber()));
        return result;
    }

    @Override public String description() { return mCounts.size() + " classes, " + mAmount + (mAmountKnown ? "" : "+"); }
    @Override public ArrayList<ArrayList<WinningsHitCount>> hitCounts() { throw new UnsupportedOperationException(); }
}
