package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

/**
 * Button whose text shows in the lottery's colour, such as the minus and plus of the duration
 * selection.
 */
public class LotteryTextColorButton extends AppCompatButton {

    public LotteryTextColorButton(Context context) {
        super(context);
    }

    public LotteryTextColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryTextColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLottery(Lottery lottery) {
        setTextColor(L.lotteryColor(lottery));
    }
}
