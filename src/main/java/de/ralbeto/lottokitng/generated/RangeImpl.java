/*
 * Both bounds count: isWithin(5) is true for 1-49 and for 5-5, and false for every value when min
 * exceeds max.
 */
package de.ralbeto.lottokitng.generated;

/**
 * Java core: an inclusive range of numbers.
 */
class RangeImpl extends Range {
    private final int mMin, mMax;

    RangeImpl(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override public int min() { return mMin; }
    @Override public int max() { return mMax; }
    @Override public boolean isWithin(int value) { return value >= mMin && value <= mMax; }
}
