/*
 * Shows one lottery's drawing on a chosen date, with a number card and one rates card each for the
 * main lottery and for every additional lottery. restoreBundle reads the lottery, up to two
 * additional lotteries and the date from the intent extras or from saved state. Tapping the
 * toolbar opens DrawingDatePickerDialog, whose date changes come back through onDateChanged.
 * onDateChanged calls updateContentWithCurrentDrawingDate, which refreshes the toolbar date and
 * every card. While resumed, the activity also listens for drawing and ticket bundle changes,
 * which run the same refresh on the UI thread.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.DrawingDatePicker;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.DrawingListener;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LotteryKE;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.TicketBundleListener;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrawingDetailActivity extends CLActivity implements DrawingDatePicker.OnDateChangedListener, DrawingListener, TicketBundleListener {

    public static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";
    /**
     * Keys for at most two additional lotteries; both saving and restoring use exactly these two
     * slots.
     */
    public static final String EXTRA_ADDITIONAL_LOTTERY_1_ID = "EXTRA_ADDITIONAL_LOTTERY_1";
    public static final String EXTRA_ADDITIONAL_LOTTERY_2_ID = "EXTRA_ADDITIONAL_LOTTERY_2";

    public static final String EXTRA_ORIGIN_DATE_IN_MS = "EXTRA_ORIGIN_DATE_IN_MS";

    private Lottery lottery;
    private final ArrayList<Lottery> additionalLotteries = new ArrayList<Lottery>();

    /**
     * The only date that all cards render from; it is also saved and passed to the picker.
     */
    private Date currentDrawingDate;

    private TextView date;

    private final DrawingDetailNumberCard numberCard = new DrawingDetailNumberCard();
    /**
     * Holds the main lottery's card first, followed by one card per additional lottery in list
     * order.
     */
    private final List<DrawingDetailRates> rateCards = new LinkedList<DrawingDetailRates>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_drawing_detail);

        // restoreBundle must run before initToolbar and the card setup, since both read lottery
        // and additionalLotteries.
        if (savedInstanceState == null) {
            restoreBundle(getIntent().getExtras());
        } else {
            restoreBundle(savedInstanceState);
        }

        initToolbar();

        numberCard.init(this, lottery, additionalLotteries);

        LinearLayout ratesContainer = (LinearLayout)findViewById(R.id.card_drawing_detail_rates_container);

        // KE lotteries get the DrawingDetailRatesKE card. The boolean argument is true only when
        // there are no additional lotteries, and cards for additional lotteries always receive
        // false.
        if (L.isKE(lottery)) {
            rateCards.add(new DrawingDetailRatesKE(this, (LotteryKE)lottery, additionalLotteries.isEmpty(), ratesContainer));
        } else {
            rateCards.add(new DrawingDetailRates(this, lottery, additionalLotteries.isEmpty(), ratesContainer));
        }
        for (Lottery additionalLottery : additionalLotteries) {
            rateCards.add(new DrawingDetailRates(this, additionalLottery, false, ratesContainer));
        }

        // First fill, which depends on the date text view from initToolbar and on every card
        // already being created.
        updateContentWithCurrentDrawingDate();

        // A picker dialog restored after recreation has lost its listener, so it is attached again.
        if (savedInstanceState != null) {
            // This tag must match the one showDatePicker uses, or the restored dialog is not
            // found.
            Object restoredPicker = getSupportFragmentManager().findFragmentByTag("DrawingDatePickerDialog");
            if (restoredPicker instanceof DrawingDatePickerDialog) {
                ((DrawingDatePickerDialog)restoredPicker).addOnDateChangedListener(this);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();

        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.DRAWINGDETAILS(lottery));

        // Listeners are added in onResume and removed in onPause, so updates only refresh the
        // screen while it is in the foreground.
        LottoKit.core().addDrawingListener(this);
        LottoKit.core().addTicketBundleListener(this);
    }

    @Override protected void onPause() {
        LottoKit.core().removeTicketBundleListener(this);
        LottoKit.core().removeDrawingListener(this);

        super.onPause();
    }

    @Override public void finish() {
        super.finish();

        // Runs after super.finish() so the closing screen slides out to the right with no
        // animation for the screen it reveals.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_LOTTERY_ID, lottery.id());
        outState.putLong(EXTRA_ORIGIN_DATE_IN_MS, currentDrawingDate.getTime());
        // Only indices 0 and 1 are written, matching the two keys that restoreBundle reads back.
        if (!additionalLotteries.isEmpty()) {
            outState.putString(EXTRA_ADDITIONAL_LOTTERY_1_ID, additionalLotteries.get(0).id());
        }
        if (additionalLotteries.size() > 1) {
            outState.putString(EXTRA_ADDITIONAL_LOTTERY_2_ID, additionalLotteries.get(1).id());
        }
    }

    private void restoreBundle(Bundle bundle) {
        String lotteryId = bundle.getString(EXTRA_LOTTERY_ID);
        long originDateInMs = bundle.getLong(EXTRA_ORIGIN_DATE_IN_MS);

        String additionalLottery1Id = bundle.getString(EXTRA_ADDITIONAL_LOTTERY_1_ID);
        String additionalLottery2Id = bundle.getString(EXTRA_ADDITIONAL_LOTTERY_2_ID);

        // Without an id the lottery field is left unchanged. Bundle.getLong returns 0 for a
        // missing key, which gives the epoch as the date.
        if (lotteryId != null) lottery = LottoKit.lotteries().byID(lotteryId);
        currentDrawingDate = new Date(originDateInMs);

        // Cleared before refilling so a repeated restore does not duplicate entries; the first
        // slot is always added before the second.
        additionalLotteries.clear();
        if (additionalLottery1Id != null) {
            Lottery additionalLottery = LottoKit.lotteries().byID(additionalLottery1Id);
            additionalLotteries.add(additionalLottery);
        }
        if (additionalLottery2Id != null) {
            Lottery additionalLottery = LottoKit.lotteries().byID(additionalLottery2Id);
            additionalLotteries.add(additionalLottery);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_drawing_detail);

        TintableImageView backButton = (TintableImageView)findViewById(R.id.toolbar_drawing_detail_back);
        date = (TextView)findViewById(R.id.toolbar_drawing_detail_date);
        ImageView lotteryImage = (ImageView)findViewById(R.id.toolbar_drawing_detail_lottery_icon);
        View datePicker = findViewById(R.id.toolbar_drawing_detail_datepicker);

        toolbar.setBackgroundColor(L.lotteryColor(lottery));

        backButton.setColorFilter(L.lightColorSelector(lottery));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lotteryImage.setImageDrawable(L.lotteryLogoWithBackground(lottery));

        // One shared listener, so the date text, the lottery logo and the picker icon all open the
        // same dialog.
        View.OnClickListener dateClickListenerOpenPicker = new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDatePicker();
            }
        };

        date.setOnClickListener(dateClickListenerOpenPicker);
        lotteryImage.setOnClickListener(dateClickListenerOpenPicker);
        datePicker.setOnClickListener(dateClickListenerOpenPicker);

        setSupportActionBar(toolbar);
        CLHelper.tintStatusBar(getWindow(), L.lotteryColor(lottery));
    }

    private void showDatePicker() {
        // The lottery and date go in as arguments so the dialog can rebuild itself after
        // recreation. The listener is added before show(), so the dialog queues it until its
        // picker view exists.
        DrawingDatePickerDialog picker = new DrawingDatePickerDialog();

        Bundle extras = new Bundle();
        extras.putString(DrawingDatePickerDialog.EXTRA_LOTTERY_ID, lottery.id());
        extras.putLong(DrawingDatePickerDialog.EXTRA_ORIGIN_DATE_IN_MS, currentDrawingDate.getTime());
        picker.setArguments(extras);

        picker.addOnDateChangedListener(this);
        picker.show(getSupportFragmentManager(), "DrawingDatePickerDialog");
    }

    @Override public void onDateChanged(Date newDate) {
        // A null date is ignored and the previous date stays on screen.
        if (newDate == null) return;

        currentDrawingDate = newDate;
        updateContentWithCurrentDrawingDate();
    }

    private void updateContentWithCurrentDrawingDate() {
        date.setText(CLHelper.formatDateB(currentDrawingDate, true));

        numberCard.update(currentDrawingDate);

        for (DrawingDetailRates rateCard : rateCards) {
            rateCard.update(currentDrawingDate);
        }
    }

    /**
     * The refresh is posted to the UI thread because it modifies views and this callback is not
     * guaranteed to arrive on that thread; the same holds for the two ticket bundle callbacks
     * below.
     */
    @Override public void onDrawingsUpdated(ArrayList<Drawing> drawings) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override public void run() { updateContentWithCurrentDrawingDate(); }
        });
    }

    @Override public void onTicketBundleSaved(TicketBundle b) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override public void run() { updateContentWithCurrentDrawingDate(); }
        });
    }

    @Override public void onTicketBundleDeleted(TicketBundle b) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override public void run() { updateContentWithCurrentDrawingDate(); }
        });
    }
}
