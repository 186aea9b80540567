/*
 * Shows the notification settings of one lottery as a list of rows: an optional jackpot-alarm
 * picker, drawing and rates rows that open SettingsLotteryNotificationOptionsFragment, and
 * switches for closing time and ticket expiry. The lottery id comes from the arguments and selects
 * the settings object that every row reads and writes. The list is rebuilt from that object in
 * onResume, in onPause and on each back-stack change, so values edited in the options fragment
 * show up after returning.
 */
package de.ralbeto.cleverlotto.app.ui.settings.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.helper.Tuple;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.DurationSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemPicker;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemWithOptionText;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationType;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationsLottery;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class SettingsLotteriesNotificationFragment extends CLFragment implements FragmentManager.OnBackStackChangedListener {

	private View root;
	private RecyclerView recyclerView;
	private ToolBarWithFilter toolbar;

	private BasicRecyclerViewAdapter adapter;

	/**
	 * Shared by every row callback, which write straight into it.
	 */
	private UserSettingsNotificationsLottery settings;
	private Lottery lottery;

	public SettingsLotteriesNotificationFragment () { }

	public static SettingsLotteriesNotificationFragment newInstance () { return new SettingsLotteriesNotificationFragment(); }

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview);

		initViewRefs();
		initViews();

		return root;
	}

	private void initViewRefs () {
		recyclerView = (RecyclerView) root.findViewById(R.id.basic_recyclerview);
		toolbar = (ToolBarWithFilter) root.findViewById(R.id.toolbar_layout);

		// The arguments bundle must exist and hold the lottery id under the enum constant's name,
		// "LOTTERY". If the id is missing, lottery and settings stay null.
		String lotteryId = getArguments().getString(String.valueOf(BundleId.LOTTERY));

		if(lotteryId != null) {
			lottery = LottoKit.lotteries().byID(lotteryId);
			settings = LottoKit.user().settings().notifications().forLottery(lottery);
		}
	}

	private void initViews () {
		adapter = new BasicRecyclerViewAdapter(getContext(), initArrayList());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);

		toolbar.setTitle(CLHelper.getString(R.string.notifications) + " " + CLHelper.getString(L.lotteryNameRes(lottery)));
		toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
		toolbar.hideFilterButton();
	}

	/**
	 * Kept separate from showQuotes, though both currently test the same lotteries: a null lottery
	 * or one that matches L.isKE or L.isGS gets no jackpot row.
	 */
	private boolean showJackpotAlert () {
		return lottery != null && !L.isKE(lottery) && !L.isGS(lottery);
	}


	private boolean showQuotes () {
		return lottery != null && !L.isKE(lottery) && !L.isGS(lottery);
	}

	/**
	 * The options fragment receives the lottery id and the notification type's ordinal, so the
	 * type it reads back depends on the enum's declaration order.
	 */
	private void openFragment (String lotteryId, SettingsLotteryNotificationOptionsFragment.NotificationType notificationType) {
		CLFragment fragment = SettingsLotteryNotificationOptionsFragment.newInstance();

		Bundle args = new Bundle();
		args.putString(SettingsLotteryNotificationOptionsFragment.BundleId.LOTTERYID.toString(), lotteryId);
		args.putInt(SettingsLotteryNotificationOptionsFragment.BundleId.NOTIFICATIONTYPE.toString(), notificationType.ordinal());

		fragment.setArguments(args);

		// The child is added on top rather than replacing this fragment, so the back-stack
		// listener is what refreshes these rows when it is popped.
		getActivity().getSupportFragmentManager().beginTransaction().
			setCustomAnimations(R.anim.slide_in_right_left, R.anim.slide_out_right, R.anim.slide_in_right_left, R.anim.slide_out_right).
			add(R.id.fragment_container, fragment).
			addToBackStack(null).
			commit();
	}

	@Override
	public void onResume () {
		super.onResume();

		CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.SETTINGSLOTTERY(lottery));

		// Rebuilding here picks up changes made elsewhere while this screen was not resumed.
		adapter.update(initArrayList());
		// Registered here and removed in onPause, so the listener is only active while this
		// fragment is resumed.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onPause () {
		super.onPause();
		adapter.update(initArrayList());
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	/**
	 * Builds a fresh row list from the current settings. The rows appear as spacers, headlines and
	 * controls in a fixed order.
	 */
	private ArrayList<BasicRecyclerViewItem> initArrayList () {
		ArrayList<BasicRecyclerViewItem> list = new ArrayList<>();

		list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

		// The picker works in millions while the settings store whole amounts. A stored 5000000
		// shows as 5, and picking 10 stores 10000000. The integer division drops any remainder
		// below a million. The off entry carries 0, which stores 0.
		if(showJackpotAlert()) {
			list.add(
				new BasicRecyclerViewItemPicker(
					R.string.setting_notification_jackpotAlarm,
					L.userNotificationSupportedJackpots(lottery),
					new Tuple<String, Object>(CLHelper.getString(R.string.off), 0),
					settings.jackpotAlert() / 1000000,
					new DurationSelectionView.OnItemChangedListener() {
						@Override
						public void onItemChangedListener (Object item) {
							settings.setJackpotAlert((int) item * 1000000);
						}
					}, lottery));

			list.add(new BasicRecyclerViewItemHeadline(R.string.setting_notification_jackpotAlarm_description));
			list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.view_option_row_padding_end)));
		}

		list.add(
			new BasicRecyclerViewItemWithOptionText(
				R.string.setting_notification_drawing_title,
				L.userNotificationTitleRes(settings.drawing()),
				new BasicRecyclerViewItem.Command() {
					@Override
					public void execute () {
						// The row shows the title resource of the current drawing setting, and
						// tapping it opens the options screen for that type.
						openFragment(lottery.id(), SettingsLotteryNotificationOptionsFragment.NotificationType.DRAWINGS);
					}
				}));

		if(showQuotes()) {
			list.add(
				new BasicRecyclerViewItemWithOptionText(
					R.string.rates,
					L.userNotificationTitleRes(settings.rates()),
					new BasicRecyclerViewItem.Command() {
						@Override
						public void execute () {
							openFragment(lottery.id(), SettingsLotteryNotificationOptionsFragment.NotificationType.RATES);
						}
					}));
		}

		list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

		list.add(
			new BasicRecyclerViewItemSwitch(
				R.string.setting_notification_closing_time,
				settings.closingTime().id().equals(UserSettingsNotificationType.ALWAYS().id()),
				lottery,
				new SwitchView.OnCheckedChangedListener() {
					@Override
					public void onCheckedChanged (boolean enabled) {
						if(enabled) {
							settings.setClosingTime(UserSettingsNotificationType.ALWAYS());
						} else {
							settings.setClosingTime(UserSettingsNotificationType.NEVER());
						}
					}
				}));
		list.add(new BasicRecyclerViewItemHeadline(R.string.setting_notification_closing_time_description));
		list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.view_option_row_padding_end)));

		list.add(
			new BasicRecyclerViewItemSwitch(
				R.string.setting_notification_ticket_expiring,
				settings.ticketExpired().id().equals(UserSettingsNotificationType.ALWAYS().id()),
				lottery,
				new SwitchView.OnCheckedChangedListener() {
					@Override
					public void onCheckedChanged (boolean enabled) {
						if(enabled) {
							settings.setTicketExpired(UserSettingsNotificationType.ALWAYS());
						} else {
							settings.setTicketExpired(UserSettingsNotificationType.NEVER());
						}
					}
				}));
		list.add(new BasicRecyclerViewItemHeadline(R.string.setting_notification_ticket_expiring_description));

		list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

		return list;
	}

	/**
	 * Fires when the options fragment is pushed or popped, and rebuilds the rows from the settings
	 * it may have changed.
	 */
	@Override
	public void onBackStackChanged () {
		adapter.update(initArrayList());
	}

	/**
	 * Its constant's name is the argument key read in initViewRefs.
	 */
	public enum BundleId {
		LOTTERY
	}
}
