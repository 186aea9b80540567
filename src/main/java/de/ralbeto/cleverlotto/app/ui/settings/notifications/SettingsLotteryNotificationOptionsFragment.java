/*
 * Settings screen where the user picks one of four notification levels (never, if won, if
 * participated, always) for either the drawings or the rates of a single lottery. Fragment
 * arguments carry the lottery ID and the ordinal of the notification type. onCreateView inflates
 * the layout, binds the views and then calls initViews, which reads those arguments before it
 * builds the list. Each toggle's command writes the chosen level to the LottoKit user settings
 * only when it differs from the stored one. It then re-reads the stored value into all four
 * toggles, refreshes them in the adapter and pops the back stack to close the screen.
 */
package de.ralbeto.cleverlotto.app.ui.settings.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemToggle;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationType;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class SettingsLotteryNotificationOptionsFragment extends CLFragment {
    private Lottery lottery;
    private NotificationType notificationType;

    /**
     * Argument keys are the constant names, taken through toString(), so the caller must write its
     * values under exactly these names.
     */
    enum BundleId {
        LOTTERYID,
        NOTIFICATIONTYPE
    }

    /**
     * The type travels in the arguments as its ordinal, so reordering these constants changes
     * which type a stored int selects.
     */
    enum NotificationType {
        DRAWINGS,
        RATES
    }

    private View root;
    private ToolBarWithFilter toolbar;
    private RecyclerView recyclerView;
    private BasicRecyclerViewAdapter adapter;

    public static SettingsLotteryNotificationOptionsFragment newInstance() {
        return new SettingsLotteryNotificationOptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview);
        initViewRefs();
        initViews();
        return root;
    }

    private void initViewRefs() {
        recyclerView = root.findViewById(R.id.basic_recyclerview);
        toolbar = root.findViewById(R.id.toolbar_layout);
    }

    private void initViews() {
        Bundle bundle = getArguments();
        String lotteryId = bundle.getString(BundleId.LOTTERYID.toString());
        // The lottery is looked up only when the ID key is present; otherwise the field keeps its
        // previous value.
        if (lotteryId != null) lottery = LottoKit.lotteries().byID(lotteryId);
        // Bundle.getInt returns 0 for a missing key, which selects DRAWINGS. An int outside 0..1
        // throws ArrayIndexOutOfBoundsException.
        notificationType = NotificationType.values()[bundle.getInt(BundleId.NOTIFICATIONTYPE.toString())];

        // The list has to be built after lottery and notificationType are set, because each
        // toggle's initial checked state is read from the settings for that lottery and type.
        adapter = new BasicRecyclerViewAdapter(getContext(), initArrayList());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        toolbar.setTitle(notificationType == NotificationType.DRAWINGS ? R.string.setting_notification_drawing_title : R.string.rates);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        toolbar.hideFilterButton();
    }

    /**
     * Compares by id() with equals rather than by reference, so a freshly obtained NEVER() still
     * matches a stored NEVER. The trailing false only satisfies the compiler, since both constants
     * return inside the switch.
     */
    private boolean settingUserLotteryNotificationEquals(UserSettingsNotificationType setsTo) {
        switch (notificationType) {
            case DRAWINGS:
                return LottoKit.user().settings().notifications().forLottery(lottery).drawing().id().equals(setsTo.id());
            case RATES:
                return LottoKit.user().settings().notifications().forLottery(lottery).rates().id().equals(setsTo.id());
        }
        return false;
    }

    /**
     * Returns true only when a write actually happened. Tapping the option that is already stored
     * changes nothing, so the caller neither refreshes the toggles nor leaves the screen.
     */
    private boolean updateUserLotteryNotifications(UserSettingsNotificationType to) {
        if (!settingUserLotteryNotificationEquals(to)) {
            switch (notificationType) {
                case DRAWINGS:
                    LottoKit.user().settings().notifications().forLottery(lottery).setDrawing(to);
                    return true;
                case RATES:
                    LottoKit.user().settings().notifications().forLottery(lottery).setRates(to);
                    return true;
            }
        }
        return false;
    }

    private ArrayList<BasicRecyclerViewItem> initArrayList() {
        ArrayList<BasicRecyclerViewItem> list = new ArrayList<>();

        // The top spacer occupies position 0, so the four toggles sit at positions 1 to 4.
        list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

        // position of the first of the four toggle items
        int i = list.size();
        // i is captured by every command. Each command sets all four toggles from the stored
        // setting instead of just checking its own, so the group always mirrors LottoKit. For
        // example, choosing ALWAYS while IFWON is stored unchecks position 2 and checks position
        // 4.
        list.add(new BasicRecyclerViewItemToggle(R.string.never, settingUserLotteryNotificationEquals(UserSettingsNotificationType.NEVER()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserLotteryNotifications(UserSettingsNotificationType.NEVER())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFWON()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 2)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFPARTICIPATED()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 3)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    // Covers exactly the four toggles starting at i, for example positions 1 to 4;
                    // the spacer and the headline are not rebound.
                    adapter.notifyItemRangeChanged(i, 4);
                    // Only reached after a real change, so the screen closes once a new level is
                    // saved.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        // Same refresh-and-close pattern as above, here for the option that notifies only on
        // winnings.
        list.add(new BasicRecyclerViewItemToggle(R.string.setting_notification_winnings, settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFWON()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserLotteryNotifications(UserSettingsNotificationType.IFWON())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFWON()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 2)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFPARTICIPATED()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 3)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    adapter.notifyItemRangeChanged(i, 4);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        // Same pattern for the option that notifies when the user took part in a drawing.
        list.add(new BasicRecyclerViewItemToggle(R.string.setting_notification_participated, settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFPARTICIPATED()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserLotteryNotifications(UserSettingsNotificationType.IFPARTICIPATED())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFWON()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 2)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFPARTICIPATED()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 3)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    adapter.notifyItemRangeChanged(i, 4);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        // Same pattern for ALWAYS. It must stay the fourth toggle, since every command reads it
        // from position i + 3.
        list.add(new BasicRecyclerViewItemToggle(R.string.always, settingUserLotteryNotificationEquals(UserSettingsNotificationType.ALWAYS()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserLotteryNotifications(UserSettingsNotificationType.ALWAYS())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFWON()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 2)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.IFPARTICIPATED()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 3)).setIsChecked(settingUserLotteryNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    adapter.notifyItemRangeChanged(i, 4);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        // The description follows the toggles, so it does not shift i. The text depends on the
        // type, like the toolbar title.
        list.add(new BasicRecyclerViewItemHeadline(notificationType == NotificationType.DRAWINGS ? R.string.setting_notification_drawing_description : R.string.setting_notification_rates_description));

        list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

        return list;
    }
}
