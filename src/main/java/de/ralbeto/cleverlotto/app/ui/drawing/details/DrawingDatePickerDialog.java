/*
 * Shows a dialog with a DrawingDatePicker for one lottery, opened at a given date, and passes each
 * date change on to registered listeners. The lottery id and date come from the arguments on first
 * creation and from saved state after recreation. onCreateView inflates the layout and wires up
 * the picker. Any listeners added before the picker exists are queued and handed over in
 * initViews. onResume sizes the window once the layout has been measured.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.details;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.DrawingDatePicker;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;
import java.util.LinkedList;

public class DrawingDatePickerDialog extends DialogFragment implements DrawingDatePicker.OnDateChangedListener {

    public static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";
    public static final String EXTRA_ORIGIN_DATE_IN_MS = "EXTRA_ORIGIN_DATE_IN_MS";
    
    private View view;
    private Window dialogWindow;

    /**
     * Default lottery, kept when the bundle carries no lottery id.
     */
    private Lottery lottery = LottoKit.lotteries().lotto();
    private ImageView logo;
    private DrawingDatePicker datePicker = null;
    /**
     * Updated through onDateChanged, so onSaveInstanceState stores the date the user last picked
     * rather than the opening date.
     */
    private Date currentDate;

    /**
     * Queues listeners registered before onCreateView has created the picker, such as the one the
     * activity adds just before show().
     */
    private final LinkedList<DrawingDatePicker.OnDateChangedListener> temporaryListener =
            new LinkedList<DrawingDatePicker.OnDateChangedListener>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, because only the saved state holds the
        // user's latest selection.
        Bundle bundle = savedInstanceState;
        if (bundle == null) bundle = getArguments();
        String lotteryId = bundle.getString(EXTRA_LOTTERY_ID);
        if (lotteryId != null) lottery = LottoKit.lotteries().byID(lotteryId);
        currentDate = new Date(bundle.getLong(EXTRA_ORIGIN_DATE_IN_MS));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogWindow = getDialog().getWindow();
        if (dialogWindow != null)
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = CLHelper.inflate(inflater, R.layout.dialog_date_picker);

        // initViewRefs must run first, because initViews dereferences logo and datePicker.
        initViewRefs();
        initViews();

        return view;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_LOTTERY_ID, lottery.id());
        outState.putLong(EXTRA_ORIGIN_DATE_IN_MS, currentDate.getTime());
    }
    
    private void initViewRefs() {
        logo = (ImageView)view.findViewById(R.id.logo);
        datePicker = (DrawingDatePicker)view.findViewById(R.id.date_picker);
    }

    private void initViews() {
        logo.setImageDrawable(L.lotteryLogoWithBackground(lottery));
        // Limits the picker to dates from the lottery's first drawing to its most recent one,
        // restricted to the drawing days of its current system.
        datePicker.init(lottery, lottery.firstDrawingDate(), lottery.recentDrawingDate(),
                currentDate, lottery.currentSystem().drawingDays());

        datePicker.addOnDateChangedListener(this);

        // Hands the queued listeners to the picker. Clearing the queue keeps them from being added
        // twice if the view is created again.
        for (DrawingDatePicker.OnDateChangedListener listener : temporaryListener) {
            datePicker.addOnDateChangedListener(listener);
        }
        temporaryListener.clear();
    }

    @Override public void onResume() {
        super.onResume();

        // Deferred until the view has been measured, because calculateDialogSize reads
        // view.getHeight().
        CLHelper.runAfterViewSizeHasUpdated(view, new Runnable() {
            @Override public void run() {
                calculateDialogSize();
            }
        });
    }

    private void calculateDialogSize() {
        int preferredMaxWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        int preferredMaxHeight = getResources().getDimensionPixelSize(R.dimen.dialog_height);
        int toolbarHeight = CLHelper.getDimensionInPixel(R.dimen.tool_bar_height);

        // Width is the smaller of dialog_width and 90% of the display. For example, with
        // dialog_width 800 px, a 1000 px display gives min(800, 900) = 800 and a 720 px display
        // gives min(800, 648) = 648. Height is capped at the display height minus three toolbar
        // heights.
        int realMaxWidth = Math.min(preferredMaxWidth, (int)(CLHelper.displayWidthInPixel() * 0.9f));
        int realMaxHeight = Math.min(preferredMaxHeight, CLHelper.displayHeightInPixel() - (toolbarHeight * 3));

        // A layout shorter than the cap keeps its own height; a taller one is clipped to the cap.
        int calculated = Math.min(view.getHeight(), realMaxHeight);
        if (dialogWindow != null)
            dialogWindow.setLayout(realMaxWidth, calculated);
    }

    /**
     * Before the picker exists, the listener is queued once, with duplicates ignored; afterwards
     * it is attached to the picker directly.
     */
    public void addOnDateChangedListener(DrawingDatePicker.OnDateChangedListener listener) {
        if (datePicker == null) {
            if (!temporaryListener.contains(listener)) temporaryListener.add(listener);
        } else {
            datePicker.addOnDateChangedListener(listener);
        }
    }
    
    @Override public void onDateChanged(Date newDate) {
        currentDate = newDate;
    }
}
