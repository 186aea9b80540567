/*
 * A drawer container that follows the finger vertically by changing its own translationY, and
 * closes the hosting BottomDrawerActivity when flung down or dragged far enough. Direct touches go
 * through a GestureDetector; while a nested scrolling child is scrolling, the view takes part as
 * NestedScrollingParent2 and moves only while that child is at its top. When the finger lifts,
 * dispatchTouchEvent starts either the close or the expand animation, and ignoreTouchEvents blocks
 * input while it runs. The context must be a BottomDrawerActivity, because close casts it.
 */
package de.ralbeto.cleverlotto.app.ui.common.bottomdrawer

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.view.NestedScrollingParent2

import kotlin.math.abs
import kotlin.math.max

class DraggableFrameLayout : FrameLayout, NestedScrollingParent2 {
    /**
     * Density-scaled minimum fling speed from ViewConfiguration, in pixels per second.
     */
    private val minFlingVelocity: Int
    private val gestureDetector: GestureDetector

    /**
     * True from onNestedScrollAccepted to onStopNestedScroll; while set the gesture detector is
     * skipped, so the same drag is not applied twice.
     */
    private var nestedScrollOngoing: Boolean = false
    /**
     * Set when either animation starts; only expand clears it, since after close the activity
     * finishes.
     */
    private var ignoreTouchEvents = false

    constructor(context: Context): super(context) {
        val vc = ViewConfiguration.get(context)
        minFlingVelocity = vc.scaledMinimumFlingVelocity

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            private var scrollBeginTranslationY: Float = 0f

            override fun onDown(e: MotionEvent?): Boolean {
                // Remembers the translation at touch-down, so every scroll step is measured from
                // where the drag began.
                scrollBeginTranslationY = translationY
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Only a downward fling that is more vertical than horizontal closes: velocityY
                // 2000 with velocityX 300 closes, while any upward fling is ignored.
                if (velocityY > minFlingVelocity && abs(velocityX) < abs(velocityY)) {
                    close()
                }
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if ((e1 != null) && (e2 != null)) {
                    // Raw screen coordinates are used because the view moves under the finger,
                    // which would shift view-relative positions. Dragging down 150 px gives diffY
                    // -150 and adds 150 to the start translation; max keeps the drawer from rising
                    // above its resting place.
                    val diffX = e1.rawX - e2.rawX
                    val diffY = e1.rawY - e2.rawY

                    if (abs(diffY) > abs(diffX)) {
                        translationY = max(0f, scrollBeginTranslationY - diffY)
                    }
                }

                return true
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        val vc = ViewConfiguration.get(context)
        minFlingVelocity = vc.scaledMinimumFlingVelocity

        // Same detector and listener as in the one-argument constructor.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            private var scrollBeginTranslationY: Float = 0f

            override fun onDown(e: MotionEvent?): Boolean {
                scrollBeginTranslationY = translationY
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                if (velocityY > minFlingVelocity && abs(velocityX) < abs(velocityY)) {
                    close()
                }
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if ((e1 != null) && (e2 != null)) {
                    val diffX = e1.rawX - e2.rawX
                    val diffY = e1.rawY - e2.rawY

                    if (abs(diffY) > abs(diffX)) {
                        translationY = max(0f, scrollBeginTranslationY - diffY)
                    }
                }

                return true
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val vc = ViewConfiguration.get(context)
        minFlingVelocity = vc.scaledMinimumFlingVelocity

        // Same detector and listener as in the one-argument constructor.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            private var scrollBeginTranslationY: Float = 0f

            override fun onDown(e: MotionEvent?): Boolean {
                scrollBeginTranslationY = translationY
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                if (velocityY > minFlingVelocity && abs(velocityX) < abs(velocityY)) {
                    close()
                }
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if ((e1 != null) && (e2 != null)) {
                    val diffX = e1.rawX - e2.rawX
                    val diffY = e1.rawY - e2.rawY

                    if (abs(diffY) > abs(diffX)) {
                        translationY = max(0f, scrollBeginTranslationY - diffY)
                    }
                }

                return true
            }
        })
    }

    private fun close() {
        // post defers the animation until the current event handling has returned. It slides the
        // view down by its measured height in 100 ms, and the end action goes through the
        // activity's close, which also hides the keyboard.
        post {
            animate()
                    .translationY(measuredHeight.toFloat())
                    .setDuration(100)
                    .withStartAction {
                        ignoreTouchEvents = true
                    }
                    .withEndAction {
                        (context as BottomDrawerActivity).close()
                    }
                    .start()
        }
    }

    private fun expand() {
        // Slides back to the resting position and blocks touches only for the 100 ms that takes.
        animate()
                .translationY(0f)
                .setDuration(100)
                .withStartAction {
                    ignoreTouchEvents = true
                }
                .withEndAction {
                    ignoreTouchEvents = false
                }
                .start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While an animation runs, every event is reported as handled and none reach the children.
        return if (ignoreTouchEvents) {
            true
        } else {
            var consumed = super.dispatchTouchEvent(ev)

            // On release, close when dragged past half the height, otherwise snap back open
            if ((ev?.action == MotionEvent.ACTION_UP) && (translationY != 0f)) {
                // Closing also needs the release not to be consumed by a child; with a measured
                // height of 800, a translation of 450 closes, while 300 snaps back.
                if ((abs(translationY) > (measuredHeight / 2)) && !consumed) {
                    close()
                } else {
                    expand()
                }
            }

            // During a nested scroll the child's result is returned and the detector sees nothing.
            if (nestedScrollOngoing) {
                consumed
            } else {
                gestureDetector.onTouchEvent(ev)
            }
        }
    }

    /**
     * Accepts nested scrolling on every axis from any child.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return true
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollOngoing = false
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollOngoing = true
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Moves the drawer only while the child is scrolled to its top. dy is negative when the
        // finger moves down, so dy -20 pushes the drawer 20 px down, and a positive dy lifts it
        // back, but never above 0. Nothing is written to consumed, so the child still gets the
        // full dy.
        if (target.scrollY == 0) {
            translationY = max(0f, this.translationY - dy)
        }
    }

    /**
     * Distance left over after the child scrolls is not used.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) { }
}
