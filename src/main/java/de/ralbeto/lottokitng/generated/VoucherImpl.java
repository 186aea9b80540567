package de.ralbeto.lottokitng.generated;

/**
 * Java core: a voucher code with an amount and/or a percentage taken off a price.
 */
class VoucherImpl extends Voucher {
    private final String mCode;
    private Amount mDiscountAmount;
    private double mDiscountPercentage;

    VoucherImpl(String code) {
        mCode = code;
    }

    @Override public String code() { return mCode; }
    @Override public Amount discountAmount() { return mDiscountAmount; }
    @Override public void setDiscountAmount(Amount value) { mDiscountAmount = value; }
    @Override public double discountPercentage() { return mDiscountPercentage; }
    @Override public void setDiscountPercentage(double percentage) { mDiscountPercentage = percentage; }

    /** The price after the percentage (0 to 100) and then the amount, never below zero. */
    @Override public Amount discounted(Amount price) {
        double value = price.value() * (1 - mDiscountPercentage / 100);
        if (mDiscountAmount != null) value -= mDiscountAmount.value();
        return AmountImpl.of(Math.max(0, value));
    }
}
