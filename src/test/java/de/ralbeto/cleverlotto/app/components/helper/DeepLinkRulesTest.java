/*
 * Opens links on a launched HomeActivity through LinkJobsTest.open and reads LinkJobsTest.last as
 * the intent of the screen a link started, null when none. The first test checks that link
 * parameters reach WebViewActivity or LotteryChooserActivity URL-decoded as extras. The second
 * checks that account links start a screen or nothing depending on whether the user is logged in.
 * started() runs after each launch and after the login, before links are checked.
 */
package de.ralbeto.cleverlotto.app.components.helper;

import static de.ralbeto.cleverlotto.app.components.helper.LinkJobsTest.open;
import static de.ralbeto.cleverlotto.app.components.helper.LinkJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.news.web.WebViewActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.LottoKit;

/** What DeepLinkHelper reads from a link: its parameters, and the account links' user checks. */
public class DeepLinkRulesTest extends AppTestBase {

    // I1, I3: parameters are URL-decoded; missing optional ones stay off; the "url" extra is a link too.
    @Test
    public void linkParametersReachTheScreen() {
        ActivityController<HomeActivity> home = launch();
        started();
        open(home, "cleverlotto://view?url=https%3A%2F%2Fnews.example%2Fa%3Fx%3D1&title=Neue%20Zahlen&identifyUser=1");
        Intent article = LinkJobsTest.last();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example/a?x=1", article.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("Neue Zahlen", article.getStringExtra(WebViewActivity.EXTRA_TITLE));
        assertTrue(article.hasExtra(WebViewActivity.EXTRA_IDENTIFY_USER));

        // Here the link arrives as the url extra of an intent for HomeActivity rather than as its
        // data; without title or identifyUser, neither extra may be set.
        home.newIntent(new Intent(home.get(), HomeActivity.class).putExtra("url", "cleverlotto://view?url=https%3A%2F%2Fnews.example%2Fb"));
        shadowOf(Looper.getMainLooper()).idle();
        article = LinkJobsTest.last();
        assertEquals("https://news.example/b", article.getStringExtra(WebViewActivity.EXTRA_URL));
        assertFalse(article.hasExtra(WebViewActivity.EXTRA_TITLE));
        assertFalse(article.hasExtra(WebViewActivity.EXTRA_IDENTIFY_USER));

        // Without its url the article link opens nothing.
        open(home, "cleverlotto://view?title=Leer");
        assertNull(LinkJobsTest.last());
        // A parameter with an empty value leaves the others in force.
        open(home, "cleverlotto://view?url=https%3A%2F%2Fnews.example%2Fc&title=");
        // The empty title does not stop the article from opening with its url.
        assertEquals("https://news.example/c", LinkJobsTest.last().getStringExtra(WebViewActivity.EXTRA_URL));

        // The voucher values reach LotteryChooserActivity as the strings in the link, not as
        // numbers.
        open(home, "cleverlotto://action/play?voucherCode=WINTER&voucherValue=5&voucherPercentage=10");
        Intent play = LinkJobsTest.last();
        assertEquals(LotteryChooserActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("WINTER", play.getStringExtra(D.EXTRA_VOUCHER_CODE));
        assertEquals("5", play.getStringExtra(D.EXTRA_VOUCHER_VALUE));
        assertEquals("10", play.getStringExtra(D.EXTRA_VOUCHER_PERCENTAGE));
    }

    // I3: sign-up links only for anonymous users, the account editor only for logged-in ones; unknown views open nothing.
    @Test
    public void accountLinksDependOnTheUser() {
        sBackend.users().addAccount("Anna", "anna@example.de", "Geheim123!");
        ActivityController<HomeActivity> home = launch();
        started();
        open(home, "cleverlotto://view/account/edit");
        assertNull(LinkJobsTest.last());
        open(home, "cleverlotto://view/lottery-museum");
        assertNull(LinkJobsTest.last());

        // The callback is ignored; await lets the main looper run until the user is no longer
        // anonymous.
        LottoKit.userManager().login("anna@example.de", "Geheim123!", (success, error) -> { });
        await(() -> !LottoKit.user().isAnonymous());
        started();
        // Once the user is logged in, each of these links opens nothing; the link is the assertion
        // message, so a failure names it.
        for (String link : new String[]{"view/account/login", "view/account/registration", "view/account/benefits", "view/account/passwordreset"}) {
            open(home, "cleverlotto://" + link);
            assertNull(link, LinkJobsTest.last());
        }
        open(home, "cleverlotto://view/account/edit");
        Intent account = LinkJobsTest.last();
        // The account editor opens as AdaptiveSizeActivity, with its fragment chosen by the
        // EXTRA_FRAGMENT extra.
        assertEquals(AdaptiveSizeActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("EXTRA_FRAGMENT_ACCOUNT", account.getStringExtra("EXTRA_FRAGMENT"));
    }
}
