/*
 * Holds the request and result codes of the account flow, plus a helper that fades in the toolbar
 * divider as a registration page scrolls.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.registration

import android.util.TypedValue
import android.view.View

import androidx.core.widget.NestedScrollView

import eu.ralbeto.cleverlotto.de.R

class RegistrationHelper {

    companion object {
        const val REQUEST_ACCOUNT = 300
        const val RESULT_REGISTRATION = 301
        const val RESULT_LOGIN = 302
        const val RESULT_LOGOUT = 303

        // Scrollview with visible shadow after 10 dp scrolled
        fun setupScrollview(view: View?) {
            view?.findViewById<NestedScrollView>(R.id.scrollview)?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Alpha is the scroll offset divided by 10dp in pixels. At density 2, 10dp is
                    // 20px, so scrollY 10 gives 0.5, and 20 or more is capped at 1 by min.
                    val shadowAlpha = scrollY / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, view!!.resources.displayMetrics)
                    view.findViewById<View>(R.id.toolbar_divider)?.alpha = Math.min(1f, shadowAlpha)
                }
            })
        }
    }
}
