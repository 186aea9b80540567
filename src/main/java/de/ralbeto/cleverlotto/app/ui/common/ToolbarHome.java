/*
 * Hosts the home toolbar layout with a badge that callers show or hide, and passes scrolling to a
 * ToolbarHomeListener that moves and recolors the toolbar. init builds both the view and that
 * listener, so the other methods here need init to have run first. A RecyclerView drives the
 * toolbar only after it is passed to listenToRecyclerView.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

public class ToolbarHome extends CustomView {

    private View badge;
    private ToolbarHomeListener scrollListener;

    public ToolbarHome(Context context) {
        super(context);
    }

    public ToolbarHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void listenToRecyclerView(RecyclerView recyclerView) {
        // A null list is ignored rather than registered.
        if(recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void init() {
        // Scroll distance over which the background blends fully: 300 dp converted to pixels for
        // this screen.
        int startScrollThreshold = FKHelper.DPtoPixels(300, getResources());
        View rootView = setContentView(R.layout.view_toolbar_home);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        badge = rootView.findViewById(R.id.badge);
        scrollListener = new ToolbarHomeListener(getContext(), startScrollThreshold, toolbar);
        badge.setVisibility(View.INVISIBLE);
    }

    public void showBadge(boolean show) {
        badge.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public int getTotalScrolledDistance() {
        return scrollListener.getTotalScrolledDistance();
    }

    public void setTotalScrolledDistance(int scrollDistance) {
        scrollListener.setTotalScrolledDistance(scrollDistance);
    }
}
