/*
 * A CountDownTimer that writes the remaining time as zero-padded hours, minutes and seconds into
 * three TextViews looked up under the root view given to the constructor. Under three hours, each
 * tick also plays a fade pulse on their containers. On finish it shows the reset string, restores
 * full alpha and calls the listener two seconds later.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Countdown extends CountDownTimer {
	
	public static interface Listener {
		void onCountdownFinished();
	}
	
	private Listener listener;
	private final TextView countdownHours;
	private final TextView countdownMinutes;
	private final TextView countdownSeconds;
	private final ViewGroup hoursContainer;
	private final ViewGroup minutesContainer;
	private final ViewGroup secondsContainer;
	/**
	 * Null until the remaining time first drops under three hours.
	 */
	private AnimatorSet animationSet;
	
	public Countdown(long millisInFuture, long countDownInterval, Listener listener, ViewGroup rootView) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
		countdownHours = (TextView) rootView.findViewById(R.id.countdown_hours);
		countdownMinutes = (TextView) rootView.findViewById(R.id.countdown_minutes);
		countdownSeconds = (TextView) rootView.findViewById(R.id.countdown_seconds);
		hoursContainer = (ViewGroup) rootView.findViewById(R.id.hours_container);
		minutesContainer = (ViewGroup) rootView.findViewById(R.id.minutes_container);
		secondsContainer = (ViewGroup) rootView.findViewById(R.id.seconds_container);
	}
	@Override
	public void onTick(long millisUntilFinished) {
		// Each unit subtracts the larger ones: 3,723,000 ms gives hours 1, minutes 62 - 60 = 2 and
		// seconds 3723 - 120 - 3600 = 3, shown as 01, 02, 03.
		long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
		long minus = TimeUnit.HOURS.toMinutes(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - minus;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
				- TimeUnit.MINUTES.toSeconds(minutes)
				- TimeUnit.HOURS.toSeconds(hours);

		String hoursString = String.valueOf(hours);
		// Hours are not capped, so 100 or more show three digits.
		if (hours < 10) {
			// IE 10:43
			hoursString = "0" + hoursString;
		}
		String minutesString = String.valueOf(minutes);
		if (minutes < 10) {
			// IE 10:03
			minutesString = "0" + minutesString;
		}
		String secondsString = String.valueOf(seconds);
		if (seconds < 10) {
			// IE 10:53:03
			secondsString = "0" + secondsString;
		}

		countdownHours.setText(hoursString);
		countdownMinutes.setText(minutesString);
		countdownSeconds.setText(secondsString);

		// The pulse is built once and restarted on every tick: 200 ms up to full alpha, then 800
		// ms down to 0.3. That is 1000 ms in all, one pulse per tick at a one-second interval.
		if (hours < 3) {
			if (animationSet == null) {
				initAnimations();
			}
			animationSet.start();
		}
	}

	@Override
	public void onFinish() {
		countdownHours.setText(R.string.countdown_reset_value);
		countdownMinutes.setText(R.string.countdown_reset_value);
		countdownSeconds.setText(R.string.countdown_reset_value);
		// A pulse may have left the containers at 0.3.
		hoursContainer.setAlpha(1.0f);
		minutesContainer.setAlpha(1.0f);
		secondsContainer.setAlpha(1.0f);
		// Notify the listener after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCountdownFinished();
				}
			}
		}, 2000);
	}

	private void initAnimations() {
		List<Animator> alphaFullList = new ArrayList<>();
		// With one value given, each animator runs from the current alpha.
		alphaFullList.add(ObjectAnimator.ofFloat(secondsContainer, "alpha", 1f));
		alphaFullList.add(ObjectAnimator.ofFloat(minutesContainer, "alpha", 1f));
		alphaFullList.add(ObjectAnimator.ofFloat(hoursContainer, "alpha", 1f));
		
		List<Animator> alphaLeftList = new ArrayList<>();
		alphaLeftList.add(ObjectAnimator.ofFloat(secondsContainer, "alpha", 0.3f));
		alphaLeftList.add(ObjectAnimator.ofFloat(minutesContainer, "alpha", 0.3f));
		alphaLeftList.add(ObjectAnimator.ofFloat(hoursContainer, "alpha", 0.3f));

		AnimatorSet appearingSet = new AnimatorSet();
		appearingSet.setDuration(200);
		appearingSet.setInterpolator(new AccelerateDecelerateInterpolator());
		appearingSet.playTogether(alphaFullList);

		AnimatorSet leftSet = new AnimatorSet();
		leftSet.setDuration(800);
		leftSet.setInterpolator(new AccelerateDecelerateInterpolator());
		leftSet.playTogether(alphaLeftList);

		animationSet = new AnimatorSet();
		animationSet.playSequentially(appearingSet, leftSet);

	}
	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
