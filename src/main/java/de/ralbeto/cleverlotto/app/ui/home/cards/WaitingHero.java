/*
 * Drives the large header card shown while a drawing awaits results: lottery branding, the
 * estimated result time, the participation count, and a pulsing logo the user can tap for fun
 * facts. The constructor binds views and starts an endless padding pulse. init stores the lottery,
 * fills the texts and rebuilds the pool of fact strings. Each tap may log a tracking event, counts
 * the click, places one text at a random spot that avoids the others, and briefly drops the
 * padding to zero before the pulse restarts. While a fact is on screen it moves from
 * inactiveRandomTexts into activeRandomTexts, and activeTextViews keeps each live view's rect for
 * collision checks. Finished views are cleared on the next tap.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.RandomPositionTextView;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.StatisticsAchievement;
import de.ralbeto.lottokitng.generated.StatisticsMillionaires;
import de.ralbeto.lottokitng.generated.StatisticsNumberHits;
import de.ralbeto.lottokitng.generated.StatisticsNumbers;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

public class WaitingHero extends RecyclerView.ViewHolder
{
	private final Context context;
	/**
	 * Chooses which pooled fact a tap shows.
	 */
	private final Random rand = new Random();
	private ImageView backgroundLogo;
	private View root;
	private TextView lotteryName;
	private ImageView logo;
	private TextView expectedDrawingTime;
	private TextView participating;
	private View checkMark;
	private FrameLayout pulsingLogoLayout;
	private ImageView pulsingLogo;
	private FrameLayout randomTextLayout;
	/**
	 * Repeats without end. Each new pulse cancels the previous one, and a highlight cancels the
	 * pulse.
	 */
	private ValueAnimator pulsingLogoAnimation;
	/**
	 * One-shot 200 ms move of the padding to zero. It starts a new pulse when it reaches zero.
	 */
	private ValueAnimator highlightAnimation;
	/**
	 * Taps since construction. Every 5th and every 10th tap shows an impatience text instead of a
	 * fact.
	 */
	private int clickCount;
	/**
	 * Stays null until the first init, and untracked taps follow from that.
	 */
	private Lottery lottery;
	/**
	 * Facts that can be shown now. A shown fact leaves this list until its view finishes.
	 */
	private final List<CharSequence> inactiveRandomTexts = new ArrayList<>();
	/**
	 * Links a live view to the pooled fact it shows, so the fact can return to the pool.
	 * Impatience texts are never entered here.
	 */
	private final LinkedHashMap<RandomPositionTextView, CharSequence> activeRandomTexts = new LinkedHashMap<>();
	/**
	 * Every live text view with its animation rect, read by isPositionBlocked.
	 */
	private final LinkedHashMap<RandomPositionTextView, Rect> activeTextViews = new LinkedHashMap<>();


	public WaitingHero(Context context, View root)
	{
		super(root);
		this.context = context;

		initViewRefs(root);
		// The pulse starts here, before any data is bound.
		initPulsingLogo();
	}


	private void initViewRefs(View root)
	{
		backgroundLogo = root.findViewById(R.id.background_logo);
		this.root = root.findViewById(R.id.root_layout);
		lotteryName = root.findViewById(R.id.lottery_name);
		logo = root.findViewById(R.id.logo);
		expectedDrawingTime = root.findViewById(R.id.expected_drawing_time);
		participating = root.findViewById(R.id.participating);
		checkMark = root.findViewById(R.id.check_mark);
		pulsingLogoLayout = root.findViewById(R.id.pulsing_logo_layout);
		pulsingLogo = root.findViewById(R.id.pulsing_logo);
		randomTextLayout = root.findViewById(R.id.layout_waiting_animation);
	}


	public void init(CleverLottoTabHomeData data)
	{
		lottery = data.drawing()
					  .lottery();
		initLotteryBranding(data);
		initWaiting(data);
		// Must follow the lottery assignment only by convention; initFunFacts reads the drawing
		// from data itself.
		initFunFacts(data);
	}


	private void initLotteryBranding(CleverLottoTabHomeData data)
	{
		Lottery lottery = data.drawing()
							  .lottery();

		root.setBackgroundResource(L.lotteryColorRes(lottery));

		backgroundLogo.setImageDrawable(L.lotteryBackgroundLogo(lottery));
		lotteryName.setText(L.lotteryNameRes(lottery));

		logo.setImageResource(L.lotteryLogoTransparentRes(lottery));
	}


	private void initWaiting(CleverLottoTabHomeData data)
	{
		String estimatedTime = FKDateHelper.getStringFromDate(data.drawing().estimatedResultsDate(), "HH:mm");
		expectedDrawingTime.setText(context.getString(R.string.home_drawing_approx, estimatedTime));

		if (data.participationBundles().size() == 0)
		{
			participating.setVisibility(View.GONE);
			checkMark.setVisibility(View.GONE);
		}
		else
		{
			participating.setVisibility(View.VISIBLE);
			checkMark.setVisibility(View.VISIBLE);

			String participatingString;

			if (data.participationBundles().size() == 1)
			{
				participatingString = context.getString(R.string.home_participating_single_ticket);
			}
			else
			{
				int num = data.participationBundles().size();
				participatingString = context.getString(R.string.home_participating_multiple_tickets, num);
			}

			participating.setText(participatingString);
		}
	}


	/**
	 * Runs once from the constructor, so the click listener is attached once for the holder's
	 * lifetime.
	 */
	private void initPulsingLogo()
	{
		clickCount = 0;

		standardPulsingLogoAnimation(0);

		pulsingLogoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Taps before the first init are counted and shown but not tracked.
				if (lottery != null)
				{
					CleverLottoHelper.tracking()
									 .trackEvent(CleverLottoTrackingEvent.HOMEHEROWAITING(lottery));
				}

				clickCount++;

				showRandomText();
				highlightPulsingLogoAnimation();
			}
		});
	}


	/**
	 * Rebuilds the pool on every init by clearing it and trying facts 1 to 27. Facts 1 to 6 come
	 * from drawing data or statistics and are skipped when that data is missing or too small.
	 * Facts 7 to 27 are plain strings looked up by name. Each fact has its own try, so a failure
	 * is logged and the rest still load. A continue inside the switch skips to the next fact.
	 */
	private void initFunFacts(CleverLottoTabHomeData data)
	{
		Drawing drawing = data.drawing();
		Lottery lottery = drawing.lottery();

		inactiveRandomTexts.clear();
		for (int i = 1; i <= 27; ++i)
		{
			try
			{
				switch (i)
				{
					case 1:
						// Fact 1 joins the pool asynchronously, in the callback, and only above
						// 1000 participations. For example, 1500 adds it and 1000 does not.
						CLHelper.requestStatisticsParticipations(drawing.lottery(), drawing.date(),
							false,
							new CLHelper.ResponseHandlerStatisticsParticipations()
							{
								@Override
								public void onRequestCompleted(int participations)
								{
									if (participations > 1000)
									{
										inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_1,
											participations));
									}
								}
							});

						break;

					case 2:
						// Added only when the drawing has a jackpot and L.isGS is false for the
						// lottery. The amount passes through CLHelper.toMillions.
						if (drawing.hasJackpot() == true)
						{
							if (L.isGS(drawing.lottery()) == false)
							{
								int jackpotMillion = CLHelper.toMillions(drawing.jackpot());
								inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_2,
									jackpotMillion));
							}
						}
						break;

					case 3:
					{
						if (L.isRaffle(lottery) == true)
							continue;

						StatisticsNumbers statistic = LottoKit.statistics().numbers(lottery);

						if (statistic == null)
							continue;

						// The loop finds the largest value and its 1-based position; a tie keeps
						// the first. For [2, 7, 7, 3] it reports position 2 with value 7. An empty
						// list leaves the value at 0, and the fact needs more than 1.
						List<Integer> currentMissing = statistic.missing().get(0); // gives current missing numbers
						int highestMissingIndex = 1;
						int highestMissingValue = 0;

						for (int j = 0; j < currentMissing.size(); j++)
						{
							if (currentMissing.get(j) > highestMissingValue)
							{
								highestMissingValue = currentMissing.get(j);
								highestMissingIndex = j + 1; // the first is drawn index 0 but we call it 1
							}
						}

						if (highestMissingValue > 1)
						{
							inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_3,
								highestMissingIndex, highestMissingValue));
						}
					}
					break;

					case 4:
					{
						StatisticsMillionaires statistic = LottoKit.statistics().millionaires(lottery);

						// A missing statistic and a count of 0 or 1 both add nothing.
						if (statistic != null && statistic.count() > 1)
						{
							inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_4,
								statistic.count()));
						}
					}
					break;

					case 5:
					{
						List<StatisticsNumberHits> statistic = LottoKit.statistics()
																	   .queryNumberHits();

						if (statistic.isEmpty() == true)
							continue;

						// Only the first entry of the query result is used.
						String number = statistic.get(0)
												 .number();

						inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_5, number));
					}
					break;

					case 6:
					{
						List<StatisticsAchievement> achievement = LottoKit.statistics()
																		  .queryAchievements();

						if (achievement.isEmpty() == true)
							continue;

						// Uses the first achievement's hit count and its formatted recent date.
						inactiveRandomTexts.add(CLHelper.getString(R.string.screen_home_fun_facts_6,
							achievement.get(0)
									   .hits(),
							FKDateHelper.getStringFromDate(achievement.get(0)
																	  .recentDate())));
					}
					break;

					default:
						// Looks the string up by name. For example, i = 12 gives
						// "screen_home_fun_facts_12". If the lookup throws, the catch below logs
						// it and the loop goes on.
						inactiveRandomTexts.add(CLHelper.getString("screen_home_fun_facts_" + i, "string"));
						break;
				}
			}
			catch (Exception e)
			{
				FKLog.e("Could't load fun fact '" + i + "'!", e);
			}
		}
	}


	/**
	 * Stops the pulse and moves the padding from its current value to 0 in 200 ms. When an update
	 * applies 0, a fresh pulse starts after 300 ms. Any running highlight is canceled first, so
	 * quick repeated taps never run two at once. If the padding is already 0, the first frame
	 * applies 0 and the pulse restarts at once.
	 */
	private void highlightPulsingLogoAnimation()
	{
		pulsingLogoAnimation.cancel();

		int from = pulsingLogo.getPaddingTop();
		int to = 0;

		if (highlightAnimation != null)
		{
			highlightAnimation.cancel();
		}

		highlightAnimation = ValueAnimator.ofInt(from, to);
		highlightAnimation.setDuration(200);
		highlightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		highlightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			// Starts at -1, which no real padding value takes, so the first frame is always
			// applied. The zero check can then fire only once per highlight.
			int currentPadding = -1;


			@Override
			public void onAnimationUpdate(ValueAnimator updatedAnimation)
			{
				int padding = (int)updatedAnimation.getAnimatedValue();

				if (padding != currentPadding)
				{
					currentPadding = padding;
					pulsingLogo.setPadding(padding, padding, padding, padding);

					if (padding == 0)
					{
						standardPulsingLogoAnimation(300);
					}
				}
			}
		});

		highlightAnimation.start();
	}


	/**
	 * Builds a new pulse from 0 to the maximum padding dimension over 1000 ms, then reverses and
	 * repeats without end. A larger padding shrinks the logo's drawn area. A delay of 0 starts it
	 * at once.
	 */
	private void standardPulsingLogoAnimation(int delay)
	{
		if (pulsingLogoAnimation != null)
		{
			pulsingLogoAnimation.cancel();
		}

		int from = 0;
		int to = CLHelper.getDimensionInPixel(R.dimen.home_hero_waiting_logo_padding_max);

		pulsingLogoAnimation = ValueAnimator.ofInt(from, to);
		pulsingLogoAnimation.setDuration(1000);
		pulsingLogoAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		pulsingLogoAnimation.setRepeatCount(ValueAnimator.INFINITE);
		pulsingLogoAnimation.setRepeatMode(ValueAnimator.REVERSE);
		pulsingLogoAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			int currentPadding = -1;


			@Override
			public void onAnimationUpdate(ValueAnimator updatedAnimation)
			{
				int padding = (int)updatedAnimation.getAnimatedValue();

				if (padding != currentPadding)
				{
					currentPadding = padding;
					pulsingLogo.setPadding(padding, padding, padding, padding);
				}
			}
		});

		if (delay > 0)
		{
			pulsingLogoAnimation.setStartDelay(delay);
		}

		pulsingLogoAnimation.start();
	}


	private void showRandomText()
	{
		// Clearing finished views first returns their facts to the pool before the empty check.
		removeInactiveTextViews();

		// An empty pool returns before the impatience check, so no text of any kind appears.
		if (inactiveRandomTexts.isEmpty() == true)
		{
			FKLog.w("we run out of texts");
			return;
		}

		CharSequence text;

		final int NUM_TEXTS_UNTIL_PATIENCE_TEXTS = 5;
		final int NUM_TEXTS_UNTIL_REALLY_PATIENCE_TEXTS = NUM_TEXTS_UNTIL_PATIENCE_TEXTS * 2;

		// clickCount is already incremented here. Taps 10 and 20 show impatient_2. Taps 5 and 15
		// show impatient_1, because the multiple of 10 is tested first. All other taps show a
		// random pooled fact.
		if (clickCount % NUM_TEXTS_UNTIL_REALLY_PATIENCE_TEXTS == 0)
		{
			text = CLHelper.getString(R.string.screen_home_fun_facts_impatient_2);
		}
		else if (clickCount % NUM_TEXTS_UNTIL_PATIENCE_TEXTS == 0)
		{
			text = CLHelper.getString(R.string.screen_home_fun_facts_impatient_1);
		}
		else
		{
			int i = rand.nextInt(inactiveRandomTexts.size());
			text = inactiveRandomTexts.get(i);
		}

		// Every tap creates a new view. It receives the text box size and the logo area size,
		// within which its position is chosen.
		final RandomPositionTextView randPosText = new RandomPositionTextView(context);
		randPosText.setCustomFont(context, "SourceSansPro-Regular.otf");
		randPosText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		randPosText.setTextColor(CLHelper.getColor(R.color.white));
		randPosText.setGravity(Gravity.CENTER);
		int textWidth = CLHelper.getDimensionInPixel(R.dimen.home_hero_waiting_text_width);
		int textHeight = CLHelper.getDimensionInPixel(R.dimen.home_hero_waiting_text_height);
		int animationWidth = CLHelper.getDimensionInPixel(R.dimen.home_hero_waiting_logo_size);
		int animationHeight = CLHelper.getDimensionInPixel(R.dimen.home_hero_waiting_logo_size);
		randPosText.setSizes(textWidth, textHeight, animationWidth, animationHeight);

		randomTextLayout.addView(randPosText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final CharSequence finalText = text;
		// Positioning is posted, so it runs on a later UI pass after the view has been added to
		// the layout.
		randPosText.post(new Runnable()
		{
			@Override
			public void run()
			{
				Rect rectToMakeAnimation = randPosText.preCalcAnimationValues();

				// Allows 20 rects in all: the first one and up to 19 retries while the rect is
				// null or overlaps. Used-up tries leave CALCS at 0, and the text is still shown. A
				// rect that stays null shows nothing, and the view stays attached.
				int CALCS = 20;

				while ((--CALCS > 0) && ((rectToMakeAnimation == null) || isPositionBlocked(rectToMakeAnimation)))
				{
					rectToMakeAnimation = randPosText.preCalcAnimationValues();
				}

				if (rectToMakeAnimation != null)
				{
					if (CALCS <= 0)
					{
						FKLog.w("we have a collision but still show the text");
					}

					activeTextViews.put(randPosText, rectToMakeAnimation);
					// Only a text removed from the pool is tracked for return. Impatience texts
					// never enter the pool, so they are not added back.
					if (inactiveRandomTexts.remove(finalText) == true)
					{
						activeRandomTexts.put(randPosText, finalText);
					}

					randPosText.showText(finalText);
				}
			}
		});
	}


	/**
	 * Removing through the key-set iterator deletes the entry from activeTextViews itself and
	 * avoids a ConcurrentModificationException. The view's fact then returns to the pool and the
	 * view is detached.
	 */
	private void removeInactiveTextViews()
	{
		Collection<RandomPositionTextView> views = activeTextViews.keySet();

		Iterator<RandomPositionTextView> view = views.iterator();
		while (view.hasNext() == true)
		{
			RandomPositionTextView currentView = view.next();

			if (currentView.finished() == false)
				continue;

			view.remove();

			CharSequence text = activeRandomTexts.remove(currentView);
			if (text != null)
			{
				inactiveRandomTexts.add(text);
			}

			randomTextLayout.removeView(currentView);
		}
	}


	/**
	 * Returns true when the candidate overlaps any live text's rect. Rect.intersects does not
	 * count edges that only touch as an overlap.
	 */
	private boolean isPositionBlocked(Rect rectToMakeAnimation)
	{
		for (Rect activeRect : activeTextViews.values())
		{
			if (Rect.intersects(activeRect, rectToMakeAnimation) == true)
			{
				return true;
			}
		}

		return false;
	}
}
