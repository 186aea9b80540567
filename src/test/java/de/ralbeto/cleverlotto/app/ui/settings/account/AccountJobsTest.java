/*
 * Runs the account and settings scenarios through the app's screens against sBackend, which keeps
 * accounts, sent mails and stored settings for the whole class. Because of that, each test uses an
 * e-mail address of its own. Navigation helpers each build the next activity from the intent its
 * shadow recorded. View helpers walk visible view trees and scroll every visible RecyclerView
 * until a text appears. Two waiting helpers advance the main looper, and waitFor also sleeps real
 * time because backend answers come from other threads. Account state is prepared straight through
 * LottoKit, and each outcome is checked both in LottoKit and in what the backend stored.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.HostImageDecoder;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.NewsletterCheckFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationFirstPageFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.ResetPasswordFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.registration.UserLoginFragment;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationType;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationsLottery;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The account jobs (G, A10, A11) through the app's own screens, from the Profile tab, against the
 * backend stand-in. The stand-in lives for the class, so each test uses its own e-mail address.
 */
public class AccountJobsTest extends AppTestBase {

    /** Lets time pass on the main looper until the condition holds (answers come from OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) {
        // Real-time deadline of 10 s; since each round sleeps 20 ms, there are at most about 500
        // rounds before the AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advancing the looper clock also runs delayed posts, so animations and debounced UI
            // move on while the test waits; the sleep after it gives other threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs whatever the final answer posted, so the caller sees the UI that
        // matches the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        // Runs posted and delayed work due within 500 ms of looper time; it never sleeps, so
        // answers still on other threads are not awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The Profile tab of the started app. */
    static HomeActivity profile() {
        HomeActivity home = launch().get();
        // touch comes from AppTestBase; the profile section is shown inside the same HomeActivity.
        touch(home.findViewById(R.id.tab_profile_layout));
        return home;
    }

    /** The activity that the last click asked for (with a result), built as Android builds it. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Only activities started for a result are found here, and reading one consumes it, so a
        // second call sees the next recorded start.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the idle after it lets
        // its first fragment and layout settle.
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        idle();
        return activity;
    }

    /** Profile → register: the benefits drawer as a user sees it, its animation loaded and its 2 s intro played. */
    static BottomDrawerActivity drawer(HomeActivity home) {
        touch(home.findViewById(R.id.register_user));
        BottomDrawerActivity drawer = started(home, BottomDrawerActivity.class);
        LottieAnimationView intro = drawer.findViewById(R.id.lottie_animation);
        // A duration above zero means the Lottie composition has loaded; the 3 s of looper time
        // that follows covers the 2 s intro, so the pages can be used.
        waitFor(() -> intro.getDuration() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return drawer;
    }

    /** Profile → profile management: AccountFragment. */
    static AdaptiveSizeActivity account(HomeActivity home) {
        touch(home.findViewById(R.id.profile_management));
        return started(home, AdaptiveSizeActivity.class);
    }

    static Fragment page(FragmentActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment read from
        // R.id.container is the current page and not the one before it.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void type(TextView field, String text) {
        // Focus goes first so the field is in the state a typing user leaves it in; setText then
        // fires the field's text watchers.
        field.requestFocus();
        field.setText(text);
    }

    static void click(View v) {
        // The assertion fails if the view had no click listener to handle the click.
        assertTrue(v.performClick());
        idle();
    }

    static void clickLink(TextView text) {
        // Only the first link in the text is clicked; a text without one makes links[0] throw and
        // fails the test.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        idle();
    }

    /** The visible view that shows this text, or null. */
    static TextView find(View root, String text) {
        // A hidden subtree is skipped as a whole, so a gone copy of the same text never matches;
        // the match is on the whole text, exact.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the row that shows this text. */
    static void clickRow(Activity activity, int text) {
        // Climbs from the label to the first ancestor with a click listener, which is the
        // clickable row around it.
        View v = reveal(activity, activity.getString(text));
        assertNotNull(activity.getString(text), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // A frame passes, so a button that typing has just shown is laid out.
        idle();
        touch(v);
    }

    static String error(Activity activity) {
        return ((TextView) activity.findViewById(R.id.error_text)).getText().toString();
    }

    /** The edit text in the list row with this label. */
    static EditText field(Activity activity, int label) {
        // Climbs from the label until an ancestor holds an EditText, so the row's own input is
        // found and not one from another row.
        View v = reveal(activity, activity.getString(label));
        while (editText(v) == null) v = (View) v.getParent();
        return editText(v);
    }

    static EditText editText(View v) {
        // Depth-first, children in order; the first EditText wins.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** An account made earlier on another device, logged in here as the app's login page does. */
    static void loggedIn(String email) {
        // The account exists only in the backend until LottoKit logs in to it; done is an array so
        // the callback can write it, and a failed login leaves it false until waitFor times out.
        sBackend.users().addAccount("Anna Muster", email, "geheim123");
        boolean[] done = new boolean[1];
        LottoKit.userManager().login(email, "geheim123", (success, error) -> done[0] = success);
        waitFor(() -> done[0]);
    }

    /** The visible text view whose text contains this, or null. */
    static TextView findContaining(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matches by substring, for texts that put the wanted words, such as an address, inside a
        // longer sentence.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findContaining(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(Activity activity, int text) {
        // Since reveal scrolls, calling this can leave lists at a different position.
        return reveal(activity, activity.getString(text)) != null;
    }

    /** The view that shows this text, scrolling the lists from their top until it comes into view; null if none shows it. */
    static TextView reveal(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // The text is first looked for without any scrolling; only when it is missing are the
        // visible lists scrolled one after another, each from its top, until the text shows or the
        // list reaches its bottom.
        TextView found = find(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            if (found != null) return found;
            list.scrollToPosition(0);
            idle();
            found = find(root, text);
            while (found == null && list.canScrollVertically(1)) {
                // Steps of half the list's height overlap, so a row cut by the edge at one step is
                // seen whole at the next; for example, an 800 px list moves 400 px per step.
                list.scrollBy(0, list.getHeight() / 2);
                idle();
                found = find(root, text);
            }
        }
        return found;
    }

    static void lists(View v, List<RecyclerView> lists) {
        // Hidden lists are not collected, and nested lists are added in tree order, so outer lists
        // are scrolled first.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof RecyclerView) lists.add((RecyclerView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), lists);
    }

    /** An account registered on this device yesterday, its e-mail address not verified yet. */
    static void registered(String email) {
        boolean[] done = new boolean[1];
        // setIdentity gives the device's own anonymous user a name, address and password, so the
        // account is made here and its address stays unverified.
        LottoKit.user().setIdentity("Anna Muster", email, "geheim123", (success, error) -> done[0] = success);
        waitFor(() -> done[0]);
    }

    static int mailsTo(String email) {
        int n = 0;
        // Counts the mails sent to the address: the registration mail alone makes 1, and one
        // resend makes 2.
        for (JsonObject mail : sBackend.users().mails()) if (mail.get("to").getAsString().equals(email)) n++;
        return n;
    }

    /** Flips the switch in the list row with this title. */
    static void toggle(Activity activity, int title) {
        View v = reveal(activity, activity.getString(title));
        assertNotNull(activity.getString(title), v);
        while (switchView(v) == null) v = (View) v.getParent();
        touch(switchView(v));
    }

    static SwitchView switchView(View v) {
        if (v instanceof SwitchView) return (SwitchView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SwitchView found = switchView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Profile → settings: SettingsOverviewFragment. */
    static AdaptiveSizeActivity settings(HomeActivity home) {
        touch(home.findViewById(R.id.settings));
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // The settings screen may be started with or without a result, so both recorded kinds are
        // tried.
        Intent intent = next != null ? next.intent : shadowOf(home).getNextStartedActivity();
        AdaptiveSizeActivity settings = Robolectric.buildActivity(AdaptiveSizeActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /** The settings of the account with this e-mail address as the backend holds them. */
    static JsonObject storedSettings(String email) {
        return sBackend.users().account(email).getAsJsonObject("settings");
    }

    static void saveTicket() throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(LottoKit.lotteries().lotto());
        // One random Lotto game is stored locally, which gives an anonymous user a ticket to
        // migrate or keep.
        builder.addRandomGames(1);
        builder.save();
    }

    // G1
    @Test
    public void benefitsOfferFacebookRegistrationAndLogin() {
        HomeActivity home = profile();
        assertEquals(home.getString(R.string.accounts_profile_unknown_user_title), ((TextView) home.findViewById(R.id.name)).getText().toString());
        BottomDrawerActivity drawer = drawer(home);
        // The benefits drawer pages through three slides.
        assertEquals(3, ((ViewPager) drawer.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The login entry is a link inside a text, not a button, so it is reached through its
        // span.
        clickLink(drawer.findViewById(R.id.login));
        assertTrue(page(drawer) instanceof UserLoginFragment);
        click(drawer.findViewById(R.id.back));
        click(drawer.findViewById(R.id.registration));
        assertTrue(page(drawer) instanceof RegistrationFirstPageFragment);
    }

    // G2, G4
    @Test
    public void registersByEmailOverThreePagesAndTakesTheNewsletter() {
        HomeActivity home = profile();
        BottomDrawerActivity drawer = drawer(home);
        click(drawer.findViewById(R.id.registration));

        type(drawer.findViewById(R.id.input_name_area), "A");
        // A one-letter name is refused locally: the error shows and no request is sent.
        click(drawer.findViewById(R.id.enter_name_button));
        assertEquals(drawer.getString(R.string.accounts_error_local_name), error(drawer));
        type(drawer.findViewById(R.id.input_name_area), "Anna Muster");
        click(drawer.findViewById(R.id.enter_name_button));
        type(drawer.findViewById(R.id.input_email_area), "anna.g2@example.com");
        click(drawer.findViewById(R.id.enter_email));
        type(drawer.findViewById(R.id.input_password_area), "geheim123");
        click(drawer.findViewById(R.id.enter_password));

        // Registration goes to the backend, so the test waits for the newsletter page that follows
        // a successful sign-up.
        waitFor(() -> page(drawer) instanceof NewsletterCheckFragment);
        assertEquals(301, shadowOf(drawer).getResultCode());
        assertEquals("Anna Muster", LottoKit.user().name());
        JsonObject account = sBackend.users().account("anna.g2@example.com");
        assertFalse(account.get("isAnonymous").getAsBoolean());
        // The backend's mail list, as text, must hold the verification mail to the new address.
        assertTrue(sBackend.users().mails().toString().contains("{\"to\":\"anna.g2@example.com\",\"type\":\"verification\"}"));

        click(drawer.findViewById(R.id.get_newsletter));
        // The newsletter choice reaches the backend asynchronously, so the test waits until the
        // stored settings have the key.
        waitFor(() -> sBackend.users().account("anna.g2@example.com").getAsJsonObject("settings").has("newsletter"));
        assertTrue(sBackend.users().account("anna.g2@example.com").getAsJsonObject("settings").get("newsletter").getAsBoolean());
        assertTrue(drawer.isFinishing());
    }

    // G2: a taken e-mail address
    @Test
    public void registrationWithATakenAddressGoesBackToTheAddressPage() {
        sBackend.users().addAccount("Berta", "taken@example.com", "geheim123");
        BottomDrawerActivity drawer = drawer(profile());
        click(drawer.findViewById(R.id.registration));
        type(drawer.findViewById(R.id.input_name_area), "Anna Muster");
        click(drawer.findViewById(R.id.enter_name_button));
        type(drawer.findViewById(R.id.input_email_area), "taken@example.com");
        click(drawer.findViewById(R.id.enter_email));
        type(drawer.findViewById(R.id.input_password_area), "geheim123");
        click(drawer.findViewById(R.id.enter_password));

        // The wait ends once the password page has been left, which is the return to the address
        // page the test checks.
        waitFor(() -> !(page(drawer) instanceof de.ralbeto.cleverlotto.app.ui.settings.account.registration.RegistrationThirdPageFragment));
        assertEquals(drawer.getString(R.string.accounts_error_loginname_exists), error(drawer));
        assertTrue(LottoKit.user().isAnonymous());
    }

    // G3
    @Test
    public void facebookSignUpLinksTheAccount() {
        // The backend knows this token and the profile belonging to it, so the app's exchange of
        // the token can succeed.
        sBackend.users().facebook("fb-token-g3", "10001", "Carla Facebook", "carla@example.com");
        BottomDrawerActivity drawer = drawer(profile());
        click(drawer.findViewById(R.id.facebook));

        // Facebook's login screen answers with a token for the permissions asked for.
        ShadowActivity.IntentForResult login = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        Bundle extras = login.intent.getBundleExtra("com.facebook.LoginFragment:Request");
        // The request bundle holds a parcelable from the Facebook SDK; its class loader must be
        // set before it can be unpacked.
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = extras.getParcelable("request");
        // The token carries the request's application id and permissions and expires in one hour
        // (3600000 ms).
        AccessToken token = new AccessToken("fb-token-g3", request.getApplicationId(), "10001", request.getPermissions(),
                Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), new Date(System.currentTimeMillis() + 3600000));
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        // The result goes back to the drawer as it would from the Facebook activity, with
        // RESULT_OK.
        shadowOf(drawer).receiveResult(login.intent, Activity.RESULT_OK, result);

        waitFor(() -> page(drawer) instanceof NewsletterCheckFragment);
        assertEquals(301, shadowOf(drawer).getResultCode());
        assertEquals("Carla Facebook", LottoKit.user().name());
        assertFalse(sBackend.users().account("carla@example.com").get("isAnonymous").getAsBoolean());
    }

    // G5
    @Test
    public void logsInByEmailAndOffersTheMigration() throws Exception {
        sBackend.users().addAccount("Dora", "dora@example.com", "geheim123");
        // A ticket saved before the login is what makes the app offer the migration afterwards.
        saveTicket();
        BottomDrawerActivity drawer = drawer(profile());
        clickLink(drawer.findViewById(R.id.login));

        type(drawer.findViewById(R.id.input_email_area), "dora@example.com");
        // A wrong password first: the bad-credentials error shows and the user stays anonymous.
        type(drawer.findViewById(R.id.input_password_area), "falsch123");
        click(drawer.findViewById(R.id.login_user));
        waitFor(() -> error(drawer).equals(drawer.getString(R.string.accounts_error_bad_credentials)));
        assertTrue(LottoKit.user().isAnonymous());

        type(drawer.findViewById(R.id.input_password_area), "geheim123");
        click(drawer.findViewById(R.id.login_user));
        waitFor(drawer::isFinishing);
        assertEquals(302, shadowOf(drawer).getResultCode());
        // The drawer finishes with result code 302 and the show-migration-dialog extra set.
        assertTrue(shadowOf(drawer).getResultIntent().getBooleanExtra("show-migration-dialog", false));
        assertEquals("Dora", LottoKit.user().name());
    }

    // G6
    @Test
    public void resetsThePasswordOfAKnownAddress() {
        sBackend.users().addAccount("Emil", "emil@example.com", "geheim123");
        BottomDrawerActivity drawer = drawer(profile());
        clickLink(drawer.findViewById(R.id.login));
        click(drawer.findViewById(R.id.forgotten_password));
        assertTrue(page(drawer) instanceof ResetPasswordFragment);

        // An unknown address gets the not-found error, and no page change follows.
        type(drawer.findViewById(R.id.input_email_area), "nobody@example.com");
        click(drawer.findViewById(R.id.reset_password));
        waitFor(() -> error(drawer).equals(drawer.getString(R.string.accounts_error_email_not_found)));

        type(drawer.findViewById(R.id.input_email_area), "emil@example.com");
        click(drawer.findViewById(R.id.reset_password));
        waitFor(() -> page(drawer) instanceof UserLoginFragment);
        List<JsonObject> mails = sBackend.users().mails();
        // The newest mail must be the password-reset mail to the known address.
        assertEquals("{\"to\":\"emil@example.com\",\"type\":\"passwordReset\"}", mails.get(mails.size() - 1).toString());
    }
    // G7
    @Test
    public void editsNameAndEmail() {
        loggedIn("frida@example.com");
        AdaptiveSizeActivity account = account(profile());
        EditText name = field(account, R.string.accounts_name), email = field(account, R.string.accounts_email);
        assertEquals("frida@example.com", email.getText().toString());

        // An incomplete address is refused on the device, before any request.
        type(email, "frida@");
        clickRow(account, R.string.done);
        assertTrue(shows(account, R.string.accounts_error_local_email));

        type(name, "Frida Neumann");
        type(email, "frida.neu@example.com");
        clickRow(account, R.string.done);
        waitFor(() -> LottoKit.user().name().equals("Frida Neumann"));
        // The new address waits as the unverified one; the backend account is still found under
        // the old address with its name changed, and one mail goes to the new address.
        assertEquals("frida.neu@example.com", LottoKit.user().unverifiedEmail());
        assertEquals("Frida Neumann", sBackend.users().account("frida@example.com").get("name").getAsString());
        assertEquals(1, mailsTo("frida.neu@example.com"));

        // An address that another account has is refused; the typed one stays to be mended.
        sBackend.users().addAccount("Erik Muster", "erik@example.com", "geheim123");
        // The field is looked up again through reveal instead of reusing email.
        type(field(account, R.string.accounts_email), "erik@example.com");
        clickRow(account, R.string.done);
        waitFor(() -> shows(account, R.string.accounts_error_loginname_exists));
        assertEquals("erik@example.com", field(account, R.string.accounts_email).getText().toString());
    }

    // G8
    @Test
    public void resendsTheVerificationMail() {
        registered("gerda@example.com");
        HomeActivity home = profile();
        // Home reminds of the address first (A10); "later" puts the reminder away.
        touch(home.findViewById(R.id.remindLater));
        AdaptiveSizeActivity account = account(home);
        // The resend entry is a link inside a longer text, so findContaining locates the text and
        // clickLink clicks its first link.
        clickLink(findContaining(account.getWindow().getDecorView(), account.getString(R.string.accounts_resend_email)));
        // Two mails: the one from registration and the resend.
        waitFor(() -> mailsTo("gerda@example.com") == 2);
    }

    // G9
    @Test
    public void changesThePassword() {
        loggedIn("hanna@example.com");
        AdaptiveSizeActivity account = account(profile());
        clickRow(account, R.string.accounts_change_password);
        type(field(account, R.string.accounts_new_password_first), "neuesPasswort");
        // The repeat differs by one letter, so the mismatch error must show.
        type(field(account, R.string.accounts_new_password_second), "neuesPasswor");
        clickRow(account, R.string.done);
        assertTrue(shows(account, R.string.accounts_passwords_dont_match));

        type(field(account, R.string.accounts_new_password_second), "neuesPasswort");
        clickRow(account, R.string.done);
        // Once the change is accepted, the password rows leave the screen.
        waitFor(() -> !shows(account, R.string.accounts_new_password_first));
        boolean[] loggedIn = new boolean[1];
        // Logging in with the new password proves the backend took it.
        LottoKit.userManager().login("hanna@example.com", "neuesPasswort", (success, error) -> loggedIn[0] = success);
        waitFor(() -> loggedIn[0]);
    }

    // G11
    @Test
    public void logsOut() {
        loggedIn("ida@example.com");
        AdaptiveSizeActivity account = account(profile());
        clickRow(account, R.string.accounts_logout);
        // Logging out needs a second tap, on the confirm button.
        touch(account.findViewById(R.id.logout_btn));
        waitFor(account::isFinishing);
        // The account screen finishes with result code 303, leaving an anonymous user with an
        // empty name.
        assertEquals(303, shadowOf(account).getResultCode());
        assertTrue(LottoKit.user().isAnonymous());
        assertEquals("", LottoKit.user().name());
    }

    // G12
    @Test
    public void profileTabShowsTheUser() {
        HomeActivity home = profile();
        assertEquals(View.VISIBLE, home.findViewById(R.id.register_user).getVisibility());
        // isShown is checked rather than visibility, because the row can be hidden through a
        // parent.
        assertFalse(home.findViewById(R.id.profile_management).isShown());
        assertTrue(shows(home, R.string.accounts_profile_unknown_user_title));

        loggedIn("jana@example.com");
        // Profile picks up the login through the looper, so it is idled before the name is read.
        idle();
        assertEquals("Anna Muster", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.register_user).getVisibility());
        assertTrue(home.findViewById(R.id.profile_management).isShown());
    }

    // A10
    @Test
    public void remindsToVerifyTheEmailOnceADay() {
        HomeActivity home = launch().get();
        registered("karla@example.com");
        // The reminder only shows after registration, so the test waits for its resend button.
        waitFor(() -> home.findViewById(R.id.resendBtn) != null);
        assertTrue(findContaining(home.findViewById(R.id.pop_over_root), "karla@example.com") != null);
        click(home.findViewById(R.id.resendBtn));
        waitFor(() -> mailsTo("karla@example.com") == 2);

        // After a settings change and one second of looper time, the reminder must not be shown
        // again.
        LottoKit.user().settings().setNewsletter(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, home.findViewById(R.id.resendBtn));
    }

    // A11
    @Test
    public void migratesTheAnonymousTicketsAfterALogin() throws Exception {
        saveTicket();
        HomeActivity home = profile();
        touch(home.findViewById(R.id.register_user));
        // The drawer's intent is taken but never built: the login is done directly, and the
        // drawer's result is then handed back by hand.
        ShadowActivity.IntentForResult drawer = shadowOf(home).getNextStartedActivityForResult();
        loggedIn("lena@example.com");
        shadowOf(home).receiveResult(drawer.intent, 302, new Intent().putExtra("show-migration-dialog", true));
        idle();
        // The migration dialog is found by its tag MigrateDataDialog, and its yes button is
        // clicked.
        click(((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MigrateDataDialog")).requireView().findViewById(R.id.yes_btn));
        // The backend account must end up with one bundle whose id is the local bundle's id.
        waitFor(() -> sBackend.users().account("lena@example.com").getAsJsonArray("bundles").size() == 1);
        assertEquals(LottoKit.core().queryTicketBundles().get(0).id(),
                sBackend.users().account("lena@example.com").getAsJsonArray("bundles").get(0).getAsJsonObject().get("id").getAsString());
    }
    // H1
    @Test
    public void settingsListNotificationsAndGeneralRows() {
        HomeActivity home = profile();
        AdaptiveSizeActivity settings = settings(home);
        // One row per lottery plus the general rows; the newsletter row is missing while the user
        // is anonymous.
        for (int row : new int[]{R.string.lottery_name_DE_L6, R.string.lottery_name_EU_EJ, R.string.lottery_name_DE_GS, R.string.lottery_name_DE_KE,
                R.string.lottery_name_EU_EM, R.string.news, R.string.passcode_settings_title, R.string.setting_show_euromillions}) {
            assertTrue(settings.getString(row), shows(settings, row));
        }
        assertFalse(shows(settings, R.string.setting_newsletter));

        loggedIn("maria@example.com");
        idle();
        // After login, the newsletter row appears on the already open screen.
        assertTrue(shows(settings, R.string.setting_newsletter));
    }

    // H2
    @Test
    public void choosesTheLotteryNotifications() {
        loggedIn("nora@example.com");
        AdaptiveSizeActivity settings = settings(profile());
        clickRow(settings, R.string.lottery_name_DE_L6);
        clickRow(settings, R.string.setting_notification_drawing_title);
        // The options are laid over the lottery's notification settings.
        ViewGroup screens = settings.findViewById(R.id.fragment_container);
        // The options screen is the last child of the fragment container; searching only there
        // avoids the same text on the screen beneath.
        View always = find(screens.getChildAt(screens.getChildCount() - 1), settings.getString(R.string.always));
        while (!always.hasOnClickListeners()) always = (View) always.getParent();
        click(always);
        toggle(settings, R.string.setting_notification_closing_time);

        UserSettingsNotificationsLottery lotto = LottoKit.user().settings().notifications().forLottery(LottoKit.lotteries().lotto());
        assertSame(UserSettingsNotificationType.ALWAYS(), lotto.drawing());
        assertSame(UserSettingsNotificationType.ALWAYS(), lotto.closingTime());
        assertTrue(shows(settings, R.string.always));
        // Settings reach the backend asynchronously; once closingTime is stored under DE_L6, the
        // drawing choice can be checked there too.
        waitFor(() -> storedSettings("nora@example.com").has("lotteries")
                && storedSettings("nora@example.com").getAsJsonObject("lotteries").getAsJsonObject("DE_L6").has("closingTime"));
        assertEquals("ALWAYS", storedSettings("nora@example.com").getAsJsonObject("lotteries").getAsJsonObject("DE_L6").get("drawing").getAsString());
    }

    // H3
    @Test
    public void turnsNewsNotificationsOff() {
        AdaptiveSizeActivity settings = settings(profile());
        clickRow(settings, R.string.news);
        clickRow(settings, R.string.never);
        assertSame(UserSettingsNotificationType.NEVER(), LottoKit.user().settings().notifications().news());
    }

    // H4
    @Test
    public void switchesTheNewsletter() {
        loggedIn("olga@example.com");
        AdaptiveSizeActivity settings = settings(profile());
        toggle(settings, R.string.setting_newsletter);
        assertTrue(LottoKit.user().settings().newsletter());
        waitFor(() -> storedSettings("olga@example.com").has("newsletter"));
        assertTrue(storedSettings("olga@example.com").get("newsletter").getAsBoolean());
    }

    // H5: hidden, EuroMillions can be shown again after its switch scrolled away and back.
    @Test
    public void hidesEuroMillions() {
        AdaptiveSizeActivity settings = settings(profile());
        RecyclerView rows = settings.findViewById(R.id.basic_recyclerview);
        int count = rows.getAdapter().getItemCount();
        toggle(settings, R.string.setting_show_euromillions);
        // Only EuroMillions is disabled, and the settings list loses exactly one row.
        assertEquals(Collections.singletonList(LottoKit.lotteries().byID("EU_EM")), LottoKit.user().settings().disabledLotteries());
        assertEquals(count - 1, rows.getAdapter().getItemCount());

        // The list scrolls up and back down to the switch (toggle), whose row is bound again.
        rows.scrollBy(0, -rows.getHeight());
        idle();
        toggle(settings, R.string.setting_show_euromillions);
        assertTrue(LottoKit.user().settings().disabledLotteries().isEmpty());
        assertEquals(count, rows.getAdapter().getItemCount());
        assertTrue(shows(settings, R.string.lottery_name_EU_EM));
    }

    // G10
    @Test
    @Config(shadows = HostImageDecoder.class)
    public void changesAndDeletesTheProfilePicture() throws Exception {
        // The system property turns the profile picture feature on, and the finally block clears
        // it so later tests run without it.
        System.setProperty("apptimize.flags", "user_profile_image");
        try {
            loggedIn("quentin@example.com");
            HomeActivity home = profile();
            AdaptiveSizeActivity account = account(home);
            // The storage permission is granted, and a gallery activity is registered so that
            // ACTION_PICK on the image store resolves.
            shadowOf(account.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "gallery";
            gallery.activityInfo.name = "gallery.Pick";
            shadowOf(account.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);

            touch(account.findViewById(R.id.profile_picture));
            touch(account.findViewById(R.id.without_delete_choose_picture));
            Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // A file that is no picture (decoded to nothing, as on a device): the error shows and
            // nothing is sent.
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            Uri notes = Uri.parse("content://gallery/notes");
            // The gallery URI is served by the content resolver with plain text bytes.
            shadowOf(account.getContentResolver()).registerInputStreamSupplier(notes, () -> new ByteArrayInputStream("notes".getBytes()));
            shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(notes));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(account.findViewById(android.R.id.content)).contains(account.getString(R.string.accounts_profile_picture_update_error)));
            assertTrue(LottoKit.user().profileImagePath().isEmpty());
            // Invalid image data is allowed again, so later decoding works.
            ShadowBitmapFactory.setAllowInvalidImageData(true);

            touch(account.findViewById(R.id.profile_picture));
            touch(account.findViewById(R.id.without_delete_choose_picture));
            File photo = new File(account.getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 16×16 JPEG in the cache directory serves as the picked photo.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pick = shadowOf(account).getNextStartedActivityForResult().intent;
            shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            waitFor(() -> !LottoKit.user().profileImagePath().isEmpty());
            assertTrue(new File(LottoKit.user().profileImagePath()).length() > 0);
            assertFalse(sBackend.users().account("quentin@example.com").get("profileImageUrl").getAsString().isEmpty());
            Drawable shown = ((ImageView) home.findViewById(R.id.profile_picture)).getDrawable();
            // Home's profile picture shows the picked bitmap, which is 16 px wide.
            assertEquals(16, ((RoundedDrawable) shown).getSourceBitmap().getWidth());

            touch(account.findViewById(R.id.profile_picture));
            touch(account.findViewById(R.id.delete_picture));
            // Deleting the picture empties both the local path and the URL stored in the backend.
            waitFor(() -> LottoKit.user().profileImagePath().isEmpty());
            assertTrue(sBackend.users().account("quentin@example.com").get("profileImageUrl").getAsString().isEmpty());
        } finally {
            System.clearProperty("apptimize.flags");
        }
    }
}
