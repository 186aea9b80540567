package de.ralbeto.cleverlotto.app.helper

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Helper class which is used to animate the expand and collapse actions
 * of single views.
 *
 * Use the provided companion functions [expand] and
 * [collapse] to start an expand or collapse animation.
 */
class AnimationHelper {

    companion object {

        /**
         * Duration from expand / collapse animation.
         *
         * This will define how fast the animation will play. The value is in milliseconds.
         */
        private const val DURATION: Long = 250

        /**
         * Map which is used to cache the heights of all views.
         */
        private val viewHeight: MutableMap<View, Int> = WeakHashMap()

        /**
         * Collapse the given [View].
         *
         * This will trigger an animation which will reduce the height of
         * the given [View] to zero. The height of the [View] will be fetched
         * from the [viewHeight] [Map] if available.
         *
         * If the current height of the [View] is zero, the [View] is hidden
         * without animation once its size has been updated, caching its
         * height if it is known by then.
         *
         * @param v The [View] which should be collapsed.
         */
        @JvmStatic
        fun collapse(v: View) {
            // A gone view is already collapsed, so no height is cached and no animation runs.
            if (v.visibility == View.GONE) {
                return
            }

            // Only the first nonzero height is cached and entries stay while the view lives, so later
            // animations of this view reuse that height.
            if (!viewHeight.containsKey(v) && v.height != 0) {
                viewHeight[v] = v.height
            }

            // A zero height gives nothing to animate, so the view is hidden once layout has run,
            // and its height is cached if it is known by then.
            if (v.height == 0) {
                CLHelper.runAfterViewSizeHasUpdated(v) {
                    if (v.height != 0) {
                        viewHeight[v] = v.height
                    }

                    v.visibility = View.GONE
                }
                return
            }

            ValueAnimator.ofFloat(1f, 0f)?.also {
                it.duration = DURATION
                it.addUpdateListener { anim -> setAnimationProgress(v, anim.animatedValue as Float) }
            }?.start()
        }

        /**
         * Expands the given [View].
         *
         * This will trigger an animation which will resize the [View] to it's
         * original height. This function is also able to show views which
         * height will be zero if set to visible.
         *
         * To do so the [viewHeight] [Map] will be used to keep a cache of
         * the heights for each [View]. If no height is known for the given
         * [View] the size of the [View] will be calculated by first
         * setting it to visible instead of gone.
         *
         * @param v The [View] which should be expanded.
         */
        @JvmStatic
        fun expand(v: View) {
            // A visible view with no cached height has no target height, so it is left as it is.
            if (v.visibility == View.VISIBLE && !viewHeight.containsKey(v)) {
                return
            }

            // Making the view visible lets it be laid out and measured. Once it has a nonzero
            // height, the recursive call finds the cache and animates. If the height stays zero,
            // the view stays visible with nothing cached.
            if (!viewHeight.containsKey(v)) {
                v.visibility = View.VISIBLE
                CLHelper.runAfterViewSizeHasUpdated(v) {
                    if (v.height != 0) {
                        viewHeight[v] = v.height
                        expand(v)
                    }
                }
                return
            }

            ValueAnimator.ofFloat(0f, 1f)?.also {
                it.duration = DURATION
                it.addUpdateListener { anim -> setAnimationProgress(v, anim.animatedValue as Float) }
            }?.start()
        }

        /**
         * Set's the opacity and the height of the given [View].
         *
         * This will animate the height from the maximum height stored for
         * the given [View] to zero. At the same time the opacity is
         * animated from 1 to 0.
         *
         * @param v The [View] which will be animated.
         * @param progress The progress of the current running animation ranging between 0 and 1.
         */
        private fun setAnimationProgress(v: View, progress: Float) {
            // Height uses the first half of the progress and opacity the second half. With a
            // cached 200: at 0.25 the height is 100 and alpha is 0; at 0.75 the height is 200 and
            // alpha is 0.5.
            viewHeight[v]?.also {
                CLHelper.setHeight(v, (it * min(progress * 2, 1f)).toInt())
            }
            v.alpha = min(2 * max(progress - 0.5f, 0f), 1f)
            // Only progress 0 hides the view, so collapsing ends GONE and any later frame shows it
            // again.
            if (progress <= 0) {
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun changeText(v: TextView, newText: CharSequence) {
            ValueAnimator.ofFloat(0f, 1f)?.also {
                it.duration = DURATION
                it.addUpdateListener { anim ->
                    setAnimationProgressText(v, newText, anim.animatedValue as Float)
                }
            }?.start()
        }

        private fun setAnimationProgressText(v: TextView, newText: CharSequence, progress: Float) {
            val alpha: Float

            // The old text fades out until the midpoint, then the new text is set and fades in.
            if (progress >= 0.5f) {
                alpha = (1 - progress) * 2
                v.text = newText
            } else {
                alpha = progress * 2
            }

            // Here alpha means transparency: 0.25 gives (1 - 0.5) * 255 = 127. This alpha replaces
            // the existing one, so the text ends fully opaque.
            v.setTextColor(v.textColors.withAlpha(((1 - alpha) * 255).toInt()))
        }
    }
}
