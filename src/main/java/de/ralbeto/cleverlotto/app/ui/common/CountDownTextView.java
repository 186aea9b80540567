package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

import java.util.concurrent.TimeUnit;

/**
 * Very very very nasty! The view itself has to get a specific width assigned, otherwise it will trigger
 * a relayout everytime new text is set...
 */
public class CountDownTextView extends CustomView {

	public static interface CountDownFinishedListener {
		void onCountDownFinished();
	}
	public static enum Accuracy  {
		ONE_UNIT,
		TWO_UNITS;
	}
	private ImageView imageView;
	private TextViewCustomFont countDownText;
	private float imageViewHeight;
	private float imageViewWidth;
	private float textSize;
	private CountDownTimer countDownTimer;
	/**
	 * Sets the running countdown up again; kept while the view is off screen.
	 */
	private Runnable restart;

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int[] getExtrasStyleable() {
		return R.styleable.CountDownTextView;
	}

	@Override
	protected void readExtras(TypedArray a) {
		// Width is styleable index 1, height 0, text size 2. A default of 0 leaves the layout's
		// own size, since initViews only applies values above 0.
		imageViewWidth = a.getDimension(1, 0);
		imageViewHeight = a.getDimension(0, 0);
		textSize = a.getDimension(2, 0);
	}

	@Override
	protected void init() {
		View view = setContentView(R.layout.view_count_down_text);
		initViewRefs(view);
		initViews();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// onLayout can run before init has bound the views.
		if (countDownText == null) {
			return;
		}
		// Very very very nasty! The view itself has to get a specific width assigned, otherwise it will trigger
		// a relayout everytime new text is set!
		if (countDownText.getLayoutParams() != null && countDownText.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			throw new IllegalArgumentException("CountDownTextView has to have a fixed width! Otherwise it will trigger" +
					" a relayout everytime new text is set for example.");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (countDownTimer == null && restart != null) {
			restart.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A closed screen's countdown would otherwise tick on, keep the view and call the
		// listener of a screen that is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void initViewRefs(View view) {
		imageView = (ImageView) view.findViewById(R.id.view_count_down_text_clock);
		countDownText = (TextViewCustomFont) view.findViewById(R.id.view_count_down_text_text);
	}

	private void initViews() {
		if (imageViewHeight > 0) {
			CLHelper.setHeight(imageView, (int) imageViewHeight);
		}
		if (imageViewWidth > 0) {
			CLHelper.setWidth(imageView, (int) imageViewWidth);
		}
		if (textSize > 0) {
			CLHelper.setTextSizeInPixel(countDownText, textSize);
		}
	}
	/**
	 * finishTimeMillis is an epoch timestamp in ms, not a duration. Any running timer is
	 * cancelled first. If the time has already passed, only finishedText is shown and the listener
	 * is not called. The timer stops while the view is off screen and is set up again when it
	 * comes back.
	 */
	public void setup(final long finishTimeMillis, final Accuracy accuracy, final String prefix, final Integer clockDrawable, final CountDownFinishedListener listener, final String finishedText) {
		long timeUntilFinish = finishTimeMillis - System.currentTimeMillis();
		restart = null;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (clockDrawable != null) {
			imageView.setImageResource(clockDrawable);
		}
		if (timeUntilFinish < 0) {
			if (finishedText != null) {
				countDownText.setText(finishedText);
			}
			return;
		}
		restart = new Runnable() {
			@Override
			public void run() {
				setup(finishTimeMillis, accuracy, prefix, clockDrawable, listener, finishedText);
			}
		};
		// One tick per second.
		int delay = 1000;
		countDownTimer = new CountDownTimer(timeUntilFinish, delay) {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second.
				long days = TimeUnit.DAYS.convert(millisUntilFinished, TimeUnit.MILLISECONDS);
				long hours = TimeUnit.HOURS.convert(millisUntilFinished, TimeUnit.MILLISECONDS) % 24;
				long minutes = TimeUnit.MINUTES.convert(millisUntilFinished, TimeUnit.MILLISECONDS) % 60;
				long seconds = TimeUnit.SECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS) % 60;
				// ONE_UNIT keeps only the largest nonzero unit (1d 1h 1m 1s becomes "1 day").
				// TWO_UNITS keeps days+hours, else hours+minutes, else minutes+seconds ("1 day 1
				// hour").
				if (accuracy == Accuracy.ONE_UNIT) {
					if (days != 0) {
						hours = 0;
					}
					if (days != 0 || hours != 0) {
						minutes = 0;
					}
					if (days != 0 || hours != 0 || minutes != 0) {
						seconds = 0;
					}
				} else {
					if (days != 0) {
						minutes = 0;
					}
					if (days != 0 || hours != 0) {
						seconds = 0;
					}
				}
				// The singular form is used only for exactly 1.
				CharSequence dayString = getContext().getText(days == 1 ? R.string.day : R.string.days);
				CharSequence hoursString = getContext().getText(hours == 1 ? R.string.hour : R.string.hours);
				CharSequence minString = getContext().getText(minutes == 1 ? R.string.minute : R.string.minutes);
				CharSequence secString = getContext().getText(seconds == 1 ? R.string.second : R.string.seconds);
				String dayHtml = "";
				String hoursHtml = "";
				String minHtml = "";
				String secHtml = "";
				// Zero units are left out, so the text can end up as just the prefix. Each part
				// ends with a space.
				if (days > 0) {
					dayHtml = "<b>" + days + "</b> " + dayString + " ";
				}
				if (hours > 0) {
					hoursHtml = "<b>" + hours + "</b> " + hoursString + " ";
				}
				if (minutes > 0) {
					minHtml = "<b>" + minutes + "</b> " + minString + " ";
				}
				if (seconds > 0) {
					secHtml = "<b>" + seconds + "</b> " + secString + " ";
				}
				String html = dayHtml + hoursHtml + minHtml + secHtml;
				// The prefix is parsed as HTML together with the counts.
				if (prefix != null) {
					html = prefix + html;
				}
				Spanned text = CLHelper.fromHtml(html);
				countDownText.setText(text);
			}
			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onCountDownFinished();
				}
			}
		}.start();
	}

}
