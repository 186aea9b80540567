/*
 * An image view that acts as a Checkable. A click calls toggle, toggle flips mChecked through
 * setChecked, and setChecked refreshes the drawable state and tells each registered listener.
 * onCreateDrawableState adds state_checked while checked, so the tint list set in setLotteryId
 * picks the colour for the current state. The logo and tint come only from setLotteryId, which
 * therefore has to run before the button is shown.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import de.ralbeto.cleverlotto.app.components.helper.L;

import java.util.ArrayList;
import java.util.List;

/**
 * A lottery's logo that toggles on a tap, as in the ticket filter: checked it shows in the lottery
 * colour, unchecked in gray. Listeners hear only about changes.
 */
public class LotteryToggleButton extends AppCompatImageView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final List<OnCheckedChangeListener> mListeners = new ArrayList<>();
    private String mLotteryId;
    private boolean mChecked;

    public interface OnCheckedChangeListener {
        void onCheckedChange(LotteryToggleButton btn, boolean isChecked);
    }

    public LotteryToggleButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setLotteryId(String lotteryId) {
        mLotteryId = lotteryId;
        setImageResource(L.lotteryLogoTransparentRes(lotteryId));
        setImageTintList(L.toggleButtonColorSelector(lotteryId));
    }

    public String getLotteryId() {
        return mLotteryId;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again stops here, with no redraw and no listener call. toggle
        // always passes the opposite state, so every toggle notifies.
        if (mChecked == checked) return;
        mChecked = checked;
        refreshDrawableState();
        // Iterates over a copy, so a listener may remove itself.
        for (OnCheckedChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onCheckedChange(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A listener already in the list is not added a second time, so it hears each change at
        // most once.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One more slot than requested is reserved so that state_checked can be merged into the
        // array without overflowing it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }
}
