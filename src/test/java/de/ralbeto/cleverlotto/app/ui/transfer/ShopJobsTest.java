package de.ralbeto.cleverlotto.app.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.ralbeto.cleverlotto.app.ShopTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.ProfileScreensTest;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditorJobsTest;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/**
 * Online play at the Lotto24 shop: the shop stand-in takes the submissions, its address is the
 * app's Lotto24 API base URL setting.
 */
public class ShopJobsTest extends ShopTestBase {
    @Before
    public void pointTheAppAtTheShop() {
        LottoKit.submissions().providerL24().setApiBaseUrl(sShop.url());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The submission the shop received last. */
    static JsonObject lastSubmission() {
        JsonArray all = sShop.submissions();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The submission the shop received under that id, or null. */
    static JsonObject submission(String id) {
        for (int i = 0; i < sShop.submissions().size(); i++) {
            JsonObject s = sShop.submissions().get(i).getAsJsonObject();
            if (s.get("id").getAsString().equals(id)) return s;
        }
        return null;
    }

    /** The next activity the app opened must be a checkout page of the shop; the submission the shop received for it. */
    static JsonObject assertCheckoutOpened(Intent checkout) {
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        String url = checkout.getDataString();
        assertTrue(url, url.startsWith(sShop.url() + "checkout/"));
        String id = url.substring((sShop.url() + "checkout/").length());
        await(() -> submission(id) != null);
        return submission(id);
    }

    /** A Lotto ticket for the next drawing as the app's links carry it. */
    static String lottoJson(String name) {
        return "{\"name\":\"" + name + "\",\"lotNumber\":\"1234567\",\"tickets\":[{\"lottery\":\"DE_L6\",\"first\":\""
                + day(LottoKit.lotteries().lotto().nextDrawingDate()) + "\",\"final\":\"\",\"duration\":\"WEEKS:1\",\"drawingDays\":[4,7],"
                + "\"games\":[{\"system\":\"NORMAL\",\"shares\":1,\"numbers\":[[\"3\",\"9\",\"17\",\"28\",\"33\",\"41\"]]}]}]}";
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The app's link handed to the running HomeActivity, and the intent it started. */
    static Intent followLink(ActivityController<HomeActivity> home, String link) {
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        idle();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** The text of the error alert the editor shows, or null. */
    static String alert(TicketEditActivityL6 editor) {
        idle();
        View body = editor.getSupportFragmentManager().findFragmentByTag("TicketSaveErrorDialog") == null ? null
                : editor.getSupportFragmentManager().findFragmentByTag("TicketSaveErrorDialog").getView().findViewById(R.id.body);
        return body == null ? null : ((TextView) body).getText().toString();
    }

    // B5: one tap on a quick-pick button of the online page: the ticket with that many random games is saved, sent to the shop, and its checkout opens.
    @Test
    public void quickPickIsSavedSubmittedAndChecksOut() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(PlayOptionsActivity.EXTRA_LOTTERY_ID, "DE_KE");
        PlayOptionsActivity options = Robolectric.buildActivity(PlayOptionsActivity.class, intent).setup().get();
        idle();
        View five = options.findViewById(R.id.quick_tip_container).findViewById(R.id.quick_tip_1_layout);
        assertEquals("5", texts(five).get(0));
        touch(five);

        JsonObject item = assertCheckoutOpened(shadowOf(options).getNextStartedActivity()).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(5, item.getAsJsonObject("ticketBundle").getAsJsonArray("tickets").get(0).getAsJsonObject().getAsJsonArray("games").size());
        TicketBundle saved = LottoKit.core().queryTicketBundleByID(item.get("ticketBundleId").getAsString());
        assertEquals(5, saved.tickets().get(0).games().size());
        assertEquals("CREATED", item.get("status").getAsString());
    }

    // C9: the online editor's cart button: with no game it alerts, with too many it alerts, a valid ticket goes to the shop and its checkout opens.
    @Test
    public void onlineTicketIsCheckedThenSubmitted() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("set_play_online", "true");
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, intent).setup().get();
        View submit = editor.findViewById(R.id.submit_button);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.cart).getVisibility());
        submit.performClick();
        assertEquals(CLHelper.getString(R.string.ticket_submission_error_games_empty_online), alert(editor));
        editor.getSupportFragmentManager().findFragmentByTag("TicketSaveErrorDialog").getView().findViewById(R.id.no_btn).performClick();
        idle();

        ViewGroup panels = editor.findViewById(R.id.panels_container);
        ((ViewGroup) panels.getChildAt(panels.getChildCount() - 1)).getChildAt(1).performClick();
        ((ViewGroup) panels.getChildAt(panels.getChildCount() - 1)).getChildAt(1).performClick();
        idle();
        int submissions = sShop.submissions().size();
        submit.performClick();
        idle();

        assertNull(alert(editor));
        JsonObject submission = assertCheckoutOpened(shadowOf(editor).getNextStartedActivity());
        assertEquals(submissions + 1, sShop.submissions().size());
        assertEquals(2, submission.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("ticketBundle")
                .getAsJsonArray("tickets").get(0).getAsJsonObject().getAsJsonArray("games").size());
        assertTrue(editor.isFinishing());
    }

    // C10: a voucher in a play link reaches the editor, which shows the old price struck and the discounted one, and the purchase at the shop carries it and that price.
    @Test
    public void voucherFromALinkIsCarriedIntoThePurchase() {
        ActivityController<HomeActivity> home = launch();
        Intent edit = followLink(home, "cleverlotto://action/play?builder=" + encode(lottoJson("Gutschein")) + "&voucherCode=DEAL5&voucherValue=0.5");
        assertEquals("DEAL5", edit.getStringExtra("voucherCode"));
        home.pause();
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        idle();

        // One game on Wednesday and Saturday: 2 × 1.20 €, less 0.50 €.
        TextView old = editor.findViewById(R.id.ticket_spending_old), price = editor.findViewById(R.id.ticket_spending);
        assertEquals(View.VISIBLE, old.getVisibility());
        assertEquals(CLHelper.getString(R.string.ticket_voucher_instead_of, CLHelper.formatAmount(Amount.createWithValue(2.4))), old.getText().toString());
        assertEquals(CLHelper.formatAmount(Amount.createWithValue(1.9)), price.getText().toString());
        editor.findViewById(R.id.submit_button).performClick();
        idle();

        JsonObject submission = assertCheckoutOpened(shadowOf(editor).getNextStartedActivity());
        assertEquals("DEAL5", submission.getAsJsonObject("voucher").get("code").getAsString());
        assertEquals(1.9, submission.get("price").getAsDouble(), 0.001);
    }

    // C10: a play link with a voucher alone: the lottery, ONLINE and "enter ticket" bring the voucher to the editor's price and into the purchase.
    @Test
    public void voucherOfAPlayLinkFollowsThroughThePlayOptions() {
        ActivityController<HomeActivity> home = launch();
        Intent choose = followLink(home, "cleverlotto://action/play?voucherCode=DEAL5&voucherValue=0.5");
        home.pause();
        TicketEditActivityL6 editor = TicketEditorJobsTest.editor(TicketEditActivityL6.class, choose, LottoKit.lotteries().lotto(), false);
        touch(((ViewGroup) ((ViewGroup) editor.findViewById(R.id.panels_container)).getChildAt(0)).getChildAt(1));

        // One game on Wednesday and Saturday: 2 × 1.20 €, less 0.50 €.
        assertEquals(CLHelper.formatAmount(Amount.createWithValue(1.9)), ((TextView) editor.findViewById(R.id.ticket_spending)).getText().toString());
        touch(editor.findViewById(R.id.submit_button));
        JsonObject submission = assertCheckoutOpened(shadowOf(editor).getNextStartedActivity());
        assertEquals("DEAL5", submission.getAsJsonObject("voucher").get("code").getAsString());
        assertEquals(1.9, submission.get("price").getAsDouble(), 0.001);
    }

    // C12: a play link with a bundle opens the editor online, filled with the link's ticket.
    @Test
    public void playLinkOpensAPrefilledOnlineTicket() {
        ActivityController<HomeActivity> home = launch();
        Intent edit = followLink(home, "cleverlotto://action/play?bundle=" + encode(lottoJson("Vom Link")));
        assertEquals(TicketEditActivityL6.class.getName(), edit.getComponent().getClassName());
        home.pause();
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        idle();

        assertTrue(LottoKit.user().settings().playOnlineEnabled());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.submit_button).findViewById(R.id.cart).getVisibility());
        assertTrue(texts(editor.findViewById(R.id.ticket_edit_root)).contains("Vom Link"));
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        // The link's game and the empty slot for another.
        assertEquals(2, panels.getChildCount());
    }

    // C13: a submit link creates its tickets, sends them to the shop in one submission with the link's voucher, and opens the checkout.
    @Test
    public void submitLinkCreatesTicketsAndChecksOut() {
        ActivityController<HomeActivity> home = launch();
        String builders = "[" + lottoJson("Eins") + "," + lottoJson("Zwei") + "]";
        Intent checkout = followLink(home, "cleverlotto://action/submit?builders=" + encode(builders) + "&voucherCode=l6_lottodeal_120&voucherPercentage=10");
        JsonObject submission = assertCheckoutOpened(checkout);
        assertEquals("l6_lottodeal_120", submission.getAsJsonObject("voucher").get("code").getAsString());
        JsonArray items = submission.getAsJsonArray("items");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i).getAsJsonObject().get("ticketBundleId").getAsString();
            names.add(LottoKit.core().queryTicketBundleByID(id).name());
        }
        assertEquals(List.of("Eins", "Zwei"), names);
        // Two tickets of 2.40 € each, less ten percent.
        assertEquals(4.32, submission.get("price").getAsDouble(), 0.001);
    }

    // A8: the app's own builder link (the one its hero would send, the hero being off) makes the Lotto ticket with two random games for a week, online, and checks it out with its voucher.
    @Test
    public void builderLinkMakesItsTicketAndChecksOut() {
        ActivityController<HomeActivity> home = launch();
        JsonObject submission = assertCheckoutOpened(followLink(home, "cleverlotto://action/submit?builders=%5B%7B%22lottery%22%3A%22DE_L6%22%2C%22randomGames%22%3A2%2C%22duration%22%3A%7B%22type%22%3A%22WEEKS%22%2C%22value%22%3A1%7D%7D%5D&voucherCode=l6_lottodeal_120"));
        assertEquals("l6_lottodeal_120", submission.getAsJsonObject("voucher").get("code").getAsString());
        JsonObject bundle = submission.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("ticketBundle");
        assertTrue(bundle.get("playOnline").getAsBoolean());
        JsonObject ticket = bundle.getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals("DE_L6", ticket.get("lottery").getAsString());
        assertEquals("WEEKS:1", ticket.get("duration").getAsString());
        assertEquals(2, ticket.getAsJsonArray("games").size());
    }

    /** A quick pick sent to the shop without the app's views, the ticket the banner jobs are about. */
    static TicketBundle submittedQuickPick() throws Exception {
        Submission submission = CleverLottoTicketBuilder.forQuickPick(LottoKit.lotteries().lotto(), 2, new ArrayList<>()).saveAndSubmit();
        await(() -> sShop.submissions().size() > 0 && lastSubmission().get("id").getAsString().equals(submission.id()));
        return submission.items().get(0).ticketBundle();
    }

    /** The banner the app shows on top of the activity's content. */
    static View banner(HomeActivity home) {
        ViewGroup content = home.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last.findViewById(R.id.message) != null ? last : null;
    }

    // A13: the shop takes the ticket, the app coming back to the foreground shows "submitted"; a tap opens the ticket. A cancelled one shows "not submitted".
    @Test
    public void bannerTellsWhetherTheShopTookTheTicket() throws Exception {
        ActivityController<HomeActivity> home = launch();
        TicketBundle bought = submittedQuickPick();
        sShop.setStatus(lastSubmission().get("id").getAsString(), null, "ACTIVE");
        home.pause().stop();
        home.restart().resume();
        await(() -> banner(home.get()) != null);

        View banner = banner(home.get());
        assertEquals(CLHelper.getString(R.string.notification_ticket_submitted_successfully), ((TextView) banner.findViewById(R.id.message)).getText().toString());
        ((ViewGroup) banner).getChildAt(0).performClick();
        Intent view = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TicketViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(bought.id(), view.getStringExtra("ticket_id"));

        ((ViewGroup) banner.getParent()).removeView(banner);
        submittedQuickPick();
        sShop.setStatus(lastSubmission().get("id").getAsString(), null, "CANCELED");
        home.pause().stop();
        home.restart().resume();
        await(() -> banner(home.get()) != null);
        assertEquals(CLHelper.getString(R.string.notification_ticket_not_submitted), ((TextView) banner(home.get()).findViewById(R.id.message)).getText().toString());
    }

    // H7: in developer mode the settings offer the Lotto24 server: the test server, a typed https address, and back to the live server.
    @Test
    public void developerSwitchesTheLotto24Server() {
        CLM.getPreferences().setDeveloperMode(true);
        HomeActivity home = ProfileScreensTest.profileTab();
        touch(home.findViewById(R.id.settings));
        AdaptiveSizeActivity settings = ProfileScreensTest.startedController(AdaptiveSizeActivity.class).get();
        RecyclerView list = settings.findViewById(R.id.fragment_container).findViewById(R.id.basic_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        ProfileScreensTest.tap(list, CLHelper.getString(R.string.debug_lotto24_api_base_url));

        TextView url = settings.findViewById(R.id.current_url_edit_text);
        assertEquals(sShop.url(), url.getText().toString());
        touch(settings.findViewById(R.id.server_ex01_button));
        assertEquals("https://shop-test.example/webshop/api/v1/", LottoKit.submissions().providerL24().apiBaseUrl());
        assertEquals("https://shop-test.example/webshop/api/v1/", url.getText().toString());

        url.setText("http://unsafe.example/");
        assertTrue(texts(settings.findViewById(R.id.fragment_container)).contains(CLHelper.getString(R.string.debug_lotto24_api_base_url_invalid)));
        assertEquals("https://shop-test.example/webshop/api/v1/", LottoKit.submissions().providerL24().apiBaseUrl());
        url.setText("https://shop.example/api/");
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.invalid_url_text_view).getVisibility());
        assertEquals("https://shop.example/api/", LottoKit.submissions().providerL24().apiBaseUrl());

        touch(settings.findViewById(R.id.server_live_button));
        assertEquals("", LottoKit.submissions().providerL24().apiBaseUrl());
        assertFalse(url.getText().toString().startsWith("http"));
    }

    /** The ticket's view, opened as the tickets tab opens it, and whether its action sheet offers editing. */
    static boolean editable(TicketBundle ticket) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(TicketViewActivity.EXTRA_TICKET_ID, ticket.id());
        TicketViewActivity view = Robolectric.buildActivity(TicketViewActivity.class, intent).setup().get();
        view.findViewById(R.id.options_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View edit = view.findViewById(R.id.edit);
        if (edit.getVisibility() != View.VISIBLE) return false;
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(view).getNextStartedActivityForResult().intent.getStringExtra(TicketViewActivity.EXTRA_TICKET_ID).equals(ticket.id());
    }

    /** The shop moves the ticket's submission to the status; the app learns it when it comes to the foreground. */
    static void shopMoves(TicketBundle ticket, String status) {
        Submission submission = LottoKit.submissions().queryForTicketBundle(ticket);
        sShop.setStatus(submission.id(), ticket.id(), status);
        LottoKit.applicationDidEnterForeground();
        await(() -> submission.statusOfTicketBundle(ticket).stringID().equals(status));
    }

    // A ticket sent to the shop can't be edited; once the shop cancels it, it can, to be submitted again.
    @Test
    public void cancelledSubmissionMakesTheTicketEditableAgain() throws Exception {
        launch();
        TicketBundle ticket = submittedQuickPick();
        assertFalse(editable(ticket));
        shopMoves(ticket, "CANCELED");
        assertTrue(editable(ticket));
    }
}
