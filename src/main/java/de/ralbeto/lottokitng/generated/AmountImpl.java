/*
 * Holds a double value and its currency. Add and multiply change this object and return it, so
 * chained calls build up on one instance. Anything else holding the same reference sees the new
 * value.
 */
package de.ralbeto.lottokitng.generated;

/**
 * Java core: a mutable value with a currency; add works in place and returns this.
 */
class AmountImpl extends Amount {
    private double mValue;
    private Currency mCurrency;

    AmountImpl(double value, Currency currency) {
        mValue = value;
        mCurrency = currency;
    }

    /**
     * Every amount made through of is in euros.
     */
    static Amount of(double value) {
        return new AmountImpl(value, Currency.EUR());
    }

    @Override public Amount add(double other) { mValue += other; return this; }
    @Override public Amount multiply(double factor) { mValue *= factor; return this; }
    /**
     * Equal means the same currency object and values less than 0.00001 apart, so the double sum
     * 0.1 + 0.2 still equals 0.3.
     */
    @Override public boolean equals(Amount other) { return other != null && other.currency() == mCurrency && Math.abs(other.value() - mValue) < 0.00001; }
    @Override public Currency currency() { return mCurrency; }
    @Override public void setCurrency(Currency currency) { mCurrency = currency; }
    @Override public double value() { return mValue; }
    @Override public void setValue(double value) { mValue = value; }
    /**
     * Locale.US keeps a decimal point, so 3.5 prints as 3.50 and then the currency id.
     */
    @Override public String description() { return String.format(java.util.Locale.US, "%.2f %s", mValue, mCurrency.id()); }
}
