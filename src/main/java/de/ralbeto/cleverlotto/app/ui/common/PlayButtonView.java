/*
 * init builds one bold, white, centred text on a rounded GradientDrawable background that starts
 * gray. setLottery recolours that same drawable, so the colour changes without a new background
 * being set. setLottery needs init to have run first, because mBackground is created there. The
 * view's size comes from the text plus its padding.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The "play" pill of a home jackpot card, filled with the lottery colour. It only shows; the card
 * around it takes the tap.
 */
public class PlayButtonView extends CustomView {
    /**
     * In dp.
     */
    private static final int PADDING_HORIZONTAL = 16;
    private static final int PADDING_VERTICAL = 6;

    private GradientDrawable mBackground;

    public PlayButtonView(Context context) {
        super(context);
    }

    public PlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        TextView text = new TextView(getContext());
        text.setText(R.string.play_now);
        text.setTextColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setGravity(Gravity.CENTER);
        // The padding sets the pill's size: the text plus 16 dp on each side and 6 dp above and
        // below, converted to pixels.
        int horizontal = FKHelper.DPtoPixels(PADDING_HORIZONTAL, getResources());
        int vertical = FKHelper.DPtoPixels(PADDING_VERTICAL, getResources());
        text.setPadding(horizontal, vertical, horizontal, vertical);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A pill: the corner radius is larger than any height the button gets.
        mBackground = new GradientDrawable();
        mBackground.setCornerRadius(FKHelper.DPtoPixels(100, getResources()));
        // Gray until setLottery gives it a lottery colour.
        mBackground.setColor(Color.GRAY);
        setBackground(mBackground);
    }

    public void setLottery(Lottery lottery) {
        mBackground.setColor(L.lotteryColor(lottery));
    }
}
