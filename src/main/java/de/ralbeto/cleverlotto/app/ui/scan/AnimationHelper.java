/*
 * Plays the scan-screen animation sequence around a camera preview. A flash fade and a background
 * conversion of the last preview frame to a bitmap run in parallel, and whichever finishes second
 * starts a Blurry blur onto blurLayout. Four leaf images then fly in as a 2x2 cluster and spin in
 * a loop while two loading texts slide across, with each step checking scanResult, which
 * runSuccessAnimation or runFailAnimation set from outside. Success calls the SuccessListener;
 * failure drops a fail panel whose bouncing interpolator knocks the leaves and texts off screen on
 * first contact, then fades the blur and resets the views. The constructor needs the activity's
 * content view already set, since it looks up every view by id.
 */
package de.ralbeto.cleverlotto.app.ui.scan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

import jp.wasabeef.blurry.Blurry;

class AnimationHelper {
    /**
     * Pause in ms between phases. Half of it (250 ms) separates the blur start from the leaf
     * fly-in, and it is also the fly-in duration.
     */
    private static final int ANIMATION_DELAY = 500;
    /**
     * Duration in ms of Blurry's fade-in of the blurred overlay.
     */
    private static final int BLUR_ANIMATION_DURATION = 500;

    private Activity activity = null;

    //Camera preview, flash and their animation

    private View cameraFlashView = null;
    /**
     * A 150 ms fade in followed by a 150 ms fade out, built once in initFlashAnimation and
     * restarted by every scan.
     */
    private AnimatorSet cameraFlashAnimation = null;
    /**
     * Holds the frozen preview frame, created in initBlurView and shown only from startBlur until
     * the fail or reset path hides it.
     */
    private ImageView lastPreviewImage = null;
    private ViewGroup previewLayout = null;
    /**
     * Handshake flags between the flash end and the bitmap conversion. Both callbacks read and
     * write them under the lock on this, so exactly one of the two sees the other already done and
     * calls startBlur.
     */
    private boolean blurReady = false;
    private boolean flashReady = false;
    private CameraHelper cameraHelper = null;

    //Ticket processing animation
    private ImageView[] leafs = null;
    private FrameLayout blurLayout = null;
    private FrameLayout leafLayout = null;

    /**
     * Display size and its halved centre in pixels; e.g. 1080x1920 gives a centre of 540,960.
     */
    private Point displaySize = null;
    private Point displayCenter = null;
    /**
     * Resting top-left position of the leaf cluster centre, and the leaf size. Both are filled
     * once by initLeafValues, because view sizes are only known after layout.
     */
    private Point leafBasePos = null;
    private Point leafSize = null;
    private TextView[] loadingInfo = null;
    private TextView reference = null;
    /**
     * Negative shift that lifts the leaf cluster above screen centre by the first loading text's
     * height plus one leaf height, which leaves room for the texts at centre height.
     */
    private int leafYOffset = 0;
    /**
     * Set by startScanAnimation and cleared only by resetLeafAnimation at the end of the fail
     * sequence.
     */
    private boolean isAnimationRunning = false;
    /**
     * Null while processing. The rotation loop reads it only at the end of each step to choose
     * success, fail or another step.
     */
    private ScanResult scanResult = null;
    private SuccessListener listener = null;

    //Fail animation
    private ViewGroup failLayout = null;

    private enum ScanResult {
        SUCCESS, FAIL
    }

    /**
     * Scratch point reused by every setLeaf call; nothing in it carries over from one call to the
     * next.
     */
    private final Point p = new Point();

    interface SuccessListener {
        void onAnimationFinished();
    }

    /**
     * Order matters: initBlurView needs previewLayout from initViewReferences, and
     * initFlashAnimation's listeners use cameraFlashView.
     */
    AnimationHelper(Activity activity, CameraHelper cameraHelper) {
        this.activity = activity;
        this.cameraHelper = cameraHelper;

        displaySize = CLHelper.getDisplaySize(activity);
        displayCenter = new Point(displaySize.x / 2, displaySize.y / 2);

        initViewReferences();

        //Modify image views
        initBlurView();

        initFlashAnimation();
    }

    private void initViewReferences() {
        previewLayout = (ViewGroup)activity.findViewById(R.id.camera_layout);
        blurLayout = (FrameLayout)activity.findViewById(R.id.blurLayout);
        leafLayout = (FrameLayout)activity.findViewById(R.id.leafLayout);

        cameraFlashView = activity.findViewById(R.id.flash);

        // The fail panel is looked up inside leafLayout, so it can only appear while leafLayout is
        // visible.
        failLayout = (ViewGroup)leafLayout.findViewById(R.id.fail);

        reference = (TextView)activity.findViewById(R.id.reference_text);
        loadingInfo = new TextView[2];
        loadingInfo[0] = (TextView)activity.findViewById(R.id.loading_info1);
        loadingInfo[1] = (TextView)activity.findViewById(R.id.loading_info2);

        // The first four children of leafLayout are the leaves. The setLeaf offsets put index 0
        // top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
        leafs = new ImageView[4];
        for (int i = 0; i < leafs.length; i++) {
            leafs[i] = (ImageView)leafLayout.getChildAt(i);
        }

        //Consume clicks on the leaf layout
        leafLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initBlurView() {
        lastPreviewImage = new ImageView(activity);
        FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lastPreviewImage.setLayoutParams(previewLayoutParams);
        lastPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inserted as the second child, so it draws over the first child of the camera layout and
        // under later ones; it stays invisible until startBlur.
        previewLayout.addView(lastPreviewImage, 1);
        lastPreviewImage.setVisibility(View.INVISIBLE);
    }

    private void initFlashAnimation() {
        /*visible*/
        ValueAnimator fadeVisible = ValueAnimator.ofFloat(0, 1);
        fadeVisible.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float)valueAnimator.getAnimatedValue();
                cameraFlashView.setAlpha(alpha);
            }
        });
        fadeVisible.setDuration(150);

        /*invisible*/
        ValueAnimator fadeInvisible = ValueAnimator.ofFloat(1, 0);
        fadeInvisible.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float)valueAnimator.getAnimatedValue();
                cameraFlashView.setAlpha(alpha);
            }
        });
        fadeInvisible.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Whichever of this callback and onPostExecute runs second starts the blur. The
                // blur therefore waits until the flash is over and the frame bitmap exists.
                cameraFlashView.setVisibility(View.INVISIBLE);
                boolean shouldStartBlur;
                synchronized (AnimationHelper.this) {
                    shouldStartBlur = blurReady;
                    flashReady = true;
                }
                if (shouldStartBlur) {
                    startBlur();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {};
        });
        fadeInvisible.setDuration(150);

        cameraFlashAnimation = new AnimatorSet();
        cameraFlashAnimation.playSequentially(fadeVisible, fadeInvisible);
    }

    /**
     * Resets the result and the handshake flags before starting the flash and the frame
     * conversion, so values left from a previous scan cannot start the blur early.
     */
    void startScanAnimation() {
        scanResult = null;
        //Mark the animation as running
        isAnimationRunning = true;

        blurReady = false;
        flashReady = false;

        runFlashAnimation();
        blurPreview();
    }

    private void runFlashAnimation() {
        cameraFlashView.setVisibility(View.VISIBLE);
        cameraFlashAnimation.start();
    }

    private void blurPreview() {
        // Converts the stored preview frame on a worker thread. onPostExecute then runs on the UI
        // thread and sets the bitmap before taking part in the handshake.
        AsyncTask<Void, Void, Bitmap> previewBlurer = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return CameraHelper.previewToBitmap(cameraHelper.lastPreview, cameraHelper.lastPreviewSize);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                lastPreviewImage.setImageBitmap(bitmap);

                boolean shouldStartBlur;
                synchronized (AnimationHelper.this) {
                    shouldStartBlur = flashReady;
                    blurReady = true;
                }
                if (shouldStartBlur) {
                    startBlur();
                }
            }
        };
        previewBlurer.execute();
    }

    /**
     * Shows the frozen frame, then has Blurry blur blurLayout with radius 10, sampling 8 and a
     * black tint of alpha 150, fading in over 500 ms. The overlay this adds as the last child of
     * blurLayout is what createFailFallAnimator fades out and resetLeafAnimation removes.
     */
    private void startBlur() {
        lastPreviewImage.setVisibility(View.VISIBLE);

        Blurry.with(activity)
                .radius(10)
                .sampling(8)
                .color(Color.argb(150, 0, 0, 0))
                .async()
                .animate(BLUR_ANIMATION_DURATION)
                .onto(blurLayout);

        // The leaves start flying in 250 ms later, while the blur is still fading in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLeafInAnimation();
            }
        }, ANIMATION_DELAY / 2);
    }

    /**
     * Only the first call stores anything; later calls ignore their arguments. E.g. a 1080x1920
     * display, 200x200 leaves and a 60 px tall loading text give leafYOffset -260 and leafBasePos
     * 440,600.
     */
    private void initLeafValues(int leafWidth, int leafHeight) {
        if (leafSize == null) {
            leafSize = new Point(leafWidth, leafHeight);
        }

        //Center the leaf cluster at the display center
        if (leafBasePos == null) {
            leafYOffset = -(loadingInfo[0].getHeight() + leafHeight);
            leafBasePos = new Point();
            leafBasePos.x = (int)((displaySize.x / 2f) - (leafWidth / 2));
            leafBasePos.y = (int)((displaySize.y / 2f) - (leafHeight / 2) + leafYOffset);
        }
    }


    private void startLeafInAnimation() {
        //Reset alpha from 0 -> 1 in case we came back from the fail animation

        for (ImageView leaf : leafs) {
            leaf.setAlpha(1f);
        }

        // Leaf 0's measured size stands for all four leaves.
        initLeafValues(leafs[0].getWidth(), leafs[0].getHeight());

        leafLayout.setVisibility(View.VISIBLE);

        //Reset alpha
        loadingInfo[0].setAlpha(1f);
        loadingInfo[1].setAlpha(1f);

        // Both texts start hidden and the rotation steps reveal only the incoming one, so the
        // first step slides in text 1 with nothing leaving.
        loadingInfo[0].setVisibility(View.INVISIBLE);
        loadingInfo[1].setVisibility(View.INVISIBLE);

        // time runs from 1 to 0 over 500 ms. At 1, each leaf sits half a leaf plus two leaf widths
        // out from the cluster centre, at double size, rotated -45 degrees and transparent. At 0,
        // the four form a tight 2x2 block at full size and opacity. The overshoot makes time
        // briefly negative near the end, which pulls the leaves slightly inward before they
        // settle.
        ValueAnimator leafIn = ValueAnimator.ofFloat(1, 0);
        leafIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float time = (Float)valueAnimator.getAnimatedValue();

                //Leaf animation
                float xDiff = (leafSize.x / 2) + (leafSize.x * 2 * time);
                float yDiff = (leafSize.y / 2) + (leafSize.x * 2 * time);
                float alpha = 1 - time;
                float scale = 1 + time;
                float rotation = -45 * time;

                setLeaf(leafs[0], -xDiff, -yDiff, scale, rotation, alpha);
                setLeaf(leafs[1], xDiff, -yDiff, scale, rotation, alpha);
                setLeaf(leafs[2], -xDiff, yDiff, scale, rotation, alpha);
                setLeaf(leafs[3], xDiff, yDiff, scale, rotation, alpha);
            }
        });
        leafIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                reference.setVisibility(View.VISIBLE);
                // The reference text fades in over 200 ms, after a 300 ms delay counted from the
                // fly-in start.
                ObjectAnimator referenceFadeIn = ObjectAnimator.ofFloat(reference, View.ALPHA, new float[]{0, 1});
                referenceFadeIn.setStartDelay(300);
                referenceFadeIn.setDuration(200);
                referenceFadeIn.start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the fly-in ends, a 500 ms pause comes before rotation step 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLeafRotationAnimation(0);
                    }
                }, ANIMATION_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        leafIn.setDuration(ANIMATION_DELAY);
        leafIn.setInterpolator(new OvershootInterpolator(1));
        leafIn.start();
    }

    /**
     * One spin step, where t1 is the outgoing text and t2 the incoming one, swapping roles each
     * step. Step 0 brings in text 1 on loadingInfo[1], step 1 brings in text 2 on loadingInfo[0],
     * and so on. Both texts are put at screen-centre height; t2 slides in from one display width
     * to the right while t1 slides the same distance out to the left.
     */
    private void startLeafRotationAnimation(final int step) {
        final TextView t1 = loadingInfo[step % 2];
        final TextView t2 = loadingInfo[(step + 1) % 2];

        for (TextView t : loadingInfo) {
            t.setY(displayCenter.y);
            t.setRotation(0);
        }

        t2.setVisibility(View.VISIBLE);
        t2.setText(getScannerText(activity.getResources(), step + 1));

        ValueAnimator rotation = ValueAnimator.ofFloat(0, 1);
        rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float time = (Float) valueAnimator.getAnimatedValue();
                float timeDown = 1 - time;

                int halfWidth = leafSize.x / 2;
                int halfHeight = leafSize.y / 2;

                // 720 degrees is two full turns. setLeaf turns both the positions around the
                // cluster centre and each image, so the block ends in its starting arrangement
                // after the 1.5 overshoot carries it past and back.
                float rotateBy = time * 720;

                //Leaves
                setLeaf(leafs[0], -halfWidth, -halfHeight, 1, rotateBy, 1);
                setLeaf(leafs[1], halfWidth, -halfHeight, 1, rotateBy, 1);
                setLeaf(leafs[2], -halfWidth, halfHeight, 1, rotateBy, 1);
                setLeaf(leafs[3], halfWidth, halfHeight, 1, rotateBy, 1);

                //Text
                t2.setX(displayCenter.x - (t2.getWidth() / 2) + (displaySize.x * timeDown));
                t1.setX(displayCenter.x - (t1.getWidth() / 2) - (displaySize.x * time));
            }
        });
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // The result is checked only here, so a result set mid-step takes effect up to
                // 1300 ms later (an 800 ms spin plus the 500 ms pause). With no result, the loop
                // goes on with the next text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scanResult == ScanResult.SUCCESS) {
                            if (listener != null) {
                                listener.onAnimationFinished();
                            }
                        } else if (scanResult == ScanResult.FAIL) {
                            startFailAnimation();
                        } else {
                            startLeafRotationAnimation(step + 1);
                        }
                    }
                }, ANIMATION_DELAY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        rotation.setDuration(800);
        rotation.setInterpolator(new OvershootInterpolator(1.5f));
        rotation.start();
    }

    /**
     * Hides the frozen frame so the restarted live preview replaces it, then fades the reference
     * text out over 200 ms. The end of that fade triggers two listeners: one hides the text, and
     * the other builds and starts the fall.
     */
    private void startFailAnimation() {
        lastPreviewImage.setVisibility(View.INVISIBLE);
        cameraHelper.startCameraPreview();

        //Fade out the reference number
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(reference, View.ALPHA, new float[]{1, 0});
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                reference.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        //Start the fall animation once the fade is done
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                createFailFallAnimator(createLeafFailAnimator()).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Places the fail panel one panel height above the top edge, then drops it over 800 ms until
     * it is centred on screen. Its interpolator fires onCollision once, on the first frame where
     * the panel's bottom reaches the top of leaf 0. After the fall there is a 700 ms delay, then
     * the blur overlay and the panel fade out together over 300 ms, and resetLeafAnimation runs.
     */
    private Animator createFailFallAnimator(final Animator onCollision) {

        failLayout.setVisibility(View.VISIBLE);
        failLayout.setAlpha(1f);
        // This must come before MyInterpolator is built, because the interpolator reads the
        // panel's current y as its start.
        failLayout.setY(-failLayout.getHeight());

        // E.g. a 1920 px display and a 400 px panel give endY 760, a fall from -400 covering 1160
        // px.
        final float endY = displayCenter.y - (failLayout.getHeight() / 2f);
        final Animator fallAnimator = ObjectAnimator.ofFloat(failLayout, "y", new float[] {endY});
        fallAnimator.setDuration(800);
        fallAnimator.setInterpolator(new MyInterpolator(leafs[0].getY() - failLayout.getHeight(), endY, new CollisionListener() {
            @Override
            public void collision() {
                //Start leafFail here
                onCollision.start();
            }
        }));

        //Fadeout views
        Animator blurOut = ObjectAnimator.ofFloat(blurLayout.getChildAt(blurLayout.getChildCount() - 1), "alpha", new float[] {0});
        Animator failOut = ObjectAnimator.ofFloat(failLayout, "alpha", new float[] {0});

        blurOut.setDuration(300);
        failOut.setDuration(300);

        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.playTogether(blurOut, failOut);
        fadeSet.setStartDelay(700);
        fadeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                resetLeafAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        AnimatorSet fallSet = new AnimatorSet();
        fallSet.playSequentially(fallAnimator, fadeSet);

        return fallSet;
    }


    //Leaves and texts fall with staggered delays
    private Animator createLeafFailAnimator() {
        // Each piece starts from its rest height: the texts at screen centre, the lower leaves
        // half a leaf below leafBasePos.y and the upper ones half a leaf above it. Delays of 0 to
        // 50 ms stagger the pieces from the top-left leaf to the texts. Rotation directions
        // alternate, and the texts use 45 instead of 90 as their rotation base.
        final Animator loadFirst = createFailAnimator(loadingInfo[0], 50, 1, displayCenter.y, 45);
        final Animator loadSecond = createFailAnimator(loadingInfo[1], 50, 1, displayCenter.y, 45);
        final Animator l1 = createFailAnimator(leafs[3], 40, 1, leafBasePos.y + (leafSize.y / 2));
        final Animator l2 = createFailAnimator(leafs[2], 30, -1, leafBasePos.y + (leafSize.y / 2));
        final Animator l3 = createFailAnimator(leafs[1], 10, 1, leafBasePos.y - (leafSize.y / 2));
        final Animator l4 = createFailAnimator(leafs[0], 0, -1, leafBasePos.y - (leafSize.y / 2));

        AnimatorSet failSet = new AnimatorSet();
        failSet.playTogether(l4, l3, l2, l1, loadFirst, loadSecond);
        return failSet;
    }

    //Simple y translate and rotate about the Z axis
    private Animator createFailAnimator(final View view, int delay, final float rotationDirection, final float startY) {
        // The default rotation base is 90.
        return createFailAnimator(view, delay, rotationDirection, startY, 90);
    }

    /**
     * The interpolator t + 3t^2 ends at 4 rather than 1, so the value runs from 0 to 4 and the
     * view accelerates downward. On a 1920 px display it moves 0.6*1920*4 = 4608 px and turns 4
     * times the rotation base, e.g. 360 degrees for 90, ending far off screen.
     */
    private Animator createFailAnimator(final View view, int delay, final float rotationDirection, final float startY, final float rotation) {

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float time = (float)valueAnimator.getAnimatedValue();
                view.setY(startY + (displaySize.y * 0.6f * time));
                view.setRotation(rotation * rotationDirection * time);
            }
        });
        anim.setStartDelay(delay);
        anim.setDuration(800);
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float time) {
                return time + (3 * (time * time));
            }
        });
        return anim;
    }

    /**
     * Places one leaf at leafBasePos plus the offset, then passes the point to CLHelper.rotate
     * with the same angle the image gets. That pivot equals leafBasePos up to rounding, i.e. the
     * cluster centre in the leaves' top-left coordinates.
     */
    private void setLeaf(ImageView image, float xDiff, float yDiff, float scale, float rotation, float alpha) {
        p.x = (int)(leafBasePos.x + xDiff);
        p.y = (int)(leafBasePos.y + yDiff);

        CLHelper.rotate(p, displayCenter.x - (leafSize.x / 2), displayCenter.y + leafYOffset - (leafSize.y / 2), rotation);

        image.setX(p.x);
        image.setY(p.y);

        image.setScaleX(scale);
        image.setScaleY(scale);

        image.setRotation(rotation);

        image.setAlpha(alpha);
    }

    /**
     * The visibility check keeps a repeated call from removing a further child of blurLayout. The
     * last child is taken to be the overlay that startBlur added.
     */
    private void resetLeafAnimation() {
        isAnimationRunning = false;
        //Reset views
        if (leafLayout.getVisibility() == View.VISIBLE) {
            leafLayout.setVisibility(View.INVISIBLE);

            blurLayout.removeViewAt(blurLayout.getChildCount() - 1);

            failLayout.setVisibility(View.INVISIBLE);

            lastPreviewImage.setVisibility(View.INVISIBLE);
            cameraHelper.startCameraPreview();
        }
    }

    boolean isAnimationRunning() {
        return isAnimationRunning;
    }

    /**
     * Only records the listener and the result. The listener is called after the current spin step
     * and its 500 ms pause have ended.
     */
    void runSuccessAnimation(SuccessListener listener) {
        this.listener = listener;
        scanResult = ScanResult.SUCCESS;
    }

    /**
     * The fail sequence starts after the current spin step and its pause.
     */
    void runFailAnimation() {
        scanResult = ScanResult.FAIL;
    }

    /**
     * Hides only the fail panel; all other views keep their state.
     */
    public void reset() {
        failLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a step to a string resource named scanning_processing_text_ plus a number, and looks it
     * up by reflection on R.string. Steps up to 15 use their own number; past that, even steps use
     * 14 and odd steps use 15, e.g. 16 gives 14 and 17 gives 15. Any lookup failure is printed and
     * yields an error text naming the string.
     */
    private String getScannerText(Resources res, int step) {

        int id = step;
        String name = "";
        try {
            if (step > 15) { //Past 15, alternate between texts 14 and 15
                id = (step % 2) + 14;
            }
            name = "scanning_processing_text_" + id;
            Class strings = R.string.class;
            Field field = strings.getField(name);
            id = field.getInt(null);
            return res.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Error! Couldn't get scanner text string " + name;
    }

    //Allows the fallDown animation to notify a *single* event.
    //collision() will only be called once
    private interface CollisionListener {
        /**
         * Called at most once, because MyInterpolator drops its reference after the first call.
         */
        void collision();
    }

    /**
     * Turns linear time into a fall with rebounds built from the parabola 8t^2, in units where 0
     * is the start y and 1 is endY. Phase 1 falls from 0 to the collision fraction c. Arc 2
     * rebounds by 10% of c and falls to 1. Arcs 3 and 4 each rebound from 1 by 10% of the previous
     * rebound's drop and land on 1 again.
     */
    private class MyInterpolator implements Interpolator {

        /**
         * Acceleration in normalised units per squared time unit. bounceFactor is the share of a
         * drop that comes back as rebound height.
         */
        private final float factor = 8f;
        private final float bounceFactor = 0.1f;

        private final float start;
        private final float distance;

        //Time of the events. (Collision, bounce peak, etc)
        private final float t1;
        private final float t2;
        private final float t2Offset;
        private final float t3;
        private final float t3Offset;
        private final float t4;
        private final float t4Offset;
        private final float totalTime;

        private final float bounceHeight2;
        private final float bounceHeight3;
        private final float bounceHeight4;

        private CollisionListener listener;

        /**
         * Event times are solved from the parabolas. Each offset is when an arc peaks, and each
         * end time is that offset plus the time to fall from the peak to 1. Each Math.max(dt + x,
         * x - dt) equals x + dt, since a square root is never negative. E.g. c = 0.5 gives t1
         * 0.25, peak 0.45 at 0.329, landing at 0.591, peak 0.945 at 0.674, landing at 0.757, peak
         * 0.9945 at 0.783, and t4 of about 0.81.
         */
        MyInterpolator(float collisionY, float endY, CollisionListener listener) {
            // Reads the panel's y that was set just before construction, which is also the
            // animator's start value.
            this.start = failLayout.getY();
            this.distance = endY - start;
            this.listener = listener;

            //Calculate event times and bounce peak heights
            t1 = invBounce((collisionY - start) / distance);
            // Arc 2 peaks at 90% of c. Its offset adds the time bounce needs to cover the
            // remaining 10%, so arc 2 takes value c exactly at t1 and the curve stays continuous.
            bounceHeight2 = bounce(t1) - (bounce(t1) * bounceFactor);
            t2Offset = (float)Math.sqrt((bounce(t1) - (bounceHeight2)) / factor) + t1;
            float dt2 = (float)Math.sqrt((1 - bounceHeight2) / factor);
            t2 = Math.max(dt2 + t2Offset, -1 * (dt2 - t2Offset));

            bounceHeight3 = 1 - ((1 - bounceHeight2) * bounceFactor);
            // bounce(t2 - t2Offset) equals 1 - bounceHeight2, so this reduces to the time to fall
            // from peak 3 down to 1.
            float dt3 = (float)Math.sqrt((bounce(t2 - t2Offset) + bounceHeight2 - bounceHeight3) / factor);
            t3Offset = Math.max(dt3 + t2, -1 * (dt3 - t2));
            float dt4 = (float)Math.sqrt((1 - bounceHeight3) / factor);
            t3 = Math.max(dt4 + t3Offset, -1 * (dt4 - t3Offset));

            bounceHeight4 = 1 - ((1 - bounceHeight3) * bounceFactor);
            float dt5 = (float)Math.sqrt((bounce(t3 - t3Offset) + bounceHeight3 - bounceHeight4) / factor);
            t4Offset = Math.max(dt5 + t3, -1 * (dt5 - t3));
            float dt6 = (float)Math.sqrt((1 - bounceHeight4) / factor);
            t4 = Math.max(dt6 + t4Offset, -1 * (dt6 - t4Offset));

            totalTime = t4;
        }

        @Override
        public float getInterpolation(float input) {

            // Maps input 0..1 onto 0..totalTime, so input 1 lands exactly at the end of arc 4,
            // where the value is 1.
            float time = input * totalTime;

            if (time < t1) {
                return bounce(time);
            } else {
                //We have collided for the first time
                if (listener != null) {
                    // The first frame at or past t1 fires the collision; clearing the listener
                    // keeps later frames from firing it again.
                    listener.collision();
                    listener = null;
                }

                if (time < t2) {
                    return bounceHeight2 + bounce(time - t2Offset);
                } else if (time < t3) {
                    return bounceHeight3 + bounce(time - t3Offset);
                } else {
                    return bounceHeight4 + bounce(time - t4Offset);
                }
            }
        }

        /**
         * Inverse of bounce: the time needed to cover a given fraction starting from rest.
         */
        private float invBounce(float input) {
            return (float)Math.sqrt(input / factor);
        }

        private float bounce(float input) {
            return input * input * factor;
        }
    }
}
