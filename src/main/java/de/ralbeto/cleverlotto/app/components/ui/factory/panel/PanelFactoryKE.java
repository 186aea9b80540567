/*
 * Builds a single-part number panel for the lottery returned by L.ke(): one grid fills the whole
 * panel, with seven boxes in every row.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

public class PanelFactoryKE extends AbstractPanelFactory
{
    public PanelFactoryKE(Context context, int panelWidth)
    {
        super(context, panelWidth);
    }

    public PanelFactoryKE(Context context, int panelWidth, int panelHeight)
    {
        super(context, panelWidth, panelHeight);
    }

    @Override
    protected Lottery lottery()
    {
        return L.ke();
    }

    @Override
    protected void fillLayout(ViewGroup panel)
    {
        LinearLayout.LayoutParams partLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
            .MATCH_PARENT);

        // The width minus padding on both sides and two margins per box is split over seven. For
        // width 1000, padding 10 and margin 4: (1000 − 20 − 56) / 7 = 132.
        float numbersBoxWidth = (getPanelWidth() - panelPadding * 2 - numberBoxMargin * 2 * getNumbersInRow(0)) / getNumbersInRow(0);

        addNumbersGrid(partLayoutParams, numbersBoxWidth);
    }

    @Override
    protected float getAspectRadio()
    {
        // 1.4 is wider than the square L6 panel and narrower than the 1.58 two-part panels.
        return 1.4f;
    }

    @Override
    int getNumbersInRow(int partIndex)
    {
        // partIndex is ignored; every part has seven boxes per row.
        return 7;
    }
}
