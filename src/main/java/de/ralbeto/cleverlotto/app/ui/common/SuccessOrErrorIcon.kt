/*
 * A custom view that shows at most one of two icons, success or error, and remembers the error
 * type passed with the last error. init inflates the layout, looks up both icons and hides them,
 * after which showSuccess, showError and hide only toggle visibility. hasError reads the error
 * icon's visibility instead of a separate flag, so its answer always matches what is drawn.
 */
package de.ralbeto.cleverlotto.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

import de.ralbeto.cleverlotto.app.ui.settings.account.InputErrorHandler

import eu.ralbeto.cleverlotto.de.R

class SuccessOrErrorIcon : CustomView {


    //region **************************************** PROPERTIES *********************************************************
    private var successIcon: View? = null
    private var errorIcon: View? = null

    /**
     * Written only by showError and not reset by hide or showSuccess, so errorType can still
     * return an earlier type after the error icon has been hidden; check hasError to know whether
     * it is current.
     */
    private var errorTyp: InputErrorHandler.ErrorTyp? = null
    //endregion


    //region *********************************** CONSTRUCTOR / INIT ******************************************************
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The order matters: the icon references must be found before initViews hides them, otherwise
     * hide would see null references and leave both icons as the layout declares them.
     */
    override fun init() {
        setContentView(R.layout.view_success_or_error)
        initViewRefs()
        initViews()
    }

    private fun initViewRefs() {
        successIcon = findViewById(R.id.success_icon)
        errorIcon = findViewById(R.id.error_icon)
    }

    private fun initViews() {
        hide()
    }
    //endregion


    fun hide() {
        successIcon?.visibility = View.INVISIBLE
        errorIcon?.visibility = View.INVISIBLE
    }

    fun showSuccess() {
        successIcon?.visibility = View.VISIBLE
        errorIcon?.visibility = View.INVISIBLE
    }

    fun showError(errorType: InputErrorHandler.ErrorTyp) {
        this.errorTyp = errorType
        successIcon?.visibility = View.INVISIBLE
        errorIcon?.visibility = View.VISIBLE
    }

    /**
     * Also false when the error icon was not found in the layout.
     */
    fun hasError(): Boolean = errorIcon?.visibility == View.VISIBLE
    val errorType: InputErrorHandler.ErrorTyp? get() = this.errorTyp
}
