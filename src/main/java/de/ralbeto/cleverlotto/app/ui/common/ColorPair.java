package de.ralbeto.cleverlotto.app.ui.common;

/**
 * Start and end colour of a blend, for example the home toolbar's transparent-to-lottery fade.
 */
public class ColorPair {
    private final int mStartColor;
    private final int mEndColor;

    public ColorPair(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }
}
