/*
 * Central UI factory that delegates drawing-number views to one DrawingNumbersFactory and picks a
 * panel factory class by lottery id. panelFactory(lottery, width) first scans the factories list
 * and adds a new entry on a miss, so the list only grows for the object's lifetime. Both
 * createPanelFactory overloads use the same id switch and throw for any other id.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactoryImpl;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.AbstractPanelFactory;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactoryEJ;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactoryEM;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactoryKE;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactoryL6;
import de.ralbeto.cleverlotto.app.components.ui.notifications.inapp.InAppNotification;
import de.ralbeto.cleverlotto.app.components.ui.notifications.inapp.impl.InAppNotificationImpl;
import de.ralbeto.lottokitng.generated.Lottery;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel factories built from a lottery and width are cached for reuse; the width/height variants
 * are not.
 */
public class UIFactoryImpl implements UIFactory {

    private final Context context;

    /**
     * Created once in the constructor and shared by all drawing-number calls.
     */
    private final DrawingNumbersFactory drawingNumbersFactory;

    /**
     * Entries are never removed; lookup is a linear scan.
     */
    private List<PanelFactoryItem> factories;

    public UIFactoryImpl(Context context) {
        this.context = context;
        drawingNumbersFactory = new DrawingNumbersFactoryImpl(context);
        factories = new ArrayList<>();
    }

    @Override
    public void createDrawingNumberView(String number, ViewGroup rootView, Lottery lottery, DrawingNumbersFactory.Style style, boolean bonusNumber) {
        drawingNumbersFactory.createDrawingNumberView(number, rootView, lottery, style, bonusNumber);
    }

    @Override
    public void createDrawingNumberDividerView(ViewGroup rootView, Lottery lottery, DrawingNumbersFactory.Style style) {
        // Without a position, the divider is created at numberPos 0.
        createDrawingNumberDividerView(rootView, lottery, 0, style);
    }

    @Override
    public void createDrawingNumberDividerView(ViewGroup rootView, Lottery lottery, int numberPos, DrawingNumbersFactory.Style style) {
        drawingNumbersFactory.createDrawingNumberDividerView(rootView, lottery, numberPos, style);
    }

    @Override
    public AbstractPanelFactory panelFactory(Lottery lottery, int width) {

        // Reuses a factory for the same lottery and width; otherwise creates one and caches it.
        AbstractPanelFactory panelFactory = findPanelFactory(lottery, width);
        if(null != panelFactory) {
            return panelFactory;
        } else {
            panelFactory = createPanelFactory(lottery, width);
            // For example, a second call with the same lottery object and width 300 hits this
            // entry, while width 320 adds another.
            factories.add(new PanelFactoryItem(lottery, width, panelFactory));
            return panelFactory;
        }

    }

    @Override
    public AbstractPanelFactory panelFactory(Lottery lottery, int width, int height) {

        return createPanelFactory(lottery, width, height);
    }

    private AbstractPanelFactory createPanelFactory(Lottery lottery, int width, int height) {

        // Matching is exact and case-sensitive; any unlisted id, such as a lowercase one, reaches
        // the throw below.
        switch(lottery.id()) {

            case "DE_KE":
                return new PanelFactoryKE(context, width, height);

            case "EU_EJ":
                return new PanelFactoryEJ(context, width, height);

            case "DE_L6":
                return new PanelFactoryL6(context, width, height);

            case "EU_EM":
                return new PanelFactoryEM(context, width, height);

        }

        throw new IllegalArgumentException("Can not create panel factory for lottery '" + lottery.id() + "'! Unknown lottery.");
    }

    private AbstractPanelFactory createPanelFactory(Lottery lottery, int width) {

        // Same mapping as the width-and-height overload; the two must be kept in step when a
        // lottery is added.
        switch(lottery.id()) {

            case "DE_KE":
                return new PanelFactoryKE(context, width);

            case "EU_EJ":
                return new PanelFactoryEJ(context, width);

            case "DE_L6":
                return new PanelFactoryL6(context, width);

            case "EU_EM":
                return new PanelFactoryEM(context, width);
        }

        throw new IllegalArgumentException("Can not create panel factory for lottery '" + lottery.id() + "'! Unknown lottery.");
    }

    private AbstractPanelFactory findPanelFactory(Lottery lottery, int width) {

        for(PanelFactoryItem item : factories) {
            // Lotteries are compared by reference, not by id, so an equal lottery held in another
            // instance misses and gets its own entry.
            if(item.lottery == lottery && item.fixWidth == width) {
                return item.factory;
            }
        }

        return null;
    }

    @Override
    public LayoutInflater inflater() {
        // Looked up from the context's system services on every call rather than stored.
        return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public InAppNotification createInAppNotification(boolean successful, String text) {
        // Builds a fresh notification per call; nothing is cached.
        return new InAppNotificationImpl(successful, text);
    }

    /**
     * fixWidth holds the width the factory was created with.
     */
    private class PanelFactoryItem {

        /**
         * Compared by reference in findPanelFactory.
         */
        Lottery lottery;
        int fixWidth;
        AbstractPanelFactory factory;

        PanelFactoryItem(Lottery lottery, int fixWidth, AbstractPanelFactory panelFactory) {
            this.lottery = lottery;
            this.fixWidth = fixWidth;
            factory = panelFactory;
        }

    }

}
