package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Control view to choose the drawing days shown to the user.
 * The enabled / disabled drawing days can be set in this view.
 * The list of change listener informs the subscriber when the user
 * actually changed the drawing days in the UI which results in a new
 * list of selected drawings days to be set.
 */
public class DrawingDaySelectionView extends CustomView {

    // region Member

    private ToggleButton firstDrawingDay;
    private ToggleButton secondDrawingDay;

    private Lottery lottery;
    /**
     * While false, checked-state changes are neither corrected nor reported. This is used for
     * programmatic changes.
     */
    private boolean autoCheckChanges;
    private List<OnDrawingDaysChangedListener> listeners;

    // endregion


    // region Constructors

    public DrawingDaySelectionView(Context context) {
        super(context);
    }

    public DrawingDaySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingDaySelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // endregion


    @Override
    protected void init() {
        inflate(getContext(), R.layout.view_drawing_day_selection, this);
        initViewRefs();
        initViews();
        // No notification can happen before this list exists, because initViews never changes a
        // checked state.
        listeners = new ArrayList<>();
    }

    private void initViewRefs() {
        firstDrawingDay = (ToggleButton) findViewById(R.id.first_weekday);
        secondDrawingDay = (ToggleButton) findViewById(R.id.second_weekday);
    }

    private void initViews() {
        enableAutoCheck();
        firstDrawingDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckedChange(firstDrawingDay);
            }
        });
        secondDrawingDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckedChange(secondDrawingDay);
            }
        });
    }

    public void setLottery(Lottery lottery) {
        this.lottery = lottery;
        update();
    }

    private void update() {
        if (lottery == null) {
            return;
        }
        firstDrawingDay.setLottery(lottery);
        secondDrawingDay.setLottery(lottery);

        Weekday nextDrawingDate = Weekday.byDate(lottery.nextDrawingDate());
        List<Weekday> drawingDays = lottery.currentSystem().drawingDays();

        // Auto-check is disabled while the states are set, so handleCheckedChange runs once
        // afterwards if a state changed and can notify listeners. Only the button of the next
        // drawing's weekday ends up checked.
        if (drawingDays.size() < 1) {
            return;
        }
        boolean firstWasChecked = firstDrawingDay.isChecked();
        boolean secondWasChecked = secondDrawingDay.isChecked();
        firstDrawingDay.setTextOn(CLHelper.weekday(drawingDays.get(0)));
        firstDrawingDay.setTextOff(CLHelper.weekday(drawingDays.get(0)));
        disableAutoCheck();
        firstDrawingDay.setChecked(nextDrawingDate.id() == drawingDays.get(0).id());
        // With a single drawing day the second button keeps its previous texts and state.
        if (drawingDays.size() < 2) {
            enableAutoCheck();
            if (firstWasChecked != firstDrawingDay.isChecked()) {
                handleCheckedChange(firstDrawingDay);
            }
            return;
        }
        secondDrawingDay.setTextOn(CLHelper.weekday(drawingDays.get(1)));
        secondDrawingDay.setTextOff(CLHelper.weekday(drawingDays.get(1)));
        secondDrawingDay.setChecked(nextDrawingDate.id() == drawingDays.get(1).id());
        enableAutoCheck();
        if (firstWasChecked != firstDrawingDay.isChecked()
                || secondWasChecked != secondDrawingDay.isChecked()) {
            handleCheckedChange(firstDrawingDay);
        }
    }

    private void handleCheckedChange(ToggleButton lastChecked) {
        if (!autoCheckChanges) {
            return;
        }
        // At least one drawing day has to be enabled so if both are unchecked
        if (!firstDrawingDay.isChecked() && !secondDrawingDay.isChecked()) {
            // Reset the state of the last triggered weekday
            lastChecked.setChecked(true);
        } else {
            // Else two buttons are checked or one --> Notify the change
            notifyDrawingDaysChanged();
        }
    }

    private void notifyDrawingDaysChanged() {
        if (lottery == null) {
            return;
        }
        // The list is ordered first day, then second, and holds one or two entries.
        List<Weekday> weekdays = new ArrayList<>();
        if (firstDrawingDay.isChecked()) {
            weekdays.add(getFirstDrawingDay());
        }
        if (secondDrawingDay.isChecked()) {
            weekdays.add(getSecondDrawingDay());
        }
        for (OnDrawingDaysChangedListener listener : listeners) {
            listener.onDrawingDaysChangedListener(weekdays);
        }
    }

    /**
     * Preset' the currently selected drawing days.
     * The selection is needed when the control view is
     * recreated.
     *
     * @param days drawing days to select
     */
    public void setDrawingDays(List<Weekday> days) {
        // Null or empty input leaves the selection untouched.
        if (days == null || days.isEmpty()) {
            return;
        }
        // Needs a lottery whose current system has at least two drawing days, since index 1 is
        // read.
        boolean selectFirst = containsDrawingDay(days, getFirstDrawingDay());
        boolean selectSecond = containsDrawingDay(days, getSecondDrawingDay());

        // Nothing to do if the selection didn't change
        boolean selectionChanged = selectFirst != firstDrawingDay.isChecked()
                || selectSecond != secondDrawingDay.isChecked();
        if (!selectionChanged) {
            return;
        }
        // If both are false, means none is active (not allowed), return
        if (!selectFirst && !selectSecond) {
            return;
        }
        // Without this, switching from first-only to second-only would pass through a state with
        // neither checked and be forced back. It also sends a single notification instead of one
        // per button.
        disableAutoCheck();
        firstDrawingDay.setChecked(selectFirst);
        secondDrawingDay.setChecked(selectSecond);
        enableAutoCheck();
        notifyDrawingDaysChanged();
    }

    private void disableAutoCheck() {
        autoCheckChanges = false;
    }

    private void enableAutoCheck() {
        autoCheckChanges = true;
    }

    private Weekday getFirstDrawingDay() {
        return lottery.currentSystem().drawingDays().get(0);
    }

    private Weekday getSecondDrawingDay() {
        return lottery.currentSystem().drawingDays().get(1);
    }

    private boolean containsDrawingDay(List<Weekday> drawingDays, Weekday checkDay) {
        for (Weekday drawingDay : drawingDays) {
            // Weekdays are matched by id, not by reference.
            if (drawingDay.id() == checkDay.id()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Interface which can be used to get notified when the list
     * of drawing days has been changed.
     */
    public interface OnDrawingDaysChangedListener {

        /**
         * Gets called when the drawing days list changed.
         *
         * @param days New list of drawing days
         */
        void onDrawingDaysChangedListener(List<Weekday> days);
    }

    /**
     * Set a listener which gets notified whenever the drawing days
     * change.
     *
     * @param listener to get notified
     */
    public void addOnDrawingDaysChangedListener(OnDrawingDaysChangedListener listener) {
        listeners.add(listener);
    }

}
