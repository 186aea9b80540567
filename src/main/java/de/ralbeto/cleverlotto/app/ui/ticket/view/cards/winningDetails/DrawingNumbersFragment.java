/*
 * Shows the drawn numbers of a ticket's drawings in a container, building one row block per
 * drawing. update clears the container and dispatches each drawing by lottery kind to one of four
 * row builders, which differ in layout and spacing. The drawing list is kept in a field so that a
 * call made before the view exists is rendered later in onCreateView, and it is written to and
 * rebuilt from the saved-state bundle by index. While resumed, the fragment listens for drawing
 * updates and rebuilds only when one of them matches a drawing it shows.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winningDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.DrawingNumbersViewGS;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.DrawingListener;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawingNumbersFragment extends CLFragment implements DrawingListener {

    /**
     * Key prefixes; the drawing's index is appended, so the first drawing is stored under
     * "lottery0" and "drawing_date0".
     */
    private static final String EXTRA_LOTTERY = "lottery";
    private static final String EXTRA_DRAWING_DATE = "drawing_date";

    private ViewGroup drawingNumberContainer;
    private View scrollView;
    /**
     * Last list passed to update, kept even while no view exists so onCreateView can render it.
     */
    private List<Drawing> drawings;

    public DrawingNumbersFragment() {
        super();
    }

    public static DrawingNumbersFragment newInstance() {
        return new DrawingNumbersFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = CLHelper.inflate(inflater,
                R.layout.screen_ticket_view_block_drawing_numbers, container, false);
        drawingNumberContainer = (ViewGroup) view.findViewById(R.id.drawing_numbers_container);

        // Restore must run before update so a recreated fragment renders the drawings it saved.
        restore(savedInstanceState);
        initRefs(view);
        init();
        update(drawings);

        return view;
    }

    private void restore(Bundle savedInstanceState) {

        if (drawings == null)
            drawings = new ArrayList<>();

        // Without saved state the list given to update before the view was created is kept as it
        // is.
        if (savedInstanceState == null) return;

        drawings.clear();
        // Reads indexed entries until the first missing lottery key, e.g. with "lottery0" and
        // "lottery1" saved the loop stops at index 2. An entry whose date reads as 0 is skipped,
        // but the index still advances.
        int i = 0;
        while (true) {
            String lotteryId = savedInstanceState.getString(EXTRA_LOTTERY + i);
            if (lotteryId == null) break;

            Lottery lottery = LottoKit.lotteries().byID(lotteryId);
            long date = savedInstanceState.getLong(EXTRA_DRAWING_DATE + i);

            if (date != 0)
                drawings.add(LottoKit.core().queryDrawing(lottery, new Date(date)));
            i++;
        }
    }

    private void initRefs(View view) {
        scrollView = view.findViewById(R.id.drawing_numbers_scroll_view);
    }

    private void init() {
        // In the large layout the scroll view keeps its touch gestures instead of its parent
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE && scrollView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    /**
     * Stores the list first, then rebuilds only when the view and a context exist. The first
     * drawing gets extra bottom spacing only when several are shown; a raffle row gets top spacing
     * unless it is the last drawing. Drawings of a kind none of the L checks match add no row.
     */
    public void update(List<Drawing> drawings) {
        this.drawings = drawings;

        if (drawingNumberContainer == null || getContext() == null) return;

        drawingNumberContainer.removeAllViews();

        boolean multipleLotteries = drawings.size() > 1;
        boolean firstLottery = true;

        for (Drawing drawing : drawings) {

            // Position found with indexOf on the list, compared against the last index to decide
            // the raffle spacing.
            boolean lastLottery = (drawings.indexOf(drawing) == drawings.size() - 1);

            if (L.isKE(drawing.lottery()))
                addKe(drawing, firstLottery && multipleLotteries);
            else if (L.isGS(drawing.lottery()))
                addGS(drawing, firstLottery && multipleLotteries);
            else if (L.isPanel(drawing.lottery()))
                addPanel(drawing, firstLottery && multipleLotteries);
            else if (L.isRaffle(drawing.lottery()))
                addRaffle(drawing, !lastLottery);

            firstLottery = false;
        }
    }

    /**
     * Splits the first number group into two rows of equal size, or one short when odd: with 7
     * numbers the first row holds 3 and the second 4. The first row always gets the fixed margin
     * below it, the second only the extra margin when moreLotteries is set.
     */
    private void addKe(Drawing drawing, boolean moreLotteries) {
        if (!drawing.hasNumbers()) return;

        Lottery lottery = drawing.lottery();
        List<String> numbers = drawing.numbers().get(0);

        // Add numbers

        // first row
        LinearLayout firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < numbers.size() / 2; i++)
            CLM.getUIFactory().createDrawingNumberView(numbers.get(i), firstRow, lottery,
                    DrawingNumbersFactory.Style.DRAWING_TAB, false);
        LinearLayout.LayoutParams firstRowLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        firstRowLayoutParam.setMargins(0, 0, 0,
                CLHelper.getDimensionInPixel(
                        R.dimen
                                .screen_ticket_view_block_drawing_numbers_margin_ke));
        drawingNumberContainer.addView(firstRow, firstRowLayoutParam);

        // second row
        LinearLayout secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = numbers.size() / 2; i < numbers.size(); i++)
            CLM.getUIFactory().createDrawingNumberView(numbers.get(i), secondRow, lottery,
                    DrawingNumbersFactory.Style.DRAWING_TAB, false);
        LinearLayout.LayoutParams secondRowLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        secondRowLayoutParam.setMargins(0, 0, 0,
                moreLotteries ?
                        CLHelper.getDimensionInPixel(
                                R.dimen
                                        .screen_ticket_view_block_drawing_numbers_margin_additional_lotteries)
                        : 0);
        drawingNumberContainer.addView(secondRow, secondRowLayoutParam);
    }

    /**
     * Lays all number groups in one horizontal row. A divider is placed before each group that
     * follows a non-empty row, and from then on the numbers are created with the last flag set.
     * Example: groups [6 numbers] and [1 number] give six plain numbers, a divider created with
     * group 1, then one number with the flag set.
     */
    private void addPanel(Drawing drawing, boolean moreLotteries) {
        if (!drawing.hasNumbers()) return;

        Lottery lottery = drawing.lottery();

        LinearLayout lotteryNumbers = new LinearLayout(getContext());
        lotteryNumbers.setOrientation(LinearLayout.HORIZONTAL);

        boolean plus = false;
        int group = 0;

        for (List<String> numbers : drawing.numbers()) {
            if (lotteryNumbers.getChildCount() > 0) {
                CLM.getUIFactory().createDrawingNumberDividerView(lotteryNumbers, lottery, group,
                        DrawingNumbersFactory.Style.DRAWING_TAB);
                plus = true;
            }

            for (String number : numbers)
                CLM.getUIFactory().createDrawingNumberView(number, lotteryNumbers, lottery,
                        DrawingNumbersFactory.Style.DRAWING_TAB, plus);

            group++;
        }

        LinearLayout.LayoutParams lotteryNumbersLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lotteryNumbersLayoutParam.setMargins(0, 0, 0,
                moreLotteries ?
                        CLHelper.getDimensionInPixel(
                                R.dimen
                                        .screen_ticket_view_block_drawing_numbers_margin_additional_lotteries)
                        : 0);
        drawingNumberContainer.addView(lotteryNumbers, lotteryNumbersLayoutParam);
    }

    /**
     * Inflates a labelled row showing only the first number of the first group, with the lottery's
     * name in its color.
     */
    private void addRaffle(Drawing drawing, boolean moreLotteries) {
        if (!drawing.hasNumbers()) return;

        Lottery lottery = drawing.lottery();

        View rowRaffle = CLHelper.inflate(getContext(),
                R.layout.screen_ticket_view_block_drawing_numbers_additional_lottery);
        TextView rowRaffleLabel = (TextView) rowRaffle.findViewById(R.id.lottery_name);
        TextView rowRaffleNumber = (TextView) rowRaffle.findViewById(R.id.raffle_number);

        rowRaffleLabel.setText(L.lotteryNameRes(drawing.lottery()));
        rowRaffleNumber.setText(drawing.numbers().get(0).get(0));

        rowRaffleLabel.setTextColor(L.lotteryColor(lottery));

        LinearLayout.LayoutParams rowRaffleLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowRaffleLayoutParam.setMargins(0,
                moreLotteries ?
                        CLHelper.getDimensionInPixel(
                                R.dimen
                                        .screen_ticket_view_block_drawing_numbers_margin_between_additional_lotteries)
                        : 0,
                0, 0);
        drawingNumberContainer.addView(rowRaffle, rowRaffleLayoutParam);
    }

    /**
     * Outside the small layout the view uses long labels, three columns and a label width of 60 dp
     * converted to pixels; in the small layout its own defaults are kept.
     */
    private void addGS(Drawing drawing, boolean moreLotteries) {
        if (!drawing.hasNumbers()) return;

        DrawingNumbersViewGS drawingNumbersGSView = new DrawingNumbersViewGS(getContext());

        if (CLHelper.currentLayoutMode() != CLHelper.LayoutMode.SMALL) {
            drawingNumbersGSView.setLabelStyle(DrawingNumbersViewGS.LabelStyle.LONG);
            drawingNumbersGSView.setLayoutStyle(DrawingNumbersViewGS.LayoutStyle.THREE_COLUMNS);
            drawingNumbersGSView.setInnerLabelMargin(
                    R.dimen.hero_drawing_numbers_gs_inner_label_start_margin);
            drawingNumbersGSView.setLabelWidth(
                    FKHelper.DPtoPixels(60f, getResources()));
        }

        drawingNumbersGSView.setNumbers(drawing.numbers());

        LinearLayout.LayoutParams rowGSLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowGSLayoutParam.setMargins(0, 0, 0,
                moreLotteries ?
                        CLHelper.getDimensionInPixel(
                                R.dimen
                                        .screen_ticket_view_block_drawing_numbers_margin_additional_lotteries)
                        : 0);

        drawingNumberContainer.addView(drawingNumbersGSView, rowGSLayoutParam);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes one lottery id and date in milliseconds per drawing under the indexed keys that
        // restore reads back.
        for (int i = 0; drawings != null && i < drawings.size(); i++) {
            Drawing drawing = drawings.get(i);
            outState.putString(EXTRA_LOTTERY + i, drawing.lottery().id());
            outState.putLong(EXTRA_DRAWING_DATE + i, drawing.date().getTime());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so no update callbacks arrive while the
        // fragment is paused.
        LottoKit.core().addDrawingListener(this);
    }

    @Override
    public void onPause() {
        LottoKit.core().removeDrawingListener(this);
        super.onPause();
    }

    @Override
    public void onDrawingsUpdated(final ArrayList<Drawing> updatedDrawings) {
        // Rebuilding touches views, so the work is passed to FKHelper.runOnUIThread instead of
        // running in the callback.
        FKHelper.runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        updateDrawings(updatedDrawings);
                    }
                }
        );
    }

    /**
     * Builds a new list in the current order, replacing each shown drawing with every update that
     * L.isSameDrawing matches and keeping it otherwise. Updates for drawings not shown are
     * ignored, and the view is rebuilt only if at least one match was found.
     */
    private void updateDrawings(ArrayList<Drawing> updatedDrawings) {

        if (drawings == null) return;

        List<Drawing> newDrawings = new ArrayList<>();
        boolean changed = false;

        for (Drawing drawing : drawings) {
            boolean got = false;
            for (Drawing updated : updatedDrawings) {
                if (L.isSameDrawing(drawing, updated)) {
                    newDrawings.add(updated);
                    got = true;
                    changed = true;
                }
            }
            if (!got) newDrawings.add(drawing);
        }
        if (changed) update(newDrawings);
    }
}
