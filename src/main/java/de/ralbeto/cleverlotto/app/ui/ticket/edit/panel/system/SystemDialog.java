/*
 * Lets the user choose a game system for the lottery being edited, as a dialog whose look depends
 * on the lottery. newInstance picks a subclass from the lottery id and hands it the lottery, the
 * game systems and the current system id. onCreateView builds a shared frame with the lottery
 * logo, inflates the subclass's content layout into it and then calls the subclass's init.
 * onResume waits until the frame has a size, then fits the window to the screen. Subclasses report
 * changes to the hosting editor activity or to a target fragment.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.system;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditActivity;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

/**
 * Subclasses supply the content layout and wire it up in init, reading the package-private lottery
 * fields below.
 */
public abstract class SystemDialog extends DialogFragment {

    /**
     * Request code that subclasses pass to the target fragment's onActivityResult; the result
     * Intent carries the chosen system id under GAME_SYSTEM_RESULT.
     */
    public static final int GAME_SYSTEM_REQUEST = 1;
    public static final String GAME_SYSTEM_RESULT = "GAME_SYSTEM_RESULT";
    private static final String ARG_LOTTERY_ID = "LOTTERY_ID";
    private static final String ARG_CURRENT_SYSTEM = "CURRENT_SYSTEM";



    /**
     * Set directly by newInstance, or rebuilt from the arguments in onCreate when the framework
     * recreates the dialog.
     */
    List<GameSystem> gameSystems;
    String currentSystem;
    Lottery lottery;

    /**
     * Returns null for any lottery other than the three ids below, so callers must check the
     * result before showing it.
     */
    public static SystemDialog newInstance(List<GameSystem> gameSystems, Lottery lottery, String currentSystem) {

        SystemDialog dialog;

        switch (lottery.id()) {

            case "EU_EM":
            case "EU_EJ":
                dialog = new SystemDialogPicker();
                break;

            case "DE_L6":
                dialog = new SystemDialogL6();
                break;

            default:
                return null;
        }

        dialog.lottery = lottery;
        dialog.currentSystem = currentSystem;
        dialog.gameSystems = gameSystems;
        // Only the ids go into the arguments, because they are all that survives recreation;
        // onCreate looks the lottery up again from them.
        Bundle args = new Bundle();
        args.putString(ARG_LOTTERY_ID, lottery.id());
        args.putString(ARG_CURRENT_SYSTEM, currentSystem);
        dialog.setArguments(args);
        return dialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made anew by the system (turned, or the process restored), the dialog has only its
        // arguments; the lottery gives the game systems, as it does to the editor's builder.
        if (lottery == null) {
            lottery = LottoKit.lotteries().byID(getArguments().getString(ARG_LOTTERY_ID));
            currentSystem = getArguments().getString(ARG_CURRENT_SYSTEM);
            gameSystems = lottery.gameSystems();
        }
    }

    private View root;
    private ViewGroup content;
    private ImageView logo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Removes the window's default background so only the inflated layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        root = CLHelper.inflate(inflater, R.layout.dialog_system_chooser_container);
        // The order matters: initViews needs the logo and content references, and init needs the
        // subclass layout already inflated into content.
        initViewRefs();
        initViews();
        init(content);
        return root;
    }

    protected abstract void init(View content);
    protected abstract @LayoutRes int getContentLayout();

    private void initViewRefs() {
        content = root.findViewById(R.id.content);
        logo = root.findViewById(R.id.logo);
    }

    private void initViews() {
        logo.setImageDrawable(L.lotteryLogoWithBackground(lottery));
        CLHelper.inflate(getContext(), getContentLayout(), content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing waits for a layout pass because calculateDialogSize reads root.getHeight(), which
        // is 0 before the view is measured.
        CLHelper.runAfterViewSizeHasUpdated(root, new Runnable() {
            @Override
            public void run() {
                calculateDialogSize();
            }
        });

    }

    private void calculateDialogSize() {

        int maxDialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        int maxDialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_height);

        int toolbarHeight = CLHelper.getDimensionInPixel(R.dimen.tool_bar_height);

        // Width is the smaller of the dimension and 90% of the display; on a 1080-pixel display
        // with a 600-pixel dialog_width, min(600, 972) = 600.
        int dialogWidth = Math.min(maxDialogWidth, (int)((float) CLHelper.displayWidthInPixel() * 0.9f));
        // Height leaves three toolbar heights free; a 1920-pixel display and a 168-pixel toolbar
        // allow 1920 − 504 = 1416, limited further by dialog_height.
        int dialogHeight = Math.min(maxDialogHeight, CLHelper.displayHeightInPixel() - toolbarHeight * 3);
        // Never taller than the laid-out content, so short content gets no blank space below it.
        dialogHeight = Math.min(root.getHeight(), dialogHeight);

        Window window = getDialog().getWindow();

        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight);
        }

    }

    /**
     * The host activity must be a PanelEditActivity, or the cast throws ClassCastException.
     */
    void notifyGameSystemHasChanged(GameSystem gameSystem) {
        ((PanelEditActivity)getActivity()).setSystem(gameSystem);
    }

}
