/*
 * A transition set that animates bounds, clip bounds and transform changes at the same time. Both
 * constructors build the same set of three; the XML constructor does so after the inflated
 * attributes are applied.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.util.AttributeSet;

class ExperimentalTransition extends TransitionSet {

    public ExperimentalTransition() {
        init();
    }

    public ExperimentalTransition(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
        // Together ordering starts all three transitions at once instead of one after another.
        setOrdering(TransitionSet.ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).
                addTransition(new ChangeClipBounds()).
                addTransition(new ChangeTransform());
    }
}
