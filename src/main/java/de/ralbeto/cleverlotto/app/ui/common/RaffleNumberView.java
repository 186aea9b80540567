/*
 * Shows an editable raffle number that switches between a compact picture and a full live layout.
 * While the inner edit field is unfocused, root is hidden and imageView shows a bitmap snapshot of
 * it, scaled to scaleFactor with the description views faded out. Gaining focus animates scale and
 * alpha back to 1 and then swaps the live layout in; losing focus runs the reverse on the
 * snapshot. The lottery id, read from attributes or given to setLottery, picks the layout, the
 * digit count and which line views belong to which extra game. highlight briefly tints those lines
 * in the game's colour, redrawing the snapshot each frame, and height listeners hear of every size
 * step.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaffleNumberView extends CustomView {

    /**
     * Length in milliseconds of the scale/fade transition and of each direction of a highlight
     * pulse.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Called after each scale step once the new size has been applied, so a parent can lay itself
     * out again around the changing height.
     */
    public interface OnHeightChangedListener {
        void onHeightChangedListener();
    }

    /**
     * Scale of the collapsed snapshot, set to 0.75 in initViews and used as the lower end of the
     * height interpolation in scale.
     */
    private float scaleFactor;
    /**
     * Root size captured after the first layout; scale derives every image size from these values,
     * so they must be read while root is still at full size.
     */
    private int originalRootHeight;
    private int originalRootWidth;
    private View root;
    private EditTextWithBackButtonEvent raffleNumber;
    private ImageView imageView;
    /**
     * False from init until the first global layout has measured root; focus changes and
     * highlights are ignored until then.
     */
    private boolean initComplete;
    /**
     * Last scale applied, so a new scale animation starts from wherever an interrupted one
     * stopped.
     */
    private float currentScaleFactor;
    /**
     * Running highlight pulse per lines key, kept so that a new pulse or a focus change can cancel
     * it.
     */
    private Map<String, AnimatorSet> highlightAnimations;
    private AnimatorSet scaleAndFadeAnimation;
    private List<OnHeightChangedListener> listeners;
    private List<View> viewsToFade;
    /**
     * Line views to tint for each extra game id; DE_S7 and DE_GS map to the same list.
     */
    private Map<String, List<View>> lines;
    private String lotteryId;

    public RaffleNumberView(Context context) {
        super(context);
    }

    public RaffleNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaffleNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relies on lotteryId already being set, because getLayoutRes and initViewRefs both branch on
     * it.
     */
    @Override
    protected void init() {
        initComplete = false;
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        initViewRefs();
        initViews();
    }

    @Override
    protected int[] getExtrasStyleable() {
        return R.styleable.RaffleNumberView;
    }

    @Override
    protected void readExtras(TypedArray typedArray) {
        // The first styleable attribute, defaulting to 0, is passed to L.lotteryId, and the result
        // becomes lotteryId.
        lotteryId = L.lotteryId(typedArray.getInt(0,0));
    }

    /**
     * Collects, per lottery, the views that fade with focus and the line groups that highlight can
     * tint; an id outside these four cases leaves both collections empty.
     */
    private void initViewRefs() {
        lines = new HashMap<>();
        root = findViewById(R.id.root_layout);
        raffleNumber = (EditTextWithBackButtonEvent) findViewById(R.id.raffle_number_internal);
        viewsToFade = new ArrayList<>();
        imageView = (ImageView) findViewById(R.id.image_view);
        switch (lotteryId) {
            // Keno: its three P5 lines and the P5 text fade with focus, and the lines are the only
            // highlight target, under the key DE_P5.
            case "DE_KE":
                List<View> lines_p5 = new ArrayList<>();
                lines_p5.add(findViewById(R.id.lines_p5_1));
                lines_p5.add(findViewById(R.id.lines_p5_2));
                lines_p5.add(findViewById(R.id.lines_p5_3));
                viewsToFade.addAll(lines_p5);
                viewsToFade.add(findViewById(R.id.lottery_text_p5));
                lines.put("DE_P5", lines_p5);
                break;
            // For these two lotteries the SN background, line and text are hidden outright and
            // stay out of the fade list; the case then continues into the DE_L6 setup.
            case "DE_GS":
            case "EU_EJ":
                (((TextView) findViewById(R.id.background_sn))).setVisibility(View.INVISIBLE);
                findViewById(R.id.line_sn).setVisibility(View.INVISIBLE);
                findViewById(R.id.lottery_text_sn).setVisibility(View.INVISIBLE);
                // falls through: shares the remaining setup with DE_L6
            case "DE_L6":
                TextView textView = (TextView) findViewById(R.id.background_sn);
                List<TextView> lottery_texts = new ArrayList<>();
                lottery_texts.add((TextView) findViewById(R.id.lottery_text_s6));
                lottery_texts.add((TextView) findViewById(R.id.lottery_text_s7));
                lottery_texts.add((TextView) findViewById(R.id.lottery_text_gs));
                // Only DE_L6 fades the SN text; for the other lotteries it stays hidden.
                if (lotteryId.equals("DE_L6")) {
                    lottery_texts.add((TextView) findViewById(R.id.lottery_text_sn));
                }
                List<View> vertical_line_s6 = new ArrayList<>();
                vertical_line_s6.add(findViewById(R.id.vertical_line_s6_1));
                vertical_line_s6.add(findViewById(R.id.vertical_line_s6_2));
                vertical_line_s6.add(findViewById(R.id.vertical_line_s6_3));
                List<View> lines_s7_and_gs = new ArrayList<>();
                lines_s7_and_gs.add(findViewById(R.id.lines_s7_and_gs_1));
                lines_s7_and_gs.add(findViewById(R.id.lines_s7_and_gs_2));
                lines_s7_and_gs.add(findViewById(R.id.lines_s7_and_gs_3));
                viewsToFade.addAll(lottery_texts);
                viewsToFade.addAll(lines_s7_and_gs);
                viewsToFade.addAll(vertical_line_s6);
                // textView is the SN background; it and the SN line fade only for DE_L6.
                if (lotteryId.equals("DE_L6")) {
                    viewsToFade.add(findViewById(R.id.line_sn));
                    viewsToFade.add(textView);
                }
                // DE_S7 and DE_GS share one list, so a highlight of either tints the same views.
                // That is why highlight cancels both together and resetColors restores the S7
                // colour.
                lines.put("DE_S6", vertical_line_s6);
                lines.put("DE_S7", lines_s7_and_gs);
                lines.put("DE_GS", lines_s7_and_gs);
        }
    }

    private void initViews() {
        listeners = new ArrayList<>();
        highlightAnimations = new HashMap<>();
        raffleNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Before the first layout there are no root dimensions to scale by, so focus
                // changes are ignored.
                if (!initComplete) {
                    return;
                }
                // The transition always runs on the snapshot, so the live layout is hidden first
                // whichever way focus went.
                displayAsImage();
                // Cancelling the previous transition lets the new one start from
                // currentScaleFactor and the current alpha without two animators fighting.
                if (scaleAndFadeAnimation != null) {
                    scaleAndFadeAnimation.cancel();
                }
                cancelHighlightAnimations();
                // Undoes a GS tint that a highlight, cancelled just above, left on the shared
                // S7/GS lines.
                resetColors();
                if (hasFocus) {
                    List<Animator> animators = new ArrayList<>();
                    animators.add(scaleAnimation(1));
                    animators.add(alphaAnimation(1));
                    scaleAndFadeAnimation = new AnimatorSet();
                    scaleAndFadeAnimation.setDuration(ANIMATION_DURATION);
                    scaleAndFadeAnimation.setInterpolator(new OvershootInterpolator());
                    scaleAndFadeAnimation.playTogether(animators);
                    scaleAndFadeAnimation.addListener(new Animator.AnimatorListener() {
                        // Animator.cancel also delivers onAnimationEnd, so this flag keeps a
                        // superseded expand from swapping the live layout back in.
                        boolean canceled = false;
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!canceled) {
                                displayAsView();
                            }
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            canceled = true;
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                    scaleAndFadeAnimation.start();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard opens and the cursor moves behind the last digit as soon as the
                    // expand starts.
                    inputMethodManager.showSoftInput(raffleNumber, 0);
                    raffleNumber.setSelection(raffleNumber.getText().length());
                } else {
                    List<Animator> animators = new ArrayList<>();
                    // Collapsing needs no end listener, because the image simply stays shown.
                    animators.add(scaleAnimation(scaleFactor));
                    animators.add(alphaAnimation(0));
                    scaleAndFadeAnimation = new AnimatorSet();
                    scaleAndFadeAnimation.setDuration(ANIMATION_DURATION);
                    scaleAndFadeAnimation.setInterpolator(new OvershootInterpolator());
                    scaleAndFadeAnimation.playTogether(animators);
                    scaleAndFadeAnimation.start();
                    // Drops the light colour on padded zeros; the text watcher makes no change
                    // here, because the length is already full.
                    removeSpans();
                }
                // Focus of the inner field is passed on to any listener set on this view, so
                // callers see it as this view's own focus.
                if (getOnFocusChangeListener() != null) {
                    getOnFocusChangeListener().onFocusChange(v, hasFocus);
                }
            }
        });
        raffleNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // pad with light-coloured zeros up to the full length, or cut off extra digits
                if (s.length() < maxNumbers()) {
                    // Each append re-enters this watcher, so zeros are added one at a time until
                    // the length reaches maxNumbers, and only then does the outer call set its
                    // span. Example with 7 digits: deleting the 4 from 1234567 leaves 123567 with
                    // the cursor at 3. A 0 is appended to give 1235670, positions 3 to 7 turn
                    // light, and the cursor goes back to 3.
                    int selectionStart = raffleNumber.getSelectionStart();
                    s.append("0");
                    s.setSpan(new ForegroundColorSpan(CLHelper.getColor(R.color.text_light)), selectionStart, maxNumbers(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    raffleNumber.setSelection(selectionStart);
                } else if (s.length() > maxNumbers()) {
                    // Input beyond maxNumbers is cut from the end; typing into a full 5-digit Keno
                    // number gives six characters, and the sixth is dropped.
                    s.delete(maxNumbers(),s.length());
                }
            }
        });
        CLHelper.setDefaultBehavior(raffleNumber);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the size capture and the collapse run only on the first
                // layout pass after each init.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initOriginalStartValues();
                // A field that already has focus stays expanded and live; otherwise the view
                // starts collapsed as a snapshot, without animating.
                if (!raffleNumber.hasFocus()) {
                    scale(scaleFactor);
                    setDescriptionsViewsAlpha(0);
                    displayAsImage();
                }
                initComplete = true;
            }
        });
        raffleNumber.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, which keeps the field's own touch handling
                // out. A finger lift toggles focus, and that drives the expand or collapse.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (raffleNumber.hasFocus()) {
                        clearFocusAndCloseKeyboard();
                    } else {
                        raffleNumber.requestFocus();
                    }
                }
                return true;
            }
        });
        // scaleFactor must be set before the first layout callback uses it; the view begins at
        // full scale, showing the live layout.
        scaleFactor = 0.75f;
        currentScaleFactor = 1;
        displayAsView();
    }

    /**
     * Rebuilds the whole view for another lottery: the old children are removed, and init
     * inflates, wires and measures again. Height listeners registered earlier are dropped, because
     * initViews replaces the list.
     */
    public void setLottery(Lottery lottery) {
        this.lotteryId = lottery.id();
        removeAllViews();
        init();
    }

    /**
     * Setting the text from a plain String discards every span, including the padding colour.
     */
    private void removeSpans() {
        String string = raffleNumber.getText().toString();
        raffleNumber.setText(string);
    }

    /**
     * Called only from the one-shot layout listener, while root is still visible at full size.
     */
    private void initOriginalStartValues() {
        originalRootHeight = root.getHeight();
        originalRootWidth = root.getWidth();
    }

    /**
     * Starts from the current alpha of the first fade view, so viewsToFade must not be empty. Each
     * frame re-snapshots root, because only the image is on screen during the transition.
     */
    private ValueAnimator alphaAnimation(final float alpha) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(viewsToFade.get(0).getAlpha(), alpha);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setDescriptionsViewsAlpha(value);
                updateImage();
            }
        });
        return alphaAnimator;
    }

    /**
     * Refreshes the bitmap from root when switching, so the image shows the current digits.
     */
    private void displayAsImage() {
        imageView.setVisibility(VISIBLE);
        root.setVisibility(GONE);
        updateImage();
    }

    private void displayAsView() {
        imageView.setVisibility(GONE);
        root.setVisibility(VISIBLE);
    }

    private void updateImage() {
        imageView.setImageBitmap(CLHelper.snapshot(root));
    }

    private void setDescriptionsViewsAlpha(float alpha) {
        for (View view : viewsToFade) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Animates from currentScaleFactor rather than from a fixed start, so reversing midway carries
     * on smoothly. With the overshoot interpolator the values briefly pass the target, and scale
     * then extrapolates.
     */
    private ValueAnimator scaleAnimation(final float newScaleFactor) {
        ValueAnimator vA = ValueAnimator.ofFloat(currentScaleFactor, newScaleFactor);
        vA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentScaleFactor = (float) animation.getAnimatedValue();
                scale(currentScaleFactor);
            }
        });
        return vA;
    }

    /**
     * Height is interpolated linearly between the extras height at scaleFactor and
     * originalRootHeight at 1, while width scales directly. Example: a 400x200 root, an extras
     * height of 80 and a scale of 0.875 give a height of 80 + 120 x 0.5 = 140 and a width of 350.
     */
    private void scale(float currentScaleFactor) {
        float minScaleFactor = scaleFactor;
        float maxScaleFactor = 1;
        float minHeight = CLHelper.getDimensionInPixel(R.dimen.ticket_edit_lottery_extras_height);
        float maxHeight = originalRootHeight;
        int imageViewHeight = (int) (minHeight + (maxHeight-minHeight) * ((currentScaleFactor - minScaleFactor) / (maxScaleFactor - minScaleFactor)));
        int imageViewWidth = (int) (originalRootWidth * currentScaleFactor);
        CLHelper.setWidthAndHeight(imageView, imageViewWidth, imageViewHeight);

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(currentScaleFactor, currentScaleFactor);
        // The bitmap is scaled by the same factor and shifted up by half the excess of its scaled
        // height over the view height, which centres it vertically. In the example, 175 against
        // 140 gives a shift of -17.5.
        matrix.postTranslate(0, (originalRootHeight * currentScaleFactor - imageViewHeight) / -2f);
        imageView.setImageMatrix(matrix);

        // Equal side margins centre the narrowed image: (400 - 350) / 2 = 25 px on each side in
        // the example.
        int margin = (int) ((originalRootWidth - originalRootWidth * currentScaleFactor) / 2f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.setMargins(margin, 0, margin, 0);

        // Stored so that the next animation begins from this value.
        this.currentScaleFactor = currentScaleFactor;
        // Listeners are told only after the new size has been applied, so they read the updated
        // height.
        CLHelper.runAfterViewSizeHasUpdated(this, new Runnable() {
            @Override
            public void run() {
                notifyOnHeightChanged();
            }
        });
    }

    /**
     * Reports the inner field's focus, since that field is what actually takes focus.
     */
    @Override
    public boolean hasFocus() {
        return raffleNumber.hasFocus();
    }

    public void requestFocusForRaffleNumber() {
        raffleNumber.requestFocus();
    }

    /**
     * Clearing focus triggers the collapse through the focus listener; the keyboard is hidden
     * separately.
     */
    public void clearFocusAndCloseKeyboard() {
        raffleNumber.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(raffleNumber.getWindowToken(), 0);
    }

    public String getText() {
        return raffleNumber.getText().toString();
    }

    /**
     * The text watcher pads or trims the new text to maxNumbers before the cursor moves to its
     * end.
     */
    public void setText(String raffleNumberText) {
        raffleNumber.setText(raffleNumberText);
        raffleNumber.setSelection(raffleNumber.getText().length());
    }

    /**
     * Ignored while the field is focused, before the first layout, or while a scale/fade runs, so
     * a pulse never competes with an expand or collapse. Only the lines key equal to the lottery's
     * id is pulsed, and S7 and GS cancel each other first because they share views.
     */
    public void highlight(Lottery lottery) {
        if (!raffleNumber.hasFocus() && initComplete) {
            if (scaleAndFadeAnimation == null || !scaleAndFadeAnimation.isRunning()) {
                for (String id : lines.keySet()) {
                    if (id.equals(lottery.id())) {
                        cancelHighlightAnimations(id);
                        if (id.equals("DE_GS")) {
                            cancelHighlightAnimations("DE_S7");
                        } else if (id.equals("DE_S7")) {
                            cancelHighlightAnimations("DE_GS");
                        }
                        AnimatorSet highlightAnimation = highlight(lottery, lines.get(id));
                        if (highlightAnimation != null) {
                            highlightAnimations.put(id, highlightAnimation);
                            highlightAnimation.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops every pulse before a focus transition, so tints don't keep redrawing the snapshot.
     */
    private void cancelHighlightAnimations() {
        for (AnimatorSet animatorSet : highlightAnimations.values()) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    private void cancelHighlightAnimations(String key) {
        AnimatorSet animatorSet = highlightAnimations.get(key);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Returns null for an empty group. The pulse fades the lines from their current alpha to 1
     * while blending their background from the first view's drawing-cache background colour to the
     * lottery colour, holds for 2000 ms, then fades them to 0. The background tint is left in
     * place afterwards.
     */
    private AnimatorSet highlight(final Lottery lottery, final List<View> views) {
        if (views.isEmpty()) {
            return null;
        }
        final int fromColor = views.get(0).getDrawingCacheBackgroundColor();
        AnimatorSet set = new AnimatorSet();
        int duration_for_one_direction = ANIMATION_DURATION;
        ValueAnimator animIn = ValueAnimator.ofFloat(views.get(0).getAlpha(), 1);
        animIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                for (View view : views) {
                    view.setAlpha(fraction);
                    view.setBackgroundColor(CLHelper.calcColorAnimation(fromColor, L.lotteryColor(lottery), fraction));
                }
                // root is hidden while unfocused, so the image must be re-snapshotted for each
                // frame to be seen.
                updateImage();
            }
        });
        animIn.setDuration(duration_for_one_direction);
        ValueAnimator animOut = ValueAnimator.ofFloat(1, 0);
        animOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                for (View view : views) {
                    view.setAlpha(fraction);
                }
                updateImage();
            }
        });
        animOut.setStartDelay(2000);
        animOut.setDuration(duration_for_one_direction);
        set.playSequentially(animIn, animOut);
        return set;
    }

    public void addOnHeightChangedListener(OnHeightChangedListener listener) {
        listeners.add(listener);
    }

    private void notifyOnHeightChanged() {
        for (OnHeightChangedListener listener : listeners) {
            listener.onHeightChangedListener();
        }
    }

    /**
     * For DE_L6 the shared S7/GS lines are set back to the S7 colour, which undoes a GS tint left
     * by a highlight.
     */
    private void resetColors() {
        if (lotteryId.equals("DE_L6")) {
            for (View line : lines.get("DE_S7")) {
                line.setBackgroundColor(L.lotteryColor("DE_S7"));
            }
        }
    }

    /**
     * Keno gets its own layout; every other id uses the L6 layout.
     */
    private int getLayoutRes() {
        int layoutRes;
        if (lotteryId.equals("DE_KE")) {
            layoutRes = R.layout.view_raffle_number_ke;
        } else {
            layoutRes = R.layout.view_raffle_number_l6;
        }
        return layoutRes;
    }

    /**
     * Digit count enforced by the text watcher: 5 for DE_KE, 7 for every other id.
     */
    private int maxNumbers() {
        return lotteryId.equals("DE_KE") ? 5 : 7;
    }
}
