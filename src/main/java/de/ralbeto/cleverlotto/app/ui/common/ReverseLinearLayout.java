/*
 * LinearLayout that keeps normal child positions but draws the children in reverse order, so the
 * first child appears on top where children overlap.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ReverseLinearLayout extends LinearLayout {

    public ReverseLinearLayout(Context context) {
        super(context);

        init();
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: with 3 children, drawing step 0 draws child 2 and step 2 draws child 0.
        return childCount - i - 1;
    }

}
