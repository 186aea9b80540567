/*
 * Drives HomeActivity with app links the way Android redelivers them to a running singleTask
 * activity, and sends the install-referrer broadcast, then checks which activity intents the app
 * started and what they carry. open() hands a link over through newIntent and drains the main
 * looper, so routing finishes before the test reads any result. started() and last() consume
 * Robolectric's queue of started activities, so each read also clears it and later reads see only
 * newer starts.
 */
package de.ralbeto.cleverlotto.app.components.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.clevertap.android.sdk.CleverTapAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.news.web.WebViewActivity;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationInitialPageFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.ResetPasswordFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.UserLoginFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

/**
 * Links into the app (cleverlotto://...) as Android hands them to HomeActivity, and the install
 * referrer as the store broadcasts it.
 */
public class LinkJobsTest extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The link as Android delivers it to the running HomeActivity (singleTask). */
    static void open(ActivityController<HomeActivity> home, String link) {
        // newIntent calls onNewIntent on the existing instance, as a second delivery to a
        // singleTask activity would, instead of creating a new activity.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activities started since the last call, oldest first. */
    static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity hands out and removes the most recent intent first, so inserting
        // each at index 0 restores start order; the loop ends when the queue returns null and
        // leaves it empty.
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) started.add(0, i);
        return started;
    }

    static Intent last() {
        List<Intent> started = started();
        // Null when nothing was started since the last read; otherwise the newest of those starts,
        // and all older ones are discarded with it.
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    static void sendReferrer(String referrer) {
        // setPackage limits delivery to this app's receivers; the referrer extra is an
        // ampersand-separated list of key=value pairs.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName()).putExtra("referrer", referrer));
    }

    // J6
    @Test
    public void installReferrerReachesCleverTapThroughAdjust() {
        sendReferrer("utm_source=newsletter&utm_medium=email&utm_campaign=xmas");

        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(app());
        // The referrer is handled asynchronously, so the test polls until the utm_campaign value
        // appears in CleverTap's metadata.
        await(() -> "xmas".equals(cleverTap.getCoreState().getCoreMetaData().getCampaign()));
        assertEquals("xmas", cleverTap.getCoreState().getCoreMetaData().getCampaign());
    }

    // J7
    @Test
    public void deferredDeepLinkIsRoutedOnTheNextScreen() {
        launch();
        // Drops the intents that Home's launch produced, so last() afterwards sees only what the
        // referrer caused.
        started();
        // The deep link is encoded so that its scheme separator and slashes stay inside the single
        // deep_link value.
        sendReferrer("deep_link=" + Uri.encode("cleverlotto://view/statistics"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatisticsActivity.class.getName(), last().getComponent().getClassName());
    }

    // I1
    @Test
    public void webArticleOpensAndNamesTheUserOnceKnown() {
        // The account must exist on the backend before the login further down can succeed.
        sBackend.users().addAccount("Anna", "anna@example.de", "Geheim123!");
        ActivityController<HomeActivity> home = launch();
        // With identifyUser=1 the article URL gains the user id once a user is known; while the
        // user is still anonymous, the first load below carries no query.
        open(home, "cleverlotto://view?url=" + Uri.encode("https://news.example/artikel") + "&title=Neu&identifyUser=1");

        // The intent HomeActivity started is fed to buildActivity, so the article screen gets
        // exactly the extras the link produced.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, last()).setup();
        WebViewActivity article = screen.get();
        assertTrue(texts(article.getWindow().getDecorView()).contains("Neu"));
        WebView page = article.findViewById(R.id.web_view);
        assertEquals("https://news.example/artikel", shadowOf(page).getLastLoadedUrl());

        LottoKit.userManager().login("anna@example.de", "Geheim123!", (success, error) -> { });
        // Login completes asynchronously; its callback is ignored and the test instead waits for
        // the user to stop being anonymous.
        await(() -> !LottoKit.user().isAnonymous());
        // The expected id is the user id's UTF-8 bytes in Base64 without line breaks; for an id
        // "abc" that is "YWJj", so the page would reload with ?user_id=YWJj appended.
        String id = Base64.encodeToString(LottoKit.user().id().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("https://news.example/artikel?user_id=" + id, shadowOf(page).getLastLoadedUrl());
    }

    // I2
    @Test
    public void socialLinkOpensTwitterOnTheWebOrTheFacebookApp() {
        ActivityController<HomeActivity> home = launch();
        open(home, "cleverlotto://social-link/twitter/cleverlotto");
        Intent twitter = last();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // The account name from the link's last path segment is placed after the web host.
        assertEquals("https://twitter.com/cleverlotto", twitter.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The facebook link is opened only after this package is registered with the shadow
        // PackageManager, so this half covers the installed-app case, where the link uses the
        // app's own scheme.
        shadowOf(app().getPackageManager()).installPackage(facebook);
        open(home, "cleverlotto://social-link/facebook/cleverlotto");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/cleverlotto", last().getDataString());
    }

    // I3
    @Test
    public void eachLinkReachesItsScreen() {
        ActivityController<HomeActivity> home = launch();
        String[] tabs = {"view/home", "view/draws", "view/tickets", "view/account"};
        int[] tabViews = {R.id.tab_home_layout, R.id.tab_drawings_layout, R.id.tab_ticket_layout, R.id.tab_profile_layout};
        // Going from the last tab to the first means each tab, home included, becomes selected
        // coming from another one, so isSelected cannot pass from the launch state alone.
        for (int i = tabs.length - 1; i >= 0; i--) {
            open(home, "cleverlotto://" + tabs[i]);
            Intent tab = last();
            assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
            // The tab index travels as EXTRA_CURRENT_VIEW; -1 marks a missing extra.
            assertEquals(i, tab.getIntExtra(HomeActivity.EXTRA_CURRENT_VIEW, -1));
            // The routed Home intent is delivered back to the same Home instance, as singleTask
            // would do, so the tab switch actually happens on the screen under test.
            home.newIntent(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs[i], home.get().findViewById(tabViews[i]).isSelected());
        }

        // Each row holds the link path or a full https URL, the expected activity class, and the
        // expected start-fragment class, with null where the intent carries no fragment extra.
        String[][] screens = {
                {"view/statistics", StatisticsActivity.class.getName(), null},
                {"view/account/registration", BottomDrawerActivity.class.getName(), RegistrationInitialPageFragment.class.getName()},
                {"view/account/benefits", BottomDrawerActivity.class.getName(), RegistrationInitialPageFragment.class.getName()},
                {"view/account/login", BottomDrawerActivity.class.getName(), UserLoginFragment.class.getName()},
                {"view/account/passwordreset", BottomDrawerActivity.class.getName(), ResetPasswordFragment.class.getName()},
                {"action/play", LotteryChooserActivity.class.getName(), null},
                {"https://www.cleverlotto.example/view/statistics", StatisticsActivity.class.getName(), null},
        };
        for (String[] s : screens) {
            // Full https URLs are opened unchanged, to check that web links route the same way as
            // the custom scheme.
            open(home, s[0].startsWith("https") ? s[0] : "cleverlotto://" + s[0]);
            Intent screen = last();
            // The link is the assertion message, so a failure names the row that broke.
            assertEquals(s[0], s[1], screen.getComponent().getClassName());
            assertEquals(s[0], s[2], screen.getStringExtra(BottomDrawerActivity.EXTRA_START_FRAGMENT_CLASS));
        }
    }
}
