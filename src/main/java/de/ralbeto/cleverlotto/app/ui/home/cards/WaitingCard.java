/*
 * Binds a home-screen list row for a lottery drawing whose results are still pending. The
 * constructor looks up the row's views once, and init fills them from a CleverLottoTabHomeData: it
 * colors the views, wires a tap, then sets the estimated result time and the participation line. A
 * tap opens PlayOptionsActivity in the small layout mode and TransferActivityAsDialog otherwise,
 * passing the lottery id under a different extra key for each. init sets both the shown and the
 * hidden state, so a reused holder keeps nothing from an earlier bind.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LotteryBrandingView;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

public class WaitingCard extends RecyclerView.ViewHolder
{
	/**
	 * Activity used to resolve strings and to start the follow-up screens; being an activity, it
	 * can also call overridePendingTransition.
	 */
	private final CLActivity context;
	private View card;
	private LotteryBrandingView lotteryBranding;
	private TextView expectedDrawingTime;
	private TextView participating;
	private TintableImageView checkMark;
	private TintableImageView arrow;


	public WaitingCard(CLActivity context, View root)
	{
		super(root);
		this.context = context;

		initViewRefs(root);
	}


	private void initViewRefs(View root)
	{
		card = root.findViewById(R.id.card_view);
		lotteryBranding = root.findViewById(R.id.card_branding);
		expectedDrawingTime = root.findViewById(R.id.expected_drawing_time);
		participating = root.findViewById(R.id.participating);
		checkMark = root.findViewById(R.id.check_mark);
		arrow = root.findViewById(R.id.arrow);
	}


	/**
	 * Call on every bind. It needs the views found in the constructor and reads the lottery from
	 * data.drawing().
	 */
	public void init(CleverLottoTabHomeData data)
	{
		initLotteryBranding(data);
		initWaiting(data);
	}


	private void initLotteryBranding(CleverLottoTabHomeData data)
	{
		Lottery lottery = data.drawing()
							  .lottery();

		lotteryBranding.setLottery(lottery);
		// The same lottery color is applied to the time text, check mark, arrow and participation
		// text, so all four stay matched.
		expectedDrawingTime.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));

		CLHelper.addSpringAnimationWithScrollViewDelay(card, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In the small layout, play options open as a full screen sliding up from the
				// bottom; otherwise the transfer dialog opens with no transition. The extra keys
				// differ ("EXTRA_LOTTERY_ID" and "LOTTERY_ID"), so each target reads its own key.
				if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL)
				{
					Intent intent = new Intent(context, PlayOptionsActivity.class);
					intent.putExtra("EXTRA_LOTTERY_ID", data.drawing().lottery().id());
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
				}
				else
				{
					Intent intent = new Intent(context, TransferActivityAsDialog.class);
					intent.putExtra("LOTTERY_ID", data.drawing().lottery().id());
					context.startActivity(intent);
					context.overridePendingTransition(0, 0);
				}
			}
		});

		checkMark.setColorFilter(CLHelper.getColor(L.lotteryColorRes(lottery)));
		arrow.setColorFilter(CLHelper.getColor(L.lotteryColorRes(lottery)));
		participating.setTextColor(CLHelper.getColor(L.lotteryColorRes(lottery)));
	}


	private void initWaiting(CleverLottoTabHomeData data)
	{
		// Formats the estimated results date as 24-hour hours:minutes, for example 18:25, for the
		// approximate-time string.
		String estimatedTime = FKDateHelper.getStringFromDate(data.drawing().estimatedResultsDate(), "HH:mm");
		expectedDrawingTime.setText(context.getString(R.string.home_drawing_approx, estimatedTime));

		// Zero bundles hide the line and the check mark. One bundle uses the singular string. More
		// pass the count, so 3 bundles give the multiple-tickets string with 3.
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
}
