/*
 * A collapsible header over an embedded DrawingDatePicker. Tapping the header row animates this
 * view's own height between the header height and the full height measured after the first layout,
 * which shows or hides the picker. Besides a real date, the view can be undetermined; that state
 * shows a fixed string and is reported to listeners as new Date(0). Opening the picker from that
 * state commits the picker's current selection. Dates chosen in the inner picker reach this view's
 * listeners, height listeners hear after every animation frame, and init(lottery, ...) configures
 * the inner picker.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollapsingDrawingDatePicker extends CustomView implements DrawingDatePicker.OnDateChangedListener {

	public static interface OnDateChangedListener {
		public void onDateChanged(Date newDate);
	}
	
	public static interface OnHeightChangedListener {
		public void onHeightChangedListener();
	}

	private static enum Mode {
		COLLAPSED,
		EXPANDED
	}

	private List<OnDateChangedListener> dateListeners;
	private List<OnHeightChangedListener> heightListeners;
	private View headerRow;
	private TextView headerRowText;
	private TintableImageView editIcon;
	private TextView drawingDateText;
	private DrawingDatePicker drawingDatePicker;
	private View removeButton;
	private String text;
	/**
	 * Full height with the picker laid out, captured once after the first size update and used as
	 * the expand target; it stays 0 until then.
	 */
	private int originalHeight;
	private ValueAnimator heightAnim;
	private Mode mode;
	private Lottery lottery;
	/**
	 * While true, the text shows the undetermined string and changes from the inner picker are
	 * ignored; initViews starts the view in this state.
	 */
	private boolean undetermined;
	private boolean undeterminedAllowed;


	public CollapsingDrawingDatePicker(Context context) {
		super(context);
	}

	public CollapsingDrawingDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollapsingDrawingDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int[] getExtrasStyleable() {
		return R.styleable.CollapsingDrawingDatePicker;
	}
	
	@Override
	protected void readExtras(TypedArray a) {
		// CustomView reads attributes before it calls init, so this header text is already set
		// when initViews checks it.
		text = a.getString(0);
	}
	
	@Override
	protected void init() {
		setContentView(R.layout.view_collapsing_drawing_date_picker);
		originalHeight = 0;
		dateListeners = new ArrayList<>();
		heightListeners = new ArrayList<>();
		mode = Mode.COLLAPSED;
		initViewRefs();
		initViews();
		initAnimation();
	}

	private void initViewRefs() {
		drawingDateText = (TextView) findViewById(R.id.drawing_date_text);
		drawingDatePicker = (DrawingDatePicker) findViewById(R.id.drawing_date_picker);
		editIcon = (TintableImageView) findViewById(R.id.date_edit_icon);
		headerRow = findViewById(R.id.header_row);
		headerRowText = (TextView) findViewById(R.id.header_row_text);
		removeButton = findViewById(R.id.remove_date);
	}

	private void initViews() {
		undetermined = true;
		undeterminedAllowed = true;
		drawingDatePicker.addOnDateChangedListener(this);
		headerRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleMode();
			}
		});
		// After the first layout, getHeight still includes the picker, so that value is kept as
		// the expanded height before the view shrinks to its header, matching the COLLAPSED mode
		// set in init.
		CLHelper.runAfterViewSizeHasUpdated(this, new Runnable() {
			@Override
			public void run() {
				originalHeight = getHeight();
				CLHelper.setHeight(CollapsingDrawingDatePicker.this, headerRow.getHeight());
			}
		});
		if (text != null) {
			headerRowText.setText(text);
		}
		CLHelper.addSpringAnimation(removeButton, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing uses epoch 0 as the no-date value, the same value setSelected turns
				// back into the undetermined state.
				if (undetermined) {
					return;
				}
				undetermined = true;
				updateDateText();
				animateTo(Mode.COLLAPSED);
				notifyDateChanged(new Date(0));
			}
		});
	}

	private void toggleMode() {
		if (mode == Mode.COLLAPSED) {
			animateTo(Mode.EXPANDED);
		} else {
			animateTo(Mode.COLLAPSED);
		}
	}

	/**
	 * Does nothing when the view is already in the requested mode; the color follows the lottery
	 * when one is set, and this.mode is updated only after the animation has started.
	 */
	private void animateTo(Mode mode) {
		if (mode == this.mode) {
			return;
		}
		int color;
		if (mode == Mode.EXPANDED) {
			runExpandAnimation();
			if (lottery != null) {
				color = L.lotteryColor(lottery);
			} else {
				color = CLHelper.getColor(R.color.text_light);
			}
			// Opening an undetermined picker adopts its current selection and reports it, so
			// expanding alone commits a date.
			if (undetermined) {
				undetermined = false;
				updateDateText();
				notifyDateChanged(drawingDatePicker.getSelected());
			}
		} else {
			runCollapseAnimation();
			color = CLHelper.getColor(R.color.text_regular);
		}
		drawingDateText.setTextColor(color);
		editIcon.setColorFilter(ColorStateList.valueOf(color));
		this.mode = mode;
	}

	private void initAnimation() {
		heightAnim = ValueAnimator.ofInt();
		heightAnim.setInterpolator(new OvershootInterpolator());
		heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int height = (int) valueAnimator.getAnimatedValue();
				// Listeners run after the size update so they see this frame's height.
				CLHelper.setHeight(CollapsingDrawingDatePicker.this, height);
				CLHelper.runAfterViewSizeHasUpdated(CollapsingDrawingDatePicker.this, new Runnable() {
					@Override
					public void run() {
						notifyOnHeightChanged();
					}
				});
			}
		});
	}

	private void runExpandAnimation() {
		// Cancelling first lets a tap during an animation start from the current height instead of
		// finishing the old run.
		heightAnim.cancel();
		heightAnim.setIntValues(getHeight(), originalHeight);
		heightAnim.start();
		drawingDatePicker.setVisibility(VISIBLE);
		if (undeterminedAllowed) {
			removeButton.setVisibility(VISIBLE);
		}
	}

	private void runCollapseAnimation() {
		drawingDatePicker.setVisibility(GONE);
		removeButton.setVisibility(GONE);
		heightAnim.cancel();
		heightAnim.setIntValues(getHeight(), headerRow.getHeight());
		heightAnim.start();
	}

	public void init(Lottery lottery, Date min, Date max, Date selected, List<Weekday> weekdays) {
		this.lottery = lottery;
		drawingDatePicker.init(lottery, min, max, selected, weekdays);
	}
	
	private void setDateText(Date date) {
		if (date != null) {
			String dateString = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
			String dateText = CLHelper.weekday(Weekday.byDate(date)) + ", " + dateString;
			drawingDateText.setText(dateText);
		} else {
			drawingDateText.setText(R.string.undetermined);
		}
	}

	public void setSelected(Date d) {
		// Epoch 0 means undetermined only while that is allowed; after hideUndetermined the same
		// value goes to the picker as a normal date. d must not be null.
		undetermined = (d.getTime() == 0) && undeterminedAllowed;
		drawingDatePicker.setSelected(d);
		updateDateText();
	}

	public void setWeekdays(List<Weekday> weekdays) {
		drawingDatePicker.setWeekdays(weekdays);
		updateDateText();
	}

	public void setMinDate(Date d) {
		drawingDatePicker.setMinDate(d);
		updateDateText();
	}

	public void setMaxDate(Date d) {
		drawingDatePicker.setMaxDate(d);
		updateDateText();
	}

	/**
	 * Permanently disables the undetermined state and the remove button; the date text is not
	 * refreshed until the next setter call.
	 */
	public void hideUndetermined() {
		undetermined = false;
		undeterminedAllowed = false;
		removeButton.setVisibility(GONE);
	}

	private void updateDateText() {
		if (undetermined) {
			setDateText(null);
		} else {
			setDateText(drawingDatePicker.getSelected());
		}
	}

	public void addOnDateChangedListener(OnDateChangedListener l) {
		dateListeners.add(l);
	}

	private void notifyDateChanged(Date date) {
		for (OnDateChangedListener l : dateListeners) {
			l.onDateChanged(date);
		}
	}

	@Override
	public void onDateChanged(Date newDate) {
		// While undetermined, picker changes update neither the text nor the listeners.
		if (undetermined) {
			return;
		}
		setDateText(newDate);
		notifyDateChanged(newDate);
	}

	public void addOnHeightChangedListener(OnHeightChangedListener l) {
		heightListeners.add(l);
	}

	private void notifyOnHeightChanged() {
		for (OnHeightChangedListener l : heightListeners) {
			l.onHeightChangedListener();
		}
	}
}
