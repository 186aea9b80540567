/*
 * Binds one home-tab result entry (a CleverLottoTabHomeData) into a recycled card row. init sets
 * the branding colours and the click target, then the result line, then the drawn numbers. The
 * result line depends on CLHelper's total-winnings calculation: it shows a winning-class text, a
 * formatted amount or the not-won label. RecyclerView reuses the holder, so initViewRefs captures
 * the layout's original text size and margins once. Each bind restores them before the per-lottery
 * branches change them again. Clicking the card opens one ticket, or a chooser when the entry has
 * several participation bundles.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.DrawingNumbersViewGS;
import de.ralbeto.cleverlotto.app.ui.common.LotteryBrandingView;
import de.ralbeto.cleverlotto.app.ui.ticket.list.chooser.TicketParticipationChooserActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.WinningClass;

import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.List;
import java.util.Locale;

public class ResultCard extends RecyclerView.ViewHolder {

    /**
     * Held as a CLActivity because it is used to start activities and to build the child
     * LinearLayouts and the DrawingNumbersViewGS.
     */
    private final CLActivity context;
    private View card;
    private LotteryBrandingView lotteryBranding;
    private TintableImageView arrow;
    private TextView result;
    private TextView andMore;
    private TextView notWon;
    private TextView resultTitle;
    private TextView drawingNumbersTitle;
    private LinearLayout numbersContainer;
    /**
     * Together with the two arrays below, these are original values read from the inflated layout.
     * resetResultStyle and initNumbers write them back, so styling from a previous bind does not
     * carry into the next one.
     */
    private float resultTextSize;
    private int[] resultMargins;
    private int[] numbersContainerMargins;
    /**
     * Adapter position passed to init. The click listener reads it only when the tracking event
     * fires, so it reflects the most recent bind.
     */
    private int position;

    public ResultCard(CLActivity context, View rootView) {
        super(rootView);
        this.context = context;
        initViewRefs(rootView);
    }

    private void initViewRefs(View root) {
        card = root.findViewById(R.id.card_view);
        lotteryBranding = root.findViewById(R.id.card_branding);
        arrow = root.findViewById(R.id.arrow);
        result = root.findViewById(R.id.result);
        andMore = root.findViewById(R.id.and_more);
        notWon = root.findViewById(R.id.no_winnings);
        resultTitle = root.findViewById(R.id.result_title);
        drawingNumbersTitle = root.findViewById(R.id.drawing_numbers_title);
        numbersContainer = root.findViewById(R.id.drawing_numbers_layout);
        // Read once, before any bind has altered the views, so these are the layout defaults.
        // getTextSize returns pixels, which is why resetResultStyle restores the size with
        // COMPLEX_UNIT_PX.
        resultTextSize = result.getTextSize();
        resultMargins = CLHelper.getMargins(result);
        numbersContainerMargins = CLHelper.getMargins(numbersContainer);
    }

    private void resetResultStyle() {
        // The pixel unit matches getTextSize. Restoring in the default scaled unit would apply
        // font scaling on top of an already scaled value.
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        CLHelper.setMargins(result, resultMargins);
    }

    /**
     * Fully rebinds the holder on each call. The position must be stored first, because the click
     * listener installed in initLotteryBranding reads the field.
     */
    public void init(final CleverLottoTabHomeData data, int position) {
        this.position = position;
        initLotteryBranding(data);
        initResult(data);
        initNumbers(data.drawing());
    }

    private void initLotteryBranding(final CleverLottoTabHomeData data) {
        final Lottery lottery = data.drawing().lottery();
        lotteryBranding.setLottery(lottery);
        // Strong and light variants of the lottery's colour, resolved once and applied to the
        // texts below.
        final int color = CLHelper.getColor(L.lotteryColorRes(lottery));
        final int lightColor = CLHelper.getColor(L.lotteryColorLightRes(lottery));

        // Click handling is registered through CLHelper. The listener closes over this bind's
        // data.
        CLHelper.addSpringAnimationWithScrollViewDelay(card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking fires on every click, even when there are no bundles and nothing is
                // opened.
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.HOMECARDRESULTS(data.drawing().lottery(), position));

                List<ParticipationBundle> partBundles = data.participationBundles();
                Drawing drawing = data.drawing();

                // With one bundle, that ticket opens directly, with its id and the drawing date in
                // epoch milliseconds. With two or more, the chooser opens for this lottery and
                // date. An empty list opens nothing.
                if (partBundles.size() == 1) {
                    Intent intent = new Intent(context, TicketViewActivity.class);
                    intent.putExtra("ticket_id", partBundles.get(0).ticketBundle().id());
                    intent.putExtra("participation_date", drawing.date().getTime());
                    context.startActivity(intent);
                }
                else if (partBundles.size() > 1) {
                    Intent intent = new Intent(context, TicketParticipationChooserActivity.class);
                    // lottery was taken from data.drawing() at bind time, so it matches the
                    // drawing whose date is passed next.
                    intent.putExtra("lottery_id", lottery.id());
                    intent.putExtra("participation_date", drawing.date().getTime());

                    context.startActivity(intent);
                }
            }
        });

        // The arrow and the result texts get the strong colour; the two section titles get the
        // light variant.
        arrow.setColorFilter(color);
        resultTitle.setTextColor(lightColor);
        drawingNumbersTitle.setTextColor(lightColor);
        result.setTextColor(color);
        andMore.setTextColor(color);
        notWon.setTextColor(color);
    }

    /**
     * Cases, in order. Null totals give not won. Winnings still coming plus a highest class found
     * give the class text. Nothing coming and a total equal to 0.0 (compared through
     * FKDoubleHelper) give not won. Anything else shows the amount: nothing coming with a total of
     * 12.5 gives "12.50 €", and winnings coming with no class found fall through to the amount as
     * well.
     */
    private void initResult(CleverLottoTabHomeData data) {
        // The resets must run first. result starts INVISIBLE and only a branch makes it visible,
        // and any GS text size or margins from a previous bind are undone.
        resetViewVisibility();
        resetResultStyle();
        CLHelper.ParticipationBundleWinnings totalWinnings = CLHelper.calculateTotalWinnings(data.participationBundles());

        if (totalWinnings == null) {
            showNotWon();
            return;
        }

        Pair<Lottery, WinningClass> highestWinningClass = CLHelper.calculateHighestWinningClass(totalWinnings.allWinnings);
        if (totalWinnings.moreWinningsComing && highestWinningClass != null) {
            showWinningClass(totalWinnings, highestWinningClass);
        }
        else if (!totalWinnings.moreWinningsComing && FKDoubleHelper.equals(totalWinnings.totalWinnings, 0.0d)) {
            showNotWon();
        }
        else {
            showWinnings(totalWinnings);
        }
    }

    private void showWinnings(CLHelper.ParticipationBundleWinnings winnings) {
        // Formatted with the device's default locale, so the decimal separator follows it; for
        // example, 12.5 gives "12,50 €" under a German locale.
        result.setText(String.format(Locale.getDefault(), "%.2f €", winnings.totalWinnings));
        result.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the hit description of the highest winning class instead of an amount. initResult uses
     * this only while more winnings are coming.
     */
    private void showWinningClass(CLHelper.ParticipationBundleWinnings winnings, Pair<Lottery, WinningClass> highestWinningClass) {
        CLHelper.HitsText texts = CLHelper.getHitsText(highestWinningClass.first, highestWinningClass.second);
        result.setText(texts.main);

        // GS with unknown winnings uses its own text size
        if (highestWinningClass.first == L.gs()) {
            // The lottery is compared by reference with L.gs(). The size set here and the margins
            // below stay until resetResultStyle restores the captured defaults on the next bind.
            CLHelper.setTextSize(result, R.dimen.card_result_gs_unknown_winnings_text_size);

            // and its own margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) result.getLayoutParams();
            int marginTop = CLHelper.getDimensionInPixel(R.dimen.card_result_gs_unknown_winnings_text_margin_top);
            int marginBottom = CLHelper.getDimensionInPixel(R.dimen.card_result_gs_unknown_winnings_text_margin_bottom);
            // The left and right margins become 0 here, replacing the layout's values until the
            // next reset.
            params.setMargins(0, marginTop, 0, marginBottom);
            result.setLayoutParams(params);
        }

        result.setVisibility(View.VISIBLE);

        // With more than one hit rate, a space and the "more" string are appended. Even an empty
        // extra then becomes non-empty, for example with a count of 2, so andMore is shown.
        if (winnings.hitRatesCount > 1) {
            texts.extra += " " + CLHelper.getString(R.string.home_result_more);;
        }

        // When there is nothing extra, andMore stays GONE from resetViewVisibility.
        if (!texts.extra.isEmpty()) {
            andMore.setText(texts.extra);
            andMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides andMore, so the not-won state is complete whichever branch reached it.
     */
    private void showNotWon() {
        andMore.setVisibility(View.GONE);
        result.setVisibility(View.GONE);
        notWon.setVisibility(View.VISIBLE);
    }

    private void resetViewVisibility() {
        andMore.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the result's space reserved in the layout until a
        // branch fills it.
        result.setVisibility(View.INVISIBLE);
        notWon.setVisibility(View.GONE);
    }

    private void initNumbers(Drawing drawing) {
        // Cleared and re-margined on every bind, because views from the previous lottery would
        // otherwise accumulate and initNumbersGS adds its own bottom margin.
        numbersContainer.removeAllViews();
        CLHelper.setMargins(numbersContainer, numbersContainerMargins);

        // A drawing without numbers leaves the container empty. So does a lottery that matches
        // none of the three checks below.
        if (!drawing.hasNumbers()) {
            return;
        }

        if (L.isKE(drawing.lottery())) {
            initNumbersKE(drawing);
        }
        else if (L.isPanel(drawing.lottery())) {
            initDrawingNumbersWithExtraNumbers(drawing);
        }
        else if (L.isGS(drawing.lottery())) {
            initNumbersGS(drawing);
        }
    }

    private void initDrawingNumbersWithExtraNumbers(Drawing drawing) {
		// Group 0 holds the numbers shown before the divider and group 1 those after it; the final
		// argument flags the second group. Both groups must be present.
		for (String number : drawing.numbers().get(0)) {
            CLM.getUIFactory().createDrawingNumberView(number, numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.CARD, false);
		}

		CLM.getUIFactory().createDrawingNumberDividerView(numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.CARD);

		for (String number : drawing.numbers().get(1)) {
            CLM.getUIFactory().createDrawingNumberView(number, numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.CARD, true);
		}
    }

    /**
     * Lays out the first 20 entries of group 0 as two horizontal rows of ten, stacked vertically.
     * Fewer than 20 entries throw IndexOutOfBoundsException.
     */
    private void initNumbersKE(Drawing drawing) {
        LinearLayout kenoLayoutLines = new LinearLayout(context);
        LinearLayout kenoLayoutRow1 = new LinearLayout(context);
        LinearLayout kenoLayoutRow2 = new LinearLayout(context);

        kenoLayoutRow1.setOrientation(LinearLayout.HORIZONTAL);
        kenoLayoutRow2.setOrientation(LinearLayout.HORIZONTAL);

        kenoLayoutLines.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < 10; i++) {
            CLM.getUIFactory().createDrawingNumberView(drawing.numbers().get(0).get(i), kenoLayoutRow1, drawing.lottery(), DrawingNumbersFactory.Style.CARD, false);
        }

        for (int i = 10; i < 20; i++) {
            CLM.getUIFactory().createDrawingNumberView(drawing.numbers().get(0).get(i), kenoLayoutRow2, drawing.lottery(), DrawingNumbersFactory.Style.CARD, false);
        }

        kenoLayoutLines.addView(kenoLayoutRow1);
        kenoLayoutLines.addView(kenoLayoutRow2);

        numbersContainer.addView(kenoLayoutLines);
    }

    private void initNumbersGS(Drawing drawing) {
        // Repeats the check made in initNumbers, logging a warning if it is reached without
        // numbers.
        if (!drawing.hasNumbers()) {
            FKLog.w("Couldn't create drawing numbers view for GS! Drawing has no numbers.");
            return;
        }

        // Uses card colours and sizes, while the inner label margin and the numbers margin reuse
        // hero dimensions.
        DrawingNumbersViewGS numbersView = new DrawingNumbersViewGS(context);
        numbersView.setLayoutStyle(DrawingNumbersViewGS.LayoutStyle.THREE_COLUMNS);
        numbersView.setLabelStyle(DrawingNumbersViewGS.LabelStyle.SHORT);
        numbersView.setLabelHeight(CLHelper.getDimensionInPixel(R.dimen.card_drawing_numbers_gs_row_height));
        numbersView.setLabelTextSize(R.dimen.home_card_info_text_size);
        numbersView.setLabelFont("SourceSansPro-Light.otf");
        numbersView.setLabelColor(R.color.lottery_gs_light);
        numbersView.setInnerLabelMargin(R.dimen.hero_drawing_numbers_gs_inner_label_start_margin);
        numbersView.setNumbersTextSize(R.dimen.card_drawing_numbers_gs_text_size);
        numbersView.setNumbersTextColor(R.color.lottery_gs);
        numbersView.setNumbersFont("SourceSansPro-Semibold.otf");
        numbersView.setNumbersMargin(R.dimen.hero_drawing_numbers_gs_numbers_start_margin);
        // Receives the whole numbers() list, not a single group.
        numbersView.setNumbers(drawing.numbers());

        numbersContainer.addView(numbersView);

        // The cast requires the container's layout params to be MarginLayoutParams. This bottom
        // margin lasts until initNumbers restores the captured margins on the next bind.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) numbersContainer.getLayoutParams();
        params.setMargins(0, 0, 0, CLHelper.getDimensionInPixel(R.dimen.card_drawing_numbers_gs_bottom_margin));
        numbersContainer.setLayoutParams(params);
    }
}
