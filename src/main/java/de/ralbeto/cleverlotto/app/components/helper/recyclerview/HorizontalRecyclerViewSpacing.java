/*
 * Adds a fixed gap to the right of each RecyclerView item except those that end a row, so items
 * are separated without trailing space at the edge. With a GridLayoutManager the row end is found
 * from span positions; with any other layout manager only the last adapter item gets no gap.
 */
package de.ralbeto.cleverlotto.app.components.helper.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerViewSpacing extends RecyclerView.ItemDecoration {

    private final int horizontalSpaceWidth;

    public HorizontalRecyclerViewSpacing(int horizontalSpaceWidth) {
        this.horizontalSpaceWidth = horizontalSpaceWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All sides are reset because the rect may carry values from an earlier call; only right
        // is set below.
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.left = 0;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int spanSize = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
            // Span index plus span size is the column just past this item; with 3 spans, an item
            // at index 1 of size 2 gives 3, which is not below 3, so it ends the row and gets no
            // gap.
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + spanSize;

            if (spanIndex < spanCount) {
                outRect.right = horizontalSpaceWidth;
            }

        } else {
            if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
                outRect.right = horizontalSpaceWidth;
            }
        }
    }
}
