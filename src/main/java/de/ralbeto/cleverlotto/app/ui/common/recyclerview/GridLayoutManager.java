/*
 * Wraps the AndroidX grid layout manager. The constructors pass their arguments straight through,
 * and the only change is that it reports no support for predictive item animations. As a result,
 * RecyclerView skips the predictive pre-layout pass when items change.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Disable predictive item animations.
     *
     * @return false
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
