package de.ralbeto.cleverlotto.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules CLHelper applies to what the user types and to the amounts shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CLHelperRulesTest {

    @Before
    public void setUp() {
        CLHelper.init(RuntimeEnvironment.getApplication());
    }

    // G2, G5, G9: the fields of registration, login and password change
    @Test
    public void validatesNameEmailAndPassword() {
        assertTrue(CLHelper.validateName("Anna-Lena O'Neill"));
        assertFalse(CLHelper.validateName("A"));
        assertFalse(CLHelper.validateName("R2D2"));

        assertTrue(CLHelper.validateEmail("anna@example.com"));
        assertFalse(CLHelper.validateEmail("anna@example"));
        assertFalse(CLHelper.validateEmail("anna.example.com"));

        assertTrue(CLHelper.validatePassword("geheim12"));
        assertFalse(CLHelper.validatePassword("geheim1"));
        assertFalse(CLHelper.validatePassword(" geheim12"));
    }

    // C1: the spending field shows, takes and reads amounts the German way
    @Test
    public void formatsTypedAndParsesSpending() {
        assertEquals("1.234,50 €", CLHelper.formatAmount(1234.5));
        assertEquals("12,34 €", CLHelper.formatAmount("12,345x"));
        assertEquals(1234.5, CLHelper.parseSpending("1.234,50 €"), 0.0);
        assertEquals(0.0, CLHelper.parseSpending(" €"), 0.0);
        assertEquals(3, CLHelper.indexOfLastNumberOrSeparator("12,3 €"));
    }

    // A4: jackpots are shown in whole millions and never rounded up
    @Test
    public void jackpotInWholeMillions() {
        assertEquals(57, CLHelper.toMillions(57_800_000d));
        assertEquals(1, CLHelper.toMillions(1_000_000d));
        assertEquals(0, CLHelper.toMillions(999_999d));
    }
}
