/*
 * Shows one game of a ticket as a rendered panel bitmap in a pager page, with a stake or system
 * label and that game's winnings. Its position argument indexes both the ticket's games and the
 * participation's per-game winnings. Ticket, drawing, participation and panel size limits are read
 * from the host, which getActivity() is cast to. onCreateView restores state, finds views and sets
 * them up in that order, then resumes the host's postponed enter transition once the panel is
 * sized. initPanel can run again later and builds the bitmap only once, when nonzero maximum panel
 * sizes are known.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.panel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

public class PanelViewFragment extends CLFragment {
    /**
     * Keys for saved instance state; restore lets these values override the arguments read in
     * onCreate.
     */
    private static final String STATE_EXTRA_INDEX = "INDEX";
    private static final String STATE_EXTRA_MARGIN = "MARGIN";

    private static final String ARG_CURRENT_POSITION = "arg_current_position";
    private static final String ARG_MARGIN = "arg_margin";
    private static final String ARG_STARTING_POSITION = "arg_starting_position";

    private View root;
    private FrameLayout rootLayout;

    private ImageView panelContainer;
    private TextView panelInfo;

    private PanelFactory factory;

    private TextView winningsView;
    private TextView winningsClassesView;

    private Ticket ticket;
    private Game game;

    /**
     * True only for a fresh creation of the page the transition started from; it gates
     * startPostponedEnterTransition.
     */
    private boolean isTransitioning;

    private int currentPosition;
    private int rootLayoutMargin;
    /**
     * Set by initViews when a game exists; initPanel clears it after building the bitmap so later
     * calls don't rebuild.
     */
    private boolean initPanel;

    /**
     * Values go into fragment arguments so they survive recreation; e.g. newInstance(2, 16, 2)
     * makes the page for the third game, with margin 16, that will start the transition.
     */
    public static PanelViewFragment newInstance(int position, int margin, int startingPosition) {
        PanelViewFragment fragment = new PanelViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_POSITION, position);
        args.putInt(ARG_MARGIN, margin);
        args.putInt(ARG_STARTING_POSITION, startingPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPosition = getArguments().getInt(ARG_CURRENT_POSITION);
        int startingPosition = getArguments().getInt(ARG_STARTING_POSITION);
        rootLayoutMargin = getArguments().getInt(ARG_MARGIN);

        // A restored fragment never restarts the transition, and among fresh pages only the
        // starting one does: with startingPosition 2, page 2 is true and pages 1 and 3 are false.
        isTransitioning = savedInstanceState == null && startingPosition == currentPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_panel_view_pager_item);

        // Any setup exception is logged and swallowed, so the inflated root is still returned,
        // possibly with unfilled views.
        try {
            // Must run first, because initViews reads ticket and currentPosition.
            restore(savedInstanceState);
            initViewRefs();
            initViews();
            startPostponedEnterTransitionIfTransiting();

        } catch (Exception e) {
            FKLog.d("Couldn't init panel fragment!", e);
        }

        return root;
    }

    /**
     * Waits for the panel container's size update before resuming the host's postponed transition;
     * isAdded skips the call if the fragment was detached meanwhile.
     */
    private void startPostponedEnterTransitionIfTransiting() {
        CLHelper.runAfterViewSizeHasUpdated(panelContainer, new Runnable() {
            @Override
            public void run() {
                if (isTransitioning && isAdded()) getActivity().startPostponedEnterTransition();
            }
        });
    }

    /**
     * The ticket is always read again from the host; only position and margin come from saved
     * state.
     */
    private void restore(Bundle state) {
        ticket = getPanelViewActivity().getTicket();

        if (state == null) return;

        currentPosition = state.getInt(STATE_EXTRA_INDEX, currentPosition);

        // A nonzero margin from the arguments wins over the saved one.
        if (rootLayoutMargin == 0) rootLayoutMargin = state.getInt(STATE_EXTRA_MARGIN, rootLayoutMargin);
    }

    private void initViewRefs() {
        panelContainer = root.findViewById(R.id.panel_container);
        rootLayout = root.findViewById(R.id.up_sliding_layout);

        winningsView = root.findViewById(R.id.winnings);
        winningsClassesView = root.findViewById(R.id.winning_classes);
        panelInfo = root.findViewById(R.id.panel_info);
    }

    private void initViews() {
        // Registers with the host before the ticket check, so the page is known even without a
        // ticket.
        getPanelViewActivity().addToFragmentList(this, currentPosition);

        if (ticket == null) return;

        // currentPosition must be a valid index into the ticket's games.
        game = ticket.games().get(currentPosition);

        initPanel = true;

        updatePanelInfo();
        initPanel();
        initWinnings();
    }

    private void updatePanelInfo() {
        // INVISIBLE keeps the label's space, so pages with and without a label lay out alike.
        panelInfo.setVisibility(View.INVISIBLE);

        // This branch takes precedence over the system label. The stake is cast to int, so shares
        // 2.5 shows the ticket_stake text followed by " 2 €".
        if (ticket.lottery() == L.ke() && ((PanelViewActivity) getActivity()).isOfflineTicket()) {
            panelInfo.setVisibility(View.VISIBLE);
            panelInfo.setAllCaps(false);

            String text = getString(R.string.ticket_stake) + " " + (int) game.shares() + " \u20ac";
            panelInfo.setText(text);
        } else if (((PanelViewActivity) getActivity()).showSystem()) {
            panelInfo.setVisibility(View.VISIBLE);
            panelInfo.setAllCaps(true);
            panelInfo.setText(L.gameSystemName(game.system()));
        }
    }

    /**
     * Applies the margin on every call, even when the panel can't be built yet.
     */
    public void initPanel() {
        setMargin(rootLayoutMargin);

        if (getPanelViewActivity() == null) return;

        // Without known maximum sizes the build is deferred, and the flag stays set for a later
        // call.
        if (getPanelViewActivity().getMaxPanelWidth() == 0
                || getPanelViewActivity().getMaxPanelHeight() == 0) return;

        if (initPanel) {
            factory = CLM.getUIFactory().panelFactory(game.lottery(),
                    getPanelViewActivity().getMaxPanelWidth(), getPanelViewActivity().getMaxPanelHeight());

            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    factory.getPanelHeight());
            // The factory's panel height fixes the container's height.
            panelContainer.setLayoutParams(params);

            updateNumbers();

            initPanel = false;

            // The position suffix gives each page a unique shared-element name, e.g. "_3" for
            // position 3.
            updateTransitionName();
        }
    }

    private void updateTransitionName() {
        // Skipped when detached, since getString needs the fragment's context.
        if (isAdded())
            panelContainer.setTransitionName(getString(R.string.transition_name_panel) + "_" + currentPosition);
    }

    private void initWinnings() {
        PanelViewActivity panelViewActivity = getPanelViewActivity();
        // Without a participation both winnings views are hidden and the classes view is reset to
        // one line.
        if (panelViewActivity == null || panelViewActivity.getParticipation() == null) {
            winningsView.setVisibility(View.INVISIBLE);
            winningsClassesView.setVisibility(View.INVISIBLE);
            winningsClassesView.setLines(1);
            return;
        }

        List<Winnings> winnings = panelViewActivity.getParticipation().winningsPerGame();
        Winnings wins = winnings.get(currentPosition);

        winningsView.setText(CLHelper.formatAmount(wins.amount()));
        // Every page gets the line count of the game with the most rate entries, so pages line up;
        // counts 0, 2 and 3 give 3 lines.
        winningsClassesView.setLines(getMaxWinningClassesCount(winnings));

        if (wins.hasWinnings()) {
            // A win with a zero amount shows the "rates unknown" text instead, still in the win
            // colour.
            if (CLHelper.isZero(wins.amount())) {
                winningsView.setText(R.string.results_header_ratesUnknown);
            }

            winningsView.setTextColor(CLHelper.getColor(R.color.green_win));
        } else {
            winningsView.setTextColor(CLHelper.getColor(R.color.text_regular));
        }

        winningsClassesView.setText(L.ratesToString(wins));

        winningsView.setVisibility(View.VISIBLE);
        winningsClassesView.setVisibility(View.VISIBLE);
    }

    private int getMaxWinningClassesCount(List<Winnings> winnings) {
        // Starting at 1 means an empty list still yields one line.
        int max = 1;

        for (Winnings ws : winnings) {
            int size = ws.rateCounts().size();

            if (size > max) max = size;
        }

        return max;
    }

    /**
     * Stores the margin even before views exist; initPanel applies it again once rootLayout is
     * found.
     */
    void setMargin(int margin) {
        rootLayoutMargin = margin;

        if (rootLayout != null) {
            ViewGroup.MarginLayoutParams params;
            params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            // Only the horizontal margins are set; top and bottom are forced to 0.
            params.setMargins(rootLayoutMargin, 0, rootLayoutMargin, 0);

            rootLayout.setLayoutParams(params);
        }
    }

    private void updateNumbers() {
        List<? extends List<String>> numbers = game.numbers();

        // Each of up to two number lists is null when absent, e.g. a game with one list gives null
        // for numbersL2user; the result lists stay null without a drawing that has numbers.
        List<String> numbersL1user = (numbers.size() > 0) ? numbers.get(0) : null,
                numbersL2user = (numbers.size() > 1) ? numbers.get(1) : null,
                numbersL1result = null,
                numbersL2result = null;

        PanelViewActivity panelViewActivity = getPanelViewActivity();

        if (panelViewActivity != null) {
            Drawing drawing = panelViewActivity.getDrawing();

            if (drawing != null && drawing.hasNumbers()) {
                List<? extends List<String>> results = drawing.numbers();
                numbersL1result = (results.size() > 0) ? results.get(0) : null;
                numbersL2result = (results.size() > 1) ? results.get(1) : null;
            }
        }

        // factory is set in initPanel just before this is called.
        Bitmap bitmap = factory.createBitmap(numbersL1user, numbersL2user, numbersL1result, numbersL2result,
                (panelViewActivity != null && panelViewActivity.isShowMissedHits()));
        panelContainer.setImageBitmap(bitmap);
    }

    /**
     * Returns null while the fragment is detached, which the callers here check.
     */
    private PanelViewActivity getPanelViewActivity() {
        return (PanelViewActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_EXTRA_INDEX, currentPosition);
        outState.putInt(STATE_EXTRA_MARGIN, rootLayoutMargin);
    }

    /**
     * Exposes the panel image as the shared-element view for the host's transition.
     */
    View getTransitionView() {
        return panelContainer;
    }
}
