/*
 * Shared base for ticket editors that show each game of ticketBuilder as a bitmap panel in a grid.
 * While more games fit, the grid ends with one dimmed empty panel carrying a dice button. Panel
 * width is only known after the grid's first global layout, so the PanelFactory is created then
 * and the panels are built; afterwards updateUI rebuilds them whenever updatePanels is true.
 * Tapping a panel opens PanelEditActivity with a shared-element transition named by the panel's
 * index. On return, the exit callback remaps that element to whichever panel the user ended on.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.PanelEditActivity;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class TicketEditActivityPanel extends TicketEditActivity {

    /**
     * True means updateUI rebuilds the grid. onCreate and onResume set it, and onActivityReenter
     * clears it after rebuilding the grid itself.
     */
    private boolean updatePanels;
    /**
     * Extras handed back by the returning PanelEditActivity. mCallback reads them once and then
     * sets this field to null.
     */
    private Bundle mTmpReenterState;
    private PanelFactory panelFactory;
    private GridLayout panelsContainer;

    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                // When the end index differs from the start index, the shared element is
                // redirected to that grid child. For example, starting at 0 and ending at 2
                // renames the element to transition_name_panel + "_2" and uses child 2. The bounds
                // check keeps an index outside the grid from replacing the mapping.
                int startingPosition = mTmpReenterState.getInt("STARTING_PANEL_INDEX");
                int currentPosition = mTmpReenterState.getInt("CURRENT_PANEL_INDEX");
                if (startingPosition != currentPosition && panelsContainer != null
                        && currentPosition >= 0 && currentPosition < panelsContainer.getChildCount()) {
                    String newTransitionName = getString(R.string.transition_name_panel) + "_" + currentPosition;
                    View newSharedElement = panelsContainer.getChildAt(currentPosition);
                    names.clear();
                    names.add(newTransitionName);
                    sharedElements.clear();
                    sharedElements.put(newTransitionName, newSharedElement);
                }
                mTmpReenterState = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the return from PanelEditActivity goes through mCallback.
        setExitSharedElementCallback(mCallback);
        updatePanels = true;
    }

    void initViewRefs() {
        super.initViewRefs();
        panelsContainer = findViewById(R.id.panels_container);
    }

    void initViews() {
        super.initViews();
        panelsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the factory and grid are set up only on
                // the first layout pass, when getWidth is non-zero.
                panelsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!LottoKit.lotteries().isPanel(lottery)) {
                    return;
                }
                try {
                    int panelsPerRow = CLHelper.getInteger(R.integer.ticket_edit_panels_per_row);
                    // Worked example: container width 1080, 2 panels per row, panel padding 8 and
                    // grid padding 16 gives 1080 - 8*2*2 - 16*2 = 1016, so each panel is 1016 / 2
                    // = 508 px wide.
                    int widthWithoutMargin = panelsContainer.getWidth() - panelPadding() * panelsPerRow * 2 - CLHelper.getDimensionInPixel(R.dimen.ticket_edit_grid_layout_padding_horizontal) * 2;
                    panelFactory = CLM.getUIFactory().panelFactory(lottery, widthWithoutMargin / panelsPerRow);

                    panelsContainer.setColumnCount(panelsPerRow);
                    updatedPanels();
                } catch (Exception e) {
                    // On any failure panelFactory stays null. addPanelView and addEmptyPanelView
                    // then return without adding anything, so the screen simply shows no panels.
                    FKLog.e("Panels disabled!", e);
                }
            }
        });
    }

    @Override
    void updateUI() {
        super.updateUI();
        if (updatePanels) {
            updatedPanels();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePanels = true;
    }

    /**
     * Clears every child and appends one panel per game in builder order, so child index equals
     * game index. It then adds the empty slot if the builder is below maxNumberOfGames.
     */
    private void updatedPanels() {
        if (!LottoKit.lotteries().isPanel(lottery)) {
            return;
        }
        panelsContainer.removeAllViews();
        for (Game game : ticketBuilder.games()) {
            addPanelView(game, false);
        }
        if (ticketBuilder.games().size() < ticketBuilder.maxNumberOfGames()) {
            addEmptyPanelView(false);
        }
    }

    void addPanelView(Game game, boolean animate) {
        if (panelFactory == null) {
            return;
        }
        ArrayList<String> firstRow = game.numbersAt(0);
        // Only the first two number rows are drawn. A game with a single row passes null as the
        // second row.
        ArrayList<String> secondRow = game.numbers().size() > 1 ? game.numbersAt(1) : null;
        Bitmap bitmap = panelFactory.createBitmap(firstRow, secondRow);

        ImageView panelView = new ImageView(this);
        panelView.setImageBitmap(bitmap);
        // Every panel gets the same id, which is why getPanelIndex finds a tapped view by
        // reference rather than by id.
        panelView.setId(R.id.edit_ticket_block_view);
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPanelEditActivity(getPanelIndex(view));
            }
        });
        int padding = panelPadding();
        panelView.setPadding(padding, 0, padding, padding * 2);
        // The suffix is the child count before addView, which is the index this view is about to
        // take. It matches the index because the grid code here only appends children, removes the
        // last one or clears them all.
        panelView.setTransitionName(getString(R.string.transition_name_panel) + "_" + panelsContainer.getChildCount());
        panelsContainer.addView(panelView);
        if (animate) {
            CLHelper.fadeIn(panelView, 100, 255);
        }
    }

    private int getPanelIndex(View view) {
        for (int children = 0; children < panelsContainer.getChildCount(); children++) {
            if (panelsContainer.getChildAt(children) == view) {
                return children;
            }
        }
        // Returns 0 if the view is not a child of the grid.
        return 0;
    }

    void addEmptyPanelView(boolean animate) {
        if (panelFactory == null) {
            return;
        }
        // Empty lists draw a blank panel, and an alpha of 153 out of 255 dims it to 60%.
        Bitmap bitmap = panelFactory.createBitmap(new ArrayList<String>(), new ArrayList<String>());
        ImageView panelView = new ImageView(this);
        panelView.setImageBitmap(bitmap);
        panelView.setImageAlpha(153);

        FrameLayout container = new FrameLayout(this);
        container.addView(panelView);

        ImageView diceView = new ImageView(this);
        diceView.setImageResource(R.drawable.big_dice);
        diceView.setBackground(L.tintDrawable(lottery));
        // Dice geometry scales with the bitmap width. A 500 px bitmap gives 35 px side padding, a
        // 165 px square dice and a 37 px bottom margin.
        int diceHorizontalPadding = (int) (bitmap.getWidth() * 0.07f);
        diceView.setPadding(diceHorizontalPadding, 0, diceHorizontalPadding, 0);
        CLHelper.addSpringAnimation(diceView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomButtonPressed(v);
            }
        });
        ViewCompat.setElevation(diceView, CLHelper.getDimensionInPixel(R.dimen.default_elevation_shadow));
        int diceSize = (int) (bitmap.getWidth() * 0.33f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(diceSize, diceSize);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = (int) (bitmap.getWidth() * 0.075f);
        container.addView(diceView, params);
        container.setId(R.id.edit_ticket_block_view);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPanelEditActivity(getPanelIndex(view));
            }
        });
        int padding = panelPadding();
        container.setPadding(padding, 0, padding, padding * 2);
        container.setTransitionName(getString(R.string.transition_name_panel) + "_" + panelsContainer.getChildCount());
        panelsContainer.addView(container);

        if (animate) {
            // Only the blank panel image fades in, from 0 up to its dimmed alpha of 153; the dice
            // appears at once.
            CLHelper.fadeIn(panelView, 0, 153);
        }

        // updateWhiteSpace runs only after the grid's size reflects the newly added slot.
        CLHelper.runAfterViewSizeHasUpdated(panelsContainer, new Runnable() {
            @Override
            public void run() {
                updateWhiteSpace();
            }
        });
    }

    /**
     * Swaps the empty slot for the panel of one new random game, then appends a new empty slot if
     * the builder still has room. The KE editor overrides this to open its pop-over instead.
     */
    void randomButtonPressed(View view) {
        removeLastPanelView();
        addPanelView(ticketBuilder.addRandomGames(1).get(0), true);
        if (ticketBuilder.games().size() < ticketBuilder.maxNumberOfGames()) {
            addEmptyPanelView(true);
        }
    }

    void removeLastPanelView() {
        // Callers use this while the last child is the empty slot. It needs at least one child,
        // since an empty grid gives index -1.
        panelsContainer.removeViewAt(panelsContainer.getChildCount() - 1);
    }

    private int panelPadding() {
        return CLHelper.getDimensionInPixel(R.dimen.ticket_edit_panel_padding);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returned extras are stored for mCallback, and the enter transition is held back
        // until the rebuilt grid is about to draw, so the shared element maps onto the new views.
        // updatePanels is cleared so updateUI does not rebuild those views again.
        mTmpReenterState = new Bundle(data.getExtras());
        postponeEnterTransition();
        updatedPanels();
        updatePanels = false;
        panelsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                panelsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });
    }

    private void startPanelEditActivity(int startingPosition) {
        // startingPosition is the grid index of the tapped view. It is sent with the lottery id,
        // and the view is shared under its own transition name.
        View blockView = panelsContainer.getChildAt(startingPosition);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(TicketEditActivityPanel.this,
                Pair.create(blockView, blockView.getTransitionName()));
        Intent intent = new Intent(TicketEditActivityPanel.this, PanelEditActivity.class);
        intent.putExtra("LOTTERY_ID", getLottery().id());
        intent.putExtra("STARTING_PANEL_INDEX", startingPosition);
        startActivity(intent, options.toBundle());
    }
}
