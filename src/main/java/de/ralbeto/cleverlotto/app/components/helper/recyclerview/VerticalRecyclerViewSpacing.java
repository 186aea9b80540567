/*
 * Sets vertical offsets for items laid out in rows of a fixed column count: the first row gets
 * spaceTop above it, the last row gets spaceBottom below it, and every other row gets spaceBetween
 * below it. Row membership comes purely from adapter position divided by columns, so each item is
 * taken to fill exactly one column.
 */
package de.ralbeto.cleverlotto.app.components.helper.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerViewSpacing extends RecyclerView.ItemDecoration {

    private final int spaceBetween;
    private final int spaceTop;
    private final int spaceBottom;
    private final int columns;

    @Deprecated
    public VerticalRecyclerViewSpacing(int space) {
        this.spaceBetween = space;
        this.spaceTop = 0;
        this.spaceBottom = space;
        this.columns = 1;
    }

    public VerticalRecyclerViewSpacing(int spaceBetween, int spaceTop, int spaceBottom, int columns) {
        this.spaceBetween = spaceBetween;
        this.spaceTop = spaceTop;
        this.spaceBottom = spaceBottom;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.left = 0;

        int itemPosition = parent.getChildAdapterPosition(view);
        // Items without an adapter position, and items in an empty list, keep zero offsets.
        if (itemPosition == RecyclerView.NO_POSITION) return;
        if (state.getItemCount() == 0) return;

        // columns must be at least 1, or this division throws.
        int row = itemPosition / columns;
        // Ceiling of item count over columns: 7 items in 3 columns give 6/3 + 1 = 3 rows.
        int totalRows = (state.getItemCount() - 1) / columns + 1;

        // The first row uses spaceBetween below it, unless it is also the last row.
        if (itemPosition < columns) {
            outRect.top = spaceTop;
            outRect.bottom = row == totalRows - 1 ? spaceBottom : spaceBetween;
        } else {
            // Turns the row count into the last row's index, so with 7 items in 3 columns row 2
            // gets spaceBottom.
            totalRows = totalRows - 1;
            if (row == totalRows) {
                outRect.bottom = spaceBottom;
            } else {
                outRect.bottom = spaceBetween;
            }
        }
    }
}
