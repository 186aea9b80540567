/*
 * Builds the number panel for the lottery returned by L.em(), with the same main, gap and extra
 * split as a weighted two-part panel. Here, though, the main part gets a fixed pixel width rather
 * than a weight. The gap and the extra part still use weights, so they share whatever width the
 * fixed main part leaves.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

public class PanelFactoryEM extends AbstractPanelFactory
{
    private static final float NUMBERS_LAYOUT_WIDTH_FACTOR = 0.83f;
    private static final float SPACE_WIDTH_FACTOR = 0.01000002f;
    private static final float EXTRA_NUMBERS_LAYOUT_WIDTH_FACTOR = 0.16f;

    public PanelFactoryEM(Context context, int panelWidth)
    {
        super(context, panelWidth);
    }

    public PanelFactoryEM(Context context, int panelWidth, int panelHeight)
    {
        super(context, panelWidth, panelHeight);
    }

    @Override
    protected Lottery lottery()
    {
        return L.em();
    }

    @Override
    protected float getAspectRadio()
    {
        return 1.58f;
    }

    @Override
    protected void fillLayout(ViewGroup panel)
    {
        // create numbers part
        float numbersPartWidth = this.panelWidth * NUMBERS_LAYOUT_WIDTH_FACTOR - this.panelPadding;
        // The cast truncates the width to whole pixels, while the box width below uses the
        // untruncated float.
        LinearLayout.LayoutParams numbersLayoutParams = new LinearLayout.LayoutParams((int) numbersPartWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        float boxWidthNumbers = (numbersPartWidth - numberBoxMargin * 2 * getNumbersInRow(0)) / getNumbersInRow(0);

        addNumbersGrid(numbersLayoutParams, boxWidthNumbers);

        // create space between numbers
        LinearLayout.LayoutParams layoutParamsSpace =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, SPACE_WIDTH_FACTOR);
        // The gap is added between the two grid calls.
        panel.addView(new Space(this.context), layoutParamsSpace);

        // create extra part
        LinearLayout.LayoutParams layoutParamsExtraNumbers =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, EXTRA_NUMBERS_LAYOUT_WIDTH_FACTOR);

        // The extra boxes reuse the main box width. getNumbersInRow(1) returns 1, so they form a
        // single column.
        addNumbersGrid(layoutParamsExtraNumbers, boxWidthNumbers, 1);
    }

    @Override
    int getNumbersInRow(int partIndex)
    {
        // Index 0 gives five boxes per row; any other index gives one.
        return partIndex == 0 ? 5 : 1;
    }
}
