/*
 * Shows one game of the ticket being edited as a page: a number panel built by a panel factory, a
 * system button, and content that can be swiped up to delete. Arguments fix the game index, side
 * margin, fade-in and deletion flag, and onCreateView then restores saved state, finds views,
 * takes the game at currentPosition from the shared TicketEditBuilder and builds the panel. Taps
 * on number boxes and system choices edit that game in place, re-check the boxes through
 * updateNumbers and notify the hosting PanelEditActivity. Deletion runs from deletePanel through
 * an animation to finishDeletePanel, reporting start and finish to the activity. A bitmap snapshot
 * of the panel stands in for it during the shared-element enter transition.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.UpSlidingFrameLayout;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.panel.system.SystemDialog;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.GameSystemKE;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Range;

import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects its activity to be a PanelEditActivity, since getPanelEditActivity casts without
 * checking.
 */
public class PanelEditFragment extends CLFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CURRENT_POSITION = "arg_current_position";
    private static final String ARG_STARTING_POSITION = "arg_starting_position";
    private static final String ARG_ANIMATE = "arg_animate";
    private static final String ARG_MARGIN = "arg_margin";
    private static final String ARG_DELETED = "arg_deleted";

    /**
     * Saved-state keys written in onSaveInstanceState and read in restore.
     */
    private static final String STATE_INDEX = "INDEX";
    private static final String STATE_MARGIN = "MARGIN";

    private static final int SHAKE_ANIMATION_DURATION_MS = 50;
    /**
     * The shake plays this many left/right pairs, each tilting the view by the rotation in
     * degrees.
     */
    private static final float SHAKE_ANIMATION_REPEATS = 5;
    private static final float SHAKE_ANIMATION_ROTATION_DEGREE = 1f;

    private View root;
    private View systemBtn;
    private ImageView transitionSnapshot;
    private FrameLayout panelContainer;
    private TextView systemText;

    private UpSlidingFrameLayout upSlidingLayout;
    private View upSlidingContent;

    /**
     * The builder is shared, and game is the entry at currentPosition, edited in place, so changes
     * show up in the builder directly.
     */
    private CleverLottoTicketBuilder builder;
    private Game game;

    /**
     * Index into builder.games(). decreasePosition shifts it when an earlier page goes away.
     */
    private int currentPosition;
    /**
     * Stays true until initPanel has added the panel once, so repeated initPanel calls do not add
     * a second panel.
     */
    private boolean initPanel;
    private boolean animateIn;
    private int upSlidingLayoutMargin;
    private ValueAnimator deleteAnimation;
    private ValueAnimator slideBackAnimation;
    /**
     * True only for the page whose enter transition this fragment has to start.
     */
    private boolean isTransitioning;
    private boolean deleted = false;
    private AnimatorSet shakeAnimation;
    private View panelView;
    /**
     * Instances from newInstance start with false, so restore keeps the argument position. The
     * framework's no-argument construction and onSaveInstanceState leave it true, so the saved
     * index wins.
     */
    private boolean loadIndexFromBundle = true;

    /**
     * position must be a valid index into the builder's games when the view is created.
     */
    public static PanelEditFragment newInstance(int position, boolean animate, int margin, boolean deleted, int startingPosition) {
        PanelEditFragment fragment = new PanelEditFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_POSITION, position);
        args.putInt(ARG_STARTING_POSITION, startingPosition);
        args.putBoolean(ARG_ANIMATE, animate);
        args.putInt(ARG_MARGIN, margin);
        args.putBoolean(ARG_DELETED, deleted);
        fragment.loadIndexFromBundle = false;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to come from newInstance or be
        // recreated with its arguments.
        currentPosition = getArguments().getInt(ARG_CURRENT_POSITION);
        int startingPosition = getArguments().getInt(ARG_STARTING_POSITION);
        animateIn = getArguments().getBoolean(ARG_ANIMATE);
        upSlidingLayoutMargin = getArguments().getInt(ARG_MARGIN);
        deleted = getArguments().getBoolean(ARG_DELETED);
        // With startingPosition 2, only the page at position 2 on a fresh start transitions. Page
        // 3, or page 2 recreated after a configuration change, gets false.
        isTransitioning = savedInstanceState == null && startingPosition == currentPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_panel_edit_pager_item);

        if (deleted) {
            // already deleted: report the deletion to the activity right away
            getPanelEditActivity().onDeleteStarted(this);
            getPanelEditActivity().onDeleteFinished(this);
        } else {
            // Any failure during setup is only printed, and the inflated root is returned as it
            // stands.
            try {
                restore(savedInstanceState);
                initViewRefs();
                initViews();
                startPostponedEnterTransitionIfTransiting();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return root;
    }

    /**
     * Waits until panelContainer has its size, because the snapshot and the panel swap need a
     * laid-out panel. Only the transitioning page swaps in the snapshot, registers the end
     * listener and starts the postponed transition.
     */
    private void startPostponedEnterTransitionIfTransiting() {
        CLHelper.runAfterViewSizeHasUpdated(panelContainer, new Runnable() {
            @Override
            public void run() {
                if (isTransitioning && isAdded()) {
                    prepareTransition();
                    getActivity().getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            // When the transition ends, the snapshot is hidden and the live panel
                            // shown again, reversing prepareTransition.
                            if (transitionSnapshot != null)
                                transitionSnapshot.setVisibility(View.INVISIBLE);
                            if (panelView != null)
                                panelView.setVisibility(View.VISIBLE);
                            // Removes itself so later shared-element transitions of the window do
                            // not run this swap again.
                            getActivity().getWindow().getSharedElementEnterTransition().removeListener(this);
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                        }
                    });
                    getActivity().startPostponedEnterTransition();
                }
            }
        });
    }

    /**
     * The saved index is used only when loadIndexFromBundle allows it. The saved margin is used
     * only when the argument margin was 0.
     */
    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (loadIndexFromBundle)
                currentPosition = savedInstanceState.getInt(STATE_INDEX, currentPosition);

            if (upSlidingLayoutMargin == 0)
                upSlidingLayoutMargin = savedInstanceState.getInt(STATE_MARGIN, upSlidingLayoutMargin);

        }
    }

    private void initViewRefs() {
        systemBtn = root.findViewById(R.id.system_btn);
        transitionSnapshot = (ImageView) root.findViewById(R.id.transition_snapshot);
        panelContainer = (FrameLayout) root.findViewById(R.id.panel_container);
        systemText = (TextView) systemBtn.findViewById(R.id.system_text);
        upSlidingLayout = (UpSlidingFrameLayout) root.findViewById(R.id.up_sliding_layout);
        upSlidingContent = root.findViewById(R.id.up_sliding_content);
    }

    private void initViews() {
        transitionSnapshot.setVisibility(View.INVISIBLE);
        // Registers with the activity before the builder check, so the activity knows this page
        // even if no builder exists.
        getPanelEditActivity().addToFragmentList(this, currentPosition);
        builder = TicketEditBuilder.get();
        if (builder == null) return;

        // Throws if currentPosition is outside builder.games().
        game = builder.games().get(currentPosition);

        initPanel = true;
        initSystemButton();
        initPanel();
        initSwipeToDelete();
    }

    private void initSwipeToDelete() {

        // The listener's fling flag tells onFinish whether a fling already started the deletion.
        upSlidingLayout.setSlidingListener(new UpSlidingFrameLayout.SlidingListener() {

            private boolean fling;

            @Override
            public void onScroll(float distanceY) {
                // A running slide-back would fight the finger, so it is cancelled first.
                if (slideBackAnimation != null) {
                    slideBackAnimation.cancel();
                }

                fling = false;

                // Upward drags make the translation more negative. At -100 with distanceY 30 the
                // content moves to -130; at 0 with distanceY -20 the result is 20 and is ignored,
                // so content never moves below rest.
                float translationY = upSlidingContent.getTranslationY() + -distanceY;

                if (translationY < 0) {
                    setUpSlidingContent(translationY);
                    getPanelEditActivity().onScroll();
                }
            }

            @Override
            public void onFlingUp() {
                // The last page is not removed, only emptied. fling stays false, so onFinish
                // slides the content back afterwards.
                if (getPanelEditActivity().isLastFragment(PanelEditFragment.this)) {
                    game.clear();
                    updateNumbers();
                } else {
                    fling = true;
                    deletePanel();
                }
            }

            @Override
            public void onFinish() {
                // Slides back only when no delete animation is running and no fling started one.
                if (deleteAnimation == null || !deleteAnimation.isRunning()) {
                    if (!fling) {
                        startSlideBackAnimation();
                    }
                }
            }
        });
        updateBottomMargin();
    }

    void updateBottomMargin() {
        if (getPanelEditActivity() == null) {
            return;
        }
        // The bottom margin comes from the activity, so this can be called again to reapply it.
        CLHelper.addBottomMarginFL(upSlidingContent, getPanelEditActivity().getPanelBottomMargin());
    }

    private void initSystemButton() {
        // Hidden when fewer than two systems are supported or when L.isKE holds for the main
        // lottery, where tapping numbers steps the system instead.
        if (!(builder.supportedGameSystems().size() > 1) || L.isKE(builder.mainLottery())) {
            systemBtn.setVisibility(View.INVISIBLE);
            return;
        }

        CLHelper.addSpringAnimation(systemBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SystemDialog dialog = SystemDialog.newInstance(builder.supportedGameSystems(), game.lottery(), game.system().id());
                if (dialog == null) return;
                // Request code 1 is what onActivityResult checks for the dialog's answer.
                dialog.setTargetFragment(PanelEditFragment.this, 1);
                dialog.show(getFragmentManager(), "System Chooser");
            }
        });
        updateSystemText();
    }

    /**
     * Can be called before the activity knows the panel size. It then returns after storing the
     * margin and builds the panel on a later call, once both sizes are nonzero.
     */
    public void initPanel() {
        setMargin(upSlidingLayoutMargin);

        if (getPanelEditActivity() == null || getPanelEditActivity().getMaxPanelWidth() == 0 || getPanelEditActivity().getMaxPanelHeight() == 0)
            return;

        if (initPanel) {
            PanelFactory factory = CLM.getUIFactory().panelFactory(game.lottery(), getPanelEditActivity().getMaxPanelWidth(), getPanelEditActivity().getMaxPanelHeight());
            factory.setOnNumberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A main number box's view id is the number itself. Extra boxes are mapped
                    // back through L.extraIdToNumber, and the second argument picks list 0 or 1.
                    int number = v.getId();
                    numberBoxPressed(number, 0);
                }
            });
            factory.setOnExtraNumberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int number = L.extraIdToNumber(v.getId());
                    numberBoxPressed(number, 1);
                }
            });

            FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(factory.getPanelWidth(), factory.getPanelHeight());
            gridParams.gravity = Gravity.CENTER;

            panelView = factory.getPanelLayout();
            panelContainer.addView(panelView, gridParams);
            // The container's height is pinned to the factory's panel height so the layout
            // reserves exactly that space.
            panelContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, factory.getPanelHeight()));

            // Runs after the panel is added, since updateNumbers finds the boxes by id under root.
            updateNumbers();

            initPanel = false;
            updateTransitionName();
        }
    }

    /**
     * Appending the position gives each page its own shared-element name. decreasePosition renews
     * it when the position changes.
     */
    private void updateTransitionName() {
        if (isAdded() && transitionSnapshot != null)
            transitionSnapshot.setTransitionName(getString(R.string.transition_name_panel) + "_" + currentPosition);
    }

    void setMargin(int margin) {
        // Stored even when the layout does not exist yet, so initPanel applies it later.
        upSlidingLayoutMargin = margin;
        if (upSlidingLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) upSlidingLayout.getLayoutParams();
            layoutParams.setMargins(upSlidingLayoutMargin, 0, upSlidingLayoutMargin, 0);
            upSlidingLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Numbers are kept as strings in the game's lists, and a tap toggles one. With 6 of 6 allowed
     * chosen, a seventh tap asks for a system with one more selection and, if found, calls itself
     * again to add the number. Otherwise the tap is ignored without notifying.
     */
    private void numberBoxPressed(int number, int listIndex) {
        String n = Integer.toString(number);
        ArrayList<String> numbers = game.numbers().get(listIndex);
        if (numbers.contains(n)) {
            numbers.remove(n);
            // After a removal the system may step down one size. decreaseGameSystem does nothing
            // unless L.isKE holds.
            decreaseGameSystem();
        } else {
            if (numbers.size() >= game.system().selectedNumbersCountAt(listIndex)) {
                boolean wasSuccessful = increaseGameSystem();
                if (wasSuccessful) {
                    numberBoxPressed(number, listIndex);
                }
                return;
            }
            numbers.add(n);
        }

        // Writes the edited list back through the game before the boxes are refreshed and the
        // activity is told.
        game.setNumbersAt(listIndex, numbers);

        updateNumbers();
        notifyPanelNumbersChanged();
    }

    /**
     * With a system selecting 7, looks for the first system in GameSystemKE.all() selecting 6. If
     * none exists the system is left as it is.
     */
    private void decreaseGameSystem() {
        if (!L.isKE(builder.mainLottery())) return;

        int selectedNumbersCount = game.system().selectedNumbersCountAt(0) - 1;

        for (GameSystem system : GameSystemKE.all()) {
            if (system.selectedNumbersCountAt(0) == selectedNumbersCount) {
                game.setSystem(system);
                break;
            }
        }
    }

    private boolean increaseGameSystem() {
        GameSystem system = getIncreasedGameSystem();
        if (system != null) {
            game.setSystem(system);
            return true;
        }
        return false;
    }

    /**
     * Returns null for games outside L.isKE or when no system in GameSystemKE.all() selects one
     * more number than the current one.
     */
    private GameSystem getIncreasedGameSystem() {
        if (!L.isKE(builder.mainLottery())) return null;

        int selectedNumbersCount = game.system().selectedNumbersCountAt(0) + 1;

        for (GameSystem system : GameSystemKE.all()) {
            if (system.selectedNumbersCountAt(0) == selectedNumbersCount) {
                return system;
            }
        }

        return null;
    }

    /**
     * Each list is handled in two passes: every box in the list's drawable range is unchecked,
     * then the chosen numbers are checked. Box ids are the number plus
     * L.extraNumberOffset(listIndex). The lottery's current system needs a range for every list,
     * and each stored string must parse as an integer.
     */
    void updateNumbers() {
        Lottery lottery = game.lottery();

        for (int listIndex = 0; listIndex < game.numbers().size(); listIndex++) {
            List<String> numbers = game.numbersAt(listIndex);
            Range range = lottery.currentSystem().drawableNumberRanges().get(listIndex);
            int offset = L.extraNumberOffset(listIndex);
            for (int number = range.min(); number <= range.max(); number++) {
                FKNumberBox box = root.findViewById(number + offset);
                if (box != null) {
                    box.setChecked(false);
                }
            }

            for (String n : numbers) {
                FKNumberBox box = root.findViewById(Integer.parseInt(n) + offset);
                if (box != null) {
                    box.setChecked(true);
                }
            }
        }

        // Each change to the boxes also refreshes the transition snapshot.
        updateTransitionImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fades in once, because fadeIn clears animateIn.
        if (animateIn) {
            fadeIn();
        }
    }

    private void fadeIn() {
        CLHelper.fadeInFromTransparent(root, 300);
        animateIn = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only answers from the system dialog (request code 1) with a system id are handled. An id
        // not in the supported systems is ignored.
        if (requestCode == 1 && data != null && data.hasExtra("GAME_SYSTEM_RESULT")) {
            final GameSystem gameSystem = L.gameSystemById(builder.supportedGameSystems(), data.getStringExtra("GAME_SYSTEM_RESULT"));
            if (gameSystem != null) {
                setSystem(gameSystem);
            }
        }
    }

    /**
     * A list holding more numbers than the new system allows is emptied, not trimmed. With 8
     * chosen and 6 allowed, the list becomes empty.
     */
    private void removeInvalidNumbers() {
        for (int listIndex = 0; listIndex < game.system().selectedNumbersCounts().size(); listIndex++) {
            if (game.numbersAt(listIndex).size() > game.system().selectedNumbersCountAt(listIndex)) {
                game.setNumbersAt(listIndex, new ArrayList<String>());
            }
        }
    }

    private void updateSystemText() {
        systemText.setText(L.gameSystemName(game.system()));
    }

    private void notifyPanelNumbersChanged() {
        PanelEditActivity activity = getPanelEditActivity();
        if (activity != null) {
            activity.onPanelNumbersChanged();
        }
    }

    /**
     * Without an activity the page is only marked deleted, so onCreateView reports it later. The
     * last page is cleared and reported finished at once. Any other page starts the delete
     * animation on the first call, and later calls report onDeleteAlreadyCalled.
     */
    void deletePanel() {
        PanelEditActivity activity = getPanelEditActivity();
        if (activity == null) {
            deleted = true;
        } else if (activity.isLastFragment(this)) {
            builder.clearGame(currentPosition);
            updateNumbers();
            activity.onDeleteFinished(this);
        } else {
            if (slideBackAnimation != null) {
                slideBackAnimation.cancel();
            }
            if (deleteAnimation == null) {
                startDeleteAnimation();
            } else {
                activity.onDeleteAlreadyCalled(this);
            }
        }
    }

    private void startDeleteAnimation() {
        final float endY = maxTranslationY();
        float startY = upSlidingContent.getTranslationY();
        deleteAnimation = ValueAnimator.ofFloat(startY, endY);
        // Both values are zero or negative, so the time scales with the distance still to travel.
        // With bottom 800, endY is -800; from startY -200 the ratio is 0.25 and the time is (1 -
        // 0.25) * 250 = 187 ms. Content already past endY gives a negative value, which is clamped
        // to 0.
        deleteAnimation.setDuration((long) Math.max(0, (1 - startY / endY) * 250f));
        deleteAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                setUpSlidingContent(translationY);
            }
        });
        deleteAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishDeletePanel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        deleteAnimation.start();
        // The activity hears of the start after the animation is running. The finish comes from
        // onAnimationEnd through finishDeletePanel.
        getPanelEditActivity().onDeleteStarted(this);
    }

    /**
     * progress is the share of the way to maxTranslationY, and scale shrinks to 0.8 at the end.
     * With bottom 800 and translation -400, progress is 0.5 and scale 0.9. A positive translation
     * gives negative progress, and the scale stays capped at 1.
     */
    private void setUpSlidingContent(float translationY) {
        float progress = translationY / maxTranslationY();
        upSlidingContent.setTranslationY(translationY);
        upSlidingContent.setScaleX(Math.min(1, 1 - progress * 0.2f));
        upSlidingContent.setScaleY(Math.min(1, 1 - progress * 0.2f));
    }

    private void startSlideBackAnimation() {
        float startY = upSlidingContent.getTranslationY();
        slideBackAnimation = ValueAnimator.ofFloat(startY, 0);
        slideBackAnimation.setDuration(250L);
        // The overshoot briefly carries the content below rest, which setUpSlidingContent
        // tolerates by capping the scale.
        slideBackAnimation.setInterpolator(new OvershootInterpolator());
        slideBackAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                setUpSlidingContent(translationY);
            }
        });
        slideBackAnimation.start();
    }

    private float maxTranslationY() {
        // Translating by minus the content's bottom lifts its bottom edge to the top of its
        // parent, so it is fully out of view.
        return -upSlidingContent.getBottom();
    }

    private PanelEditActivity getPanelEditActivity() {
        // Returns null while the fragment is detached, which the callers that check for null rely
        // on.
        return (PanelEditActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INDEX, currentPosition);
        outState.putInt(STATE_MARGIN, upSlidingLayoutMargin);
        // Later restores on this same instance then prefer the saved index over the argument.
        loadIndexFromBundle = true;
    }

    /**
     * Built once and reused. A call while one exists cancels and restarts it. The sequence is 5
     * left/right pairs (the first at 5 ms per step, the rest at 10 ms), then a 5 ms return to 0
     * rotation, 95 ms in all, and the activity is told when it ends.
     */
    public void startShakeAnimation() {
        if (shakeAnimation == null) {
            final View animationView = upSlidingLayout;

            List<Animator> shakeAnimations = new ArrayList<>();
            for (float shakeRepetitions = 0; shakeRepetitions < SHAKE_ANIMATION_REPEATS; shakeRepetitions++) {
                int duration = shakeRepetitions == 0 ? 5 : 10;
                Animator left = ObjectAnimator.ofFloat(animationView, "rotation", SHAKE_ANIMATION_ROTATION_DEGREE).setDuration(duration);
                Animator right = ObjectAnimator.ofFloat(animationView, "rotation", -SHAKE_ANIMATION_ROTATION_DEGREE).setDuration(duration);
                left.setInterpolator(new LinearInterpolator(getContext(), null));
                right.setInterpolator(new LinearInterpolator(getContext(), null));
                shakeAnimations.add(left);
                shakeAnimations.add(right);
            }
            shakeAnimations.add(ObjectAnimator.ofFloat(animationView, "rotation", 0).setDuration(5));

            shakeAnimation = new AnimatorSet();
            shakeAnimation.setInterpolator(new LinearInterpolator(getContext(), null));
            shakeAnimation.playSequentially(shakeAnimations);
            shakeAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getPanelEditActivity().onShakeAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            shakeAnimation.cancel();
        }
        shakeAnimation.start();
    }

    private void finishDeletePanel() {
        // Marked deleted before reporting, so a view created later for this instance reports the
        // deletion again through onCreateView.
        deleted = true;
        PanelEditActivity activity = getPanelEditActivity();
        if (activity != null) {
            activity.onDeleteFinished(this);
        }
    }

    /**
     * Called when a page before this one is removed, so the index and transition name follow the
     * shifted list.
     */
    public void decreasePosition() {
        currentPosition--;
        updateTransitionName();
    }

    public int getPosition() {
        return currentPosition;
    }

    /**
     * Lists that no longer fit are dropped before the text, the boxes and the activity are
     * updated, so none of them sees numbers above the new limit.
     */
    public void setSystem(GameSystem system) {
        game.setSystem(system);
        removeInvalidNumbers();
        updateSystemText();
        updateNumbers();
        notifyPanelNumbersChanged();
    }

    /**
     * Returns the container, not the factory's panel view.
     */
    View getPanelView() {
        return panelContainer;
    }

    View getTransitionView() {
        return transitionSnapshot;
    }

    /**
     * Refreshes the snapshot, then shows it in place of the live panel. onTransitionEnd reverses
     * this.
     */
    public void prepareTransition() {
        if (panelView != null && transitionSnapshot != null) {
            updateTransitionImage();
            transitionSnapshot.setVisibility(View.VISIBLE);
            panelView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateTransitionImage() {
        // Skipped while the panel has no size, keeping the previous bitmap.
        if (panelView.getHeight() > 0 && panelView.getWidth() > 0) {
            Bitmap bitmap = CLHelper.snapshot(panelView);
            transitionSnapshot.setImageBitmap(bitmap);
        }
    }
}
