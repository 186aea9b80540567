/*
 * Builds the number panel for the lottery returned by L.ej(), split horizontally into a wide main
 * grid, a thin gap and a narrow extra grid. The overrides supply the lottery, the boxes per row,
 * the aspect ratio and the layout. fillLayout derives one box width from the main part and uses it
 * for both grids, so every box has the same size.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;

public class PanelFactoryEJ extends AbstractPanelFactory
{
    /**
     * The three weights add up to about 1 (0.83 + 0.01000002 + 0.16), so each part takes roughly
     * that share of the panel width.
     */
    private static final float NUMBERS_LAYOUT_WIDTH_FACTOR = 0.83f;
    private static final float SPACE_WIDTH_FACTOR = 0.01000002f;
    private static final float EXTRA_NUMBERS_LAYOUT_WIDTH_FACTOR = 0.16f;

    public PanelFactoryEJ(Context context, int panelWidth)
    {
        super(context, panelWidth);
    }

    public PanelFactoryEJ(Context context, int panelWidth, int panelHeight)
    {
        super(context, panelWidth, panelHeight);
    }

    @Override
    protected Lottery lottery()
    {
        return L.ej();
    }


    @Override
    protected void fillLayout(ViewGroup panel)
    {
        // create numbers part
        LinearLayout.LayoutParams numbersLayoutParams =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, NUMBERS_LAYOUT_WIDTH_FACTOR);

        // The main part's share of the unpadded width, less two margins per box, is split across
        // the row. For width 1000, padding 10 and margin 4: ((1000 − 20) × 0.83 − 4 × 2 × 5) / 5 =
        // (813.4 − 40) / 5 = 154.68.
        float boxWidthNumbers =
            ((panelWidth - this.panelPadding * 2) * NUMBERS_LAYOUT_WIDTH_FACTOR -
                this.numberBoxMargin * 2 * getNumbersInRow(0)) / getNumbersInRow(0);

        addNumbersGrid(numbersLayoutParams, boxWidthNumbers);

        // create space between numbers
        LinearLayout.LayoutParams layoutParamsSpace = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
            SPACE_WIDTH_FACTOR);
        // The gap is added between the two grid calls.
        panel.addView(new Space(this.context), layoutParamsSpace);

        // create extra part
        LinearLayout.LayoutParams extraNumbersLayoutParams =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, EXTRA_NUMBERS_LAYOUT_WIDTH_FACTOR);

        // Aligns the extra part toward the end side.
        extraNumbersLayoutParams.gravity = Gravity.END;

        // Reuses the main box width so the extra boxes match the main ones in size.
        // getNumbersInRow(1) returns 1, so there is one box per row.
        addNumbersGrid(extraNumbersLayoutParams, boxWidthNumbers, 1);
    }


    @Override
    int getNumbersInRow(int partIndex)
    {
        // Index 0 gives five boxes per row; any other index gives one.
        return partIndex == 0 ? 5 : 1;
    }

    @Override
    protected float getAspectRadio()
    {
        return 1.58f;
    }
}
