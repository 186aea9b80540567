/*
 * Builds the offline play-options screen for one lottery, whose ID arrives through the fragment
 * arguments set by the static factory. View creation inflates the layout and then runs a fixed
 * chain: the lottery is resolved first, view references are looked up, and then the description,
 * create-ticket button and scan button are configured from that shared lottery and root view.
 * Whether the scanner supports the lottery decides both the description text and whether the scan
 * controls show. Any exception in that chain is logged and ends the hosting activity.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.scan.ScanActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.CreateTicketClickListener;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

public class PlayOptionsOfflineFragment extends CLFragment {

    // UI
    private View root;
    private TextView description;
    private TextView createTicketText;
    private TintableImageView scanButton;
    private View orScanText;
    private View createTicketLayout;

    // Constants
    private static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";

    // Members
    private Lottery lottery;

    /**
     * Stores the ID in the arguments bundle rather than a field, so readExtras can read it back
     * when the framework recreates the fragment.
     */
    public static PlayOptionsOfflineFragment newInstance(String lotteryID) {
        PlayOptionsOfflineFragment fragment = new PlayOptionsOfflineFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_LOTTERY_ID, lotteryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = inflater.inflate(R.layout.screen_play_options_offline, container, false);

        // The order matters: every init step after readExtras reads the lottery field, and each
        // view step needs the references set by initViewRefs.
        try {
            readExtras();
            initViewRefs();
            initDescription();
            initCreateTicketButton();
            initScan();
        } catch(Exception e) {
            FKLog.e("Exception during init of " + getClass().getSimpleName() + "! Closing activity...", e);
            // The root view is still returned after finishing, so an unconfigured layout is handed
            // back while the activity closes.
            getActivity().finish();
        }

        return root;
    }

    // Help functions

    private void readExtras() {
        String lotteryID = getArguments().getString(EXTRA_LOTTERY_ID);
        // A missing ID aborts setup, and the exception lands in the catch in onCreateView.
        if(lotteryID == null) {
            throw new RuntimeException("Can not start activity " + getClass().getSimpleName() + "! Lottery ID is null.");
        }
        lottery = LottoKit.lotteries().byID(lotteryID);
    }

    private void initViewRefs() {
        description = (TextView) root.findViewById(R.id.transfer_description);
        scanButton = (TintableImageView) root.findViewById(R.id.transfer_scan);
        createTicketLayout = root.findViewById(R.id.transfer_create_ticket_layout);
        createTicketText = (TextView) root.findViewById(R.id.transfer_create_ticket_text);
        orScanText = root.findViewById(R.id.or_scan_text);
    }

    private void initDescription() {
        boolean scanningSupported = CLM.getScanner().isLotterySupported(lottery);

        if(scanningSupported) {
            description.setText(R.string.transfer_offline_scan_description);
        } else {
            description.setText(R.string.transfer_offline_description);
        }
    }

    private void initCreateTicketButton() {
        // Set text color
        createTicketText.setTextColor(L.colorSelector(lottery));

        // Set click listener
        CreateTicketClickListener clickListener = new CreateTicketClickListener(getActivity(), lottery, root);
        CLHelper.addSpringAnimation(createTicketLayout, clickListener);
    }

    private void initScan() {
        boolean scanningSupported = CLM.getScanner().isLotterySupported(lottery);
        int scanVisibility;

        // INVISIBLE rather than GONE keeps the space the scan controls occupy. An invisible button
        // receives no clicks, even though the listener below is still attached.
        if(scanningSupported) {
            scanVisibility = View.VISIBLE;
        } else {
            scanVisibility = View.INVISIBLE;
        }

        orScanText.setVisibility(scanVisibility);
        scanButton.setVisibility(scanVisibility);
        scanButton.setColorFilter(L.colorSelector(lottery));
        CLHelper.addSpringAnimation(scanButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                // Starting through the activity means the scan result goes to the hosting
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });
    }

}
