/*
 * init builds a vertical, horizontally centred column and centres it in the view. The column holds
 * a logo, a large green winnings line and a green extra line that starts hidden. setLottery sets
 * only the logo. setWinning gets the texts for the participations and picks one of two layouts.
 * With an amount, the amount is formatted into the big line and the extra line is hidden. Without
 * one, the big line gets the main text, and the extra line shows only when extra1 is set. Both
 * setters rely on the views that init creates.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Participation;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

/**
 * The winnings popup's headline: the lottery logo above what was won, the amount when every amount
 * is known, the hits otherwise (L.winningsText, shown as on the ticket's winnings card).
 */
public class LotteryWinningView extends CustomView {
    /**
     * In dp and sp.
     */
    private static final int LOGO_SIZE = 56;
    private static final int AMOUNT_TEXT_SIZE = 36;

    private ImageView mLogo;
    private TextView mWinnings;
    private TextView mWinningsExtra;

    public LotteryWinningView(Context context) {
        super(context);
    }

    public LotteryWinningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryWinningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        // The logo is a LOGO_SIZE dp square, and ImageView's default FIT_CENTER scaling fits the
        // image inside it.
        int logoSize = FKHelper.DPtoPixels(LOGO_SIZE, getResources());
        mLogo = new ImageView(getContext());
        column.addView(mLogo, new LinearLayout.LayoutParams(logoSize, logoSize));

        mWinnings = new TextView(getContext());
        // COMPLEX_UNIT_SP makes the 36 follow the user's font size setting, unlike the dp sizes
        // used for the logo.
        mWinnings.setTextSize(TypedValue.COMPLEX_UNIT_SP, AMOUNT_TEXT_SIZE);
        mWinnings.setTextColor(CLHelper.getColor(R.color.green_win));
        column.addView(mWinnings, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mWinningsExtra = new TextView(getContext());
        mWinningsExtra.setTextColor(CLHelper.getColor(R.color.green_win));
        // Hidden from the start, so a view that has not yet received hit texts with an extra part
        // shows no empty second line.
        mWinningsExtra.setVisibility(View.GONE);
        column.addView(mWinningsExtra, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLottery(String lotteryId) {
        mLogo.setImageResource(L.lotteryLogoWithBackgroundRes(lotteryId));
    }

    public void setWinning(List<Participation> participations) {
        L.WinningsTexts texts = L.winningsText(participations);
        if (texts.amount != null) {
            // The amount fills the headline on its own. The extra line is hidden again in case an
            // earlier call with hit texts made it visible.
            CLHelper.formatAmount(texts.amount, mWinnings);
            mWinningsExtra.setVisibility(View.GONE);
        } else {
            mWinnings.setText(texts.main);
            // The extra line shows only when the hit text has a first extra part.
            if (texts.extra1 != null) {
                mWinningsExtra.setText(L.buildWinningsExtra(texts));
                mWinningsExtra.setVisibility(View.VISIBLE);
            } else {
                mWinningsExtra.setVisibility(View.GONE);
            }
        }
    }
}
