/*
 * Fills the views of the info pager layouts from lists of resource ids. Most lists are built by
 * composing a resource name from a fixed prefix plus the lottery id or L.lotteryDrawableEnding,
 * then resolving it with getIdentifier. The "DE_GS" and "DE_KE" lists use fixed R constants
 * instead. Each setter reads its list by position, so a builder and its setter must agree on order
 * and length. The ticket-page section reads costs from LottoKit and toggles the visibility of the
 * add-on lottery and online-play views.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2.info;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.classes.ui.CustomTypefaceSpan;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

class InfoPageHelper {

    /**
     * Supplies the resources and the package name for every getIdentifier lookup.
     */
    private final Activity activity;

    InfoPageHelper(Activity activity){
        this.activity = activity;
    }

    //region TITLE PAGE
    void setTitlePage(View root, Lottery lottery) {
        // Positions 0 to 3 are strings (title, description, jackpot label, jackpot value) and
        // positions 4 and 5 are drawables (title image, circle image), the order
        // setTitlePageHelper reads. getIdentifier returns 0 for a name that does not exist, and
        // getString(0) then throws, so every composed name must be defined for each lottery that
        // reaches page 0.
        List<Integer> resourceIDs = new ArrayList<>();
        String drawableEnding = L.lotteryDrawableEnding(lottery);

        String pack = activity.getPackageName();

        // For example, lottery id "DE_L6" looks up the string
        // transfer_lottery_info_front_page_title_DE_L6.
        int titleTextID = activity.getResources().getIdentifier("transfer_lottery_info_front_page_title_" + lottery.id(), "string", pack);
        resourceIDs.add(titleTextID);

        int descriptionID = activity.getResources().getIdentifier("transfer_lottery_info_front_page_text_" + lottery.id(), "string", pack);
        resourceIDs.add(descriptionID);

        int winningID = activity.getResources().getIdentifier("transfer_lottery_info_front_page_jackpot_text_" + lottery.id(), "string", pack);
        resourceIDs.add(winningID);

        int winningValueID = activity.getResources().getIdentifier("transfer_lottery_info_front_page_jackpot_value_" + lottery.id(), "string", pack);
        resourceIDs.add(winningValueID);

        // Drawables are keyed by the drawable ending rather than the lottery id, so lotteries that
        // share an ending share images.
        int info_title_ressource_id = activity.getResources().getIdentifier("transfer_title_" + drawableEnding, "drawable", pack);
        resourceIDs.add(info_title_ressource_id);

        int info_title_overview_id = activity.getResources().getIdentifier("transfer_circle_" + drawableEnding, "drawable", pack);
        resourceIDs.add(info_title_overview_id);

        setTitlePageHelper(root, resourceIDs);
    }

    /**
     * Indices must match setTitlePage: 0 is the title, 1 the description, 2 and 3 the winning
     * texts, and 4 and 5 the images.
     */
    private void setTitlePageHelper(View root, List<Integer> resourceIDs) {
        TextView titleName = (TextView) root.findViewById(R.id.info_transfer_title_text);
        ImageView titleImage = (ImageView) root.findViewById(R.id.info_transfer_title_image_1);
        ImageView lotteryOverview = (ImageView) root.findViewById(R.id.info_transfer_title_image_2);
        TextView lotteryDescriptionText = (TextView) root.findViewById(R.id.transfer_title_description_text);
        TextView lotteryWinningText1 = (TextView) root.findViewById(R.id.info_transfer_title_winning_text_1);
        TextView lotteryWinningText2 = (TextView) root.findViewById(R.id.info_transfer_title_winning_text_2);

        titleName.setText(activity.getResources().getString(resourceIDs.get(0)));
        lotteryDescriptionText.setText(activity.getResources().getString(resourceIDs.get(1)));
        lotteryWinningText1.setText(activity.getResources().getString(resourceIDs.get(2)));
        lotteryWinningText2.setText(activity.getResources().getString(resourceIDs.get(3)));
        titleImage.setImageDrawable(CLHelper.getDrawable(resourceIDs.get(4)));
        lotteryOverview.setImageDrawable(CLHelper.getDrawable(resourceIDs.get(5)));
    }
    //endregion

    //region INSTRUCTION PAGE
    void setInstructionPage(View root, Lottery lottery) {
        TextView lotteryNameText = (TextView) root.findViewById(R.id.info_transfer_title_text);
        ImageView titleImage = (ImageView) root.findViewById(R.id.info_transfer_title_image_1);
        TextView numberedList1 = (TextView) root.findViewById(R.id.info_text_1);
        TextView numberedList2 = (TextView) root.findViewById(R.id.info_text_2);
        TextView numberedList3 = (TextView) root.findViewById(R.id.info_text_3);


        // Only these three lotteries get the instruction texts; for any other lottery the views
        // keep their layout defaults.
        if (lottery.id().equals(LottoKit.lotteries().lotto().id()) || lottery.id().equals(LottoKit.lotteries().eurojackpot().id()) || lottery.id().equals(LottoKit.lotteries().euromillions().id())) {
            List<Integer> resourceIDs = getInstructionPageResourceIDs(lottery);
            lotteryNameText.setText(CLHelper.getString(resourceIDs.get(0)));
            numberedList1.setText(createEnumeratedText(1, CLHelper.getString(resourceIDs.get(1))));
            numberedList2.setText(createEnumeratedText(2, CLHelper.getString(resourceIDs.get(2))));
            numberedList3.setText(createEnumeratedText(3, CLHelper.getString(resourceIDs.get(3))));
            titleImage.setImageDrawable(CLHelper.getDrawable(resourceIDs.get(4)));
        }
    }

    /**
     * Prefixes the text with "number. " and styles the first two characters with
     * SourceSansPro-Bold at 70% size. For example, number 2 and "Pick numbers" give "2. Pick
     * numbers" with "2." styled. The span covers exactly two characters, which fits the
     * single-digit numbers 1 to 3 that setInstructionPage passes.
     */
    private SpannableStringBuilder createEnumeratedText(int number, String text) {
        // Custom Font
        CustomTypefaceSpan font = new CustomTypefaceSpan("", FKHelper.getFont(CLHelper.context, "SourceSansPro-Bold.otf"));

        // adjusting font size
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);

        // combining numeration with string and setting custom font
        SpannableStringBuilder sb1 = new SpannableStringBuilder(number+". "+text);
        // EXCLUSIVE_INCLUSIVE means text inserted right after "2." takes on the styling, while
        // text inserted before it does not.
        sb1.setSpan(font, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb1.setSpan(sizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb1;
    }

    /**
     * The order is title, steps 1 to 3, then the transfer_info_ drawable, matching the indices
     * setInstructionPage reads.
     */
    private List<Integer> getInstructionPageResourceIDs(Lottery lottery) {
        List<Integer> ids = new ArrayList<>();
        String drawableEnding = L.lotteryDrawableEnding(lottery);

        String pack = activity.getPackageName();

        int infoPageTitleID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_one_title_" + lottery.id(), "string", pack);
        ids.add(infoPageTitleID);

        int stepOneID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_one_step_1_" + lottery.id(), "string", pack);
        ids.add(stepOneID);

        int stepTwoID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_one_step_2_" + lottery.id(), "string", pack);
        ids.add(stepTwoID);

        int stepThreeID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_one_step_3_" + lottery.id(), "string", pack);
        ids.add(stepThreeID);

        int titleImageID = activity.getResources().getIdentifier("transfer_info_" + drawableEnding, "drawable", pack);
        ids.add(titleImageID);

        return ids;
    }
    //endregion

    //region INFO PAGE 1
    void setInfo1Page(View root, Lottery lottery,List<Integer> resourceIDs) {
        TextView infoPageTitle = (TextView) root.findViewById(R.id.info_transfer_title_text_1);
        TextView infoPageText = (TextView) root.findViewById(R.id.info_transfer_title_text_2);
        ImageView infoPageImage = (ImageView) root.findViewById(R.id.info_transfer_title_image);
        ImageView logoPageImage = (ImageView) root.findViewById(R.id.logo_image);
        TextView tipTitle = (TextView) root.findViewById(R.id.tip_title);
        TextView tipText = (TextView) root.findViewById(R.id.tip_text);

        // The tip heading is the same generic hint string for every lottery.
        tipTitle.setText(activity.getResources().getString(R.string.hint));

        logoPageImage.setImageDrawable(CLHelper.getDrawable(L.lotteryLogoRes(lottery)));

        tipTitle.setTextColor(L.lotteryColor(lottery));
        tipText.setTextColor(L.lotteryColor(lottery));

        infoPageTitle.setText(activity.getResources().getString(resourceIDs.get(0)));
        infoPageText.setText(activity.getResources().getString(resourceIDs.get(1)));
        tipText.setText(activity.getResources().getString(resourceIDs.get(2)));

        infoPageImage.setImageDrawable(CLHelper.getDrawable(resourceIDs.get(3)));
    }

    /**
     * Builds the four-entry list for setInfo1Page from the page_two names; for keno the tip comes
     * from the page_one tip string instead.
     */
    List<Integer> getInfo1PageResourceIDs(Lottery lottery) {
        List<Integer> ids = new ArrayList<>();
        String drawableEnding = L.lotteryDrawableEnding(lottery);

        String pack = activity.getPackageName();

        int infoPageTitleID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_two_title_" + lottery.id(), "string", pack);
        ids.add(infoPageTitleID);

        int infoPageTextID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_two_text_" + lottery.id(), "string", pack);
        ids.add(infoPageTextID);

        int hintPageTextID;

        if(lottery.id().equals(LottoKit.lotteries().keno().id())) {
            hintPageTextID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_one_tip_" + lottery.id(), "string", pack);
        } else {
            hintPageTextID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_two_tip_" + lottery.id(), "string", pack);
        }
        ids.add(hintPageTextID);

        int infoPageImageID = activity.getResources().getIdentifier("transfer_tip_" + drawableEnding, "drawable", pack);
        ids.add(infoPageImageID);

        return ids;
    }

    /**
     * Any pageIndex other than 1 yields the page-two list, so 2 is never checked explicitly.
     */
    List<Integer> getInfoPageResourceIDsGS(int pageIndex) {
        List<Integer> ids = new ArrayList<>();
        if (pageIndex == 1) {
            ids.add(R.string.transfer_lottery_info_info_page_one_title_DE_GS);
            ids.add(R.string.transfer_lottery_info_info_page_one_text_DE_GS);
            ids.add(R.string.transfer_lottery_info_info_page_one_tip_DE_GS);
            ids.add(R.drawable.transfer_info_gs);
        } else {
            ids.add(R.string.transfer_lottery_info_info_page_two_title_DE_GS);
            ids.add(R.string.transfer_lottery_info_info_page_two_text_DE_GS);
            ids.add(R.string.transfer_lottery_info_info_page_two_tip_DE_GS);
            ids.add(R.drawable.transfer_tip_gs);
        }
        return ids;
    }

    List<Integer> getInfoPageResourceIDsKE() {
        List<Integer> ids = new ArrayList<>();

        ids.add(R.string.transfer_lottery_info_info_page_one_title_DE_KE);
        ids.add(R.string.transfer_lottery_info_info_page_one_text_DE_KE);
        ids.add(R.string.transfer_lottery_info_info_page_one_tip_DE_KE);
        ids.add(R.drawable.transfer_info_ke);

        return ids;
    }
    //endregion

    //region INFO PAGE 2
    void setInfo2Page(View root, List<Integer> resourceIDs) {
        TextView infoPageTitle = (TextView) root.findViewById(R.id.info_transfer_title_text_1);
        ImageView infoPageImage = (ImageView) root.findViewById(R.id.info_transfer_title_image);
        TextView infoPageText = (TextView) root.findViewById(R.id.tip_text);

        infoPageTitle.setText(activity.getResources().getString(resourceIDs.get(0)));
        infoPageText.setText(activity.getResources().getString(resourceIDs.get(1)));
        infoPageImage.setImageDrawable(CLHelper.getDrawable(resourceIDs.get(2)));
    }

    /**
     * Uses the page_three names and the transfer_info2_ drawable, in the order setInfo2Page reads.
     */
    List<Integer> getInfo2PageResourceIDs(Lottery lottery) {
        List<Integer> ids = new ArrayList<>();
        String drawableEnding = L.lotteryDrawableEnding(lottery);

        String pack = activity.getPackageName();

        int infoPageTitleID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_three_title_" + lottery.id(), "string", pack);
        ids.add(infoPageTitleID);

        int infoPageTextID = activity.getResources().getIdentifier("transfer_lottery_info_info_page_three_text_" + lottery.id(), "string", pack);
        ids.add(infoPageTextID);

        int infoPageImageID = activity.getResources().getIdentifier("transfer_info2_" + drawableEnding, "drawable", pack);
        ids.add(infoPageImageID);

        return ids;
    }


    /**
     * Index 1 gives the page_two set and anything else the page_three set; the fragment passes 1
     * for its page 2 and 2 for its page 3.
     */
    List<Integer> getInfo2PageResourceIDsKE(int pageIndex) {
        List<Integer> ids = new ArrayList<>();
        if (pageIndex == 1) {
            ids.add(R.string.transfer_lottery_info_info_page_two_title_DE_KE);
            ids.add(R.string.transfer_lottery_info_info_page_two_text_DE_KE);
            ids.add(R.drawable.transfer_tip_ke);
        } else {
            ids.add(R.string.transfer_lottery_info_info_page_three_title_DE_KE);
            ids.add(R.string.transfer_lottery_info_info_page_three_text_DE_KE);
            ids.add(R.drawable.transfer_info2_ke);
        }
        return ids;
    }
    //endregion

    //region TICKET PAGE
    void setTicketPage(View root, Lottery lottery) {
        String priceText;

        // The "DE_KE" price string takes no amount. "DE_GS" reads its cost from gluecksspirale()
        // rather than from the lottery passed in, and all others from lottery.currentSystem().
        switch (lottery.id()) {
            case "DE_GS":
                priceText = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_DE_GS, CLHelper.formatAmount(LottoKit.lotteries().gluecksspirale().currentSystem().costPerGame()));
                break;
            case "DE_KE":
                priceText = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_DE_KE);
                break;
            default:
                priceText = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_other, CLHelper.formatAmount(lottery.currentSystem().costPerGame()));
                break;
        }

        TextView lotteryCost = (TextView) root.findViewById(R.id.main_lottery_cost_text);
        lotteryCost.setText(priceText);
        // The add-on sections show only for "DE_KE" and "DE_L6", so at most one of them is
        // visible.
        root.findViewById(R.id.keno_additional_lotteries_wrapper).setVisibility(lottery.id().equals("DE_KE") ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.lotto_additional_lotteries_wrapper).setVisibility(lottery.id().equals("DE_L6") ? View.VISIBLE : View.GONE);


        // The plus5, super6 and spiel77 cost texts are filled for every lottery, even when their
        // wrappers are hidden, so every ticket layout must contain these views.
        String priceTextPlusFive = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_additional_lottery, CLHelper.formatAmount(LottoKit.lotteries().plus5().currentSystem().costPerGame()));
        TextView plusFiveCostText =  (TextView) root.findViewById(R.id.p5_cost_text);
        plusFiveCostText.setText(priceTextPlusFive);

        String priceTextSuperSix = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_additional_lottery, CLHelper.formatAmount(LottoKit.lotteries().super6().currentSystem().costPerGame()));
        TextView superSixCostText =  (TextView) root.findViewById(R.id.s6_cost_text);
        superSixCostText.setText(priceTextSuperSix);

        String priceTextSpiel77 = CLHelper.getString(R.string.transfer_lottery_info_final_page_cost_additional_lottery, CLHelper.formatAmount(LottoKit.lotteries().spiel77().currentSystem().costPerGame()));
        TextView spiel77CostText =  (TextView) root.findViewById(R.id.s7_cost_text);
        spiel77CostText.setText(priceTextSpiel77);

        // Resolved by name and passed to setText as a resource id, so the drawing-time string must
        // exist for this lottery id.
        int DrawingTimeID = activity.getResources().getIdentifier("transfer_lottery_info_final_page_drawing_time_" + lottery.id(), "string", activity.getPackageName());
        TextView draingTime = (TextView) root.findViewById(R.id.date_text);
        draingTime.setText(DrawingTimeID);


        // Exactly one of next_chance and not_online_playable is shown, depending on whether
        // providerL24 supports the lottery; the message for an unsupported lottery includes the
        // lottery's name.
        if (LottoKit.submissions().providerL24().supportsLottery(lottery)) {
            root.findViewById(R.id.next_chance).setVisibility(View.VISIBLE);
            root.findViewById(R.id.not_online_playable).setVisibility(View.GONE);
        } else {
            TextView notOnlinePlayableText = (TextView) root.findViewById(R.id.not_online_playable_text);
            notOnlinePlayableText.setText(CLHelper.getString(R.string.transfer_lottery_info_final_page_online_playing_not_possible, CLHelper.getString(L.lotteryNameRes(lottery))));
            root.findViewById(R.id.next_chance).setVisibility(View.GONE);
            root.findViewById(R.id.not_online_playable).setVisibility(View.VISIBLE);
        }
    }
    //endregion
}
