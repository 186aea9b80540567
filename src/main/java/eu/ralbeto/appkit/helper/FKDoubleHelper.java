/*
 * Compares doubles with a fixed absolute tolerance of 0.00001: values that close count as equal,
 * and greater or lower requires a gap larger than that.
 */
package eu.ralbeto.appkit.helper;

public class FKDoubleHelper {

    private static final double ACCURACY = 0.00001;

    public static boolean notEquals(double a, double b) {
        return !equals(a, b);
    }

    public static boolean equals(double a, double b) {
        // For example, equals(1.0, 1.000005) is true. NaN fails both comparisons, so it is never
        // equal to anything.
        return a <= b + ACCURACY && a >= b - ACCURACY;
    }

    public static boolean greaterOrEquals(double a, double b) {
        return equals(a, b) || greater(a, b);
    }

    public static boolean greater(double a, double b) {
        return a > b + ACCURACY;
    }

    public static boolean lower(double a, double b) {
        return a < b - ACCURACY;
    }

}
