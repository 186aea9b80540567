/*
 * Builds the settings menu as a flat list of recycler-view items, and rebuilds it when the screen
 * resumes, when the user logs in or out, and when user data changes from elsewhere. initArrayList
 * assembles headlines, rows that open sub-screens through switchFragment, and switches that write
 * user settings. updateUI wraps that list in a new adapter. Listener registration is paired with
 * onResume and onPause, so rebuilds happen only while the screen is in the foreground. The
 * ignoreUpdate flag ties the switches to onUserDataUpdated, so a setting written here does not at
 * once trigger a full rebuild.
 */
package de.ralbeto.cleverlotto.app.ui.settings.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemImage;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch;
import de.ralbeto.cleverlotto.app.ui.settings.SettingsFragment;
import de.ralbeto.cleverlotto.app.ui.settings.lotto24.Lotto24ApiBaseUrlFragment;
import de.ralbeto.cleverlotto.app.ui.settings.notifications.SettingsLotteriesNotificationFragment;
import de.ralbeto.cleverlotto.app.ui.settings.notifications.SettingsNewsNotificationOptionsFragment;
import de.ralbeto.cleverlotto.app.ui.settings.passcode.SettingsPasscodeFragment;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserListener;
import de.ralbeto.lottokitng.generated.UserManagerListener;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class SettingsOverviewFragment extends SettingsFragment implements UserManagerListener, UserListener {
	private View root;

	private RecyclerView recyclerView;
	private ToolBarWithFilter toolbar;
	private BasicRecyclerViewAdapter adapter;

	/**
	 * Set just before this screen writes a user setting. The next onUserDataUpdated call consumes
	 * it and skips the rebuild, so the switch just flipped and the list's scroll position are not
	 * reset.
	 */
	private boolean ignoreUpdate = false;

	public SettingsOverviewFragment() {
	}

	public static SettingsOverviewFragment newInstance() {
		return new SettingsOverviewFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview);

		// The view fields are looked up from root, so root must be inflated first, and
		// initViewRefs must run before initViews uses the fields.
		initViewRefs();
		initViews();

		return root;
	}

	private void initViewRefs() {
		recyclerView = root.findViewById(R.id.basic_recyclerview);
		toolbar = root.findViewById(R.id.toolbar_layout);
	}

	private void initViews() {
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		toolbar.setTitle(R.string.settings);
		toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE);
		toolbar.hideFilterButton();
	}

	/**
	 * The lottery id travels in the arguments bundle, keyed by the string form of the LOTTERY
	 * constant.
	 */
	private void openLotteryFragment(String lotteryId) {
		CLFragment fragment = SettingsLotteriesNotificationFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString(String.valueOf(SettingsLotteriesNotificationFragment.BundleId.LOTTERY), lotteryId);
		fragment.setArguments(bundle);
		switchFragment(fragment);
	}

	/**
	 * Returns a new list on every call, so each rebuild reflects the current user state. The rows
	 * run in this order: the notifications headline, the four lottery rows, the optional em row,
	 * news, the general headline, passcode, the newsletter switch (only for non-anonymous users),
	 * the show switch, the debug section (shown if any of three config flags is set), and a
	 * trailing spacer.
	 */
	private ArrayList<BasicRecyclerViewItem> initArrayList() {
		final ArrayList<BasicRecyclerViewItem> list = new ArrayList<>();

		list.add(new BasicRecyclerViewItemHeadline(R.string.notifications));
		list.add(new BasicRecyclerViewItemImage(R.string.lottery_name_DE_L6, R.drawable.logo_l6_red, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				openLotteryFragment(L.l6().id());
			}
		}));
		list.add(new BasicRecyclerViewItemImage(R.string.lottery_name_EU_EJ, R.drawable.logo_ej_yellow, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				openLotteryFragment(L.ej().id());
			}
		}));
		list.add(new BasicRecyclerViewItemImage(R.string.lottery_name_DE_GS, R.drawable.logo_gs_blue, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				openLotteryFragment(L.gs().id());
			}
		}));
		list.add(new BasicRecyclerViewItemImage(R.string.lottery_name_DE_KE, R.drawable.logo_keno_purple, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				openLotteryFragment(L.ke().id());
			}
		}));

		// Created even when the row starts hidden, so that the show switch below can insert or
		// remove this same instance later.
		final BasicRecyclerViewItem em = new BasicRecyclerViewItemImage(R.string.lottery_name_EU_EM, R.drawable.logo_em_blue, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				openLotteryFragment(L.em().id());
			}
		});
		// position where the EuroMillions item is shown, used when toggling it
		final int index = list.size();
		// At this point the list holds one headline and four lottery rows, so index is 5. That is
		// the slot the em row occupies whenever it is visible.
		if (L.missing(LottoKit.user().settings().disabledLotteries(), L.em().id())) {
			list.add(em);
		}

		list.add(new BasicRecyclerViewItemImage(R.string.news, R.drawable.news_logo, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				switchFragment(SettingsNewsNotificationOptionsFragment.newInstance());
			}
		}));

		list.add(new BasicRecyclerViewItemHeadline(R.string.general));
		list.add(new BasicRecyclerViewItemDefault(R.string.passcode_settings_title, new BasicRecyclerViewItem.Command() {
			@Override
			public void execute() {
				switchFragment(SettingsPasscodeFragment.newInstance());
			}
		}));

		// Anonymous users get no newsletter row at all, rather than a disabled one.
		if (!LottoKit.user().isAnonymous()) {
			list.add(new BasicRecyclerViewItemSwitch(R.string.setting_newsletter,
					LottoKit.user().settings().newsletter(), R.color.green_win, new SwitchView.OnCheckedChangedListener() {

				@Override
				public void onCheckedChanged(boolean value) {
					// Marked before the write, so the data-update callback the write causes is
					// swallowed instead of rebuilding the list.
					ignoreUpdate = true;
					LottoKit.user().settings().setNewsletter(value);
				}
			}));
		}

		list.add(new BasicRecyclerViewItemSwitch(R.string.setting_show_euromillions,
				L.missing(LottoKit.user().settings().disabledLotteries(), L.em().id()), L.em(), new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean value) {
				// Both branches check the current disabled list, so a value that needs no change
				// leaves the list untouched. Enabling puts em back at index and notifies an
				// insertion there. Disabling removes that same instance and notifies a removal at
				// index. The disabled list is written back in either case.
				ArrayList<Lottery> disabledLotteries = LottoKit.user().settings().disabledLotteries();
				if (value && disabledLotteries.contains(L.em())) {
					disabledLotteries.remove(L.em());
					list.add(index, em);
					adapter.notifyItemInserted(index);
				}
				if (!value && !disabledLotteries.contains(L.em())) {
					disabledLotteries.add(L.em());
					list.remove(em);
					adapter.notifyItemRemoved(index);
				}
				ignoreUpdate = true;
				LottoKit.user().settings().setDisabledLotteries(disabledLotteries);
			}
		}));

		// The debug base-URL section appears if any one of these three configuration flags is
		// true.
		if (CLM.getConfig().isLotto24Version() || CLM.getPreferences().isDeveloperMode() || FKM.getConfig().isDebug()) {
			list.add(new BasicRecyclerViewItemHeadline(R.string.debug_lotto24));
			list.add(new BasicRecyclerViewItemDefault(R.string.debug_lotto24_api_base_url, new BasicRecyclerViewItem.Command() {
				@Override
				public void execute() {
					switchFragment(Lotto24ApiBaseUrlFragment.newInstance());
				}
			}));
		}

		// A spacer sized from a dimension resource gives a margin below the last row.
		list.add(new BasicRecyclerViewItemSpacer(CLHelper.getDimensionInPixel(R.dimen.settings_card_view_margin_topbottom)));

		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.SETTINGS());
		// Listeners are added on each resume and removed on each pause, so callbacks arrive only
		// while the screen is visible. updateUI then picks up any changes made while the screen
		// was paused.
		LottoKit.userManager().addListener(this);
		LottoKit.user().addListener(this);
		updateUI();
	}

	@Override
	public void onPause() {
		// Both listeners are unregistered before the superclass pause, matching the registration
		// in onResume.
		LottoKit.user().removeListener(this);
		LottoKit.userManager().removeListener(this);
		super.onPause();
	}

	private void updateUI() {
		// The adapter is replaced outright instead of updated, so the whole list is rebuilt from
		// current settings.
		adapter = new BasicRecyclerViewAdapter(getContext(), initArrayList());
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onUserLoggedIn(boolean wasAnonymous) {
		updateUI();
	}

	@Override
	public void onUserLoggedOut(boolean wasAnonymous) {
		updateUI();
	}

	/**
	 * No action is taken here; the list is rebuilt only on login, logout and data updates that are
	 * not suppressed.
	 */
	@Override
	public void onAnonymousDataMigrated() {
	}

	@Override
	public void onUserDataUpdated() {
		// Each suppression covers exactly one callback. The flag is cleared here, so the next
		// update rebuilds as usual.
		if (ignoreUpdate) {
			ignoreUpdate = false;
		} else {
			updateUI();
		}
	}
}
