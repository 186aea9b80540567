/*
 * Binds one home-list card for a lottery's next drawing: branding, play button, jackpot figure or
 * placeholder text, and a countdown to the drawing's closing time. init must be called on each
 * bind. It records the list position used for tracking and sets the click handler that opens the
 * transfer flow for that lottery. It then picks the jackpot or no-jackpot layout and starts the
 * countdown. When the countdown ends, the card asks its ReloadListener to reload two seconds
 * later.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.CountDownTextView;
import de.ralbeto.cleverlotto.app.ui.common.LotteryBrandingView;
import de.ralbeto.cleverlotto.app.ui.common.PlayButtonView;
import de.ralbeto.cleverlotto.app.ui.common.ReloadListener;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

public class JackpotCard extends RecyclerView.ViewHolder implements CountDownTextView.CountDownFinishedListener {

    private final View card;

    private final LotteryBrandingView lotteryBranding;
    private final PlayButtonView playButton;
    private final TextView jackpotAmount;
    private final TextView jackpotText1;
    private final TextView jackpotText2;
    private final CountDownTextView countDownText;

    private final CLActivity context;
    private final ReloadListener reloadListener;
    /**
     * List position from the last bind, read at click time for the tracking event.
     */
    private int position;

    public JackpotCard(CLActivity context, View itemView, ReloadListener reloadListener) {
        super(itemView);
        this.context = context;
        this.reloadListener = reloadListener;

        // Root card view that receives the spring click animation.
        this.card = itemView.findViewById(R.id.card_view);

        this.lotteryBranding = (LotteryBrandingView) itemView.findViewById(R.id.card_branding);
        this.playButton = (PlayButtonView) itemView.findViewById(R.id.play_button);
        this.jackpotAmount = (TextView) itemView.findViewById(R.id.jackpot_amount);
        this.jackpotText1 = (TextView) itemView.findViewById(R.id.jackpot_text_1);
        this.jackpotText2 = (TextView) itemView.findViewById(R.id.jackpot_text_2);
        this.countDownText = (CountDownTextView) itemView.findViewById(R.id.count_down_text);
    }

    public void init(final CleverLottoTabHomeData data, int position) {
        this.position = position;
        // This local context from CLHelper shadows the activity field and serves resources and
        // strings; the activity field is what starts activities.
        final Context context = CLHelper.context;
        initCommonCardViews(data);
        if (data.drawing().hasJackpot()) {
            initCardViewsWithJackpot(context, data);
        } else {
            initCardViewsWithUnknownJackpot(context, data);
        }
        // The card counts as participating when the data has at least one participation bundle,
        // and that choice sets the countdown style.
        initAndStartClosingTimeCountDown(data, ! data.participationBundles().isEmpty());
    }

    private void initCommonCardViews(final CleverLottoTabHomeData data) {
        final Lottery lottery = data.drawing().lottery();
        lotteryBranding.setLottery(lottery);
        playButton.setLottery(lottery);
        // The listener is replaced on each bind and captures this bind's data and lottery, while
        // position is read from the field when the click happens.
        CLHelper.addSpringAnimationWithScrollViewDelay(card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tracking
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.HOMECARDJACKPOT(lottery, position));

                // open transfer
                if(CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                    Intent i = new Intent(context, PlayOptionsActivity.class);
                    i.putExtra("EXTRA_LOTTERY_ID", data.drawing().lottery().id());
                    context.startActivity(i);
                    context.overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
                } else {
                    Intent i = new Intent(context, TransferActivityAsDialog.class);
                    i.putExtra("LOTTERY_ID", data.drawing().lottery().id());
                    context.startActivity(i);
                    context.overridePendingTransition(0,0);
                }
            }
        });
    }

    private void initCardViewsWithJackpot(Context context, CleverLottoTabHomeData data) {
        final Drawing drawing = data.drawing();
        final Lottery lottery = drawing.lottery();

        jackpotAmount.setVisibility(View.VISIBLE);
        jackpotAmount.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));
        jackpotText1.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));
        jackpotText2.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));

        String string1;
        String string2;
        // The base size is the card_amount_text dimension converted from pixels to dp and later
        // passed to setTextSize, which treats a plain number as sp.
        int amountTextSize = (int) FKHelper.PixelsToDP((int) context.getResources().getDimension(R.dimen.card_amount_text), context.getResources());

        // Two lotteries matched by id get fixed text instead of a jackpot amount. The first shows
        // a monthly pension label at the smaller card_amount_text_small size. The second shows the
        // figure 1 with the million and every-day strings.
        if(lottery.id().equals(LottoKit.lotteries().gluecksspirale().id())) {
            jackpotAmount.setText(R.string.gs_monthly_pension);
            amountTextSize = (int) FKHelper.PixelsToDP((int) context.getResources().getDimension(R.dimen.card_amount_text_small), context.getResources());
            string1 = context.getString(R.string.euro);
            string2 = context.getString(R.string.home_pension);
        } else if(lottery.id().equals(LottoKit.lotteries().keno().id())) {
            jackpotAmount.setText("1");
            string1 = context.getString(R.string.million);
            string2 = context.getString(R.string.home_every_day);
        } else {
            // Any other lottery shows its jackpot in millions as given by CLHelper.toMillions; an
            // amount of 1 or less takes the singular million string.
            int amount = CLHelper.toMillions(drawing.jackpot().value());
            jackpotAmount.setText(context.getString(R.string.placeholder, "" + amount));
            string1 = context.getString(amount > 1 ? R.string.millions : R.string.million);
            string2 = context.getString(R.string.euro);
            // Three-digit amounts shrink the size to 80 percent, truncated to int; for example, a
            // size of 45 becomes 36.
            if(amount >= 100) {
                amountTextSize *= 0.8;
            }
        }

        jackpotAmount.setTextSize(amountTextSize);
        jackpotText1.setText(string1);
        jackpotText2.setText(string2);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)jackpotAmount.getLayoutParams();
        // The amount view takes weight 0.6 in LARGE layout mode and 1 otherwise.
        params.weight = (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE ? 0.6f : 1f);
        jackpotAmount.setLayoutParams(params);
    }

    private void initCardViewsWithUnknownJackpot(Context context, CleverLottoTabHomeData data) {
        final Lottery lottery = data.drawing().lottery();

        // INVISIBLE rather than GONE keeps the amount view's space in the row, and its weight is
        // then fixed at 0.6.
        jackpotAmount.setVisibility(View.INVISIBLE);

        String string1 = context.getString(R.string.drawing_no_value_line1);
        String string2 = context.getString(R.string.drawing_no_value_line2);

        // In the light version, the text instead names the lottery's minimum jackpot in millions,
        // followed by the euro string.
        if(CLM.getConfig().isLightVersion()) {
            int millions = CLHelper.toMillions(lottery.minimumJackpot());
            string1 = context.getString(R.string.home_drawing_no_jackpot_light, millions);
            string2 = context.getString(R.string.euro);
        }

        jackpotText1.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));
        jackpotText2.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));

        jackpotText1.setText(string1);
        jackpotText2.setText(string2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)jackpotAmount.getLayoutParams();
        params.weight = 0.6f;
        jackpotAmount.setLayoutParams(params);
    }

    private void initAndStartClosingTimeCountDown(CleverLottoTabHomeData data, boolean participating) {
        // Layouts without a count_down_text view get no countdown.
        if (countDownText == null) return;
        final long endTime = data.drawing().closingDate().getTime();
        // Participating cards show a label formatted with an empty argument, a check-mark icon and
        // one time unit; other cards show no label or icon and two time units.
        String label = participating ? CLHelper.getString(R.string.home_participating_with_countdown, "") : null;
        CountDownTextView.Accuracy accuracy = participating ? CountDownTextView.Accuracy.ONE_UNIT : CountDownTextView.Accuracy.TWO_UNITS;
        Integer clockDrawable = participating ? R.drawable.check_mark : null;
        // This card is passed as the finish listener, so onCountDownFinished runs when the closing
        // time is reached.
        countDownText.setup(endTime, accuracy, label, clockDrawable, this, null);
    }

    @Override
    public void onCountDownFinished() {
        // Reload 2 seconds after the count down expired
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a null ReloadListener from the constructor, the expiry triggers nothing.
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        }, 2000L);
    }
}
