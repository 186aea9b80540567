package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equally wide text tabs; the active one is dark and bold. A tap on another tab makes it
 * active and tells the listeners its index; setActive does not tell them.
 */
public class TabBarView extends LinearLayout {
    /**
     * In dp.
     */
    private static final int TAB_PADDING = 12;

    private final List<TextView> mTabs = new ArrayList<>();
    private final List<OnTabChangedListener> mListeners = new ArrayList<>();
    private int mActiveTab;

    public interface OnTabChangedListener {
        void onTabChanged(int activeTab);
    }

    public TabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(String title) {
        final int index = mTabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = FKHelper.DPtoPixels(TAB_PADDING, getResources());
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == mActiveTab) return;
                setActive(index);
                for (OnTabChangedListener listener : new ArrayList<>(mListeners)) {
                    listener.onTabChanged(index);
                }
            }
        });
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateTabs();
    }

    public void setActive(int activeTab) {
        mActiveTab = activeTab;
        updateTabs();
    }

    public void addOnTabChangedListener(OnTabChangedListener listener) {
        mListeners.add(listener);
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean active = i == mActiveTab;
            tab.setSelected(active);
            tab.setTextColor(CLHelper.getColor(active ? R.color.text_regular : R.color.text_light));
            tab.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
