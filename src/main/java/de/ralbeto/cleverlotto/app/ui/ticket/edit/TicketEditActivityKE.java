/*
 * Ticket editor for the lottery returned by keno(). It replaces the default dice behaviour with a
 * pop-over for choosing random numbers. Once the toolbar is laid out, initViews creates that
 * pop-over. Its callback adds a game to ticketBuilder, sets a matching game system when one
 * exists, randomizes the game and replaces the trailing empty panel with the new one. Stakes are
 * offered only when online play is enabled, are labelled as whole-euro amounts, and a slider
 * change writes the chosen stake to the builder.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import android.view.View;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.ui.common.SliderSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.popover.RandomNumbersPopOverKE;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.GameSystemKE;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class TicketEditActivityKE extends TicketEditActivityPanel implements SliderSelectionView.OnOptionChangedListener {

    private RandomNumbersPopOverKE popupWindow;

    Lottery getLottery() {
        return LottoKit.lotteries().keno();
    }

    int getLayoutId() {
        return R.layout.screen_ticket_edit_ke;
    }

    @Override
    void initViews() {
        super.initViews();
        // The toolbar has its height only after the first layout pass.
        findViewById(R.id.toolbar).post(new Runnable() {
            @Override
            public void run() {
        // The pop-over is built only when this posted runnable runs, at which point the toolbar's
        // measured height is available to pass in.
        popupWindow = new RandomNumbersPopOverKE(TicketEditActivityKE.this, findViewById(R.id.toolbar).getHeight(),
                new RandomNumbersPopOverKE.OnRandomNumberClickListener() {
                    @Override
                    public void onRandomNumberClickListener(ArrayList<Integer> numbers) {
                        // The number of picked numbers selects the game system. If the lookup
                        // returns null, the game keeps whatever system addGame gave it.
                        GameSystem gameSystem = L.gameSystemByNumbers(GameSystemKE.all(), numbers.size());
                        Game game = ticketBuilder.addGame();
                        if (gameSystem != null) {
                            game.setSystem(gameSystem);
                        }
                        game.randomize();
                        // The last grid child is the empty dice slot. It is removed before the new
                        // panel is appended, and a fresh empty slot is added only while the
                        // builder is still below maxNumberOfGames.
                        removeLastPanelView();
                        addPanelView(game, true);
                        if (ticketBuilder.games().size() < ticketBuilder.maxNumberOfGames()) {
                            addEmptyPanelView(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    void randomButtonPressed(View view) {
        popupWindow.show(view);
    }

    @Override
    boolean supportsShares() {
        // The stake row is shown only when the user's playOnlineEnabled setting is on.
        return LottoKit.user().settings().playOnlineEnabled();
    }

    @Override
    public void onOptionChanged(int newIndex) {
        // newIndex indexes supportedShares, which is also the order of getShareTexts, so the
        // slider labels and the stored values stay aligned.
        ticketBuilder.setShares((ticketBuilder.supportedShares().get(newIndex)));
    }

    List<String> getShareTexts(List<Double> supportedShares) {
        List<String> result = new ArrayList<>();
        // Number formatting follows the device locale, but the currency is forced to euro and the
        // cents are dropped. For example, a share of 2.0 is shown as two euros with no decimal
        // part.
        NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.getDefault());
        fmt.setCurrency(Currency.getInstance(Locale.GERMANY));
        fmt.setMaximumFractionDigits(0);
        for (double share : supportedShares) {
            result.add(fmt.format(share));
        }
        return result;
    }

    @Override
    int getShareRowTextRes() {
        return R.string.ticket_stake_per_panel;
    }

    @Override
    protected int getQuickPickPanelCount() {
        return 5;
    }
}
