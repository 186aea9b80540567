package de.ralbeto.cleverlotto.app.ui.settings.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.ProfileScreensTest;
import de.ralbeto.cleverlotto.app.ui.SplashActivity;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.cleverlotto.de.R;

/** The app lock (A12) and its settings (H6), then the PIN rules they rest on. */
public class AppLockTest extends AppTestBase {

    /** The passcode screen the app started last, built as Android builds it. */
    static ActivityController<PasscodeActivity> passcodeScreen() {
        return ProfileScreensTest.startedController(PasscodeActivity.class);
    }

    /** Types a PIN into the page the passcode screen shows. */
    static void type(PasscodeActivity screen, String pin) {
        View page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) page = f.getView();
        }
        ((EditText) page.findViewById(R.id.pin_protection_pin_code)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A12
    @Test
    public void startAndReturnFromBackgroundAskForPin() throws InterruptedException {
        FKPasscode passcode = FKM.getPasscode();
        passcode.setPasscode("1234");
        passcode.setPasscodeEnabled(true);
        passcode.setBackgroundTime(0);

        // The app comes to the foreground with the launcher's SplashActivity, which opens Home; the
        // lock screen comes on top.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<PasscodeActivity> lock = passcodeScreen();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        type(lock.get(), "0000");
        assertFalse(lock.get().isFinishing());
        assertTrue(((TextView) lock.get().findViewById(R.id.passcode_infotext)).getText().toString().startsWith("1 Versuch, Zuletzt "));
        // It can't be closed without the PIN.
        lock.get().finish();
        assertFalse(lock.get().isFinishing());
        type(lock.get(), "1234");
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();

        // Back from the background (asked at once: after a second).
        home.pause().stop();
        Thread.sleep(1100);
        home.restart().start().resume();
        lock = passcodeScreen();
        type(lock.get(), "1234");
        assertTrue(lock.get().isFinishing());
    }

    // H6
    @Test
    public void settingsSwitchPinOnAskAtOnceChangeAndOff() {
        HomeActivity home = ProfileScreensTest.profileTab();
        touch(home.findViewById(R.id.settings));
        ActivityController<AdaptiveSizeActivity> settings = ProfileScreensTest.startedController(AdaptiveSizeActivity.class);
        ProfileScreensTest.tap(settings.get().findViewById(R.id.fragment_container), "Code-Sperre");
        FKPasscode passcode = FKM.getPasscode();

        enter(settings, "Code aktivieren", "1234", "1234");
        assertTrue(passcode.isPasscodeEnabled());
        enter(settings, "Sofort abfragen", "1234");
        assertEquals(0, passcode.getBackgroundTime());
        // A PIN pasted with a digit too many is cut to four and checked once, so the switch turns once.
        enter(settings, "Sofort abfragen", "12345");
        assertEquals(45, passcode.getBackgroundTime());
        enter(settings, "Code ändern", "1234", "5678", "5678");
        assertTrue(passcode.checkPasscode("5678"));
        enter(settings, "Code deaktivieren", "5678");
        assertFalse(passcode.isPasscodeEnabled());
        assertEquals(45, passcode.getBackgroundTime());
    }

    /** Taps a row (or its switch) of the passcode settings and enters the PINs the screen asks for, page by page. */
    static void enter(ActivityController<AdaptiveSizeActivity> settings, String row, String... pins) {
        View view = ProfileScreensTest.scrollTo(settings.get().findViewById(R.id.fragment_container), row);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        View toggle = view.findViewById(R.id.option_row_switch);
        (toggle != null ? toggle : view).performClick();
        settings.pause();
        ActivityController<PasscodeActivity> screen = passcodeScreen();
        for (String pin : pins) type(screen.get(), pin);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        settings.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The PIN checks: a wrong PIN is counted with its time until the right one; a new PIN needs the
    // same PIN again to be confirmed.
    @Test
    public void pinChecksCountFailuresAndNeedConfirmation() {
        FKPasscode passcode = FKM.getPasscode();
        passcode.setPasscode("1234");
        assertFalse(passcode.checkPasscode("4321"));
        assertFalse(passcode.checkPasscode("12345"));
        assertEquals(2, passcode.getNumberOfMistrials());
        assertTrue(System.currentTimeMillis() - passcode.getTimestampOfLastMistrial() < 10000);
        assertTrue(passcode.checkPasscode("1234"));
        assertEquals(0, passcode.getNumberOfMistrials());

        passcode.storeCodeForConfirmation("1111");
        assertFalse(passcode.confirmCode("1112"));
        assertTrue(passcode.confirmCode("1111"));
    }

    // The PIN is asked only while it is on, and on a return only after the background time (45 s
    // unless asked at once).
    @Test
    public void pinIsAskedOnlyWhenOnAndAfterTheBackgroundTime() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FKPasscode passcode = FKM.getPasscode();
        passcode.setPasscode("1234");
        passcode.setPasscodeEnabled(true);
        home.pause().stop();
        Thread.sleep(1100);
        home.restart().start().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
