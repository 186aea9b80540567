/*
 * Drives each lottery's ticket editor the way a user reaches it, from the home screen's Play tab
 * through the lottery chooser and play options, enters panels, systems, add-ons, days, durations,
 * dates and a name, then saves and checks the stored ticket bundle. The static helpers are shared:
 * editor() walks the whole path to an editor, openPanel() and closePanel() move between the ticket
 * editor and the panel editor while driving both lifecycles by hand through the controllers in
 * sScreens, and page() finds a panel's fragment view. The online Keno test points the submission
 * provider at the test shop and checks both the checkout redirect and the body the shop received.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;

import de.ralbeto.cleverlotto.app.ShopTestBase;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/** A ticket of each lottery entered in its editor, from the Play tab on, and saved. */
public class TicketEditorJobsTest extends ShopTestBase {
    /**
     * Runs only the main looper's tasks that are already due and does not advance the clock;
     * scroll() idles for a second instead, because the wheel's settle animation is posted with
     * delays.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: the Play tab, the lottery in the chooser, KIOSK or ONLINE in its play options, "enter ticket". */
    static <T extends TicketEditActivity> T editor(Class<T> screen, Lottery lottery, boolean kiosk) {
        // The Play tab starts the chooser, and its intent is handed on to the overload below.
        HomeActivity home = launch().get();
        touch(home.findViewById(R.id.tab_lottery_chooser_layout));
        return editor(screen, shadowOf(home).getNextStartedActivity(), lottery, kiosk);
    }

    /** From the chooser that the intent opens: the lottery, KIOSK or ONLINE in its play options, "enter ticket". */
    public static <T extends TicketEditActivity> T editor(Class<T> screen, Intent chooserIntent, Lottery lottery, boolean kiosk) {
        LotteryChooserActivity chooser = start(LotteryChooserActivity.class, chooserIntent);
        ViewGroup lotteries = chooser.findViewById(R.id.lottery_chooser_lottery_block);
        // The chooser's block must list its lotteries in the same order as mainLotteries();
        // otherwise the index picks the row of another lottery.
        touch(lotteries.getChildAt(CleverLottoHelper.mainLotteries().indexOf(lottery)));
        PlayOptionsActivity options = start(PlayOptionsActivity.class, shadowOf(chooser).getNextStartedActivity());
        // The KIOSK or ONLINE label is looked up inside the switch, so the label text must match
        // exactly.
        touch(last(options.findViewById(R.id.online_offline_switch), kiosk ? "KIOSK" : "ONLINE"));
        ViewPager pager = options.findViewById(R.id.fragment_transfer_pager);
        // Page 0 of the pager is the kiosk page and page 1 the online page; its create-ticket
        // layout starts the editor.
        touch(((FragmentPagerAdapter) pager.getAdapter()).getItem(kiosk ? 0 : 1).getView().findViewById(R.id.transfer_create_ticket_layout));
        return start(screen, shadowOf(options).getNextStartedActivity());
    }

    /** The screen's controller, as the test started it. */
    static ActivityController<?> controller(Activity screen) {
        // The controller is matched by identity, so a screen not started through the base class's
        // helpers is absent and fails with the error below.
        for (ActivityController<?> c : sScreens) if (c.get() == screen) return c;
        throw new AssertionError(screen + " not started");
    }

    /** The panel at index in the editor's grid opened in the panel editor, the editor paused and stopped under it. */
    static PanelEditActivity openPanel(TicketEditActivity editor, int index) {
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        touch(panels.getChildAt(index));
        // The order copies Android's: the calling editor pauses before the panel editor starts and
        // stops only after it is up, because nothing here moves the editor's lifecycle on its own.
        controller(editor).pause();
        PanelEditActivity panelEditor = start(PanelEditActivity.class, shadowOf(editor).getNextStartedActivity());
        controller(editor).stop();
        return panelEditor;
    }

    /** The panel editor's page of the panel at index. */
    static View page(PanelEditActivity panelEditor, int index) {
        // Fragments that are no longer added are skipped, and the first added fragment at that
        // position wins.
        for (Fragment f : panelEditor.getSupportFragmentManager().getFragments()) {
            if (f instanceof PanelEditFragment && ((PanelEditFragment) f).getPosition() == index && f.isAdded()) return f.getView();
        }
        throw new AssertionError("no page " + index);
    }

    /** The panel editor's back button: it closes, and the editor comes back. */
    static void closePanel(PanelEditActivity panelEditor, TicketEditActivity editor) {
        // The back button only finishes the panel editor; the lifecycle steps after it are driven
        // here in Android's order.
        touch(panelEditor.findViewById(R.id.back_button));
        assertTrue(panelEditor.isFinishing());
        controller(panelEditor).pause();
        // The editor restarts and resumes before the panel editor stops, as happens when the top
        // activity finishes.
        controller(editor).restart().resume();
        controller(panelEditor).stop().destroy();
        // The controller is looked up before it is removed, because controller() throws once the
        // screen is gone from sScreens; removing it means it is not ended a second time after the
        // test.
        sScreens.remove(controller(panelEditor));
        idle();
    }

    /** A finger drags the picker's wheel by one row: up to its next value (rows 1), down to its previous one (rows -1). */
    static void scroll(NumberPicker picker, int rows) {
        // The wheel shows three rows, so a third of its height is one row: on a 300 px picker, row
        // is 100, and with a slop of 8 the finger moves from y 150 to 141 and then to 41 for rows
        // 1.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, row = picker.getHeight() / 3f;
        // One pixel beyond the touch slop makes the first move start a drag instead of counting as
        // a tap.
        float slop = ViewConfiguration.get(picker.getContext()).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - rows * slop, 0));
        // A finger moving up turns the wheel to the next value and a finger moving down to the
        // previous one; the sign of rows picks the direction.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - rows * (slop + row), 0));
        // The release comes a second later at the same spot, so the release is slow and the wheel
        // settles on the adjacent row instead of flinging past it.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * (slop + row), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The switch in the editor's add-on row of that lottery. */
    static View addOn(Activity editor, String lottery) {
        ViewGroup extras = editor.findViewById(R.id.extras_left);
        for (int i = 0; i < extras.getChildCount(); i++) {
            // Rows without the name view are skipped, and the switch of the first row whose name
            // matches is returned.
            TextView name = extras.getChildAt(i).findViewById(R.id.raffle_lottery_text);
            if (name != null && lottery.contentEquals(name.getText())) return extras.getChildAt(i).findViewById(R.id.raffle_lottery_switch);
        }
        throw new AssertionError("no row " + lottery);
    }

    static void name(TicketEditActivity editor, String name) {
        // The name field is reached by tapping its container; DONE then ends the edit as the
        // keyboard's action key would.
        touchInSight(editor.findViewById(R.id.ticket_name_container));
        EditText field = editor.findViewById(R.id.ticket_name);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static TicketBundle save(TicketEditActivity editor) {
        // Counting before and after proves that exactly one bundle was added; the method returns
        // the first bundle in the query, which is the new one when the store held none before.
        int before = LottoKit.core().queryTicketBundlesCount();
        touch(editor.findViewById(R.id.submit_button));
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(before + 1, LottoKit.core().queryTicketBundlesCount());
        return LottoKit.core().queryTicketBundles().get(0);
    }

    // C1
    @Test
    public void lottoTicketWithSystemAddOnsDaysDurationDatesAndName() {
        Lottery lotto = LottoKit.lotteries().lotto();
        TicketEditActivityL6 editor = editor(TicketEditActivityL6.class, lotto, true);
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        // The dice on the empty panel adds a random game; the panel opened, a system from the list and a quick tip.
        touch(((ViewGroup) panels.getChildAt(0)).getChildAt(1));
        PanelEditActivity panelEditor = openPanel(editor, 0);
        touch(page(panelEditor, 0).findViewById(R.id.system_btn));
        // The list lives in the fragment tagged "System Chooser"; checking row 1's name before the
        // click makes a change in the list order fail here instead of at the saved system id.
        ListView systems = panelEditor.getSupportFragmentManager().findFragmentByTag("System Chooser").getView().findViewById(R.id.list_view);
        assertEquals("VEW-System 609", ((TextView) systems.getChildAt(1).findViewById(R.id.system_name)).getText().toString());
        systems.performItemClick(systems.getChildAt(1), 1, 0);
        idle();
        assertEquals("VEW-System 609", ((TextView) page(panelEditor, 0).findViewById(R.id.system_text)).getText().toString());
        touch(panelEditor.findViewById(R.id.random_btn));
        closePanel(panelEditor, editor);

        // All three add-ons are switched on, which gives the four tickets counted below.
        for (String addOn : new String[]{"Spiel 77", "Super 6", "GlücksSpirale"}) touchInSight(addOn(editor, addOn));
        // Tapping Wednesday turns that day off and leaves Saturday alone, the single drawing day
        // asserted after saving.
        touchInSight(last(editor.findViewById(R.id.ticket_edit_root), "Mittwoch"));
        // The plus button lengthens the duration, which must come out as two weeks when saved.
        touch(last(editor.findViewById(R.id.ticket_edit_root), "+"));
        // A kiosk ticket may have begun earlier: its first drawing a year back.
        View first = editor.findViewById(R.id.first_drawing_date_picker);
        touchInSight(first.findViewById(R.id.header_row));
        // One row down on the year wheel moves the first drawing to the year before the lottery's
        // next drawing date, checked below.
        scroll(first.findViewById(R.id.year), -1);
        name(editor, "Samstags");
        // The keyboard's "next" comes without a key event.
        ((EditText) editor.findViewById(R.id.ticket_name)).onEditorAction(EditorInfo.IME_ACTION_NEXT);

        TicketBundle saved = save(editor);
        assertEquals("Samstags", saved.name());
        Ticket main = saved.ticketsForLottery(lotto).get(0);
        assertEquals("VEW609", main.games().get(0).system().id());
        assertEquals(9, main.games().get(0).numbersAt(0).size());
        assertEquals(1, main.drawingDays().size());
        assertEquals(Calendar.SATURDAY, main.drawingDays().get(0).id());
        assertEquals("WEEKS:2", main.duration().description());
        // With one Saturday per week for two weeks, the last participation falls seven days after
        // the first: a first drawing on a Saturday ends on the next Saturday.
        Calendar start = Calendar.getInstance();
        start.setTime(main.firstParticipationDate());
        assertEquals(Calendar.SATURDAY, start.get(Calendar.DAY_OF_WEEK));
        Calendar next = Calendar.getInstance();
        next.setTime(lotto.nextDrawingDate());
        assertEquals(next.get(Calendar.YEAR) - 1, start.get(Calendar.YEAR));
        start.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(day(start.getTime()), day(main.finalParticipationDate()));
        // The add-ons take the lot number, Super 6 its last six digits.
        assertEquals(4, saved.tickets().size());
        // Spiel 77 takes the whole lot number, while Super 6 drops its first digit: lot 1234567
        // gives Super 6 the number 234567.
        assertEquals(saved.lotNumber(), saved.ticketsForLottery(LottoKit.lotteries().spiel77()).get(0).games().get(0).numbersAt(0).get(0));
        assertEquals(saved.lotNumber().substring(1), saved.ticketsForLottery(LottoKit.lotteries().super6()).get(0).games().get(0).numbersAt(0).get(0));
        assertTrue(saved.hasLottery(LottoKit.lotteries().gluecksspirale()));
    }

    // C2
    @Test
    public void eurojackpotTicketWithPickedSystemAndDrawingDay() {
        Lottery eurojackpot = LottoKit.lotteries().eurojackpot();
        TicketEditActivityEJ editor = editor(TicketEditActivityEJ.class, eurojackpot, true);
        // The empty panel opened, its system picked on the wheels (6 numbers, 2 Euro numbers) and a quick tip.
        PanelEditActivity panelEditor = openPanel(editor, 0);
        touch(page(panelEditor, 0).findViewById(R.id.system_btn));
        // Turned while open, the picker is made anew.
        panelEditor = (PanelEditActivity) controller(panelEditor).recreate().get();
        idle();
        DialogFragment picker = (DialogFragment) panelEditor.getSupportFragmentManager().findFragmentByTag("System Chooser");
        NumberPicker numbers = picker.getView().findViewById(R.id.picker1);
        // One row up moves the first wheel to six numbers; together with two Euro numbers this is
        // system 0602, which the panel shows and the ticket saves as FULL0602.
        scroll(numbers, 1);
        assertEquals("6 Zahlen", numbers.getDisplayedValues()[numbers.getValue()]);
        assertEquals("• 6 Spiele •", ((TextView) picker.getView().findViewById(R.id.games)).getText().toString());
        // Pressing back on the dialog closes the picker and applies the choice made on the wheels.
        picker.getDialog().onBackPressed();
        idle();
        assertEquals("System 0602", ((TextView) page(panelEditor, 0).findViewById(R.id.system_text)).getText().toString());
        touch(panelEditor.findViewById(R.id.random_btn));
        closePanel(panelEditor, editor);
        // Tuesday only.
        touchInSight(last(editor.findViewById(R.id.ticket_edit_root), "Freitag"));

        TicketBundle saved = save(editor);
        Ticket main = saved.tickets().get(0);
        assertEquals(1, saved.tickets().size());
        assertEquals("FULL0602", main.games().get(0).system().id());
        assertEquals(6, main.games().get(0).numbersAt(0).size());
        assertEquals(2, main.games().get(0).numbersAt(1).size());
        assertEquals(1, main.drawingDays().size());
        assertEquals(Calendar.TUESDAY, main.drawingDays().get(0).id());
        Calendar start = Calendar.getInstance();
        start.setTime(main.firstParticipationDate());
        assertEquals(Calendar.TUESDAY, start.get(Calendar.DAY_OF_WEEK));
        // One drawing of the system's 6 games at 2 €.
        assertEquals(12.0, saved.spending().value(), 0.001);
    }

    // C3
    @Test
    public void euroMillionsSubscriptionWithTwoRandomPanelsOnFridays() {
        Lottery euroMillions = LottoKit.lotteries().euromillions();
        TicketEditActivityEM editor = editor(TicketEditActivityEM.class, euroMillions, true);
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        // Each tap hits the dice of the grid's last child; the dice adds a random game and leaves
        // an empty panel at the end, so two taps give the two games asserted below.
        for (int i = 0; i < 2; i++) touch(((ViewGroup) panels.getChildAt(panels.getChildCount() - 1)).getChildAt(1));
        View root = editor.findViewById(R.id.ticket_edit_root);
        // Fridays only, as a subscription: its last drawing picker appears, open, and takes the date it offers once opened.
        touchInSight(last(root, "Dienstag"));
        touchInSight(last(root, "Dauerschein"));
        idle();
        View end = editor.findViewById(R.id.final_drawing_date_picker);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("Offen", ((TextView) end.findViewById(R.id.drawing_date_text)).getText().toString());
        touchInSight(end.findViewById(R.id.header_row));

        TicketBundle saved = save(editor);
        Ticket main = saved.tickets().get(0);
        assertEquals(2, main.games().size());
        assertEquals(5, main.games().get(1).numbersAt(0).size());
        assertEquals(2, main.games().get(1).numbersAt(1).size());
        assertEquals(1, main.drawingDays().size());
        assertEquals(Calendar.FRIDAY, main.drawingDays().get(0).id());
        assertTrue(main.isSubscription());
        // An open-ended subscription saves its first and last participation on the same date, one
        // drawing, which matches the spending of two games at 2.50 €.
        assertEquals(day(main.firstParticipationDate()), day(main.finalParticipationDate()));
        // The shown text uses the default locale's short date format, so the test expects German
        // weekday names with that format.
        assertEquals("Freitag, " + DateFormat.getDateInstance(DateFormat.SHORT).format(main.finalParticipationDate()),
                ((TextView) end.findViewById(R.id.drawing_date_text)).getText().toString());
        // Two games at 2.50 € for its one drawing.
        assertEquals(5.0, saved.spending().value(), 0.001);
    }

    // C4
    @Test
    public void kenoTicketOnlineWithRandomCountStakeAndPlus5() {
        // The online submission goes to the test shop, whose recorded submissions are checked at
        // the end.
        LottoKit.submissions().providerL24().setApiBaseUrl(sShop.url());
        // False selects ONLINE in the play options, which makes the stake a choice per panel.
        TicketEditActivityKE editor = editor(TicketEditActivityKE.class, LottoKit.lotteries().keno(), false);
        // The dice asks how many numbers: seven, a game of type 7.
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        touch(((ViewGroup) panels.getChildAt(0)).getChildAt(1));
        idle();
        PopupWindow popOver = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popOver.isShowing());
        touch(popOver.getContentView().findViewById(R.id.random_numbers_7));
        idle();
        assertFalse(popOver.isShowing());
        assertEquals(2, panels.getChildCount());
        // Online, a stake per panel: 5 €; and plus 5.
        View stake = editor.findViewById(R.id.ticket_edit_share);
        // The label sits beside the stake row, so it is looked up in the row's parent.
        assertEquals("Einsatz pro Feld", ((TextView) ((View) stake.getParent()).findViewById(R.id.share_text)).getText().toString());
        touch(last(stake, "€5"));
        touchInSight(addOn(editor, "plus 5"));
        // A stake of 5 € plus 0.75 € for plus 5 gives 5.75 €, shown with a German decimal comma.
        assertEquals("5,75 €", ((TextView) editor.findViewById(R.id.ticket_spending)).getText().toString());
        touch(editor.findViewById(R.id.submit_button));
        idle();

        assertTrue(editor.isFinishing());
        // Saving online opens a checkout address under the shop's base URL instead of only storing
        // the bundle.
        assertTrue(shadowOf(editor).getNextStartedActivity().getDataString().startsWith(sShop.url() + "checkout/"));
        TicketBundle saved = LottoKit.core().queryTicketBundles().get(0);
        Game game = saved.tickets().get(0).games().get(0);
        assertEquals("TYPE7", game.system().id());
        assertEquals(7, game.numbersAt(0).size());
        assertEquals(5.0, game.shares(), 0.001);
        String lot = saved.lotNumber();
        // Plus 5 takes the last five digits of the lot number: lot 1234567 gives 34567.
        assertEquals(lot.substring(lot.length() - 5), saved.ticketsForLottery(LottoKit.lotteries().plus5()).get(0).games().get(0).numbersAt(0).get(0));
        assertEquals(5.75, saved.spending().value(), 0.001);
        // The shop receives the submission after the editor has closed, so the test waits for it
        // before reading the items.
        await(() -> sShop.submissions().size() > 0);
        JsonObject item = sShop.submissions().get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // The submitted item must carry the id of the saved bundle, which ties the online order to
        // the stored ticket.
        assertEquals(saved.id(), item.get("ticketBundleId").getAsString());
    }
}
