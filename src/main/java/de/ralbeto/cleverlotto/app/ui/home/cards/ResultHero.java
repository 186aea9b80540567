/*
 * Binds a home-tab result entry into the large hero header. It sets the lottery colour, background
 * logo, name and logo, then the result line and the drawn numbers, and finally the click listener.
 * The result line makes the same CLHelper-driven choice between a winning-class text, a formatted
 * amount and the not-won label, using hero-sized dimensions. The original text size and margins
 * are captured once from the inflated layout and restored at the start of every bind, because the
 * GS branches change them and the holder is reused. A click opens one ticket directly, or a
 * chooser when several participation bundles exist.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.DrawingNumbersViewGS;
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
import eu.ralbeto.cleverlotto.de.R;

import java.util.List;
import java.util.Locale;

public class ResultHero extends RecyclerView.ViewHolder {

    /**
     * A plain Context, used to build child layouts and the DrawingNumbersViewGS and to start
     * activities.
     */
    private final Context context;
    private ImageView backgroundLogo;
    private View root;
    private TextView lotteryName;
    private ImageView logo;
    private LinearLayout numbersContainer;
    private TextView result;
    private TextView andMore;
    private TextView notWon;
    /**
     * Together with the two arrays below, these are layout defaults captured in initViewRefs.
     * initResult and initNumbers write them back on each bind.
     */
    private float resultTextSize;
    private int[] resultMargins;
    private int[] numbersMargins;

    public ResultHero(Context context, View rootView) {
        super(rootView);
        this.context = context;
        initViewRefs(rootView);
    }

    private void initViewRefs(View root) {
        backgroundLogo = root.findViewById(R.id.background_logo);
        // This field is the root_layout child, not the holder's itemView. It takes the lottery
        // background colour and the click listener.
        this.root = root.findViewById(R.id.root_layout);
        lotteryName = root.findViewById(R.id.lottery_name);
        logo = root.findViewById(R.id.logo);
        numbersContainer = root.findViewById(R.id.drawing_numbers_layout);
        result = root.findViewById(R.id.result);
        andMore = root.findViewById(R.id.and_more);
        notWon = root.findViewById(R.id.no_winnings);
        // A pixel value, hence COMPLEX_UNIT_PX when initResult restores it.
        resultTextSize = result.getTextSize();
        resultMargins = CLHelper.getMargins(result);
        numbersMargins = CLHelper.getMargins(numbersContainer);
    }

    /**
     * The click listener is installed last. Each bind installs a new one that captures this bind's
     * data.
     */
    public void init(CleverLottoTabHomeData data) {
        initLotteryBranding(data);
        initResult(data);
        initNumbers(data.drawing());
        initResultsClickListener(data);
    }

    private void initLotteryBranding(CleverLottoTabHomeData data) {
        Lottery lottery = data.drawing().lottery();
        // Every branding element is overwritten per lottery, so nothing here needs a reset.
        root.setBackgroundResource(L.lotteryColorRes(lottery));
        backgroundLogo.setImageDrawable(L.lotteryBackgroundLogo(lottery));
        lotteryName.setText(L.lotteryNameRes(lottery));
        logo.setImageResource(L.lotteryLogoTransparentRes(lottery));
    }

    /**
     * Cases, in order. No totals give not won. Winnings still coming plus a highest class found
     * give the class text. Nothing coming and a total equal to 0.0 give not won. Any other case
     * shows the amount, so pending winnings without a found class show the current total.
     */
    private void initResult(CleverLottoTabHomeData data) {
        // The resets come first, so a reused holder starts with an INVISIBLE result and the
        // default size and margins.
        resetViewVisibility();
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        CLHelper.setMargins(result, resultMargins);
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

    private void initResultsClickListener(final CleverLottoTabHomeData data) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hero event carries only the lottery, with no position.
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.HOMEHERORESULTS(data.drawing().lottery()));

                List<ParticipationBundle> partBundles = data.participationBundles();
                Drawing drawing = data.drawing();

                // With zero bundles, only tracking happens. With one, the ticket view opens with
                // the ticket id and the drawing date in epoch ms. With more, the chooser opens for
                // the lottery id and date.
                if (partBundles.size() == 1) {
                    Intent intent = new Intent(context, TicketViewActivity.class);
                    intent.putExtra("ticket_id", partBundles.get(0).ticketBundle().id());
                    intent.putExtra("participation_date", drawing.date().getTime());
                    context.startActivity(intent);
                }
                else if (partBundles.size() > 1) {
                    Intent intent = new Intent(context, TicketParticipationChooserActivity.class);
                    intent.putExtra("lottery_id", drawing.lottery().id());
                    intent.putExtra("participation_date", drawing.date().getTime());

                    context.startActivity(intent);
                }
            }
        });
    }

    private void showWinnings(CLHelper.ParticipationBundleWinnings totalWinnings) {
        // Two decimals in the device locale; for example, 7.0 gives "7.00 €" under an English
        // locale.
        result.setText(String.format(Locale.getDefault(), "%.2f €", totalWinnings.totalWinnings));
        result.setVisibility(View.VISIBLE);
    }

    private void showWinningClass(CLHelper.ParticipationBundleWinnings totalWinnings, Pair<Lottery, WinningClass> highestWinningClass) {
        CLHelper.HitsText texts = CLHelper.getHitsText(highestWinningClass.first, highestWinningClass.second);

        result.setText(texts.main);

        // GS with unknown winnings uses its own text size
        if (highestWinningClass.first == L.gs()) {
            // Reference comparison with L.gs(). The size and margins set here persist until
            // initResult restores the captured defaults.
            CLHelper.setTextSize(result, R.dimen.hero_result_gs_unknown_winnings_text_size);

            // and its own margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) result.getLayoutParams();
            int marginTop = CLHelper.getDimensionInPixel(R.dimen.hero_result_gs_unknown_winnings_text_margin_top);
            int marginBottom = CLHelper.getDimensionInPixel(R.dimen.hero_result_gs_unknown_winnings_text_margin_bottom);
            // The left and right margins become 0 until the next bind.
            params.setMargins(0, marginTop, 0, marginBottom);
            result.setLayoutParams(params);
        }

        result.setVisibility(View.VISIBLE);

        // More than one hit rate appends a space and the "more" string, so andMore then always has
        // text and is shown.
        if (totalWinnings.hitRatesCount > 1) {
            texts.extra += " " + CLHelper.getString(R.string.home_result_more);;
        }

        if (!texts.extra.isEmpty()) {
            andMore.setText(texts.extra);
            andMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves andMore untouched. initResult always calls resetViewVisibility first, so andMore is
     * already GONE.
     */
    private void showNotWon() {
        result.setVisibility(View.GONE);
        notWon.setVisibility(View.VISIBLE);
    }

    private void resetViewVisibility() {
        andMore.setVisibility(View.GONE);
        result.setVisibility(View.INVISIBLE);
        notWon.setVisibility(View.GONE);
    }

    private void initNumbers(Drawing drawing) {
        // Cleared every bind so numbers from a previously bound lottery do not remain. The margins
        // are restored because initNumbersGS sets them to zero.
        numbersContainer.removeAllViews();
        CLHelper.setMargins(numbersContainer, numbersMargins);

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

    /**
     * Group 0 is shown before the divider and group 1 after it, flagged by the final true
     * argument. Both groups must exist.
     */
    private void initDrawingNumbersWithExtraNumbers(Drawing drawing) {
		for (String number : drawing.numbers().get(0)) {
            // Concatenating "" leaves a string entry unchanged, but turns a null entry into
            // "null".
            CLM.getUIFactory().createDrawingNumberView(number + "", numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.HERO, false);
		}

		CLM.getUIFactory().createDrawingNumberDividerView(numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.HERO);

		for (String number : drawing.numbers().get(1)) {
            CLM.getUIFactory().createDrawingNumberView(number + "", numbersContainer, drawing.lottery(), DrawingNumbersFactory.Style.HERO, true);
		}
    }

    /**
     * Two rows of ten, built from the first 20 entries of group 0. Fewer entries throw
     * IndexOutOfBoundsException.
     */
    private void initNumbersKE(Drawing drawing) {
        LinearLayout lineContainer = new LinearLayout(context);
        LinearLayout line1 = new LinearLayout(context);
        LinearLayout line2 = new LinearLayout(context);

        line1.setOrientation(LinearLayout.HORIZONTAL);
        line2.setOrientation(LinearLayout.HORIZONTAL);

        lineContainer.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < 10; i++) {
            CLM.getUIFactory().createDrawingNumberView(drawing.numbers().get(0).get(i) + "", line1, drawing.lottery(), DrawingNumbersFactory.Style.HERO, false);
        }

        for (int i = 10; i < 20; i++) {
            CLM.getUIFactory().createDrawingNumberView(drawing.numbers().get(0).get(i) + "", line2, drawing.lottery(), DrawingNumbersFactory.Style.HERO, false);
        }

        lineContainer.addView(line1);
        lineContainer.addView(line2);

        numbersContainer.addView(lineContainer);
    }

    private void initNumbersGS(Drawing drawing) {
        if (!drawing.hasNumbers()) {
            FKLog.w("Couldn't create drawing numbers view for GS! Drawing has no numbers.");
            return;
        }

        // Hero styling: a light label colour and white numbers, with hero dimensions throughout.
        DrawingNumbersViewGS numbersView = new DrawingNumbersViewGS(context);
        numbersView.setLayoutStyle(DrawingNumbersViewGS.LayoutStyle.THREE_COLUMNS);
        numbersView.setLabelStyle(DrawingNumbersViewGS.LabelStyle.SHORT);
        numbersView.setLabelHeight(CLHelper.getDimensionInPixel(R.dimen.hero_drawing_numbers_gs_row_height));
        numbersView.setLabelTextSize(R.dimen.home_hero_info_text_size);
        numbersView.setLabelFont("SourceSansPro-Light.otf");
        numbersView.setLabelColor(R.color.text_light);
        numbersView.setInnerLabelMargin(R.dimen.hero_drawing_numbers_gs_inner_label_start_margin);
        numbersView.setNumbersTextSize(R.dimen.hero_drawing_numbers_gs_text_size);
        numbersView.setNumbersTextColor(R.color.white);
        numbersView.setNumbersFont("SourceSansPro-Semibold.otf");
        numbersView.setNumbersMargin(R.dimen.hero_drawing_numbers_gs_numbers_start_margin);
        numbersView.setNumbers(drawing.numbers());

        numbersContainer.addView(numbersView);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) numbersContainer.getLayoutParams();
        // The cast requires MarginLayoutParams. All four margins are zeroed for the GS view, and
        // initNumbers restores the captured margins on the next bind.
        params.setMargins(0, 0, 0, 0);
        numbersContainer.setLayoutParams(params);
    }
}
