/*
 * Drives a ticket winnings card: it fills a shared amount view, label, extra line and two arrow
 * icons either from a total winnings object or from a list of participations. Both update methods
 * first hide the extra line and set the label, then choose between showing a formatted amount and
 * showing a text in the win green. A positive amount can start a delayed scale-in bounce on the
 * amount layout when the caller asks for animation. The hide and show methods switch the root view
 * and keep a visibility flag in step with those calls.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winnings;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class WinningsCard {

	/**
	 * Card root view, toggled by hide and show.
	 */
	private View root;
	/**
	 * Left and right arrow icons, tinted by amount and hidden together.
	 */
	private TintableImageView[] arrows;
	private TextView winningsView;
	private TextView winningLabel;
	private View winningsLayout;
	private TextView winningsExtraView;
	private int greyColor;
	private int winColor;
	/**
	 * Reflects only the last hide or show call and starts false, whatever the root view's real
	 * visibility is.
	 */
	private boolean visible;

	public WinningsCard(final View root) {
		initViewRefs(root);
	}

	private void initViewRefs(final View root) {
		this.root = root;
		arrows = new TintableImageView[2];
		arrows[0] = (TintableImageView) root.findViewById(R.id.arrow_left);
		arrows[1] = (TintableImageView) root.findViewById(R.id.arrow_right);
		winningsView = (TextView) root.findViewById(R.id.winnings_amount);
		winningLabel = (TextView) root.findViewById(R.id.winnings_text);
		winningsLayout = root.findViewById(R.id.winnings_layout);
		winningsExtraView = (TextView) root.findViewById(R.id.winnings_extra);
		// Tint for the arrows when the amount is not zero.
		winColor = Color.rgb(255, 213, 0);
		greyColor = Color.rgb(230, 230, 230);
		visible = false;
	}

	public void updateTotalWinnings(final Winnings total, final boolean mayBePending, final boolean animation) {
		winningsExtraView.setVisibility(View.GONE);
		winningLabel.setText(R.string.statistics_total_winning);
		// A null total is treated as an amount of zero, so the card shows a formatted zero with
		// grey arrows and no bounce.
		final Amount ta = total == null ? Amount.createWithValue(0.0D) : total.amount();
		// Pending when winnings exist but the amount is still zero, or when the caller allows
		// pending and the amount is not known; a null total is never pending.
		final boolean pending = total != null && (total.hasWinnings() && CLHelper.isZero(ta) || (mayBePending && !total.isAmountKnown()));
		// Pending shows a smaller unknown text lowered by a larger top margin, while a known
		// amount uses the large size with a small margin.
		if (pending) {
			winningsView.setText(R.string.screen_ticket_view_winnings_unknown);
			winningsView.setTextColor(CLHelper.getColor(R.color.green_win));
			winningsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			CLHelper.setMarginTopDp(winningsLayout, 19);
		} else {
			winningsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			CLHelper.formatAmount(ta, winningsView);
			CLHelper.setMarginTopDp(winningsLayout, 4);
			// A zero amount never bounces, even with animation requested.
			if (animation && ta.value() > 0.0D) {
				doBounceAnimation();
			}
		}
		// Arrows are grey only for a zero amount; when pending they are hidden anyway.
		int color = CLHelper.isZero(ta)? greyColor : winColor;
		for(TintableImageView view: arrows) {
			view.setColorFilter(ColorStateList.valueOf(color));
			view.setVisibility(pending?View.INVISIBLE:View.VISIBLE);
		}
	}

	/**
	 * Arrows are always hidden here, and the text size and margin are always those of the
	 * known-amount layout.
	 */
	public void updateForParticipationDate(final ArrayList<Participation> participations, final boolean animation) {
		winningsExtraView.setVisibility(View.GONE);
		winningLabel.setText(R.string.screen_ticket_view_your_profit);
		for(TintableImageView view: arrows) {
			view.setVisibility(View.INVISIBLE);
		}
		winningsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		CLHelper.setMarginTopDp(winningsLayout, 4);

		final L.WinningsTexts wt = L.winningsText(participations);
		// With a known amount it is formatted like the total; otherwise the main text is shown in
		// the win green, plus the extra line only when the first extra text is set.
		if (wt.amount != null) {
			CLHelper.formatAmount(wt.amount, winningsView);
			if (animation && wt.amount.value() > 0.0D) {
				doBounceAnimation();
			}
		} else {
			winningsView.setText(wt.main);
			winningsView.setTextColor(CLHelper.getColor(R.color.green_win));
			if (wt.extra1 != null) {
				winningsExtraView.setVisibility(View.VISIBLE);
				winningsExtraView.setText(L.buildWinningsExtra(wt));
			}
		}
	}

	private void doBounceAnimation() {
		// Scales the amount layout from a tenth of its size up to full size, with the overshoot
		// going briefly past full size.
		final ValueAnimator scaleAnimation = ValueAnimator.ofFloat(0.1F, 1.0F);
		scaleAnimation.setInterpolator(new OvershootInterpolator());
		scaleAnimation.setStartDelay(500);
		scaleAnimation.setDuration(500);
		// Applies the animator's current value before start so the layout keeps that scale during
		// the start delay instead of showing at full size.
		winningsLayout.setScaleX(((Float)scaleAnimation.getAnimatedValue()).floatValue());
		winningsLayout.setScaleY(((Float)scaleAnimation.getAnimatedValue()).floatValue());
		scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = ((Float)animation.getAnimatedValue()).floatValue();
				winningsLayout.setScaleX(value);
				winningsLayout.setScaleY(value);
			}
		});
		scaleAnimation.start();
	}

	public void hide() {
		this.visible = false;
		root.setVisibility(View.GONE);
	}

	public void show() {
		this.visible = true;
		root.setVisibility(View.VISIBLE);
	}

	public boolean isVisible() {
		return visible;
	}
}
