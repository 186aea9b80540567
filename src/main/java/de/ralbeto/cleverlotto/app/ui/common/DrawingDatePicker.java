package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Simple date picker custom view which provides the user with
 * select a date which will lead to a valid drawing. Invalid dates
 * which will lead to an invalid drawing are not added to the possible values
 * of the picker. The view provides general methods to set minimum
 * selected and maximum dates. To handle changes a listener can be added.
 */
public class DrawingDatePicker extends CustomView implements NumberPicker.OnValueChangeListener {

    // region Member

    private Lottery lottery;
    /**
     * These calendars are reused and only overwritten via setTime, never replaced.
     */
    private Calendar minDate, maxDate, selectedDate;
    private List<Weekday> weekdays;
    private NumberPicker dayPicker, monthPicker, yearPicker;
    private List<OnDateChangedListener> dateListeners;
    /**
     * Day-of-month values of the valid drawings. A dayPicker value is an index into this list, not
     * a day number.
     */
    private List<Integer> days;

    // endregion


    // region Constructors

    public DrawingDatePicker(Context context) {
        super(context);
    }

    public DrawingDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // endregion


    // region Init logic

    @Override
    protected void init() {
        setContentView(R.layout.view_date_picker);
        initViewRefs();
        initViews();
    }

    private void initViewRefs() {
        dayPicker = (NumberPicker) findViewById(R.id.day);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        yearPicker = (NumberPicker) findViewById(R.id.year);
    }

    private void initViews() {
        dateListeners = new ArrayList<>();
        days = new ArrayList<>();

        // Disable wrapping of value pickers
        dayPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        yearPicker.setWrapSelectorWheel(false);

        // These default to now until init(...) supplies real dates. update() does nothing before a
        // lottery is set.
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        selectedDate = Calendar.getInstance();

        // Register listener to all of the pickers
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
    }

    // endregion


    // region Getter and Setter

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (oldVal == newVal) {
            return;
        }
        // Identify picker which got changed
        if (picker == dayPicker) {
            // A day index beyond the last rebuilt list is ignored rather than read.
            if (newVal >= days.size()) {
                FKLog.w("Couldn't update selected drawing date! Invalid day index.");
                return;
            }
            selectedDate.set(Calendar.DAY_OF_MONTH, days.get(newVal));
            notifyDateChanged();
        } else if (picker == monthPicker) {
            // We have to update the days-spinner, because the amount of days can vary by
            // month. Only valid days can be set.
            setSelectedMonth(newVal);
            updateDay();
            notifyDateChanged();
        } else {
            // Year picker was changed, update month and day picker
            selectedDate.set(Calendar.YEAR, newVal);
            updateMonth();
            updateDay();
            notifyDateChanged();
        }
    }

    /**
     * Initializes the view with an initial set if parameters.
     *
     * @param lottery  Which will be used to generate valid drawing days
     * @param minDate  Minimum date selectable, the user is only able to set dates
     *                 which are bigger than this date.
     * @param maxDate  Maximum date selectable, the user is only able to set dates
     *                 which are smaller than this date.
     * @param selected Initial selected date, used if the view shall get reopened.
     * @param days     List of possible days which are valid to open.
     */
    public void init(Lottery lottery, Date minDate, Date maxDate, Date selected, List<Weekday> days) {
        // The lottery must be stored before update(), which returns early without it. Only hour
        // and minute are zeroed.
        this.lottery = lottery;
        this.weekdays = days;
        this.minDate.setTime(minDate);
        this.maxDate.setTime(maxDate);
        selectedDate.setTime(selected);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        update();
    }

    /**
     * Minimum date the user can select.
     */
    void setMinDate(Date date) {
        // Date equality compares exact milliseconds. An identical bound skips the rebuild.
        if (minDate.getTime().equals(date)) {
            return;
        }
        minDate.setTime(date);
        update();
    }

    /**
     * Maximum date the user can select.
     */
    void setMaxDate(Date date) {
        if (maxDate.getTime().equals(date)) {
            return;
        }
        maxDate.setTime(date);
        update();
    }

    /**
     * Setting initial / current selected
     * date which will be displayed.
     *
     * @param date date to select
     */
    public void setSelected(Date date) {
        if (FKDateHelper.isSameDate(date, selectedDate.getTime())) {
            return;
        }
        selectedDate.setTime(date);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        update();
    }

    /**
     * List of valid days to open a lottery.
     */
    void setWeekdays(List<Weekday> days) {
        weekdays = days;
        update();
    }

    /**
     * Overall update. Updates the value pickers
     * related to the current min, max and selected
     * date.
     */
    private void update() {
        // Without a lottery, setters only store their values. The pickers are built on the first
        // update after init(...).
        if (lottery == null) {
            return;
        }
        // Year, month, day order is required, because each step reads the selectedDate the
        // previous one adjusted.
        updateYear();
        updateMonth();
        updateDay();
    }

    private void updateYear() {
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = maxDate.get(Calendar.YEAR);
        int selectedYear = selectedDate.get(Calendar.YEAR);

        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);

        selectedYear = CLHelper.trim(selectedYear, minYear, maxYear);

        yearPicker.setValue(selectedYear);
        selectedDate.set(Calendar.YEAR, selectedYear);
    }

    private void updateMonth() {
        int minYear = minDate.get(Calendar.YEAR);
        int maxYear = maxDate.get(Calendar.YEAR);
        int selectedYear = selectedDate.get(Calendar.YEAR);

        // Calculate min and max month bounds
        int minMonth = selectedYear == minYear ? minDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int maxMonth = selectedYear == maxYear ? maxDate.get(Calendar.MONTH) : Calendar.DECEMBER;

        // Get current selected month
        int selectedMonth = selectedDate.get(Calendar.MONTH);
        String[] monthNames = CLHelper.getMonthNames(minMonth, maxMonth);

        if (haveToUpdatePicker(monthPicker, minMonth, maxMonth, monthNames, selectedMonth)) {
            // The range is collapsed to a single value and the labels are cleared before the
            // bounds change. NumberPicker rejects a labels array shorter than its range, so the
            // new names are only set once min and max match them.
            monthPicker.setMaxValue(monthPicker.getMinValue());
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(minMonth);
            monthPicker.setMaxValue(maxMonth);
            monthPicker.setDisplayedValues(monthNames);
            selectedMonth = CLHelper.trim(selectedMonth, minMonth, maxMonth);
            monthPicker.setValue(selectedMonth);
        }
        // Always applied, even when the picker is unchanged, so the day stays within the month
        // length.
        setSelectedMonth(selectedMonth);
    }

    private void updateDay() {
        int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);

        // Create a calender object with the currently selected year and month
        // but set to the first day of the month. We use this as base for calculating
        // possible dates for the current settings.
        Calendar currentMonth = Calendar.getInstance();
        FKDateHelper.setTimeToZero(currentMonth);
        currentMonth.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
        currentMonth.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);

        // Start no earlier than the minimum date.
        if (currentMonth.before(minDate)) {
            currentMonth.setTime(minDate.getTime());
        }

        // Request drawing dates for the next 31 days, enough to cover the whole month.
        List<Date> nextDrawingDays = lottery.nextDrawingDatesFromDate(currentMonth.getTime(), 31, new ArrayList<Weekday>(weekdays));
        // On an empty result the previous day list and picker stay as they are.
        if (nextDrawingDays.isEmpty()) {
            FKLog.w("Couldn't update days-spinner! Next drawing dates are empty.");
            return;
        }

        List<Integer> days = new ArrayList<>();
        List<String> daysLabels = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d.", Locale.getDefault());
        int lastDayOfMonth = 0;
        int checkDayOfMonth;
        int selectedDayIndex = 0;
        for (Date nextDrawingDate : nextDrawingDays) {
            currentMonth.setTime(nextDrawingDate);
            // Get day of month
            checkDayOfMonth = currentMonth.get(Calendar.DAY_OF_MONTH);
            // Stop once the next month is reached or the max date is exceeded
            if (checkDayOfMonth <= lastDayOfMonth || currentMonth.after(maxDate)
                    || currentMonth.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)) {
                break;
            }
            daysLabels.add(sdf.format(nextDrawingDate));
            days.add(checkDayOfMonth);
            // This keeps the last drawing day not after the selected day, or index 0 if none.
            // Example: days 2, 6, 9, 13 with 11 selected give index 2 (day 9).
            if (checkDayOfMonth <= selectedDay) {
                selectedDayIndex = days.size() - 1;
            }
            lastDayOfMonth = checkDayOfMonth;
        }

        if (days.isEmpty()) {
            // No drawing is left in this month: the first one after it is selected, unless it
            // lies past the maximum.
            if (nextDrawingDays.get(0).after(maxDate.getTime())) {
                FKLog.w("Couldn't update days-spinner! Valid days are empty.");
                return;
            }
            setSelected(nextDrawingDays.get(0));
            return;
        }
        this.days = days;

        String[] daysLabelsStr = daysLabels.toArray(new String[daysLabels.size()]);

        if (haveToUpdatePicker(dayPicker, 0, this.days.size() - 1, daysLabelsStr, selectedDayIndex)) {
            // Collapsing to one value first lets any labels array of length 1 or more be set
            // before the range widens to match it.
            dayPicker.setMaxValue(dayPicker.getMinValue());
            dayPicker.setDisplayedValues(daysLabelsStr);
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(this.days.size() - 1);
            dayPicker.setValue(selectedDayIndex);
        }

        // selectedDate is snapped onto a drawing day even when the picker needed no change.
        selectedDate.set(Calendar.DAY_OF_MONTH, this.days.get(selectedDayIndex));
    }

    /**
     * Returns true when the range, value or any label differs. Null labels never trigger a
     * reconfiguration.
     */
    private boolean haveToUpdatePicker(NumberPicker picker, int newMin, int newMax, String[] displayedValues, int newValue) {
        if (displayedValues == null) {
            return false;
        }
        if (picker.getMinValue() != newMin) {
            return true;
        }
        if (picker.getMaxValue() != newMax) {
            return true;
        }
        if (picker.getValue() != newValue) {
            return true;
        }
        if (picker.getDisplayedValues() == null || picker.getDisplayedValues().length != displayedValues.length) {
            return true;
        }
        for (int i = 0; i < displayedValues.length; i++) {
            if (!picker.getDisplayedValues()[i].equals(displayedValues[i])) {
                return true;
            }
        }
        return false;
    }

    private void setSelectedMonth(int month) {
        int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 before changing the month keeps a day like 31 from rolling into the
        // following month. Example: 31 moved to a 28-day February becomes 28.
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.MONTH, month);
        int daysOfMonth = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayOfMonth = Math.min(dayOfMonth, daysOfMonth);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * Use this method to get notified if the selected date
     * got changed.
     *
     * @param listener to get notified
     */
    public void addOnDateChangedListener(OnDateChangedListener listener) {
        dateListeners.add(listener);
    }

    private void notifyDateChanged() {
        for (OnDateChangedListener listener : dateListeners) {
            // Each listener gets a fresh Date from the calendar.
            listener.onDateChanged(selectedDate.getTime());
        }
    }

    public Date getSelected() {
        return selectedDate.getTime();
    }

    /**
     * Simple listener interface to track changes of the currently
     * picked date. The date returned is a date returned will always
     * lead to a valid drawing.
     */
    public interface OnDateChangedListener {
        /**
         * Called everytime the selected value changes.
         *
         * @param date selected date
         */
        void onDateChanged(Date date);
    }

    // endregion

}
