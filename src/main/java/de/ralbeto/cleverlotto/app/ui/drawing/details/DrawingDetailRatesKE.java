/*
 * Extends the rates card for a LotteryKE with two sliders, one for the stake and one for the count
 * of chosen numbers. Moving either slider stores the selection and calls update with the last
 * shown date. That clears the rows and rebuilds them from the rates of the selected game system.
 * Class labels are hidden, and amounts are formatted with the selected stake, with no fixed-amount
 * fallback.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.SliderSelectionView;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.GameSystemKE;
import de.ralbeto.lottokitng.generated.LotteryKE;
import de.ralbeto.lottokitng.generated.Rate;
import de.ralbeto.lottokitng.generated.WinningClass;

import eu.ralbeto.cleverlotto.de.R;

import java.util.Arrays;
import java.util.List;

class DrawingDetailRatesKE extends DrawingDetailRates {
  private final List<Integer> stakes = Arrays.asList(1, 2, 5, 10);
  /**
   * numberCounts and numberCountsGameSystems are parallel by index: the slider shows the counts,
   * option 0 ("2") selects TYPE2 and option 8 ("10") selects TYPE10.
   */
  private final List<Integer> numberCounts = Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10);
  private final List<GameSystem> numberCountsGameSystems = Arrays.asList(GameSystemKE.TYPE2(), GameSystemKE.TYPE3(), GameSystemKE.TYPE4(), GameSystemKE.TYPE5(), GameSystemKE.TYPE6(), GameSystemKE.TYPE7(), GameSystemKE.TYPE8(), GameSystemKE.TYPE9(), GameSystemKE.TYPE10());

  /**
   * Defaults match option 0 of both sliders: TYPE2 and a stake of 1.
   */
  private GameSystem currentGameSystem = GameSystemKE.TYPE2();
  private int currentStake = 1;

  DrawingDetailRatesKE(CLActivity context, LotteryKE lottery, boolean oneLotteryOnly, LinearLayout parentContainer) {
    super(context, lottery, oneLotteryOnly, parentContainer);
    // Called after super returns, because this class's field initialisers, such as the option
    // lists, are only assigned once the base constructor has finished.
    initCardKE();
  }

  private void initCardKE() {
    // Makes the keno-only section of the shared card layout visible.
    card.findViewById(R.id.card_drawing_detail_rates_keno).setVisibility(View.VISIBLE);
    SliderSelectionView stakes = (SliderSelectionView) card.findViewById(R.id.card_drawing_detail_rates_stakes);
    SliderSelectionView numbers = (SliderSelectionView) card.findViewById(R.id.card_drawing_detail_rates_numbers);

    // Stake labels come from the stake values with a " €" suffix; number labels come from the
    // counts with no suffix.
    stakes.setOptions(CLHelper.convertListToStrings(this.stakes, " €"));
    numbers.setOptions(CLHelper.convertListToStrings(numberCounts, null));

    stakes.addOnOptionChangedListener(new SliderSelectionView.OnOptionChangedListener() {
      @Override
      public void onOptionChanged(int selectedOption) {
        // selectedOption is an index into the stakes list, e.g. option 2 sets currentStake to 5.
        currentStake = DrawingDetailRatesKE.this.stakes.get(selectedOption);
        update(currentDate);
      }
    });
    numbers.addOnOptionChangedListener(new SliderSelectionView.OnOptionChangedListener() {
      @Override
      public void onOptionChanged(int selectedOption) {
        // Same index mapping as the labels, e.g. option 3 shows 5 and selects TYPE5.
        currentGameSystem = numberCountsGameSystems.get(selectedOption);
        update(currentDate);
      }
    });
  }

  @Override
  protected boolean updateRates(Drawing drawing) {
    boolean allAmountsKnown = true;
    // Only rates of the selected game system are listed, not all rates of the drawing.
    for (Rate rate : drawing.ratesForGameSystem(currentGameSystem)) {
      // Same latching as the base class: one row without an amount makes the result false, yet
      // later rows are still added.
      boolean amountKnown = addRateAsRow(rate);
      //if one rate has no amount, set allAmountsKnown to false
      allAmountsKnown = (allAmountsKnown ? amountKnown : allAmountsKnown);
    }
    return allAmountsKnown;
  }

  @Override
  protected void setClassText(TextView classText, WinningClass wc) {
    // The whole base setClassText is replaced, so every row hides its class label.
    classText.setVisibility(View.GONE);
  }

  @Override
  protected boolean setAmountText (TextView amountText, Rate rate, WinningClass wc) {
    // currentStake is passed as the third argument to formatAmount; unlike the base version, no
    // fixed class amount is used, so an unknown amount always returns false.
    if (rate.amountKnown()) {
      amountText.setText(CLHelper.formatAmount(rate.amount(), true, currentStake));
      return true;
    }
    return false;
  }
}
