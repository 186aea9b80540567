/*
 * Contract for building lottery UI pieces: drawing-number views and dividers added to a root view,
 * per-lottery panel factories sized by width or by width and height, in-app notifications, and a
 * layout inflater.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.components.ui.notifications.inapp.InAppNotification;
import de.ralbeto.lottokitng.generated.Lottery;

public interface UIFactory {

    LayoutInflater inflater();

    void createDrawingNumberView(String number, ViewGroup rootView, Lottery lottery, DrawingNumbersFactory.Style style, boolean bonusNumber);

    void createDrawingNumberDividerView(ViewGroup rootView, Lottery lottery, DrawingNumbersFactory.Style style);

    void createDrawingNumberDividerView(ViewGroup rootView, Lottery lottery, int numberPos, DrawingNumbersFactory.Style style);

    PanelFactory panelFactory(Lottery lottery, int width);

    /**
     * In the implementation this variant is never cached; each call returns a new factory.
     */
    PanelFactory panelFactory(Lottery lottery, int width, int height);

    InAppNotification createInAppNotification(boolean successful, String text);

}
