package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import de.ralbeto.cleverlotto.app.components.helper.L;

/**
 * The logo of a lottery on its coloured background, as LotteryBrandingView shows it.
 */
public class LotteryLogoView extends AppCompatImageView {

    public LotteryLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setLottery(String lotteryId) {
        setImageResource(L.lotteryLogoWithBackgroundRes(lotteryId));
    }
}
