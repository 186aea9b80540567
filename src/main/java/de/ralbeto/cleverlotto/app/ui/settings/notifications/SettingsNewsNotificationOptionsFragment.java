/*
 * Settings screen for news notifications with two choices, never or on, built as a spacer, two
 * toggles and a description headline. onCreateView inflates the layout, binds the views and fills
 * the list. A toggle's command stores its choice in the LottoKit user settings only when it
 * differs from the current one. It then refreshes both toggles from the stored value and pops the
 * back stack. onResume reports a screen view to tracking.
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
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserSettingsNotificationType;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class SettingsNewsNotificationOptionsFragment extends CLFragment {

    private View root;
    private ToolBarWithFilter toolbar;
    private RecyclerView recyclerView;
    private BasicRecyclerViewAdapter adapter;

    public static SettingsNewsNotificationOptionsFragment newInstance() {
        return new SettingsNewsNotificationOptionsFragment();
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
        adapter = new BasicRecyclerViewAdapter(getContext(), initArrayList());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        toolbar.setTitle(R.string.news);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        toolbar.hideFilterButton();
    }

    /**
     * Matches by id() with equals against the stored news setting.
     */
    private boolean settingUserNewsNotificationEquals(UserSettingsNotificationType type) {
        return LottoKit.user().settings().notifications().news().id().equals(type.id());
    }

    /**
     * Performs the same id comparison as settingUserNewsNotificationEquals inline. It returns true
     * only when setNews ran, so selecting the option that is already active leaves the screen open
     * and untouched.
     */
    private boolean updateUserNewsNotifications(UserSettingsNotificationType to) {
        if (!LottoKit.user().settings().notifications().news().id().equals(to.id())) {
            LottoKit.user().settings().notifications().setNews(to);
            return true;
        } else return false;
    }

    private ArrayList<BasicRecyclerViewItem> initArrayList() {
        ArrayList<BasicRecyclerViewItem> list = new ArrayList<>();

        // The spacer takes position 0, so i below evaluates to 1 and the toggles occupy positions
        // 1 and 2.
        list.add(new BasicRecyclerViewItemSpacer(getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

        // position of the first of the two toggle items
        int i = list.size();
        // Both toggles are set from the stored setting, so after choosing NEVER the first toggle
        // is checked and the second is unchecked.
        list.add(new BasicRecyclerViewItemToggle(R.string.never, settingUserNewsNotificationEquals(UserSettingsNotificationType.NEVER()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserNewsNotifications(UserSettingsNotificationType.NEVER())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserNewsNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserNewsNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    // Refreshes only the two toggles at i and i + 1, for example positions 1 and
                    // 2.
                    adapter.notifyItemRangeChanged(i, 2);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        list.add(new BasicRecyclerViewItemToggle(R.string.news_center_settings_notification_on, settingUserNewsNotificationEquals(UserSettingsNotificationType.ALWAYS()), new BasicRecyclerViewItem.Command() {
            @Override
            public void execute() {
                if (updateUserNewsNotifications(UserSettingsNotificationType.ALWAYS())) {
                    ((BasicRecyclerViewItemToggle) list.get(i)).setIsChecked(settingUserNewsNotificationEquals(UserSettingsNotificationType.NEVER()));
                    ((BasicRecyclerViewItemToggle) list.get(i + 1)).setIsChecked(settingUserNewsNotificationEquals(UserSettingsNotificationType.ALWAYS()));
                    adapter.notifyItemRangeChanged(i, 2);
                    // This branch pops this fragment's child back stack before the activity's,
                    // while the NEVER branch pops only the activity's.
                    getChildFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }));

        // The headline ends the list; no trailing spacer follows it on this screen.
        list.add(new BasicRecyclerViewItemHeadline(R.string.setting_notification_news_description));

        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records another screen view, not only
        // the first creation.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.SETTINGSNEWS());
    }
}
