/*
 * Builds a rounded, bordered panel holding grids of numbered boxes and renders it to a bitmap with
 * chosen numbers marked. The constructor fixes the panel's pixel size from the subclass aspect
 * ratio, derives margin, padding and stroke from the width, creates the layouts and background,
 * and then calls fillLayout, where subclasses call addNumbersGrid to create the boxes. Created
 * boxes are kept in numberBoxes or extraNumberBoxes in creation order. Each createBitmap call
 * resets and restyles those same boxes, so one factory carries state from one render to the next.
 * Click listeners can be set at any time and are applied to all existing boxes.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.gridlayout.widget.GridLayout;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPanelFactory implements PanelFactory {

	/**
	 * Both factors scale with the panel width; see calcPaddingAndStrokeWidth.
	 */
	private final static float STROKE_FACTOR = 0.004f;
	private final static float MARGIN_FACTOR = 0.0065f;

	/**
	 * wrapperLayout is the outer view that is returned and rendered; panelLayout inside it carries
	 * the size, padding, background and grids.
	 */
	private LinearLayout wrapperLayout;
	private LayoutMode layoutMode;
	private LinearLayout panelLayout;
	/**
	 * panelWidth, numberBoxMargin and panelPadding are package-visible so subclasses can read them
	 * when sizing their grids.
	 */
	int panelWidth;
	private int panelHeight;
	private int strokeWidth;
	int numberBoxMargin;
	int panelPadding;
	final Context context;
	/**
	 * For a single range, index i holds the box for number i + 1, which createBitmap relies on.
	 */
	private List<FKNumberBox> numberBoxes;
	private List<FKNumberBox> extraNumberBoxes;
	private View.OnClickListener onNumberClickListener;
	private View.OnClickListener onExtraNumberClickListener;

	/**
	 * Width-only mode: the height follows from the aspect ratio. init calls getAspectRadio,
	 * lottery and fillLayout from this constructor, before any subclass constructor body has run,
	 * so those methods must not rely on subclass fields assigned there.
	 */
	AbstractPanelFactory(Context context, int panelWidth) {
		this.context = context;
		this.panelWidth = panelWidth;
		init(LayoutMode.FIX_WIDTH);
	}

	/**
	 * Both-dimensions mode: one side is shrunk so the panel keeps its aspect ratio inside the
	 * given size.
	 */
	AbstractPanelFactory(Context context, int panelWidth, int panelHeight) {
		this.context = context;
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		init(LayoutMode.FIT_DIMENSIONS);
	}

	private void init(LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
		numberBoxes = new ArrayList<>();
		extraNumberBoxes = new ArrayList<>();

		// The size must be known before initLayout, which builds layout params and padding from
		// it.
		switch (layoutMode) {
		case FIT_DIMENSIONS:
			initPanelSize();
				break;
		case FIX_WIDTH:
			initPanelSizeDependingOnWidth();
			break;
		}

		initLayout();
	}

	/**
	 * getAspectRadio is height over width. With a ratio of 1.5 and 400 x 500: 500 / 400 = 1.25 is
	 * below 1.5, so the height is kept and the width becomes round(500 / 1.5) = 333. With 400 x
	 * 700 the width is kept and the height becomes 600.
	 */
	private void initPanelSize() {
		float aspectRatio = getAspectRadio();

		if ((float)panelHeight / panelWidth < aspectRatio){
			panelWidth = Math.round(panelHeight / aspectRatio);
		} else {
			panelHeight = Math.round(panelWidth * aspectRatio);
		}

		calcPaddingAndStrokeWidth();
	}

	private void initPanelSizeDependingOnWidth() {
		panelHeight = Math.round(panelWidth * getAspectRadio());

		calcPaddingAndStrokeWidth();
	}

	/**
	 * At width 1000 the margin is round(6.5) = 7, the padding 14 and the stroke 4. At width 100
	 * the margin is 1 and the stroke rounds to 0, which is raised to 1 so the border still shows.
	 */
	private void calcPaddingAndStrokeWidth() {
		numberBoxMargin = Math.round(panelWidth * MARGIN_FACTOR);
		panelPadding = numberBoxMargin * 2;

		strokeWidth = Math.round(panelWidth * STROKE_FACTOR);

		if(strokeWidth<1){
			strokeWidth = 1;
		}
	}

	/**
	 * panelLayout must exist before initBackground sets its background. fillLayout runs last so
	 * subclasses add their grids to the finished, padded layout; addNumbersGrid writes into
	 * panelLayout, so it only works from that point on.
	 */
	private void initLayout() {
		panelLayout = new LinearLayout(context);
		panelLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(panelWidth, panelHeight);
		panelLayoutParams.gravity = Gravity.CENTER;

		panelLayout.setLayoutParams(panelLayoutParams);
		panelLayout.setPadding(panelPadding, panelPadding, panelPadding, panelPadding);
		panelLayout.setGravity(Gravity.CENTER);

		wrapperLayout = new LinearLayout(context);
		wrapperLayout.addView(panelLayout);

		initBackground();

		fillLayout(panelLayout);
	}

	private void initBackground() {

		// Two equal white stops give a plain white fill, and the border uses the lottery color.
		int[] colors = {CLHelper.getColor(R.color.white), CLHelper.getColor(R.color.white)};
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		shape.setStroke(strokeWidth, L.lotteryColor(lottery()));

		// FIX_WIDTH rounds the corners at twice the padding and FIT_DIMENSIONS at 2.5 times; for
		// example, padding 14 gives 28 or 35.
		if(layoutMode == LayoutMode.FIX_WIDTH){
			shape.setCornerRadius(panelPadding * 2);
		} else if(layoutMode == LayoutMode.FIT_DIMENSIONS){
			shape.setCornerRadius(panelPadding * 2.5f);
		}

		ViewCompat.setBackground(panelLayout, shape);
	}

	abstract protected float getAspectRadio();

	protected abstract void fillLayout(ViewGroup panelLayout);

	abstract protected Lottery lottery();

	/**
	 * Number of columns for a range, which is also the divisor for its row count.
	 */
	abstract int getNumbersInRow(int rangeNumber);

	/**
	 * Shortcut for range 0, the main numbers.
	 */
	void addNumbersGrid(LinearLayout.LayoutParams numberLayoutParams, float displayNumberWidth) {
		addNumbersGrid(numberLayoutParams, displayNumberWidth, 0);
	}

	/**
	 * Fills one grid for a number range of the lottery's current system, numbering from 1 in
	 * row-major order. Range 0 creates main boxes in the lottery color, and any other range
	 * creates extra boxes. Rows are max / columns rounded down; for example, 49 with 7 columns
	 * gives 7 rows of 7.
	 */
	void addNumbersGrid(LinearLayout.LayoutParams numberLayoutParams, float displayNumberWidth, int rangeNumber) {
		int maxNumberPerRange = lottery().currentSystem().drawableNumberRanges().get(rangeNumber).max();

		//Create Grid for Numbers
		GridLayout numbers = new GridLayout(context);

		numbers.setRowCount(maxNumberPerRange / getNumbersInRow(rangeNumber));
		numbers.setColumnCount(getNumbersInRow(rangeNumber));

		panelLayout.addView(numbers, numberLayoutParams);

		//create layout for all numbers
		int rows = maxNumberPerRange / getNumbersInRow(rangeNumber);
		int columns = getNumbersInRow(rangeNumber);

		// The inner height is spread evenly after removing each row's top and bottom box margins;
		// for example, height 600, padding 14, margin 7 and 7 rows give (600 - 28 - 98) / 7 ≈
		// 67.7.
		float numberLayoutHeight = ((getPanelHeight() - panelPadding * 2.0f) - numberBoxMargin * 2.0f * rows) / rows;

		int dividerHeight = 0;
		for (int currentRow = 1; currentRow <= rows; currentRow++) {

			// Each row takes the truncated running total minus what earlier rows used, so rounding
			// never builds up. At 10.5 per row the rows get 10, 11, 10, 11, and four rows total
			// exactly 42.
			int height = (int) (numberLayoutHeight * (currentRow) - dividerHeight);

			// Reset for each row; widths use the same running-total scheme with
			// displayNumberWidth.
			int dividerWidth = 0;
			for (int currentColoumn = 1; currentColoumn <= columns; currentColoumn++) {

				int width = (int) (displayNumberWidth * (currentColoumn) - dividerWidth);
				// Row-major numbering; for example, row 2, column 3 with 7 columns is number 10.
				int number = ((currentRow - 1) * getNumbersInRow(rangeNumber)) + currentColoumn;

				GridLayout.LayoutParams numberbackgroundLayoutParams = new GridLayout.LayoutParams();
				numberbackgroundLayoutParams.height = height;
				numberbackgroundLayoutParams.width = width;

				if(rangeNumber == 0) {
					addNumberBox(L.lotteryColorRes(lottery()), numbers, numberbackgroundLayoutParams, number);
				} else {
					addExtraNumberBox(numbers, numberbackgroundLayoutParams, number);
				}

				dividerWidth += numberbackgroundLayoutParams.width;

			}
			dividerHeight += height;
		}
	}

	/**
	 * Returns the wrapper, not the inner panel, so the bordered panel arrives as a single child
	 * view.
	 */
	@Override
	public LinearLayout getPanelLayout(){
		return wrapperLayout;
	}

	/**
	 * No hits are passed, so nothing is shown as hit or missed.
	 */
	@Override
	public Bitmap createBitmap(final List<String> checkedNumbers, final List<String> checkedExtraNumbers){
		return createBitmap(checkedNumbers, checkedExtraNumbers, null, null);
	}

	@Override
	public Bitmap createBitmap(final List<String> checkedNumbers, final List<String> checkedExtraNumbers, final List<String> hitNumbers, final List<String> extraHitNumbers){
		return createBitmap(checkedNumbers, checkedExtraNumbers, hitNumbers, extraHitNumbers, false);
	}

	/**
	 * For both main and extra numbers, a checked number that is also in the hit list is shown as
	 * hit, any other checked number as checked, and with missedCheckedNumbers an unchecked hit
	 * number is grayed. Numbers are compared as Integer.toString values, so the lists must hold
	 * "7", not "07". A null checkedNumbers leaves the main boxes as the previous call left them,
	 * and a null checkedExtraNumbers clears all extra boxes.
	 */
	@Override
	public Bitmap createBitmap(final List<String> checkedNumbers, final List<String> checkedExtraNumbers, final List<String> hitNumbers, final List<String> extraHitNumbers, final boolean missedCheckedNumbers){
		if(checkedNumbers != null) {
			panelLayout.getBackground().setAlpha(255);
			int lotteryColor = L.lotteryColor(lottery());
			// The box at index number - 1 is taken to show number, matching the row-major order in
			// which addNumbersGrid created them.
			for (int number = 1; number <= numberBoxes.size(); number++) {
				FKNumberBox numberView = numberBoxes.get(number - 1);
				numberView.setChecked(false);
				numberView.setHit(false);
				// Restores the lottery color type when the text color differs from it, such as
				// after an earlier call applied the gray type.
				if (numberView.getTextColor() != lotteryColor) {
					numberView.setType(lotteryColor);
				}

				String numberString = Integer.toString(number);

				if (checkedNumbers.contains(numberString)) {
					if (hitNumbers != null && hitNumbers.contains(numberString)) {
						numberView.setHitColorRes(R.color.green_win);
						numberView.setHit(true);

					} else {
						numberView.setChecked(true);
					}
				} else if (missedCheckedNumbers && hitNumbers != null && hitNumbers.contains(numberString)) {
					numberView.setType(CLHelper.getColor(R.color.cl5_gray), R.drawable.number_box_bg);
				}
			}
		}

		if(checkedExtraNumbers != null) {
			for (int number = 1; number <= extraNumberBoxes.size(); number++) {
				FKNumberBox extraNumberView = extraNumberBoxes.get(number - 1);

				// Extra boxes get their lottery styling reapplied on every call, before they are
				// marked.
				L.styleExtraNumberBox(extraNumberView, lottery());

				String numberString = Integer.toString(number);

				if (checkedExtraNumbers.contains(numberString)) {
					if (extraHitNumbers != null && extraHitNumbers.contains(numberString)) {
						extraNumberView.setHit(true);
					} else {
						extraNumberView.setChecked(true);
					}
				} else if (missedCheckedNumbers && extraHitNumbers != null && extraHitNumbers.contains(numberString)) {
					extraNumberView.setType(CLHelper.getColor(R.color.cl5_gray), R.drawable.number_box_bg);
				}
			}
		} else {
			for (FKNumberBox extraNumberView : extraNumberBoxes) {
				extraNumberView.setChecked(false);
				extraNumberView.setHit(false);
			}
		}

		// The wrapper with the panel inside is rendered, so the border and rounded corners are
		// part of the image.
		return CLHelper.renderNotYetDrawnViewToBitmap(wrapperLayout);
	}

	private void addExtraNumberBox(ViewGroup view, ViewGroup.LayoutParams boxParams, int number) {
		FKNumberBox numberBox = new FKNumberBox(context);

		initAndAddBox(numberBox, number, true, boxParams, view);
	}

	private void addNumberBox(int color, ViewGroup view, ViewGroup.LayoutParams boxParams, int number) {
		FKNumberBox numberBox = new FKNumberBox(context);
		numberBox.setType(ContextCompat.getColor(context, color));

		initAndAddBox(numberBox, number, false, boxParams, view);
	}

	private void initAndAddBox(FKNumberBox numberBox, int number, boolean extra, ViewGroup.LayoutParams boxParams, ViewGroup view) {
		initNumberBox(numberBox, number, extra);

		// Clears the box view's own background so the panel's white fill shows behind it.
		numberBox.setBackground(null);

		// The cast holds for the GridLayout.LayoutParams built in addNumbersGrid. These margins on
		// all four sides are why addNumbersGrid subtracts twice the margin for each row.
		ViewGroup.MarginLayoutParams boxLayoutParams = (ViewGroup.MarginLayoutParams) boxParams;
		boxLayoutParams.setMargins(numberBoxMargin, numberBoxMargin, numberBoxMargin, numberBoxMargin);

		view.addView(numberBox, boxParams);
	}

	private void initNumberBox(FKNumberBox numberBox, int number, boolean extra) {
		numberBox.setText(String.valueOf(number));

		if(extra) {
			L.styleExtraNumberBox(numberBox, lottery());
		}

		// The computed stroke width is only set in FIT_DIMENSIONS mode; FIX_WIDTH boxes keep their
		// default.
		if(layoutMode == LayoutMode.FIT_DIMENSIONS) {
			numberBox.setStrokeWidth(strokeWidth);
		}

		// Main boxes use the plain number as their view id, and extra boxes use the id from
		// L.extraNumberToId. During construction the listener fields are still null unless
		// fillLayout set one, so new boxes normally start out non-clickable.
		if(extra) {
			numberBox.setId(L.extraNumberToId(number));
			setClickListener(numberBox, onExtraNumberClickListener);
			extraNumberBoxes.add(numberBox);
		} else {
			numberBox.setId(number);
			setClickListener(numberBox, onNumberClickListener);
			numberBoxes.add(numberBox);
		}
	}

	/**
	 * Stores the listener for boxes created later and applies it to every existing main box; null
	 * makes them non-clickable.
	 */
	@Override
	public void setOnNumberClickListener(View.OnClickListener onNumberClickListener) {
		this.onNumberClickListener = onNumberClickListener;
		for(FKNumberBox numberBox : numberBoxes){
			setClickListener(numberBox, onNumberClickListener);
		}
	}

	@Override
	public void setOnExtraNumberClickListener(View.OnClickListener onExtraNumberClickListener) {
		this.onExtraNumberClickListener = onExtraNumberClickListener;
		for(FKNumberBox extraNumberBox : extraNumberBoxes){
			setClickListener(extraNumberBox, onExtraNumberClickListener);
		}
	}

	/**
	 * setOnClickListener makes a view clickable, but passing null does not undo that, so
	 * clickability is set explicitly in both directions.
	 */
	private void setClickListener(FKNumberBox numberBox, View.OnClickListener onNumberClickListener) {
		numberBox.setOnClickListener(onNumberClickListener);

		if(onNumberClickListener != null){
			numberBox.setClickable(true);
		} else {
			numberBox.setClickable(false);
		}
	}
	@Override
	public int getPanelWidth() {
		return panelWidth;
	}

	@Override
	public int getPanelHeight() {
		return panelHeight;
	}

	/**
	 * FIT_DIMENSIONS fits the panel into a given width and height, and FIX_WIDTH keeps the width
	 * and derives the height. The mode also sets the corner radius and whether the box stroke
	 * width is applied.
	 */
	private enum LayoutMode{
		FIT_DIMENSIONS,
		FIX_WIDTH
	}

}
