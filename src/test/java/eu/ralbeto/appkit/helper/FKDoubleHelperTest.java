/*
 * Checks the helper's comparisons at the tolerance boundary: a difference of 0.000005 counts as
 * equal, while 0.0001 counts as greater or lower.
 */
package eu.ralbeto.appkit.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Amounts are compared with a tolerance of 0.00001 throughout the app. */
public class FKDoubleHelperTest {

    @Test
    public void comparesWithinTheTolerance() {
        assertTrue(FKDoubleHelper.equals(1.0, 1.000005));
        // 1.000005 is within the tolerance of 1.0, so greater is false even though the value is
        // larger.
        assertFalse(FKDoubleHelper.greater(1.000005, 1.0));
        assertTrue(FKDoubleHelper.greater(1.0001, 1.0));
        assertTrue(FKDoubleHelper.lower(0.9999, 1.0));
        assertTrue(FKDoubleHelper.greaterOrEquals(0.999995, 1.0));
        assertTrue(FKDoubleHelper.notEquals(2.5, 2.4));
    }
}
