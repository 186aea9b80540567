/*
 * A frame layout whose height is capped at the settings_activity_height dimension; onMeasure reads
 * that value on every pass and, when the offered height is larger, measures with exactly the cap
 * instead.
 */
package de.ralbeto.cleverlotto.app.ui.common.bottomdrawer

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import eu.ralbeto.cleverlotto.de.R

class MaxHeightFrameLayout : FrameLayout {
    private val typedValue = TypedValue()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = View.MeasureSpec.getSize(heightMeasureSpec)

        // Resolves the resource into the reused TypedValue on each measure, following references
        // to the final value.
        resources.getValue(R.dimen.settings_activity_height, typedValue, true)

        // If the resource is not a dimension, no cap applies. With a cap of 900 px, an offered
        // 1200 becomes EXACTLY 900, while an offered 700 passes through with its original mode.
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            val maxHeight = typedValue.getDimension(resources.displayMetrics).toInt()

            if (size > maxHeight) {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
