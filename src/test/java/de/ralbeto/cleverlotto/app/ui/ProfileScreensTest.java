/*
 * Walks the Profile tab of a launched HomeActivity: each test taps one row, takes the intent that
 * the tap started and, where it opens a screen, builds that activity from the intent, then checks
 * the fragment it shows or the fields of the intent. The helpers share Robolectric's queue of
 * started activities, so each call to started() takes the next intent in tap order, and a test
 * must read them in the order it tapped. Views are found by their exact text, by a depth-first
 * search that scrolls the RecyclerViews on screen when the text is not bound yet. Work posted to
 * the main looper, such as fragment commits, only runs when idle() is called, so the helpers idle
 * before reading views.
 */
package de.ralbeto.cleverlotto.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.SupportHelper;
import de.ralbeto.cleverlotto.app.ui.about.LegalFragment;
import de.ralbeto.cleverlotto.app.ui.about.sub.ImprintFragment;
import de.ralbeto.cleverlotto.app.ui.about.sub.PrivacyFragment;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.debug.DebugFragment;
import de.ralbeto.cleverlotto.app.ui.debug.DeveloperFragment;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.support.SupportFragment;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The Profile tab's rows for about, legal, help, recommending, rating and debugging, each followed
 * from the tab to its screen or intent; then the rules of the support mail.
 */
public class ProfileScreensTest extends AppTestBase {

    static void idle() {
        // Runs every task queued on the paused main looper, so clicks that post work, such as
        // fragment transactions or adapter updates, have taken effect before the test looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app started from the launcher, on its Profile tab. */
    public static HomeActivity profileTab() {
        HomeActivity home = launch().get();
        touch(home.findViewById(R.id.tab_profile_layout));
        return home;
    }

    /** The next intent the app started. */
    static Intent started() {
        // getNextStartedActivity removes the intent it returns from the queue, so repeated calls
        // walk the started activities in order and return null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the last tap started, built as Android builds it. */
    public static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
        Intent next = started();
        // Checking the target class first makes a wrong tap fail here with both class names,
        // before an activity of the wrong type is built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, and
        // idle() then runs what it posted while starting, so its fragments are in place on return.
        ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
        idle();
        return activity;
    }

    static <T extends Activity> T started(Class<T> type) {
        return startedController(type).get();
    }

    /** A Profile row tapped, and the screen it opens. */
    static AdaptiveSizeActivity row(HomeActivity home, int id) {
        touch(home.findViewById(id));
        return started(AdaptiveSizeActivity.class);
    }

    static Fragment shown(FragmentActivity activity) {
        // The lookup must follow idle(): a transaction committed by a click runs on the main
        // looper, and without it the previous fragment or null would come back.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the row of a list that shows text. */
    public static void tap(View root, String text) {
        // Climbs from the text view to the nearest ancestor that has a click listener, since in
        // list rows the listener sits on the row rather than on its text; some ancestor must have
        // one.
        View view = scrollTo(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        touch(view);
    }

    /** The view that shows text, the lists under root scrolled down until it shows. */
    public static View scrollTo(View root, String text) {
        View view = find(root, text);
        // Up to ten rounds of scrolling every RecyclerView by half its height, idling so the newly
        // visible rows get bound, and searching again; a row about four screens down turns up in
        // round eight.
        for (int i = 0; view == null && i < 10; i++) {
            scrollLists(root);
            idle();
            view = find(root, text);
        }
        // On failure the message lists every text found under root, to show what was on screen
        // instead.
        assertNotNull(text + " not in " + texts(root), view);
        return view;
    }

    static void scrollLists(View view) {
        // Half a height per step makes successive windows overlap, so no row is passed over
        // between two searches; recursion continues into the RecyclerView's own children because
        // it is also a ViewGroup.
        if (view instanceof RecyclerView) view.scrollBy(0, view.getHeight() / 2);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }

    public static View find(View view, String text) {
        // contentEquals compares the whole character sequence, so styled text matches but a part
        // of a label does not; the search is depth-first and returns the first match in child
        // order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AdaptiveSizeActivity about() {
        return row(profileTab(), R.id.aboutCleverLotto);
    }

    // H8
    @Test
    public void aboutShowsVersionAndLegalLinks() {
        // Every about-screen test starts from the Profile row that opens the legal screen.
        AdaptiveSizeActivity about = about();
        assertTrue(shown(about) instanceof LegalFragment);
        // The version row joins the version name and the build number with a bar; the same pair
        // appears in the support mail as "5.6.0 (154)".
        assertEquals("5.6.0 | 154", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.privacy_policy).performClick();
        assertTrue(shown(about) instanceof PrivacyFragment);
        // Back pops the sub-screen so that the next link is clicked from the legal screen again.
        about.onBackPressed();
        about.findViewById(R.id.imprint).performClick();
        assertTrue(shown(about) instanceof ImprintFragment);
        about.onBackPressed();
        about.findViewById(R.id.licenses).performClick();
        // The licenses link does not swap a fragment; it starts the licenses activity of the Play
        // services oss-licenses library.
        assertEquals(OssLicensesMenuActivity.class.getName(), started().getComponent().getClassName());
    }

    // H9
    @Test
    public void privacyShowsPolicyAndSwitchesTracking() {
        AdaptiveSizeActivity about = about();
        about.findViewById(R.id.privacy_policy).performClick();
        View privacy = shown(about).requireView();
        // The WebView shadow records the URL handed to loadUrl, so the page address is checked
        // without loading anything.
        assertEquals("https://www.app.example/datenschutz/",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        Switch analytics = privacy.findViewById(R.id.permit_analytics);
        // Tracking starts switched on in a fresh test state.
        assertTrue(analytics.isChecked());

        analytics.performClick();
        // Switching off disables the core's trackers and at the same time sets the Facebook SDK's
        // limit on event and data use; the second click reverses both.
        assertFalse(AppKit.trackers().isEnabled());
        assertTrue(FacebookSdk.getLimitEventAndDataUsage(about));
        analytics.performClick();
        assertTrue(AppKit.trackers().isEnabled());
        assertFalse(FacebookSdk.getLimitEventAndDataUsage(about));
    }

    // H10
    @Test
    public void imprintShowsInlinePage() {
        AdaptiveSizeActivity about = about();
        about.findViewById(R.id.imprint).performClick();
        WebView page = shown(about).requireView().findViewById(R.id.webView);
        // The imprint is loaded from in-app HTML with loadDataWithBaseURL, and loadUrl is never
        // called, so the last loaded URL stays null.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>Unternehmen</h2>"));
        assertNull(shadowOf(page).getLastLoadedUrl());
    }

    // H11
    @Test
    public void licencesListTheLibraries() {
        about().findViewById(R.id.licenses).performClick();
        ViewGroup content = started(OssLicensesMenuActivity.class).findViewById(android.R.id.content);
        // The licenses activity's content holds the list as its first child; at least one entry
        // means libraries were listed.
        ListView list = (ListView) content.getChildAt(0);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    // H12
    @Test
    public void helpOpensFaqAndSupportMail() {
        AdaptiveSizeActivity help = row(profileTab(), R.id.help);
        assertTrue(shown(help) instanceof SupportFragment);

        help.findViewById(R.id.faq_button).performClick();
        Intent faq = started();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ opens as a plain view intent on its web address, for whatever browser handles
        // it.
        assertEquals(Uri.parse("https://www.example.com/faq"), faq.getData());

        help.findViewById(R.id.mail_button).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address is the first element of the EXTRA_EMAIL array, and the body carries the
        // information block that supportMailCarriesDiagnostics checks line by line.
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("------ Information ------"));
    }

    // H13
    @Test
    public void recommendOpensShareSheet() {
        touch(profileTab().findViewById(R.id.recommend_friends));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and sits under EXTRA_INTENT, so the user picks
        // the app to share with.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    // H14: the rate row is for the light version only; this build rates through its deep link.
    @Test
    public void rateOpensStorePage() {
        HomeActivity home = profileTab();
        // isShown is false when the view or any parent is hidden, so the row is not visible in
        // this build.
        assertFalse(home.findViewById(R.id.rateapp).isShown());

        // The deep link arrives as the intent of a new HomeActivity; idling lets it handle the
        // link and start the store intent that started() then reads.
        Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cleverlotto://action/rate-app"))).setup();
        idle();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=eu.ralbeto.cleverlotto.de"), store.getData());
    }

    // L1
    @Test
    public void logoGestureSwitchesDeveloperMode() {
        ActivityController<HomeActivity> home = launch();
        // The tab is switched with performClick here, and the home controller is kept so that it
        // can be paused and resumed below.
        home.get().findViewById(R.id.tab_profile_layout).performClick();
        idle();
        assertFalse(home.get().findViewById(R.id.debug).isShown());
        AdaptiveSizeActivity about = row(home.get(), R.id.aboutCleverLotto);
        // Home is paused while the about screen is in front and resumed afterwards; the debug row
        // is expected to appear only after that resume.
        home.pause();
        View logo = about.findViewById(R.id.cl_logo);
        tripleDoubleTap(logo);
        assertTrue(CLM.getPreferences().isDeveloperMode());
        assertTrue(LottoKit.newscenter().isPreviewMode());
        home.resume();
        idle();
        assertTrue(home.get().findViewById(R.id.debug).isShown());

        // The same gesture a second time switches developer mode and the news preview off again.
        tripleDoubleTap(logo);
        assertFalse(CLM.getPreferences().isDeveloperMode());
        assertFalse(LottoKit.newscenter().isPreviewMode());
    }

    /** Three double taps, each pair within 500 ms and the pairs more than 500 ms apart. */
    static void tripleDoubleTap(View logo) {
        // With these pauses the taps fall at 0 and 100 ms, 700 and 800 ms, 1400 and 1500 ms: each
        // pair 100 ms apart, each gap between pairs 600 ms.
        for (int i = 0; i < 3; i++) {
            logo.performClick();
            pause(100);
            logo.performClick();
            pause(600);
        }
    }

    /** Lets time pass on the clock of the host and on Robolectric's. */
    static void pause(long ms) {
        // Robolectric's SystemClock.sleep advances its own clock at once without blocking, while
        // Thread.sleep lets real time pass for code that reads the host's clock; an interrupt is
        // rethrown unchecked so callers need no throws clause.
        SystemClock.sleep(ms);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // L2
    @Test
    public void debugScreenSendsAdjustEvents() {
        // Developer mode is set before the app is launched so the Profile tab already has the
        // debug row to tap.
        CLM.getPreferences().setDeveloperMode(true);
        AdaptiveSizeActivity debug = row(profileTab(), R.id.debug);
        assertTrue(shown(debug) instanceof DebugFragment);
        // Clearing the log leaves only the events of the three taps below to compare.
        ShadowLog.clear();

        tap(debug.findViewById(R.id.fragment_container), "Registrierung");
        tap(debug.findViewById(R.id.fragment_container), "Erster Kauf");
        tap(debug.findViewById(R.id.fragment_container), "Scheinkauf");
        List<String> events = new ArrayList<>();
        // Each tap logs one line under the Adjust tag, and the list keeps the order of the taps.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) events.add(item.msg);
        assertEquals(List.of("event rg0001", "event fp0001", "event tp0001"), events);
        assertTrue(texts(debug.findViewById(android.R.id.content)).contains("Ereignis gesendet"));

        // The developer row swaps the fragment inside the same activity instead of starting
        // another one.
        tap(debug.findViewById(R.id.fragment_container), "Entwickler");
        assertTrue(shown(debug) instanceof DeveloperFragment);
    }

    // The support mail's information block: app type, version and build, device, submission mode, user.
    @Test
    public void supportMailCarriesDiagnostics() {
        // The launch runs the app's start-up, so the device and user that the mail body reads are
        // in place.
        launch();
        String text = SupportHelper.getEmailIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Each line of the information block starts with a newline and a space, and the user ID
        // line comes last.
        assertTrue(text, text.contains("\n App: Full 5.6.0 (154)"));
        assertTrue(text, text.contains("\n Gerät: " + AppKit.device().model() + " (" + android.os.Build.VERSION.RELEASE + ")"));
        assertTrue(text, text.contains("\n Abgeben: Online"));
        assertTrue(text, text.endsWith("\n ID: " + LottoKit.user().id()));
    }
}
