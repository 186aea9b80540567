/*
 * Holds one class's rate in a drawing; the getters read a NaN amount or winner count as 0, and the
 * Known methods tell that apart from a real 0.
 */
package de.ralbeto.lottokitng.generated;

/**
 * Java core: the rate of one winning class in one drawing; NaN marks what is not known yet.
 */
class RateImpl implements Rate {
    private final Lottery mLottery;
    private final WinningClass mWinningClass;
    private final double mAmount, mWinners;

    RateImpl(Lottery lottery, WinningClass winningClass, double amount, double winners) {
        mLottery = lottery;
        mWinningClass = winningClass;
        mAmount = amount;
        mWinners = winners;
    }

    @Override public Lottery lottery() { return mLottery; }
    @Override public WinningClass winningClass() { return mWinningClass; }
    @Override public Amount amount() { return AmountImpl.of(amountKnown() ? mAmount : 0); }
    @Override public boolean amountKnown() { return !Double.isNaN(mAmount); }
    /**
     * The cast truncates toward zero, so 3.9 winners reads as 3.
     */
    @Override public int winners() { return winnersKnown() ? (int) mWinners : 0; }
    @Override public boolean winnersKnown() { return !Double.isNaN(mWinners); }
    /**
     * Prints the raw values, so unknown ones show as NaN.
     */
    @Override public String description() { return mWinningClass.description() + ": " + mAmount + " x " + mWinners; }
    @Override public void setAmount(Amount amount) { throw new UnsupportedOperationException(); }
    @Override public void setWinners(int winners) { throw new UnsupportedOperationException(); }
}
