package eu.ralbeto.scankit.generated;

/**
 * Java core: a point in fractions of the searched image, 0 to 1 from its left and top.
 */
class RelativePointImpl implements RelativePoint {
    private double mX, mY;

    RelativePointImpl(double x, double y) {
        mX = x;
        mY = y;
    }

    @Override public double x() { return mX; }
    @Override public void setX(double x) { mX = x; }
    @Override public double y() { return mY; }
    @Override public void setY(double y) { mY = y; }
}
