/*
 * Shows and hides one error message in a TextView by animating its height and alpha with a single
 * reversible ValueAnimator. Each show overload maps its input (a local ErrorTyp, an icon's type or
 * a server UserOperationError) to a string resource and ends in show(resid), while a null input
 * goes to hide(). The target height is measured off-screen with a StaticLayout. errorVisible
 * tracks the shown state, so a repeated show or hide doesn't restart the animation for nothing.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account

import android.animation.ValueAnimator
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes

import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.SuccessOrErrorIcon
import de.ralbeto.lottokitng.generated.UserOperationError

import eu.ralbeto.cleverlotto.de.R

class InputErrorHandler(private var errorText: TextView) {

    /**
     * Full height the open animation grows to; it is recomputed each time that animation starts.
     */
    private var errorContainerHeight = 0
    private var errorTyp: ErrorTyp? = null
    private var errorVisible = false
    private var errorAnimation: ValueAnimator? = null

    enum class ErrorTyp {
        Name, Email, EmailRegistration, Password, PasswordEmpty, PasswordMatch
    }

    init {
        // Starts collapsed, so the text takes no space until the first error.
        CLHelper.setHeight(errorText, 0)
        errorAnimation = ValueAnimator.ofFloat(0f, 1f)
        errorAnimation?.duration = 300
        errorAnimation?.addUpdateListener { animation: ValueAnimator ->
            setErrorAnimationProgress(animation.animatedValue as Float)
        }
    }

    fun show(errorIcon: SuccessOrErrorIcon) {
        show(errorIcon.errorType)
    }

    fun show(errorTyp: ErrorTyp?) {
        if (errorTyp == null) {
            hide()
            return
        }
        // Only this overload records the type; the resource and server-error overloads leave the
        // previous value in place for errorTyp().
        this.errorTyp = errorTyp
        val resId: Int = when (errorTyp) {
            ErrorTyp.Name -> R.string.accounts_error_local_name
            ErrorTyp.Email -> R.string.accounts_error_local_email
            ErrorTyp.EmailRegistration -> R.string.accounts_registration_email_warning
            ErrorTyp.Password -> R.string.accounts_error_local_password
            ErrorTyp.PasswordMatch -> R.string.accounts_passwords_dont_match
            ErrorTyp.PasswordEmpty -> R.string.accounts_error_local_password_empty
        }
        show(resId)
    }

    fun show(userOperationError: UserOperationError?) {
        if (userOperationError == null) {
            hide()
            return
        }
        show(getErrorResId(userOperationError))
    }

    fun show(@StringRes resid: Int) {
        val layoutParams = errorText.layoutParams
        // Releases any fixed height so the view is remeasured for the new text.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        errorText.layoutParams = layoutParams
        val wasVisible = errorVisible

        CLHelper.runAfterViewSizeHasUpdated(errorText) {
            // Runs the open animation only when the error is still marked visible at callback
            // time, and either it was hidden before this call or the view's height differs from
            // the last animated height. Swapping in a message of the same height therefore does
            // not replay the animation.
            if (errorVisible && (!wasVisible || errorContainerHeight != errorText.height)) {
                animateErrorIn()
            }
        }
        errorText.setText(resid)
        if (errorVisible) return
        errorVisible = true
    }

    fun hide() {
        errorTyp = null
        if (!errorVisible) return
        animateErrorOut()
        errorVisible = false
    }

    private fun animateErrorIn() {
        errorContainerHeight = textViewHeight

        // Cancelling first stops a close animation that is still running from writing heights
        // after the restart.
        errorAnimation?.cancel()

        errorAnimation?.setFloatValues(0f, 1f)

        errorAnimation?.start()
    }

    private val textViewHeight: Int
        get() {
            val textPaint = TextPaint().apply {
                textSize = errorText.textSize
                typeface = errorText.typeface
            }

            // Lays the current text out at the view's inner width with no extra line spacing, so
            // the target height is known before the view has shown it.
            val textLayout = StaticLayout(
                errorText.text,
                textPaint,
                layoutWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            return textLayout.height +
                errorText.paddingTop + errorText.paddingBottom
        }

    private val layoutWidth: Int
        get() {
            val paddingHorizontal = errorText.paddingStart + errorText.paddingEnd
            // Depends on an earlier measure pass, because measuredWidth is 0 before one.
            return errorText.measuredWidth - paddingHorizontal
        }

    private fun animateErrorOut() {
        errorAnimation?.cancel()
        // Running from 1 to 0 plays the curve backwards: the text fades out first, then the height
        // collapses.
        errorAnimation?.setFloatValues(1f, 0f)
        errorAnimation?.start()
    }

    // First half of the animation expands the height, second half fades the text in.
    private fun setErrorAnimationProgress(progress: Float) {
        // With errorContainerHeight 80: progress 0.25 gives height 40 and alpha 0; 0.75 gives
        // height 80 and alpha 0.5; 1 gives height 80 and alpha 1.
        val height = (errorContainerHeight * Math.min(progress * 2f, 1f)).toInt()
        CLHelper.setHeight(errorText, height)
        errorText.alpha = Math.min((Math.max(progress - 0.5f, 0f) * 2), 1f)
    }

    fun errorTyp(): ErrorTyp? {
        return errorTyp
    }

    fun hasError(): Boolean {
        return errorVisible
    }

    companion object {
        fun getErrorResId(error: UserOperationError): Int {
            return when {
                // Each case compares against a new instance, relying on UserOperationError
                // equality; anything unmatched gets the generic unknown message.
                error == UserOperationError.INVALIDLOGINNAME() -> R.string.accounts_error_invalid_loginname
                error == UserOperationError.INVALIDPASSWORD() -> R.string.accounts_error_invalid_password
                error == UserOperationError.INVALIDNAME() -> R.string.accounts_error_invalid_name
                error == UserOperationError.LOGINNAMEEXISTS() -> R.string.accounts_error_loginname_exists
                error == UserOperationError.FACEBOOKIDEXISTS() -> R.string.accounts_error_facebook_id_exists
                error == UserOperationError.BADCREDENTIALS() -> R.string.accounts_error_bad_credentials
                else -> R.string.accounts_error_unknown
            }
        }
    }
}
