package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;

/**
 * Toggle button in a lottery's colours: checked it is filled with the lottery colour and has white
 * text, unchecked it is gray (see L.toggleButtonColorSelector and toggleButtonTextColorSelector).
 */
public class ToggleButton extends android.widget.ToggleButton {
    /**
     * In dp.
     */
    private static final int CORNER_RADIUS = 4;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLottery(Lottery lottery) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(FKHelper.DPtoPixels(CORNER_RADIUS, getResources()));
        background.setColor(L.toggleButtonColorSelector(lottery.id()));
        setBackground(background);
        setTextColor(L.toggleButtonTextColorSelector(lottery.id()));
    }
}
