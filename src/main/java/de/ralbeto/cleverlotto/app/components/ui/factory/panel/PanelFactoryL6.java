/*
 * Builds a single-part number panel for the lottery returned by L.l6(): one grid fills the whole
 * panel, with seven boxes per row and a square aspect ratio of 1.0.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

public class PanelFactoryL6 extends AbstractPanelFactory
{
    public PanelFactoryL6(Context context, int panelWidth)
    {
        super(context, panelWidth);
    }

    public PanelFactoryL6(Context context, int panelWidth, int panelHeight)
    {
        super(context, panelWidth, panelHeight);
    }

    @Override
    protected Lottery lottery()
    {
        return L.l6();
    }

    @Override
    protected void fillLayout(ViewGroup panel)
    {
        LinearLayout.LayoutParams partLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The same formula as the other single-part panel, but it reads the panelWidth field
        // directly. For width 1000, padding 10 and margin 4: (1000 − 20 − 56) / 7 = 132.
        float numbersBoxWidth = (panelWidth - panelPadding * 2 - numberBoxMargin * 2 * getNumbersInRow(0)) / getNumbersInRow(0);

        addNumbersGrid(partLayoutParams, numbersBoxWidth);
    }

    @Override
    int getNumbersInRow(int partIndex)
    {
        // Seven for every part index.
        return 7;
    }

    @Override
    protected float getAspectRadio()
    {
        return 1.0f;
    }
}
