/*
 * Declares how drawn lottery numbers, and the labels between groups of numbers, are added as child
 * views to a layout, each sized and colored by a display Style.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers;

import android.view.ViewGroup;

import de.ralbeto.lottokitng.generated.Lottery;

public interface DrawingNumbersFactory {
    enum Style
    {
        HERO,
        CARD,
        TICKET_VIEW,
        DRAWING_TAB,
        PROFILE,
    }

    void createDrawingNumberView(String number, ViewGroup layout, Lottery lottery, Style style, boolean bonusNumber);

    void createDrawingNumberDividerView(ViewGroup layout, Lottery lottery, int index, Style style);
}
