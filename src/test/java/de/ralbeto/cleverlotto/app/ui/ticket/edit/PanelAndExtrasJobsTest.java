package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditFragment;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.GameSystemKE;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/** A ticket's lot number and shares, its extra games and its panels, entered in the editors for kiosk play and saved. */
public class PanelAndExtrasJobsTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the screen that activity started last, as Android starts it, and keeps it to end after the test. */
    private static <T extends Activity> T next(Activity activity, Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sScreens.add(controller);
        idle();
        return controller.get();
    }

    /** Saves the kiosk ticket with the editor's button; the editor closes and the core holds the one bundle. */
    private static TicketBundle save(TicketEditActivity editor) {
        touch(editor.findViewById(R.id.submit_button));
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(1, LottoKit.core().queryTicketBundlesCount());
        return LottoKit.core().queryTicketBundles().get(0);
    }

    // C5
    @Test
    public void gluecksSpiraleNumberTypedAndRandomisedWithItsShares() {
        TicketEditActivityGS editor = TicketEditorJobsTest.editor(TicketEditActivityGS.class, LottoKit.lotteries().gluecksspirale(), true);
        TextView field = editor.findViewById(R.id.raffle_number_internal);
        View bar = editor.findViewById(R.id.ticket_edit_random_raffle_number_layout);

        // A tap on the row opens the number for typing; the bar draws one, and the typed one stays once done.
        touch(editor.findViewById(R.id.raffle_number_row));
        idle();
        assertTrue(field.hasFocus());
        String before = field.getText().toString();
        bar.findViewById(R.id.raffle_number_random_button).performClick();
        idle();
        String drawn = field.getText().toString();
        assertTrue(drawn, drawn.matches("[0-9]{7}"));
        assertNotEquals(before, drawn);
        field.setText("2345678");
        bar.findViewById(R.id.raffle_number_done).performClick();
        idle();
        assertFalse(field.hasFocus());
        assertEquals("2345678", field.getText().toString());
        // Closed, the number shows as its smaller picture.
        assertTrue(editor.findViewById(R.id.image_view).isShown());
        assertFalse(field.isShown());

        // Vario: play every fourth week.
        View vario = editor.findViewById(R.id.ticket_edit_share);
        assertEquals(editor.getString(R.string.edit_ticket_gluecksspirale_vario), ((TextView) editor.findViewById(R.id.share_text)).getText().toString());
        touch(last(vario, L.shareText(0.25)));

        TicketBundle saved = save(editor);
        Ticket ticket = saved.tickets().get(0);
        assertEquals(1, saved.tickets().size());
        assertEquals("DE_GS", ticket.lottery().id());
        assertEquals("2345678", ticket.games().get(0).numbersAt(0).get(0));
        assertEquals(0.25, ticket.games().get(0).shares(), 1e-9);
    }

    /** The switch of the extra game's row in the editor. */
    private static SwitchView extra(TicketEditActivity editor, Lottery lottery) {
        View name = last(editor.findViewById(R.id.extras_left), editor.getString(L.lotteryNameRes(lottery)));
        return ((View) name.getParent()).findViewById(R.id.raffle_lottery_switch);
    }

    // C6
    @Test
    public void extraGamesSwitchedOnAndOffWithTheLotNumberDrawnAnew() {
        TicketEditActivityL6 editor = TicketEditorJobsTest.editor(TicketEditActivityL6.class, LottoKit.lotteries().lotto(), true);
        ViewGroup panels = editor.findViewById(R.id.panels_container);
        // The dice on the empty panel adds a random one.
        touch(((ViewGroup) panels.getChildAt(0)).getChildAt(1));
        idle();
        assertEquals(2, panels.getChildCount());

        SwitchView spiel77 = extra(editor, LottoKit.lotteries().spiel77()), super6 = extra(editor, LottoKit.lotteries().super6()),
                gluecksSpirale = extra(editor, LottoKit.lotteries().gluecksspirale());
        assertFalse(spiel77.isChecked() || super6.isChecked() || gluecksSpirale.isChecked());
        touch(spiel77);
        touch(super6);
        touch(gluecksSpirale);
        touch(gluecksSpirale);
        assertTrue(spiel77.isChecked() && super6.isChecked());
        assertFalse(gluecksSpirale.isChecked());

        // The lot number that they share is drawn anew in the number's bar.
        TextView field = editor.findViewById(R.id.raffle_number_internal);
        String before = field.getText().toString();
        touch(editor.findViewById(R.id.raffle_number_row));
        idle();
        editor.findViewById(R.id.raffle_number_random_button).performClick();
        editor.findViewById(R.id.raffle_number_done).performClick();
        idle();
        String lot = field.getText().toString();
        assertTrue(lot, lot.matches("[0-9]{7}"));
        assertNotEquals(before, lot);

        TicketBundle saved = save(editor);
        assertEquals(lot, saved.lotNumber());
        assertEquals(3, saved.tickets().size());
        assertEquals("DE_L6", saved.tickets().get(0).lottery().id());
        assertEquals(lot, saved.ticketsForLottery(LottoKit.lotteries().spiel77()).get(0).games().get(0).numbersAt(0).get(0));
        assertEquals(lot.substring(1), saved.ticketsForLottery(LottoKit.lotteries().super6()).get(0).games().get(0).numbersAt(0).get(0));
        assertTrue(saved.ticketsForLottery(LottoKit.lotteries().gluecksspirale()).isEmpty());
    }

    /** The shown page of the panel editor. */
    private static View page(PanelEditActivity panels) {
        int current = ((ViewPager) panels.findViewById(R.id.view_pager)).getCurrentItem();
        View page = null;
        for (Fragment f : panels.getSupportFragmentManager().getFragments()) {
            if (f instanceof PanelEditFragment && f.isAdded() && ((PanelEditFragment) f).getPosition() == current) page = f.getView();
        }
        return page;
    }

    /** Taps the numbers' boxes on the shown page. */
    private static void tapNumbers(PanelEditActivity panels, int... numbers) {
        for (int n : numbers) {
            touch(page(panels).findViewById(n));
        }
    }

    /** Swipes the panel editor to the page at index. */
    private static void swipeTo(PanelEditActivity panels, int index) {
        ((ViewPager) panels.findViewById(R.id.view_pager)).setCurrentItem(index, true);
        idle();
    }

    /** Flings on the shown panel with this velocity in px/s, in five moves 8 ms apart. */
    private static void flingOnPanel(PanelEditActivity panels, int velocityX, int velocityY) {
        View page = page(panels).findViewById(R.id.up_sliding_layout);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 4) * 8;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + step, action, 100 + velocityX * step / 1000f, 600 + velocityY * step / 1000f, 0));
        }
        idle();
    }

    private static String title(PanelEditActivity panels) {
        return ((TextView) panels.findViewById(R.id.title)).getText().toString();
    }

    // C7
    @Test
    public void kenoPanelsPickedRandomClearedDeletedWithTheirSystemAndStake() {
        TicketEditActivityKE editor = TicketEditorJobsTest.editor(TicketEditActivityKE.class, LottoKit.lotteries().keno(), true);
        ViewGroup grid = editor.findViewById(R.id.panels_container);
        touch(grid.getChildAt(0));
        PanelEditActivity panels = next(editor, PanelEditActivity.class);
        String block = panels.getString(R.string.block);
        assertEquals(block + " 1/1", title(panels));

        // Random: the pop-over's count of numbers.
        touch(panels.findViewById(R.id.random_btn));
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(counts.getContentView().findViewById(R.id.random_numbers_3));
        idle();
        List<Game> games = TicketEditBuilder.get().games();
        assertEquals(3, games.get(0).numbersAt(0).size());
        assertEquals(GameSystemKE.TYPE3().id(), games.get(0).system().id());
        assertEquals(block + " 1/2", title(panels));
        // A fling mostly to the right, a little upward, is no swipe up: the panel stays.
        flingOnPanel(panels, 6000, -5500);
        assertEquals(block + " 1/2", title(panels));

        // Picked numbers: Keno's type grows with each number past the type and shrinks with one taken back.
        swipeTo(panels, 1);
        tapNumbers(panels, 1, 2, 3, 4, 5, 6);
        assertEquals(GameSystemKE.TYPE6().id(), TicketEditBuilder.get().games().get(1).system().id());
        tapNumbers(panels, 6);
        assertEquals(GameSystemKE.TYPE5().id(), TicketEditBuilder.get().games().get(1).system().id());
        // The stake of this panel, offline.
        TextView stake = panels.findViewById(R.id.shares_btn);
        assertEquals(CLHelper.formatAmount(1.0, 0, 0), stake.getText().toString());
        touch(stake);
        assertEquals(CLHelper.formatAmount(2.0, 0, 0), stake.getText().toString());

        // Delete on the last panel clears it.
        swipeTo(panels, 2);
        tapNumbers(panels, 40);
        touch(panels.findViewById(R.id.remove_btn));
        assertTrue(TicketEditBuilder.get().games().get(2).isEmpty());
        // Delete on another panel takes it away.
        swipeTo(panels, 0);
        touch(panels.findViewById(R.id.remove_btn));
        assertEquals(block + " 1/2", title(panels));

        touch(panels.findViewById(R.id.back_button));
        assertTrue(panels.isFinishing());
        TicketBundle saved = save(editor);
        Game game = saved.tickets().get(0).games().get(0);
        assertEquals(1, saved.tickets().get(0).games().size());
        assertEquals("[1, 2, 3, 4, 5]", game.numbersAt(0).toString());
        assertEquals(GameSystemKE.TYPE5().id(), game.system().id());
        assertEquals(2.0, game.shares(), 1e-9);
    }
}
