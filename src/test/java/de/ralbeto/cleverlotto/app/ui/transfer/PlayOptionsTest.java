package de.ralbeto.cleverlotto.app.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.external.SlideLayout;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.home.cards.JackpotCard;
import de.ralbeto.cleverlotto.app.ui.scan.ScanActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityKE;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsFragment;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

/** Choosing what and how to play: the lottery chooser, the play options and their info layer. */
public class PlayOptionsTest extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PlayOptionsActivity playOptions(String lotteryId) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(PlayOptionsActivity.EXTRA_LOTTERY_ID, lotteryId);
        PlayOptionsActivity options = Robolectric.buildActivity(PlayOptionsActivity.class, intent).setup().get();
        idle();
        return options;
    }

    /** The play options' page at position: 0 kiosk, 1 online. */
    static View page(PlayOptionsActivity options, int position) {
        ViewPager pager = options.findViewById(R.id.fragment_transfer_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    // A5: a jackpot card on Home opens the play options of its lottery, without the chooser.
    @Test
    public void homeJackpotCardOpensItsPlayOptions() {
        HomeActivity home = launch().get();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // Which lottery the hero takes, and so which have a card, depends on the day. The feed is
        // read until its cards are in.
        JackpotCard[] found = new JackpotCard[1];
        await(() -> (found[0] = firstJackpotCard(feed)) != null);
        JackpotCard card = found[0];
        String lottery = texts(card.itemView).get(0);
        touch(card.itemView.findViewById(R.id.card_view));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayOptionsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PlayOptionsActivity> screen = Robolectric.buildActivity(PlayOptionsActivity.class, next).setup();
        PlayOptionsActivity options = screen.get();
        assertEquals(lottery, ((TextView) options.findViewById(R.id.lottery_text)).getText().toString());
        assertEquals(View.VISIBLE, options.findViewById(R.id.close_button).getVisibility());
        assertEquals(View.INVISIBLE, options.findViewById(R.id.back_button).getVisibility());
        // Made anew (e.g. turned), the screen holds its step once.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayOptionsFragment).count());
    }

    private static JackpotCard firstJackpotCard(RecyclerView feed) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            if (row instanceof JackpotCard) return (JackpotCard) row;
        }
        return null;
    }

    // B1: the chooser lists the main lotteries; a tap opens that lottery's play options, and a finished ticket closes the chooser too.
    @Test
    public void chooserOpensTheChosenLotterysPlayOptions() {
        ActivityController<LotteryChooserActivity> chooser = Robolectric.buildActivity(LotteryChooserActivity.class).setup();
        ViewGroup lotteries = chooser.get().findViewById(R.id.lottery_chooser_lottery_block);
        assertEquals(CleverLottoHelper.mainLotteries().size(), lotteries.getChildCount());
        int keno = CleverLottoHelper.mainLotteries().indexOf(LottoKit.lotteries().keno());
        touch(lotteries.getChildAt(keno));

        Intent next = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(PlayOptionsActivity.class.getName(), next.getComponent().getClassName());
        PlayOptionsActivity options = Robolectric.buildActivity(PlayOptionsActivity.class, next).setup().get();
        assertEquals("Keno", ((TextView) options.findViewById(R.id.lottery_text)).getText().toString());
        assertEquals(View.VISIBLE, options.findViewById(R.id.back_button).getVisibility());

        shadowOf(chooser.get()).receiveResult(next, 1, null);
        assertTrue(chooser.get().isFinishing());
    }

    // B2: the ONLINE | KIOSK slider pages between the two ways to play and stores the choice.
    @Test
    public void sliderChoosesOnlineOrKioskPlayAndStoresIt() {
        PlayOptionsActivity options = playOptions("DE_L6");
        View slider = options.findViewById(R.id.online_offline_switch);
        ViewPager pager = options.findViewById(R.id.fragment_transfer_pager);
        assertTrue(LottoKit.user().settings().playOnlineEnabled());
        assertEquals(pager.getWidth(), pager.getScrollX());

        touch(last(slider, "KIOSK"));
        assertFalse(LottoKit.user().settings().playOnlineEnabled());
        assertEquals(0, pager.getScrollX());

        touch(last(slider, "ONLINE"));
        assertTrue(LottoKit.user().settings().playOnlineEnabled());
        assertEquals(pager.getWidth(), pager.getScrollX());
    }

    /** The texts of the info layer's page at index, the pager moved there. */
    static List<String> infoPage(PlayOptionsActivity options, int index) {
        ViewPager pages = options.findViewById(R.id.slide_pager);
        pages.setCurrentItem(index, false);
        idle();
        return texts(((FragmentPagerAdapter) pages.getAdapter()).getItem(index).getView());
    }

    /** A finger drags the info layer up by its handle, the strip of it that shows while it is closed, near to the window's top. */
    static void dragUp(PlayOptionsActivity options, View layer) {
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        View window = options.getWindow().getDecorView();
        float x = at[0] + layer.getWidth() / 2f, y = at[1] + 20;
        assertTrue(y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y - y * i / 11, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y / 11, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // B3: the info layer is dragged up by its handle and closed with its button, as often as one likes; its pages per lottery, the last with the prices and whether the lottery can be played online.
    @Test
    public void infoLayerShowsTheLotterysPagesAndPrices() {
        PlayOptionsActivity lotto = playOptions("DE_L6");
        SlideLayout layer = lotto.findViewById(R.id.slidingLayer1);
        assertTrue(layer.isClosed());
        dragUp(lotto, layer);
        assertFalse(layer.isClosed());
        touch(lotto.findViewById(R.id.close_info_layout));
        assertTrue(layer.isClosed());
        dragUp(lotto, layer);
        assertFalse(layer.isClosed());
        ViewGroup dots = lotto.findViewById(R.id.circle_layout);
        assertEquals(5, dots.getChildCount());
        List<String> ticket = infoPage(lotto, 4);
        assertTrue(ticket.toString(), ticket.contains(CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_other, CLHelper.formatAmount(Amount.createWithValue(1.2)))));
        assertTrue(ticket.toString(), ticket.contains(CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_additional_lottery, CLHelper.formatAmount(Amount.createWithValue(2.5)))));
        assertEquals(View.VISIBLE, lotto.findViewById(R.id.next_chance).getVisibility());

        PlayOptionsActivity euroMillions = playOptions("EU_EM");
        assertEquals(4, ((ViewGroup) euroMillions.findViewById(R.id.circle_layout)).getChildCount());
        assertTrue(infoPage(euroMillions, 3).contains(CLHelper.getString(R.string.transfer_lottery_info_final_page_online_playing_not_possible, "EuroMillions")));
    }

    // B4: "enter ticket" on the online page opens the lottery's editor in online mode.
    @Test
    public void onlineEnterTicketOpensTheEditorOnline() {
        PlayOptionsActivity options = playOptions("DE_KE");
        touch(page(options, 1).findViewById(R.id.transfer_create_ticket_layout));

        Intent edit = shadowOf(options).getNextStartedActivity();
        assertEquals(TicketEditActivityKE.class.getName(), edit.getComponent().getClassName());
        TicketEditActivityKE editor = Robolectric.buildActivity(TicketEditActivityKE.class, edit).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.submit_button).findViewById(R.id.cart).getVisibility());
    }

    // B6: on the kiosk page "enter ticket" opens the editor offline, to save; the page offers scanning.
    @Test
    public void kioskEnterTicketOpensTheEditorOffline() {
        PlayOptionsActivity options = playOptions("DE_L6");
        touch(last(options.findViewById(R.id.online_offline_switch), "KIOSK"));
        View kiosk = page(options, 0);
        assertTrue(texts(kiosk).contains(CLHelper.getString(R.string.transfer_offline_scan_description)));
        touch(kiosk.findViewById(R.id.transfer_scan));
        assertEquals(ScanActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        touch(kiosk.findViewById(R.id.transfer_create_ticket_layout));

        Intent edit = shadowOf(options).getNextStartedActivity();
        assertEquals(TicketEditActivityL6.class.getName(), edit.getComponent().getClassName());
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        View submit = editor.findViewById(R.id.submit_button);
        assertEquals(View.GONE, submit.findViewById(R.id.cart).getVisibility());
        assertEquals(CLHelper.getString(R.string.save), ((TextView) submit.findViewById(R.id.submit_button_text)).getText().toString());
    }
}
