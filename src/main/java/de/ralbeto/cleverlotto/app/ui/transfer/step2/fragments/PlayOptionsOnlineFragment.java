/*
 * Builds the online play-options screen for one lottery whose ID comes from the fragment
 * arguments. View creation resolves the lottery, then configures the description, the
 * create-ticket button, the quick-pick buttons and the provider badges. Each of these is gated by
 * the edition flags from CLM and by whether the online provider supports the lottery. Quick-pick
 * buttons carry their count as an Integer view tag. A click tracks the event, builds and submits a
 * quick-pick ticket, records the created tickets on the global event stack and opens the checkout
 * URL. A missing lottery ID is not caught here and propagates out of onCreateView.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.CreateTicketClickListener;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionItem;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class PlayOptionsOnlineFragment extends CLFragment {

    // UI
    private View root;
    private TextView description;
    private TextView createTicketText;
    private LinearLayout createTicketLayout;
    private TextView orQuickTip;
    private LinearLayout quickTipContainer;
    private View badges;

    // Constants
    private static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";

    // Members
    private Lottery lottery;

    public static PlayOptionsOnlineFragment newInstance(String lotteryID) {
        PlayOptionsOnlineFragment fragment = new PlayOptionsOnlineFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_LOTTERY_ID, lotteryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = inflater.inflate(R.layout.screen_play_options_online, container, false);

        // readExtras must run first because every later step reads lottery. A missing ID throws
        // straight out of view creation, since nothing here catches it.
        readExtras();
        initViewRefs();
        initDescription();
        initEnterTicketButton();
        initQuickTip();
        initBadges();

        return root;
    }

    // Help functions

    private void readExtras() {
        String lotteryID = getArguments().getString(EXTRA_LOTTERY_ID);
        if(lotteryID == null) {
            throw new RuntimeException("Can not init Play Options Online Fragment! Lottery ID not set.");
        }
        lottery = LottoKit.lotteries().byID(lotteryID);
    }

    private void initViewRefs() {
        description = (TextView) root.findViewById(R.id.transfer_description);
        createTicketText = (TextView) root.findViewById(R.id.transfer_create_ticket_text);
        createTicketLayout = (LinearLayout) root.findViewById(R.id.transfer_create_ticket_layout);
        orQuickTip = (TextView) root.findViewById(R.id.or_quick_tip_text);
        quickTipContainer = (LinearLayout) root.findViewById(R.id.quick_tip_container);
        badges = root.findViewById(R.id.transfer_badges);
    }

    private void initDescription() {
        description.setText(getDescriptionText(lottery));
    }

    private void initEnterTicketButton() {
        // Set text color
        createTicketText.setTextColor(L.colorSelector(lottery));

        // Set click listener
        if(LottoKit.submissions().providerL24().supportsLottery(lottery) && CLM.isFullVersion()) {
            // Reached only when the provider supports this lottery and the app is the full
            // version. In every other case no listener is attached and the button does nothing
            // when tapped.
            CreateTicketClickListener clickListener = new CreateTicketClickListener(getActivity(), lottery, root);
            CLHelper.addSpringAnimation(createTicketLayout, clickListener);
        } else {
            // MULTIPLY with a transparent gray darkens the existing background. The text color set
            // above is overwritten with the same gray, so the button reads as disabled.
            createTicketLayout.getBackground().setColorFilter(CLHelper.getColor(R.color.gray_transparent), PorterDuff.Mode.MULTIPLY);
            createTicketText.setTextColor(CLHelper.getColor(R.color.gray_transparent));
        }
    }

    private void initQuickTip() {
        // The light edition hides the quick-pick prompt entirely and never inflates any quick-pick
        // fields.
        if (CLM.isLightVersion()) {
            orQuickTip.setVisibility(View.GONE);
        } else {
            // Both lotteries matched by isL6 and isEJ share one three-button layout. The branch
            // below tells them apart by comparing against the lotto ID, and only the labels and
            // tags differ.
            if (L.isL6(lottery) || (L.isEJ(lottery))){

                // Get quick tip fields
                View quickTipFields = CLHelper.inflate(getContext(), R.layout.transfer_quick_tip_field_online);

                // Add to containerLayout
                quickTipContainer.addView(quickTipFields, createQuickTipLayoutParams());

                // Get quick tip layouts
                LinearLayout quickTip1Layout = (LinearLayout) quickTipFields.findViewById(R.id.quick_tip_1_layout);
                LinearLayout quickTip2Layout = (LinearLayout) quickTipFields.findViewById(R.id.quick_tip_2_layout);
                LinearLayout quickTip3Layout = (LinearLayout) quickTipFields.findViewById(R.id.quick_tip_3_layout);


                // Set texts and tags
                if (lottery.id().equals(LottoKit.lotteries().lotto().id())) {
                    ((TextView) quickTip1Layout.findViewById(R.id.text_field_1)).setText(R.string.const_number_2);
                    ((TextView) quickTip2Layout.findViewById(R.id.text_field_2)).setText(R.string.const_number_6);
                    ((TextView) quickTip3Layout.findViewById(R.id.text_field_3)).setText(R.string.const_number_12);
                    // Tags hold Integers that the click listener casts back and passes on as the
                    // quick-pick count. They mirror the labels: 2, 6 and 12 here, and 2, 4 and 8
                    // in the other branch.
                    quickTip1Layout.setTag(2);
                    quickTip2Layout.setTag(6);
                    quickTip3Layout.setTag(12);
                } else {
                    ((TextView) quickTip1Layout.findViewById(R.id.text_field_1)).setText(R.string.const_number_2);
                    ((TextView) quickTip2Layout.findViewById(R.id.text_field_2)).setText(R.string.const_number_4);
                    ((TextView) quickTip3Layout.findViewById(R.id.text_field_3)).setText(R.string.const_number_8);
                    quickTip1Layout.setTag(2);
                    quickTip2Layout.setTag(4);
                    quickTip3Layout.setTag(8);
                }


                // Initialize each quicktip button
                List<LinearLayout> quickTipLayouts = new ArrayList<>();
                // The tags are already set, so each layout can be wired up. initQuickTipButtons
                // recolours the layout's children and, in the full version only, attaches the
                // submitting click listener.
                quickTipLayouts.add(quickTip1Layout);
                quickTipLayouts.add(quickTip2Layout);
                quickTipLayouts.add(quickTip3Layout);
                for (LinearLayout quickTipLayout: quickTipLayouts) {
                    initQuickTipButtons(quickTipLayout);
                }

                // Set or text
                orQuickTip.setText(getResources().getString(R.string.transfer_or_quick_pick));
            } else if (lottery.id().equals(LottoKit.lotteries().keno().id())) {
                // Get quick tip fields
                View quickTipFields = CLHelper.inflate(getContext(), R.layout.transfer_quick_tip_field_keno);

                // Add to containerLayout
                quickTipContainer.addView(quickTipFields, createQuickTipLayoutParams());

                // Get quick tip layouts
                LinearLayout quickTip1Layout = (LinearLayout) quickTipFields.findViewById(R.id.quick_tip_1_layout);
                LinearLayout quickTip2Layout = (LinearLayout) quickTipFields.findViewById(R.id.quick_tip_2_layout);

                // The keno layout has two buttons, tagged 5 and 3. These values go to the
                // quick-pick builder unchanged when tapped.
                quickTip1Layout.setTag(5);
                quickTip2Layout.setTag(3);

                // Initialize each quicktip button
                List<LinearLayout> quickTipLayouts = new ArrayList<>();
                quickTipLayouts.add(quickTip1Layout);
                quickTipLayouts.add(quickTip2Layout);

                for (LinearLayout quickTipLayout : quickTipLayouts) {
                    initQuickTipButtons(quickTipLayout);
                }

                // Set or text
                String crosses = getResources().getString(R.string.crosses);
                String crossesUpper = crosses.toUpperCase();
                // The prompt gets the crosses label appended in upper case after a fixed 10, all
                // inside parentheses.
                String or = getResources().getString(R.string.transfer_or_quick_pick)+ " (10 " + crossesUpper + ")";
                orQuickTip.setText(or);
            } else {

                // No quick tip for other lotteries
                orQuickTip.setVisibility(View.GONE);

            }
        }

    }

    private void initQuickTipButtons(LinearLayout layout) {
        // Colouring happens in every edition that reaches here, but the listener is only added in
        // the full version. Outside it, the buttons are tinted yet do nothing when tapped.
        initChildSelectors(layout);

        if (CLM.isFullVersion()) {
            View.OnClickListener quickTipClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking happens before submitting and outside the try, so the event is
                    // recorded even when the submission below fails.
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.QUICKPICK(lottery, (Integer) view.getTag(), "transfer"));

                    try {
                        // Any failure while building, submitting or opening checkout is only
                        // logged, and the user sees no error from here.
                        submitQuickTip(((Integer) view.getTag()));
                    } catch (Exception e) {
                        FKLog.e("Couldn't submit quick tip!", e);
                    }
                }
            };
            CLHelper.addSpringAnimation(layout, quickTipClickListener);
        }
    }

    private void submitQuickTip(int quickTip) throws Exception {
        // The quick-pick count comes from the button tag; for example, the middle Lotto button
        // passes 6.
        CleverLottoTicketBuilder cleverLottoTicketBuilder = CleverLottoTicketBuilder.
                forQuickPick(lottery, quickTip, new ArrayList<>());
        // Anything thrown here skips the event pushes and checkout below, and propagates to the
        // click listener's catch.
        Submission submission = cleverLottoTicketBuilder.saveAndSubmit();

        // Push items to global event stack
        for(SubmissionItem item : submission.items()) {
            // One created-ticket event is pushed per submission item, keyed by the ID of that
            // item's ticket bundle.
            CLM.getGlobalEventStack().pushTicketCreated(item.ticketBundle().id());
        }

        //Redirect to LottoKit Submission URL
        CLHelper.openSubmissionURL(getContext(), submission.checkoutURL(), lottery);
    }

    private void initBadges(){
        // Badges need both provider support and a non-light edition. This is a looser condition
        // than the create-ticket button's, which requires the full version.
        if (LottoKit.submissions().providerL24().supportsLottery(lottery) && !CLM.isLightVersion()) {
            badges.setVisibility(View.VISIBLE);
        } else {
            badges.setVisibility(View.GONE);
        }
    }

    private LinearLayout.LayoutParams createQuickTipLayoutParams() {
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A fixed 10 dp gap above the inflated quick-pick fields, converted to pixels for the
        // current screen density.
        lParams.topMargin = FKHelper.DPtoPixels(10, getResources());

        return lParams;
    }

    private void initChildSelectors(LinearLayout layout) {
        View child;
        // Only direct children are visited, so text or image views nested deeper in the layout
        // keep their colours.
        for (int cnt=0; cnt<layout.getChildCount(); cnt++) {
            child = layout.getChildAt(cnt);

            if (child instanceof TextView) {
                ((TextView) child).setTextColor(L.colorSelector(lottery));
            } else if (child instanceof TintableImageView) {
                ((TintableImageView) child).setColorFilter(L.colorSelector(lottery));
            }
        }
    }

    private String getDescriptionText(Lottery lottery) {
        // all ids=
        // EU_EJ
        // DE_L6
        // DE_GS
        // DE_KE
        // EU_EM

        String lotteryHashKey = CLM.isLightVersion() ? "Light" : lottery.id();

        // IDs that get quick-pick buttons share the quick-pick description, DE_GS gets the plain
        // online text, and EU_EM says online playing is not possible.
        switch (lotteryHashKey) {
            case "EU_EM":
                return getResources().getString(R.string.transfer_online_playing_not_possible, getString(L.lotteryNameRes(lottery)));
            case "DE_KE":
            case "DE_L6":
            case "EU_EJ":
                return getResources().getString(R.string.transfer_online_quicktip_description, getString(L.lotteryNameRes(lottery)));
            case "DE_GS":
                return getResources().getString(R.string.transfer_online_description, getString(L.lotteryNameRes(lottery)));
            case "Light":
                return getString(R.string.transfer_online_playing_not_possible, "");

        }

        // Any other ID falls through to a warning and the same not-possible text that EU_EM gets.
        FKLog.w("Can not get description by lottery! Unknown lottery '" + lottery.id() + "'. Returning default description (no online playing).");
        return getResources().getString(R.string.transfer_online_playing_not_possible, getString(L.lotteryNameRes(lottery)));
    }

}
