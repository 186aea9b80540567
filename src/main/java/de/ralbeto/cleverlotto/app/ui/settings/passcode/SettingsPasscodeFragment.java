/*
 * Shows the passcode settings as a list of rows in a RecyclerView, with a back toolbar and no
 * filter button. The rows are built from the current FKPasscode state, and each row's action
 * starts PasscodeActivity with a mode name and back navigation allowed; that activity makes the
 * actual change. Because the list is rebuilt in onResume, returning from the activity shows the
 * new state. Fingerprint rows appear only on Android M and later when the device reports
 * fingerprint use as possible.
 */
package de.ralbeto.cleverlotto.app.ui.settings.passcode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.BasicRecyclerViewAdapter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.passcode.impl.PasscodeFingerprintException;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class SettingsPasscodeFragment extends CLFragment
{
    private View root;
    private RecyclerView recyclerView;
    private BasicRecyclerViewAdapter adapter;
    private ToolBarWithFilter toolbar;

    public static SettingsPasscodeFragment newInstance()
    {
        return new SettingsPasscodeFragment();
    }

    public SettingsPasscodeFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.root = CLHelper.inflate(inflater, R.layout.screen_basic_with_recyclerview);

        initViewRefs();
        initViews();

        return this.root;
    }

    private void initViewRefs()
    {
        this.recyclerView = (RecyclerView) this.root.findViewById(R.id.basic_recyclerview);
        this.toolbar = (ToolBarWithFilter) this.root.findViewById(R.id.toolbar_layout);
    }

    private void initViews()
    {
        this.adapter = new BasicRecyclerViewAdapter(getContext(), initArrayList());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(adapter);

        this.toolbar.setTitle(R.string.passcode_settings_title);
        this.toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        this.toolbar.hideFilterButton();
    }

    private void openPassCodeActivity(final PasscodeActivity.PasscodeMode mode)
    {
        Intent intent = new Intent(getContext(), PasscodeActivity.class);
        // These extra keys and the mode name are what PasscodeActivity receives, so they must
        // match what that activity reads.
        intent.putExtra("INTENT_PIN_PROTECTION_MODE", mode.toString());
        intent.putExtra("INTENT_PIN_BACK_ALLOWED", true);
        startActivity(intent);
    }

    private ArrayList<BasicRecyclerViewItem> initArrayList()
    {
        // The passcode state is read once for building the rows; the activate/deactivate command
        // reads it again when tapped.
        final FKPasscode pc = FKM.getPasscode();
        ArrayList<BasicRecyclerViewItem> list = new ArrayList<>();


        list.add(new BasicRecyclerViewItemSpacer(
                getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

            // activate / deactivate pin
        BasicRecyclerViewItemDefault brvid = new BasicRecyclerViewItemDefault(pc.isPasscodeEnabled() ? R.string.passcode_settings_deactivate : R.string.passcode_settings_activate,
                false, R.color.cl5_gray, Gravity.START, new BasicRecyclerViewItem.Command()
        {
            @Override
            public void execute()
            {
                openPassCodeActivity(pc.isPasscodeEnabled() ? PasscodeActivity.PasscodeMode.SWITCH_PIN_OFF : PasscodeActivity.PasscodeMode.SWITCH_PIN_ON);
            }
        });
        list.add(brvid);

        // change pin
        list.add(new BasicRecyclerViewItemDefault(R.string.passcode_settings_change,
                false, pc.isPasscodeEnabled(), R.color.text_regular, Gravity.START, new BasicRecyclerViewItem.Command()
        {
            @Override
            public void execute()
            {
                openPassCodeActivity(PasscodeActivity.PasscodeMode.CHANGE_PIN);
            }
        }));

        list.add(new BasicRecyclerViewItemSpacer(
                getResources().getDimension(R.dimen.settings_card_view_margin_topbottom)));

        // fingerprint
        try
        {

            // fingerprint is available?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pc.canUseTouchId() == FKPasscode.FingerPrintStatus.OK)
            {
                // touch id
                list.add(new BasicRecyclerViewItemSwitch(R.string.passcode_settings_touchid, pc.isTouchIdEnabled(), pc.isPasscodeEnabled(),R.color.text_regular,
                        new SwitchView.OnCheckedChangedListener()
                        {
                            @Override
                            public void onCheckedChanged(final boolean checked)
                            {
                                // The new checked value is ignored; PasscodeActivity performs the
                                // toggle, and the rebuild in onResume shows the result.
                                openPassCodeActivity(PasscodeActivity.PasscodeMode.TOGGLE_TOUCH_ID);
                            }
                        }));

                // touch id description
                list.add(new BasicRecyclerViewItemHeadline(R.string.passcode_settings_touchid_description));
                list.add(new BasicRecyclerViewItemSpacer(
                        getResources().getDimension(R.dimen.view_option_row_padding_end)));
            }
        }
        catch (PasscodeFingerprintException e)
        {
            e.printStackTrace();
        }

        // request immediately
        // Shown as on only when a passcode is set and the background time is 0.
        list.add(new BasicRecyclerViewItemSwitch(R.string.passcode_settings_request_immediately,
                pc.isPasscodeEnabled() && pc.getBackgroundTime() == 0,
                pc.isPasscodeEnabled(),
                R.color.text_regular,
                new SwitchView.OnCheckedChangedListener()
        {
            @Override
            public void onCheckedChanged(final boolean checked)
            {
                // As with the fingerprint switch, the activity applies the change and the rebuilt
                // list shows it.
                openPassCodeActivity(PasscodeActivity.PasscodeMode.TOGGLE_REQUEST_TIME);
            }
        }));

        list.add(new BasicRecyclerViewItemHeadline(R.string.passcode_settings_request_immediately_description));

        return list;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The adapter is built in onCreateView, which runs before onResume, so the whole list can
        // be replaced here to reflect changes made in PasscodeActivity.
        this.adapter.update(initArrayList());
    }
}
