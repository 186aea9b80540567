/*
 * Holds and binds one card of the drawings overview list. init first sets the lottery branding,
 * sets the main part height for some lotteries, and attaches a click handler that opens
 * DrawingDetailActivity. It then fills the date, participation marker, drawn numbers and raffle
 * side drawings, or shows the no-connection label when the drawing has no numbers. Holders are
 * recycled, so each bind clears the containers it fills and resets visibility and padding.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.overview;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LotteryBrandingView;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

class DrawingOverviewCard extends RecyclerView.ViewHolder {
  private final View card;
  private final View cardMainPart;
  private final LotteryBrandingView lotteryBranding;
  private final TextView noInternetConnection;
  private final ViewGroup content;
  private final LinearLayout numbersContainer;
  private final ViewGroup sideDrawingsContainer;
  private final LinearLayout sideDrawings;
  private final TextView dateLabel;
  private final TextView participatedText;
  private final TintableImageView participatedImage;
  private final CLActivity context;
  /**
   * Bottom padding read from the layout at construction. A GS card in large layout mode sets the
   * padding to 0, so this value is needed to restore it when the holder is rebound to another
   * drawing.
   */
  private final int contentPaddingBottom;

  DrawingOverviewCard(CLActivity context, View v) {
    super(v);
    this.context = context;

    card = v.findViewById(R.id.card_drawing_overview);
    cardMainPart = v.findViewById(R.id.card_drawing_overview_card_main);
    lotteryBranding = v.findViewById(R.id.card_branding);
    noInternetConnection = v.findViewById(R.id.card_drawing_overview_no_connection);
    content = v.findViewById(R.id.card_drawing_overview_content);
    contentPaddingBottom = content.getPaddingBottom();
    numbersContainer = v.findViewById(R.id.card_drawing_overview_numbers_container);
    sideDrawingsContainer = v.findViewById(R.id.card_drawing_overview_side_drawings_container);
    sideDrawings = v.findViewById(R.id.card_drawing_overview_side_drawings);
    dateLabel = v.findViewById(R.id.card_drawing_overview_date);
    participatedText = v.findViewById(R.id.card_drawing_overview_participated);
    participatedImage = v.findViewById(R.id.card_drawing_overview_participated_image);
  }

  public void init(Drawing drawing, boolean participated, List<Drawing> additionalDrawings) {
    initCommonCardViews(drawing, additionalDrawings);
    initContent(drawing, participated, additionalDrawings);
  }

  private void initCommonCardViews(Drawing drawing, List<Drawing> additionalDrawings) {
    Lottery lottery = drawing.lottery();
    lotteryBranding.setLottery(lottery);

    // Only L6, KE and GS set a height of their own; for any other lottery the current height is
    // left as it is.
    if (L.isL6(lottery)) {
      ViewGroup.LayoutParams params = cardMainPart.getLayoutParams();
      // getLayoutParams returns null when the view has no layout params, in which case the height
      // is not changed.
      if (params != null) {
        params.height = CLHelper.getDimensionInPixel(R.dimen.drawings_card_height_l6);
        cardMainPart.setLayoutParams(params);
      }
    } else if (L.isKE(lottery)) {
      ViewGroup.LayoutParams params = cardMainPart.getLayoutParams();
      if (params != null) {
        params.height = CLHelper.getDimensionInPixel(R.dimen.drawings_card_height_keno);
        cardMainPart.setLayoutParams(params);
      }
    } else if (L.isGS(lottery)) {
      ViewGroup.LayoutParams params = cardMainPart.getLayoutParams();
      if (params != null) {
        params.height = CLHelper.getDimensionInPixel(R.dimen.drawings_card_height_gs);
        cardMainPart.setLayoutParams(params);
      }
    }
    // The listener is set again on every bind and captures this bind's drawing and
    // additionalDrawings, so a recycled card opens the drawing it currently shows.
    CLHelper.addSpringAnimationWithScrollViewDelay(card, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, DrawingDetailActivity.class);
        // The detail screen gets the lottery id and the drawing time in milliseconds, plus the ids
        // of at most the first two additional drawings. With one additional drawing, only
        // EXTRA_ADDITIONAL_LOTTERY_1 is set.
        intent.putExtra("EXTRA_LOTTERY_ID", drawing.lottery().id());
        intent.putExtra("EXTRA_ORIGIN_DATE_IN_MS", drawing.date().getTime());
        if (additionalDrawings != null) {
          if (additionalDrawings.size() > 0)
            intent.putExtra("EXTRA_ADDITIONAL_LOTTERY_1", additionalDrawings.get(0).lottery().id());
          if (additionalDrawings.size() > 1)
            intent.putExtra("EXTRA_ADDITIONAL_LOTTERY_2", additionalDrawings.get(1).lottery().id());
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right_left, R.anim.no_animation);
      }
    });
  }

  private void initContent(Drawing drawing, boolean participated, List<Drawing> additionalDrawings) {
    // A drawing without numbers shows the no-connection label instead of any content.
    if (drawing.hasNumbers()) {
      noInternetConnection.setVisibility(View.GONE);
      content.setVisibility(View.VISIBLE);
      //date
      dateLabel.setText(CLHelper.formatDateA(drawing.date(), true));
      //participated label
      if (participated) {
        int lotteryColor = L.lotteryColor(drawing.lottery());
        participatedText.setTextColor(lotteryColor);
        participatedText.setVisibility(View.VISIBLE);
        // A state list with a single empty state set matches every view state, so the icon takes
        // the lottery colour in all states.
        participatedImage.setColorFilter(new ColorStateList(new int[][]{new int[0]}, new int[]{lotteryColor}));
        participatedImage.setVisibility(View.VISIBLE);
      } else {
        participatedText.setVisibility(View.GONE);
        participatedImage.setVisibility(View.GONE);
      }
      //numbers
      numbersContainer.removeAllViews();
      DrawingNumbersFactory.Style style = DrawingNumbersFactory.Style.DRAWING_TAB;
      // Filled in the drawing-tab style into a container emptied just before, so numbers from the
      // holder's previous drawing are not kept.
      CLHelper.fillDrawingNumbersContainer(context, drawing, numbersContainer, style, false);
      //for GS in large layout mode, remove the bottom padding
      if (L.isGS(drawing.lottery()) && CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE) {
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), 0);
      } else {
        // Restoring the saved padding matters because a recycled holder may still carry the zero
        // padding set for a GS card.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), contentPaddingBottom);
      }
      //side drawings of raffle lotteries
      sideDrawingsContainer.setVisibility(View.GONE);
      sideDrawings.removeAllViews();
      boolean sideDrawingsFound = false;
      if (additionalDrawings != null && additionalDrawings.size() > 0) {
        for (Drawing d : additionalDrawings) {
          // Only raffle lotteries with at least one entry in numbers are shown, and only their
          // first entry; all other additional drawings are skipped.
          if (L.isRaffle(d.lottery()) && d.hasNumbers() && d.numbers().size() > 0) {
            sideDrawingsFound = true;
            addAdditionalDrawing(d.lottery(), d.numbers().get(0));
          }
        }
      }
      // The container stays hidden unless a side drawing was added, e.g. a list holding only
      // non-raffle drawings leaves it hidden.
      if (sideDrawingsFound) {
        sideDrawingsContainer.setVisibility(View.VISIBLE);
      }
    } else {
      //label for no internet connection
      content.setVisibility(View.GONE);
      noInternetConnection.setVisibility(View.VISIBLE);
      // Hidden here as well, so a recycled card does not keep side drawings from an earlier bind.
      sideDrawingsContainer.setVisibility(View.GONE);
    }
  }

  private void addAdditionalDrawing(Lottery lottery, ArrayList<String> numbers) {
    // Inflated detached and added only after both text views are found and filled; when one is
    // missing, the error is logged and nothing is added.
    View container = context.getLayoutInflater().inflate(R.layout.card_drawing_overview_additional_drawing, sideDrawings, false);
    TextView label = container.findViewById(R.id.card_drawing_overview_additional_drawings_label);
    TextView numbersText = container.findViewById(R.id.card_drawing_overview_additional_drawings_number);

    if (label == null || numbersText == null) {
      FKLog.e("DrawingOverviewCard.addAdditionalDrawing: cannot get all necessary views");
      return;
    }

    CLHelper.fillAdditionalDrawing(context, lottery, numbers, label, numbersText);
    sideDrawings.addView(container);
  }
}
