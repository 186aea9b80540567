/*
 * Shows a pop-over with a vertical list of string options and reports which one the user taps. The
 * constructor builds the container, then initViews sets the title and adds a thin gray line at the
 * top. setOptions then appends one inflated row per option, and each row's checkmark view is kept
 * in a map keyed by the option text. A tap goes through optionClicked, which moves the checkmark,
 * notifies every registered listener in registration order, and then dismisses the pop-over.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StringOptionsPopOver extends PopOver {

    /**
     * Listeners are kept in registration order; the same listener added twice is notified twice.
     */
    private final List<StringOptionClickListener> listeners = new LinkedList<>();
    /**
     * Maps option text to the checkmark view of its row, in insertion order, so setCheckMark can
     * show one checkmark and hide the rest.
     */
    private final LinkedHashMap<String, View> checkmarks = new LinkedHashMap<>();

    private LinearLayout container;

    public StringOptionsPopOver(Context context, int marginTop) {
        super(context, marginTop);
        // The container must exist before initViews runs, because initViews adds the top line to
        // it.
        setContentView(createViewContainer());
        initViews();
    }

    private View createViewContainer() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    public void addStringOptionClickListener(StringOptionClickListener listener) {
        listeners.add(listener);
    }

    /**
     * Rows are appended after those already present and nothing is removed, so each call adds more
     * rows. The iteration order of the set decides the row order.
     */
    public void setOptions(final Set<String> options, String currentlySelected) {

        int curOption = 0;
        for (final String option : options) {
            // Only the last row hides its divider: with 3 options, indices 0 and 1 get a divider
            // and index 2 (size - 1) does not.
            boolean showDivider = curOption < options.size() - 1;
            addOptionItem(option, showDivider);
            curOption++;
        }
        setCheckMark(currentlySelected);
    }

    /**
     * The checkmark moves before listeners run, and the pop-over is dismissed only after all of
     * them have returned.
     */
    public void optionClicked(String option) {
        setCheckMark(option);
        for (StringOptionClickListener listener : listeners) {
            listener.onStringOptionClicked(option);
        }
        dismiss();
    }

    private void addOptionItem(final String option, boolean showDivider) {
        RelativeLayout item = (RelativeLayout) CLHelper.inflate(context, R.layout.popover_string_option, container, false);

        item.findViewById(R.id.pop_over_string_option_divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        TextView tvTitle = (TextView) item.findViewById(R.id.pop_over_string_option_text);
        tvTitle.setText(option);

        View checkmark = item.findViewById(R.id.pop_over_string_option_check);
        checkmarks.put(option, checkmark);

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionClicked(option);
            }
        });

        container.addView(item);
    }

    private void initViews() {
        setTitle(CLHelper.getString(R.string.statistics_representation_in));

        View backgroundView = new View(context);
        backgroundView.setBackgroundResource(R.color.cl5_gray);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLHelper.getDimensionInPixel(R.dimen.list_divider_height));
        backgroundView.setLayoutParams(params);
        container.addView(backgroundView);
    }

    /**
     * A null option, or text with no matching row, hides every checkmark. Otherwise only the row
     * whose key equals the option shows its checkmark.
     */
    private void setCheckMark(String option) {
        for (Map.Entry<String, View> entry : checkmarks.entrySet()) {
            if (option != null && option.equals(entry.getKey())) {
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    public interface StringOptionClickListener {
        void onStringOptionClicked(String option);
    }
}
