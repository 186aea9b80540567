package de.ralbeto.cleverlotto.app.ui.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.NewsletterCheckFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationInitialPageFragment;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;
import stubs.backend.BackendStub;

/**
 * The account jobs (G, A10, A11) through the app's own screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendStub mBackend;

    @Before
    public void startBackend() throws IOException {
        mBackend = new BackendStub(0);
        System.setProperty("lottokit.baseUrl", mBackend.url());
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        System.clearProperty("lottokit.baseUrl");
    }

    /** Lets time pass on the main looper until the condition holds (answers come from OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The benefits page as a user sees it: its animation loaded and its intro played (2 s). */
    static void benefits(Activity drawer) {
        LottieAnimationView intro = drawer.findViewById(R.id.lottie_animation);
        waitFor(() -> intro.getDuration() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static Fragment page(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // G2
    @Test
    public void registersByEmailOverThreePages() {
        BottomDrawerActivity drawer = Robolectric.buildActivity(BottomDrawerActivity.class,
                BottomDrawerActivity.getIntent(RuntimeEnvironment.getApplication(), RegistrationInitialPageFragment.class)).setup().get();
        benefits(drawer);
        click(drawer, R.id.registration);

        type(drawer, R.id.input_name_area, "A");
        click(drawer, R.id.enter_name_button);
        assertEquals(drawer.getString(R.string.accounts_error_local_name), ((TextView) drawer.findViewById(R.id.error_text)).getText().toString());
        type(drawer, R.id.input_name_area, "Anna Muster");
        click(drawer, R.id.enter_name_button);

        type(drawer, R.id.input_email_area, "anna@example.com");
        click(drawer, R.id.enter_email);
        type(drawer, R.id.input_password_area, "geheim123");
        click(drawer, R.id.enter_password);

        waitFor(() -> page(drawer) instanceof NewsletterCheckFragment);
        assertFalse(LottoKit.user().isAnonymous());
        assertEquals("Anna Muster", LottoKit.user().name());
        assertEquals(301, shadowOf(drawer).getResultCode());
        assertEquals("verification", mBackend.users().mails().get(0).get("type").getAsString());
    }
}
