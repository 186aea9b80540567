/*
 * Builds a horizontal row in the constructor: a fixed-size square View as the dot, then a TextView
 * for the name, both centred vertically. The constructor gives the dot no background and the name
 * no text, so the row shows nothing useful until setLottery is called. setLottery fills the dot,
 * the name text and the text colour from one Lottery.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;

/**
 * One line of a ticket's extra lotteries (Spiel 77, Super 6, ...): a dot and the lottery's name,
 * both in its colour. Built in code.
 */
public class LotteryParticipationView extends LinearLayout {
    /**
     * In dp.
     */
    private static final int DOT_SIZE = 8;
    private static final int DOT_MARGIN = 6;

    private final View mDot;
    private final TextView mName;

    public LotteryParticipationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The dot is square, and its dp size is converted to pixels once. The end margin keeps the
        // name DOT_MARGIN dp away from it, on the right in left-to-right layouts and on the left
        // in right-to-left ones.
        int dotSize = FKHelper.DPtoPixels(DOT_SIZE, getResources());
        mDot = new View(context);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.setMarginEnd(FKHelper.DPtoPixels(DOT_MARGIN, getResources()));
        addView(mDot, dotParams);

        mName = new TextView(context);
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLottery(Lottery lottery) {
        mDot.setBackground(L.tintDrawable(lottery));
        mName.setText(L.lotteryNameRes(lottery));
        mName.setTextColor(L.lotteryColor(lottery));
    }
}
