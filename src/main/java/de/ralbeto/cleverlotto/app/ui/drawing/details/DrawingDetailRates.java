/*
 * Builds the rates card on a drawing detail screen for one lottery. The constructor inflates the
 * card and appends it to the given screen. Each call to update looks up the drawing for a date and
 * rebuilds the rows, with a divider and one row per rate. Each row is filled by setClassText,
 * setClassDescrText, setWinnerText and setAmountText. The row results are combined, so the "not
 * available" note appears when any rate lacks an amount. Subclasses change which rates are listed,
 * and how class and amount are shown, by overriding updateRates, setClassText and setAmountText.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.details;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.RaffleLottery;
import de.ralbeto.lottokitng.generated.Rate;
import de.ralbeto.lottokitng.generated.WinningClass;

import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;

class DrawingDetailRates {
  private final CLActivity activity;
  private final Lottery lottery;

  private boolean oneLotteryOnly = false;
  /**
   * Last date passed to update; kept so that a subclass can rebuild the rows for the same drawing
   * after one of its own settings changes.
   */
  Date currentDate;
  /**
   * Root of the inflated card, package visible so subclasses can look up extra views in it.
   */
  LinearLayout card;
  private LinearLayout rateRowContainer;
  private View amountsUnknownView;
  private TextView amountsUnknownText;

  DrawingDetailRates(CLActivity activity, Lottery lottery, boolean oneLotteryOnly, LinearLayout screen) {
    this.activity = activity;
    this.lottery = lottery;
    this.oneLotteryOnly = oneLotteryOnly;

    initCard(screen);
  }

  private void initCard(LinearLayout screen) {
    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflated with attachToRoot false so the screen's layout params are applied, then added to
    // the screen explicitly at the end of initCard.
    card = (LinearLayout) inflater.inflate(R.layout.card_drawing_detail_rates, screen, false);
    rateRowContainer = (LinearLayout) card.findViewById(R.id.card_drawing_detail_rates_row_container);
    amountsUnknownView = card.findViewById(R.id.card_drawing_detail_rates_not_known_yet_container);
    amountsUnknownText = (TextView) card.findViewById(R.id.card_drawing_detail_rates_not_known_yet);

    TextView title = (TextView) card.findViewById(R.id.card_drawing_detail_rates_title);
    title.setTextColor(L.lotteryColor(lottery));
    // With a single lottery on the screen the title is just the rates label; otherwise the lottery
    // name is appended so that cards of several lotteries can be told apart.
    if (oneLotteryOnly) {
      title.setText(CLHelper.getString(R.string.rates));
    } else {
      title.setText(CLHelper.getString(R.string.rates) + " " + CLHelper.getString(L.lotteryNameRes(lottery)));
    }
    screen.addView(card);
  }

  public void update(Date date) {
    currentDate = date;
    Drawing drawing = LottoKit.core().queryDrawing(lottery, date);

    // Cleared first because update can run many times on the same card; without this, rows from
    // earlier calls would stay above the new ones.
    rateRowContainer.removeAllViews();

    // A drawing with no rates leaves updateRates at true, so the note stays hidden.
    if (updateRates(drawing)) {
      amountsUnknownView.setVisibility(View.GONE);
    } else {
      amountsUnknownText.setText(CLHelper.getString(R.string.rates_notavailable));
      amountsUnknownView.setVisibility(View.VISIBLE);
    }
  }

  boolean updateRates(Drawing drawing) {
    boolean result = true;
    for (Rate rate : drawing.rates()) {
      boolean rowResult = addRateAsRow(rate);
      // Every rate still gets a row after one has failed; result only latches to false, e.g. row
      // results true, false, true give false.
      if (result) result = rowResult;
    }
    return result;
  }

  boolean addRateAsRow(Rate rate) {
    boolean result;
    WinningClass wc = rate.winningClass();
    LayoutInflater inflater = activity.getLayoutInflater();
    // The divider is attached directly (a root is given and attach defaults to true), so every
    // row, the first included, is preceded by a divider; the row itself is inflated detached and
    // added after it is filled.
    inflater.inflate(R.layout.card_drawing_detail_divider, rateRowContainer);
    View row = inflater.inflate(R.layout.card_drawing_detail_rate_row, rateRowContainer, false);
    TextView classText = row.findViewById(R.id.card_drawing_detail_rate_row_class);
    TextView classDescrText = row.findViewById(R.id.card_drawing_detail_rate_row_classdescr);
    TextView winnerText = row.findViewById(R.id.card_drawing_detail_rate_row_factor);
    TextView amountText = row.findViewById(R.id.card_drawing_detail_rate_row_amount);
    //fill the views with content
    setClassText(classText, wc);
    setClassDescrText(classDescrText, wc);
    setWinnerText(winnerText, rate);
    // Only the amount decides the row result; class, description and winners are filled
    // regardless.
    result = setAmountText(amountText, rate, wc);
    //add row to rate container
    rateRowContainer.addView(row);
    return result;
  }

  void setClassText(TextView classText, WinningClass wc) {
    // Label is the rate-class string, a space, and the class number passed through
    // CLHelper.arabicToRomanNumbers.
    classText.setText(CLHelper.getString(R.string.rate_class) + " " + CLHelper.arabicToRomanNumbers(wc.classNumber()));
  }

  /**
   * hits is read by position: index 0 gives the main count, index 1 a lottery-specific second part
   * and index 2 a third short label. Example: for an L.isEJ lottery with hits [3, 2], the text is
   * 3, a space, the plural match string, " + ", 2, a space and the short euro-numbers string; for
   * L.isEM with hits [5, 2] the tail is " + ★★".
   */
  private void setClassDescrText(TextView classDescrText, WinningClass wc) {
    StringBuilder builder = new StringBuilder();
    if (!wc.hits().isEmpty()) {
      builder.append(wc.hits().get(0));
      builder.append(" ");
      // The plural string is chosen only when the first count exceeds 1; 0 and 1 both select the
      // singular one.
      boolean mainNumbersManyWinnings = wc.hits().get(0) > 1;
      if (lottery instanceof RaffleLottery) {
        builder.append(CLHelper.getString(mainNumbersManyWinnings ? R.string.rates_l6aus49_additional_description : R.string.rates_l6aus49_additional_description_singular));
      } else {
        builder.append(CLHelper.getString(mainNumbersManyWinnings ? R.string.matches : R.string.match));
      }
    }
    // A second count of zero adds nothing; for a lottery matching none of the three checks below,
    // a positive count adds nothing either.
    if (wc.hits().size() > 1) {
      if (wc.hits().get(1) > 0) {
        builder.append(" + ");
        // For L6 only the short label is appended, not the count.
        if (L.isL6(lottery)) {
          builder.append(CLHelper.getString(R.string.lottery_l6aus49_superzahl_short));
        } else if (L.isEJ(lottery)) {
          builder.append(wc.hits().get(1));
          builder.append(" ");
          builder.append(CLHelper.getString(R.string.lottery_ej_euronumbers_short));
        } else if (L.isEM(lottery)) {
          for (int i = 0; i < wc.hits().get(1); i++) {
            builder.append("★");
          }
        }
      }
    }
    if (wc.hits().size() > 2) {
      if (wc.hits().get(2) > 0) {
        builder.append(" + ");
        builder.append(CLHelper.getString(R.string.lottery_l6aus49_zusatzzahl_short));
      }
    }
    classDescrText.setText(builder.toString());
  }

  private void setWinnerText(TextView winnerText, Rate rate) {
    // When winners are unknown the text is left untouched, keeping whatever the layout holds.
    if (rate.winnersKnown()) {
      winnerText.setText(CLHelper.formatWinners(rate.winners(), true));
    }
  }

  /**
   * Returns true when an amount could be shown: the reported amount comes first, otherwise the
   * class's fixed amount is used. False leaves the text untouched and makes update show the note.
   */
  boolean setAmountText(TextView amountText, Rate rate, WinningClass wc) {
    if (rate.amountKnown()) {
      amountText.setText(CLHelper.formatAmount(rate.amount(), true));
      return true;
    } else if (rate.winningClass().hasFixAmount()) {
      amountText.setText(CLHelper.formatAmount(wc.fixAmount(), true));
      return true;
    }

    return false;
  }
}
