/*
 * Draws one column of a winnings statistic from the bottom up: a stacked bar per lottery, then a
 * connector, then a rounded oval holding the total amount, with a gray placeholder bar when no
 * lottery has a positive value. initData must run before drawing, because it fills the lottery
 * list, the per-lottery maps, the total and the texts that onDraw reads. The bar height is the
 * total scaled against highestVisibleValue, and onDraw recomputes it whenever the stored height is
 * -1. setActive and setHighestVisibleValue either set the new heights at once or call animateView,
 * which interpolates the connector and bar heights over 300 ms and invalidates on each change.
 * While active, names and amounts appear inside the bars, and the ticket and spending labels
 * appear beside the connector.
 */
package de.ralbeto.cleverlotto.app.ui.common.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinningsItem;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ComponentBarChart extends View
{
	private int connectionActiveHeight;
	private int connectionInactiveHeight;
	private int connectionWidth;
	/**
	 * Old and new are the end points of the running animation; current is what onDraw draws and
	 * what the next animation starts from.
	 */
	private int connectionHeightOld;
	private int connectionHeightNew;
	private int connectionHeightCurrent;
	private int lotteryRectMinHeight;
	/**
	 * Same old/new/current triple for the summed height of all lottery bars; current is -1 when
	 * onDraw must compute it from the view height.
	 */
	private int lotteryRectanglesHeightOld;
	private int lotteryRectanglesHeightNew;
	private int lotteryRectanglesHeightCurrent;
	private boolean hasTickets;
	private int minTextGap;
	private int topMargin;
	private int totalOvalHeight;
	private int totalOvalWidth;
	private int textMargin;
	private int textPadding;
	private int noWinningsHeight;
	/**
	 * Denominator for scaling the bars; initData sets it to the total, or to at least 1.0 so that
	 * zero winnings still give a positive value.
	 */
	private double highestVisibleValue;
	private float totalValue;

	private boolean active;

	private ShapeDrawable totalOval;
	private ShapeDrawable connection;

	private Paint totalTextPaint;
	private Paint ticketsLabelPaint;
	private Paint ticketsValuePaint;
	private Paint spendingLabelPaint;
	private Paint spendingValuePaint;
	private Paint winningValuePaint;
	private Paint lotteryNamePaint;
	private Paint noWinningsPaint;

	private String ticketsValueText = "";
	private String spendingValueText = "";
	private String ticketsLabelText;
	private String spendingLabelText;
	/**
	 * Keeps the order of the winnings map entries; the first lottery is drawn at the bottom of the
	 * stack. The three maps below are read only for names in this list.
	 */
	private final LinkedList<String> lotteries = new LinkedList<String>();
	private final Map<String, Amount> lotteryValueMap = new HashMap<String, Amount>();
	private final Map<String, Rect> lotteryRectMap = new HashMap<String, Rect>();
	private final Map<String, Paint> lotteryPaintMap = new HashMap<String, Paint>();

	private final Rect lotteryNameTextRect = new Rect();
	private final Rect winningsTextRect = new Rect();
	private final Rect noWinningsRect = new Rect();

	/**
	 * Cancelled before a new animation starts, so only one animator writes the current heights.
	 */
	private ValueAnimator currentAnimation = null;


	public ComponentBarChart(final Context context)
	{
		super(context);
		init();
	}

	public ComponentBarChart(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ComponentBarChart(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Resolves all sizes, texts and paints once per instance; textPadding is 6 dp in the small
	 * layout mode and 12 dp otherwise.
	 */
	private void init()
	{
		connectionInactiveHeight = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_connection_height);
		connectionActiveHeight = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_connection_active_height);
		connectionWidth = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_connection_width);
		minTextGap = FKHelper.DPtoPixels(6, getResources());
		totalOvalHeight = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_total_oval_height);
		totalOvalWidth = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_total_oval_width);
		textMargin = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_lotteries_text_margin);
		textPadding = FKHelper.DPtoPixels(CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL ? 6 : 12, getResources());
		noWinningsHeight = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_no_winnings_height);

		ticketsLabelText = CLHelper.getString(R.string.tickets);
		spendingLabelText = CLHelper.getString(R.string.spending);

		final int oneCornerRadius = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_total_oval_radius);
		final float[] r = { oneCornerRadius, oneCornerRadius, oneCornerRadius, oneCornerRadius,
				oneCornerRadius, oneCornerRadius, oneCornerRadius, oneCornerRadius };
		totalOval = new ShapeDrawable(new RoundRectShape(r, null, null));
		totalOval.getPaint().setColor(CLHelper.getColor(R.color.light_gray));

		totalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		totalTextPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_body));
		totalTextPaint.setTypeface(FKHelper.getFont(getContext(), "SourceSansPro-Semibold.otf"));
		totalTextPaint.setTextAlign(Paint.Align.CENTER);

		connection = new ShapeDrawable(new RectShape());
		connection.getPaint().setColor(CLHelper.getColor(R.color.light_gray));

		ticketsLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ticketsLabelPaint.setColor(CLHelper.getColor(R.color.warm_gray));
		ticketsLabelPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_small));
		ticketsLabelPaint.setTypeface(FKHelper.getFont(getContext(), "SourceSansPro-Light.otf"));
		ticketsLabelPaint.setTextAlign(Paint.Align.LEFT);

		ticketsValuePaint = new Paint(ticketsLabelPaint);
		ticketsValuePaint.setColor(CLHelper.getColor(R.color.cl5_gray));

		spendingLabelPaint = new Paint(ticketsLabelPaint);
		spendingLabelPaint.setTextAlign(Paint.Align.RIGHT);

		spendingValuePaint = new Paint(spendingLabelPaint);
		spendingValuePaint.setColor(CLHelper.getColor(R.color.cl5_gray));

		winningValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		winningValuePaint.setColor(CLHelper.getColor(R.color.white));
		winningValuePaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_caption));
		winningValuePaint.setTypeface(FKHelper.getFont(getContext(), "SourceSansPro-Semibold.otf"));
		winningValuePaint.setTextAlign(Paint.Align.RIGHT);

		lotteryNamePaint = new Paint(winningValuePaint);
		lotteryNamePaint.setTextAlign(Paint.Align.LEFT);
		lotteryNamePaint.setTypeface(FKHelper.getFont(getContext(), "SourceSansPro-Regular.otf"));

		// Smallest bar that still fits one line of amount text with a margin above and below, e.g.
		// 12 px text and 4 px margin give 20 px.
		lotteryRectMinHeight = (int) winningValuePaint.getTextSize() + textMargin * 2;

		topMargin = CLHelper.getDimensionInPixel(R.dimen.statistics_winnings_margin_top);

		noWinningsPaint = new Paint();
		noWinningsPaint.setColor(CLHelper.getColor(R.color.warm_gray));

		hasTickets = false;
	}

	/**
	 * Resets animation-derived state and reloads lotteries; the list is cleared here, while map
	 * entries are overwritten per lottery.
	 */
	public void initData(final CleverLottoTabStatisticsWinningsItem item)
	{
		totalValue = 0;
		// Forces onDraw to compute the bar height from the view size on the next draw.
		lotteryRectanglesHeightCurrent = -1;
		highestVisibleValue = 1.0;
		active = false;
		connectionHeightCurrent = connectionInactiveHeight;

		lotteries.clear();
		for (final Map.Entry<String, Amount> entry : item.winningsPerLottery().entrySet())
		{
			final String lottery = entry.getKey();
			lotteries.add(lottery);

			final Amount value = entry.getValue();
			totalValue += value.value();
			lotteryValueMap.put(lottery, value);
			lotteryRectMap.put(lottery, new Rect());

			final Paint p = new Paint();
			p.setColor(L.lotteryColor(entry.getKey()));
			lotteryPaintMap.put(lottery, p);
		}

		ticketsValueText = item.numberOfTickets() + "";

		spendingValueText = CLHelper.formatAmount(item.spending());

		// With a zero total this stays at 1.0, so the bar height becomes 0 instead of being
		// divided by zero.
		highestVisibleValue = Math.max(totalValue, highestVisibleValue);

		hasTickets = item.numberOfTickets() > 0;
	}

	/**
	 * The non-animated path marks the bar height as not computed and redraws;
	 * lotteryRectanglesHeightCurrent is otherwise only changed by animateView or by onDraw while
	 * it is negative.
	 */
	public void setHighestVisibleValue(final double value, final boolean animated)
	{
		// Equal values return early, so repeated calls neither restart an animation nor redraw.
		if (highestVisibleValue != value)
		{
			highestVisibleValue = value;
			if (animated)
			{
				// Value changes animate without overshoot, unlike activation.
				animateView(false);
			}
			else
			{
				lotteryRectanglesHeightCurrent = -1;
				invalidate();
			}
		}
	}

	/**
	 * Switching active state changes the connector height and, through onDraw, whether the name,
	 * amount and ticket texts are shown.
	 */
	public void setActive(final boolean active, final boolean animated)
	{
		if (this.active != active)
		{
			this.active = active;
			if (animated)
			{
				// Activation uses the overshoot interpolator, so the connector briefly grows past
				// its target height.
				animateView(true);
			}
			else
			{
				connectionHeightCurrent = active ? connectionActiveHeight : connectionInactiveHeight;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		final double maxValue = highestVisibleValue;

		// A non-positive maximum leaves only the default view drawing.
		if (maxValue <= 0.0)
		{
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();

		if (lotteryRectanglesHeightCurrent < 0)
		{
			// Uses the current connector height. Example: height 400, oval 40, connector 10, top
			// margin 30 leave 320 px; total 50 with maximum 100 gives a 160 px bar.
			lotteryRectanglesHeightCurrent = (int) ((h - totalOvalHeight - connectionHeightCurrent - topMargin) * totalValue / maxValue);
		}

		// height missing to give every small bar at least the minimum height
		int heightDeficits = 0;
		for (final String lottery : lotteries)
		{
			final Amount value = lotteryValueMap.get(lottery);
			// Values of 0.001 or less get no bar and no label and do not count as containing a
			// value.
			if (value.value() > 0.001)
			{
				// Each lottery gets its share of the bar height, e.g. 20 of a 50 total in a 160 px
				// bar gives 64 px.
				final int height = (int) (value.value() * lotteryRectanglesHeightCurrent / totalValue);
				if (height < lotteryRectMinHeight)
				{
					heightDeficits += lotteryRectMinHeight - height;
				}
			}
		}

		boolean containsValue = false;
		for (final String lottery : lotteries)
		{
			final Amount value = lotteryValueMap.get(lottery);
			if (value.value() > 0.001)
			{
				int height = (int) (value.value() * lotteryRectanglesHeightCurrent / totalValue);
				if (height > lotteryRectMinHeight)
				{
					// take the missing height from the larger bars
					if (heightDeficits > 0)
					{
						// Example: deficit 15, bar 100, minimum 20 gives 85 and a deficit of 0;
						// bar 30 gives 20 and leaves 5 for the next large bar in list order.
						final int newHeight = Math.max(height - heightDeficits, lotteryRectMinHeight);
						heightDeficits = heightDeficits - height + newHeight;
						height = newHeight;
					}
				}
				else
				{
					// Bars at or below the minimum, including those exactly at it, are drawn at
					// the minimum height.
					height = lotteryRectMinHeight;
				}

				final Rect rect = lotteryRectMap.get(lottery);
				// Each bar spans the full width from its top to the current bottom h; h then moves
				// to the bar's top, so the next lottery stacks above.
				final int newY = h - height;
				rect.set(0, newY, w, h);
				canvas.drawRect(rect, lotteryPaintMap.get(lottery));

				if (active)
				{
					String name = CLHelper.getString(L.lotteryNameRes(lottery));
					final String v = CLHelper.formatAmount(value);
					winningValuePaint.getTextBounds(v, 0, v.length(), winningsTextRect);

					int offset = 0;
					// The first pass measures the full name. Each further pass drops four
					// characters and appends "...", so the name shrinks by one character per pass
					// ("ABCDEFGH" becomes "ABCD...") until name, amount and gap fit between the
					// paddings or the name is too short to shrink further.
					do
					{
						if (offset != 0)
						{
							name = name.substring(0, name.length() - 4) + "...";
						}
						lotteryNamePaint.getTextBounds(name, 0, name.length(), lotteryNameTextRect);
						offset = winningsTextRect.right + lotteryNameTextRect.right + minTextGap;
					}
					while (offset > w - textPadding * 2 && name.length() >= 4);

					// The name is left-aligned at the padding and the amount right-aligned at
					// width minus padding, both on one baseline just above the bar's bottom
					// margin.
					canvas.drawText(name, textPadding, h - winningValuePaint.descent() / 2 - textMargin, lotteryNamePaint);
					canvas.drawText(v, w - textPadding, h - winningValuePaint.descent() / 2 - textMargin, winningValuePaint);
				}

				containsValue = true;
				h = newY;
			}
		}

		// Without any positive value a placeholder of noWinningsHeight is drawn at the bottom
		// instead of the stack.
		if (!containsValue)
		{
			final Rect rec = noWinningsRect;
			if (!hasTickets)
			{
				// bar with a dashed gap in the middle
				final float step = w / 7.f;
				rec.set(0, h - noWinningsHeight, (int) (step * 3), h);
				canvas.drawRect(rec, noWinningsPaint);
				for (int i = 1; i < 8; i += 2)
				{
					rec.set((int) (step * 3 + w / 63.f * i), h - noWinningsHeight, (int) (step * 3 + w / 63.f * (i + 1)), h);
					canvas.drawRect(rec, noWinningsPaint);
				}
				rec.set((int) (step * 4), h - noWinningsHeight, w, h);
				canvas.drawRect(rec, noWinningsPaint);
			}
			else
			{
				// Tickets but no winnings give one solid full-width bar.
				rec.set(0, h - noWinningsHeight, w, h);
				canvas.drawRect(rec, noWinningsPaint);
			}

			// Moves h above the placeholder, so the connector and oval rest on it.
			h -= noWinningsHeight;
		}

		// Connector, oval and total are drawn only when tickets exist, so the no-tickets
		// placeholder stands alone.
		if (hasTickets)
		{

			// Labels appear only once the connector has reached its active height, so they stay
			// hidden while it grows; tickets sit at the left edge and spending right-aligned at
			// the right edge, label line above value line.
			if (active && connectionHeightCurrent >= connectionActiveHeight)
			{
				canvas.drawText(ticketsLabelText, 0, h - (int) spendingLabelPaint.getTextSize() - textMargin * 4, ticketsLabelPaint);
				canvas.drawText(ticketsValueText, 0, h - textMargin * 2, ticketsValuePaint);
				canvas.drawText(spendingLabelText, w, h - (int) spendingLabelPaint.getTextSize() - textMargin * 4, spendingLabelPaint);
				canvas.drawText(spendingValueText, w, h - textMargin * 2, spendingValuePaint);
			}

			// Connector is horizontally centered, connectionWidth wide, and ends at the top of the
			// stack.
			connection.setBounds((w - connectionWidth) / 2, h - connectionHeightCurrent, (w + connectionWidth) / 2, h);
			connection.draw(canvas);

			h -= connectionHeightCurrent;
			totalOval.setBounds((w - totalOvalWidth) / 2, h - totalOvalHeight, (w + totalOvalWidth) / 2, h);
			totalOval.draw(canvas);

			setTotalTextColor(totalValue);

			// Centers the text vertically in the oval, since ascent is negative. Example: oval 40,
			// ascent -14, descent 4 put the baseline at h - 15, and the text middle at h - 20, the
			// oval's center.
			final int totalTxtY = (int) (h - (totalTextPaint.ascent() + totalTextPaint.descent() + totalOvalHeight) / 2);
			canvas.drawText(CLHelper.formatAmount(totalValue), w / 2, totalTxtY, totalTextPaint);
		}

		super.onDraw(canvas);
	}

	private void setTotalTextColor(final float value)
	{
		// Totals at or below 0.000001 count as zero and are drawn gray instead of green.
		if (value <= 0.000001)
		{
			totalTextPaint.setColor(CLHelper.getColor(R.color.cl5_gray));
		}
		else
		{
			totalTextPaint.setColor(CLHelper.getColor(R.color.green_win));
		}
	}

	/**
	 * Animates from the current connector and bar heights to the targets for the current active
	 * state and maximum, so an interrupted animation continues from what is drawn.
	 */
	private void animateView(final boolean overshoot)
	{
		if (currentAnimation != null)
		{
			currentAnimation.cancel();
		}

		connectionHeightOld = connectionHeightCurrent;
		connectionHeightNew = active ? connectionActiveHeight : connectionInactiveHeight;

		lotteryRectanglesHeightOld = lotteryRectanglesHeightCurrent;

		final int viewHeight = getHeight();
		final double maxValue = highestVisibleValue;
		if (maxValue > 0.0)
		{
			// The target is first computed with the inactive connector height and is kept unless
			// the active connector would not fit.
			lotteryRectanglesHeightNew = (int) ((viewHeight - totalOvalHeight - connectionInactiveHeight - topMargin) * totalValue / maxValue);

			if (active && lotteryRectanglesHeightNew + totalOvalHeight + topMargin + connectionActiveHeight > viewHeight)
			{
				// Example: view 400, oval 40, top margin 30, inactive 10, active 60 and total
				// equal to the maximum give 320; 320 + 130 > 400, so it becomes 270. With half the
				// maximum, 160 fits and is kept.
				lotteryRectanglesHeightNew = (int) ((viewHeight - totalOvalHeight - connectionActiveHeight - topMargin) * totalValue / maxValue);
			}
		}
		else
		{
			// A non-positive maximum leaves the bar height unchanged and animates only the
			// connector.
			lotteryRectanglesHeightNew = lotteryRectanglesHeightOld;
		}

		currentAnimation = ValueAnimator.ofFloat(0f, 1f);
		currentAnimation.setDuration(300);
		if (overshoot)
		{
			currentAnimation.setInterpolator(new OvershootInterpolator(1f));
		}
		else
		{
			currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		currentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(final ValueAnimator valueAnimator)
			{
				// With overshoot the fraction can go past 1, so the interpolated heights briefly
				// go past their targets.
				final float fraction = (Float) valueAnimator.getAnimatedValue();

				final int h = (int) (connectionHeightOld + (connectionHeightNew - connectionHeightOld) * fraction);
				final int rh = (int) (lotteryRectanglesHeightOld + (lotteryRectanglesHeightNew - lotteryRectanglesHeightOld) * fraction);

				// Redraws only when an integer height actually changed, skipping frames that would
				// look the same.
				if (h != connectionHeightCurrent || rh != lotteryRectanglesHeightCurrent)
				{
					connectionHeightCurrent = h;
					lotteryRectanglesHeightCurrent = rh;

					invalidate();
				}
			}
		});
		currentAnimation.start();
	}
}
