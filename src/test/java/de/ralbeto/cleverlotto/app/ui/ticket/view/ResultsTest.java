package de.ralbeto.cleverlotto.app.ui.ticket.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.home.cards.ResultCard;
import de.ralbeto.cleverlotto.app.ui.popups.won.YouHaveWonPopupActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.ticket.list.chooser.TicketParticipationChooserActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.view.panel.PanelViewActivity;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/**
 * A ticket's results: Lotto tickets the test enters for the drawing the stand-in holds numbers for
 * (4 11 23 29 38 45, Superzahl 7, with rates), evaluated by the core and shown by the app.
 */
public class ResultsTest extends AppTestBase {
    private static final Lottery LOTTO = LottoKit.lotteries().lotto();

    /** A kiosk Lotto ticket from the drawing with numbers, with these games ("4 11 23 1 2 3") and add-ons. */
    static TicketBundle lotto(String name, String lotNumber, List<Lottery> addOns, String... games) throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(LOTTO);
        builder.setPlayOnline(false);
        builder.setFirstParticipationDate(LOTTO.recentDrawingDate());
        builder.setLotNumber(lotNumber);
        for (Lottery addOn : addOns) builder.setAdditionalLottery(addOn, true);
        for (String game : games) builder.addGame().setNumbersAt(0, new ArrayList<>(Arrays.asList(game.split(" "))));
        builder.setName(name);
        TicketBundle bundle = builder.save();
        shadowOf(Looper.getMainLooper()).idle();
        return bundle;
    }

    static TicketBundle lotto(String name, String lotNumber, String... games) throws Exception {
        return lotto(name, lotNumber, List.of(), games);
    }

    /** The activity Android would start for the intent that activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Lotto result card's view on Home. */
    private static View resultCard(HomeActivity home) {
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            if (row instanceof ResultCard && texts(row.itemView).contains("Lotto 6aus49")) return row.itemView;
        }
        throw new AssertionError("no Lotto result card");
    }

    private static void click(View card) {
        card.findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A6: the Home result card opens my one ticket at that drawing; with two tickets, the chooser.
    @Test
    public void homeResultCardOpensTheTicketOrTheChooser() throws Exception {
        HomeActivity home = launch().get();
        TicketBundle first = lotto("Erster", "1234567", "4 11 23 1 2 3");
        click(resultCard(home));
        TicketViewActivity view = next(home, TicketViewActivity.class);
        assertEquals(first.id(), view.getIntent().getStringExtra(TicketViewActivity.EXTRA_TICKET_ID));
        assertTrue(texts(view.findViewById(R.id.winnings_container)).toString(), texts(view.findViewById(R.id.winnings_container)).contains("22,10 €"));

        lotto("Zweiter", "1234563", "4 11 23 29 1 2");
        click(resultCard(home));
        next(home, TicketParticipationChooserActivity.class);
    }

    /** The ticket's overview, as the tickets list opens it. */
    static TicketViewActivity open(TicketBundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketViewActivity.class).putExtra(TicketViewActivity.EXTRA_TICKET_ID, bundle.id());
        return Robolectric.buildActivity(TicketViewActivity.class, intent).setup().get();
    }

    /** Picks the first drawing date in the ticket view's date drop-down. */
    static void pickFirstDate(TicketViewActivity view) {
        view.findViewById(R.id.hit_box_date_selection).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView dates = view.findViewById(R.id.participation_selection);
        assertEquals(2, dates.getAdapter().getItemCount());
        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String shown(View view) {
        return String.join(" ", texts(view));
    }

    // D6: the date drop-down picks a drawing: its winnings, the winning classes with their
    // amounts (Lotto and Spiel 77 won, Super 6 not), the drawn numbers, and a panel per game.
    @Test
    public void dateDropDownShowsTheResultsOfOneDrawing() throws Exception {
        launch();
        TicketBundle bundle = lotto("Samstag", "1111718", List.of(LottoKit.lotteries().spiel77(), LottoKit.lotteries().super6()), "4 11 23 29 1 2", "4 11 23 1 2 3");
        TicketViewActivity view = open(bundle);
        assertTrue(shown(view.findViewById(R.id.scroll_view)), shown(view.findViewById(R.id.scroll_view)).contains("137,30 € Gesamtgewinn"));
        pickFirstDate(view);
        String details = shown(view.findViewById(R.id.scroll_view));
        assertTrue(details, details.startsWith("137,30 € Dein Gewinn"));
        assertTrue(details, details.endsWith("Lotto 6aus49 1 x 4er, Kl VI 48,90 € 1 x 3er, Kl VIII 11,40 € Spiel 77 3 Endziffern, Kl V"));
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.panels_container)).getChildCount());
        ((ViewGroup) view.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details = shown(view.findViewById(R.id.scroll_view));
        assertTrue(details, details.endsWith("Gewinnzahlen 4 11 23 29 38 45 SZ 7 Spiel 77 3920718 Super 6 604231"));
    }

    // D7: a panel of a drawing opens in the panel view with what its game won; swiping shows the
    // next game; the button shows the missed drawn numbers.
    @Test
    public void panelViewShowsEachGamesWinningsAndSwipes() throws Exception {
        launch();
        TicketBundle bundle = lotto("Panels", "0000000", "4 11 23 29 1 2", "4 11 23 1 2 3", "1 2 3 5 6 7");
        TicketViewActivity view = open(bundle);
        pickFirstDate(view);
        ((ViewGroup) view.findViewById(R.id.panels_container)).getChildAt(0).performClick();
        Intent opened = new Intent(shadowOf(view).peekNextStartedActivity());
        PanelViewActivity panels = next(view, PanelViewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.viewpager.widget.ViewPager pager = panels.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("48,90 € 1x Gewinnklasse VI 11,40 € 1x Gewinnklasse VIII 0,00 €", shown(pager));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((android.widget.TextView) panels.findViewById(R.id.title)).getText().toString().endsWith(" 2/3"));
        panels.findViewById(R.id.show_missed_drawing_numbers_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panels.findViewById(R.id.missed_drawing_numbers_info).getVisibility());
        // Back returns to the ticket at the panel swiped to.
        panels.findViewById(R.id.back_button).performClick();
        assertEquals(1, shadowOf(panels).getResultIntent().getIntExtra("CURRENT_PANEL_INDEX", -1));
        // Made anew once its ticket is deleted, the screen closes at its creation (Android then
        // skips its start and resume).
        LottoKit.core().deleteTicketBundle(bundle);
        assertTrue(Robolectric.buildActivity(PanelViewActivity.class, opened).create().get().isFinishing());
    }

    // D4: the chooser lists my tickets of one drawing with what each won; a tap opens that ticket
    // at that drawing.
    @Test
    public void chooserListsTheTicketsOfOneDrawing() throws Exception {
        launch();
        lotto("Gewinner", "0000007", "4 11 23 1 2 3");
        TicketBundle loser = lotto("Niete", "0000000", "1 2 3 5 6 7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketParticipationChooserActivity.class)
                .putExtra("lottery_id", "DE_L6").putExtra("participation_date", LOTTO.recentDrawingDate().getTime());
        TicketParticipationChooserActivity chooser = Robolectric.buildActivity(TicketParticipationChooserActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(3, list.getAdapter().getItemCount());
        String rows = shown(list);
        assertTrue(rows, rows.contains("Gewinner") && rows.contains("22,10 €") && rows.contains("Niete"));
        touch(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ticket_list_item));
        TicketViewActivity view = next(chooser, TicketViewActivity.class);
        assertEquals(loser.id(), view.getIntent().getStringExtra(TicketViewActivity.EXTRA_TICKET_ID));
        assertTrue(shown(view.findViewById(R.id.scroll_view)).contains("Gewinnzahlen"));
    }

    // E4: a drawing's detail tells that I took part and what I won; the link opens my ticket at
    // that drawing, or the chooser for several.
    @Test
    public void drawingDetailLinksToMyTickets() throws Exception {
        launch();
        TicketBundle bundle = lotto("Mittwoch", "0000007", "4 11 23 1 2 3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingDetailActivity.class)
                .putExtra(DrawingDetailActivity.EXTRA_LOTTERY_ID, "DE_L6").putExtra(DrawingDetailActivity.EXTRA_ORIGIN_DATE_IN_MS, LOTTO.recentDrawingDate().getTime());
        DrawingDetailActivity detail = Robolectric.buildActivity(DrawingDetailActivity.class, intent).setup().get();
        ViewGroup participations = detail.findViewById(R.id.card_drawing_detail_participations);
        assertTrue(shown(participations), shown(participations).contains("(Mittwoch) 22,10 €"));
        participations.getChildAt(0).performClick();
        TicketViewActivity view = next(detail, TicketViewActivity.class);
        assertEquals(bundle.id(), view.getIntent().getStringExtra(TicketViewActivity.EXTRA_TICKET_ID));

        lotto("Zweiter", "0000000", "1 2 3 5 6 7");
        detail = Robolectric.buildActivity(DrawingDetailActivity.class, intent).setup().get();
        participations = detail.findViewById(R.id.card_drawing_detail_participations);
        assertEquals("Mit 2 Scheinen teilgenommen 22,10 €", shown(participations));
        participations.getChildAt(0).performClick();
        next(detail, TicketParticipationChooserActivity.class);
    }

    // D17: a drawing that arrives with a win for my ticket brings up the "you have won" pop-up
    // with the amount; share turns to the images and shares one; details opens the ticket there.
    @Test
    public void newDrawingWithAWinShowsThePopUp() throws Exception {
        HomeActivity home = launch().get();
        TicketBundle bundle = lotto("Glück", "0000007", "4 11 23 1 2 3");
        sBackend.put(exampleDrawings());
        LottoKit.applicationDidEnterForeground();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        YouHaveWonPopupActivity popup = next(home, YouHaveWonPopupActivity.class);
        assertTrue(shown(popup.findViewById(R.id.content)), shown(popup.findViewById(R.id.content)).contains("22,10 €"));
        assertEquals(null, de.ralbeto.lottokitng.generated.CleverLottoHelper.winningsPopup().bundleToPresent());

        touch(popup.findViewById(R.id.share_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.view_pager).getVisibility());
        touch(popup.findViewById(R.id.share_btn));
        // The app asks for storage; the person allows it in Android's dialog, which answers the app.
        ShadowActivity.PermissionsRequest asked = shadowOf(popup).getLastRequestedPermission();
        assertArrayEquals(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        popup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        touch(popup.findViewById(R.id.winning_details));
        TicketViewActivity view = next(popup, TicketViewActivity.class);
        assertEquals(bundle.id(), view.getIntent().getStringExtra(TicketViewActivity.EXTRA_TICKET_ID));
        assertTrue(shown(view.findViewById(R.id.scroll_view)).startsWith("22,10 € Dein Gewinn"));
    }

    // D13: an expired ticket's next-drawing card offers to play it again (online, in the full
    // version): the editor opens on a copy of it.
    @Test
    public void expiredTicketIsPlayedAgainFromTheNextDrawingCard() throws Exception {
        launch();
        TicketBundle old = de.ralbeto.cleverlotto.app.ui.ticket.list.TicketListTest.save(LOTTO, 14, "Vorbei");
        TicketViewActivity view = open(old);
        View playAgain = view.findViewById(R.id.play_again);
        assertTrue(playAgain.isShown());
        assertTrue(shown(playAgain), shown(playAgain).contains(view.getString(R.string.screen_ticket_view_play_again_online)));
        playAgain.performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(TicketEditActivityL6.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra(TicketEditActivity.EXTRA_CREATE_COPY, false));
        assertEquals("true", edit.getStringExtra(TicketEditActivity.EXTRA_SET_PLAY_ONLINE));
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        assertEquals("Vorbei", ((android.widget.TextView) editor.findViewById(R.id.ticket_name)).getText().toString());
    }

    // D14: with notifications off, the overview of a ticket without results offers to turn them
    // on (the dialog leads to the app's notification settings); closing it keeps it away.
    @Test
    public void pushPromptLeadsToTheSettingsAndIsSnoozed() throws Exception {
        launch();
        shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TicketBundle bundle = de.ralbeto.cleverlotto.app.ui.ticket.list.TicketListTest.save(LOTTO, 0, "Neu");
        TicketViewActivity view = open(bundle);
        assertTrue(view.findViewById(R.id.notification_area).isShown());
        view.findViewById(R.id.notification_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) view.getSupportFragmentManager().findFragmentByTag("ForwardToSettingsDialog");
        dialog.requireView().findViewById(R.id.yes_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        view.findViewById(R.id.notification_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.findViewById(R.id.notification_area).isShown());
        assertFalse(open(bundle).findViewById(R.id.notification_area).isShown());
    }
}
