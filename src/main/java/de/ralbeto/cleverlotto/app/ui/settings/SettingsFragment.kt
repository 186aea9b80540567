/*
 * Base fragment for settings screens. It reads its close icon or toolbar left button from the
 * arguments bundle, pushes follow-up screens onto the back stack, and closes by popping that
 * stack. addArgs fills the bundle in advance, so the key it writes decides which protected init
 * helper has any effect.
 */
package de.ralbeto.cleverlotto.app.ui.settings

import android.os.Bundle
import android.widget.ImageView

import androidx.annotation.DrawableRes

import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.CLFragment
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter

import eu.ralbeto.cleverlotto.de.R

open class SettingsFragment : CLFragment() {

    protected fun initCloseIcon(closeBtn: ImageView) {
        arguments?.apply {
            // Without the key, the image from the layout stays, but the spring-tap close handler
            // is attached either way.
            if (containsKey(EXTRA_CLOSE_ICON_RES)) {
                closeBtn.setImageResource(getInt(EXTRA_CLOSE_ICON_RES))

            }
        }
        CLHelper.addSpringAnimation(closeBtn) {
            close()
        }
    }

    protected fun initToolBar(toolBar: ToolBarWithFilter) {
        arguments?.takeIf { it.containsKey(EXTRA_TOOL_BAR_BUTTON_TYPE) }?.getString(EXTRA_TOOL_BAR_BUTTON_TYPE)?.also {
            // valueOf throws if the stored string names no ButtonType constant.
            toolBar.setLeftButtonTo(ToolBarWithFilter.ButtonType.valueOf(it))
        }
    }

    protected fun switchFragment(fragment: CLFragment) {
        // Does nothing without an attached activity; adding the transaction to the back stack is
        // what lets close() return here by popping.
        activity?.let { activity ->
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right_left, R.anim.no_animation, R.anim.no_animation, R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    fun close() {
        activity?.also { activity ->
            val supportFragmentManager = activity.supportFragmentManager
            // An empty back stack means this is the first screen, so the whole activity finishes
            // instead.
            if (supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            } else {
                activity.finish()
            }
        }
    }

    companion object {
        private const val EXTRA_CLOSE_ICON_RES = "CLOSE_ICON_RES"
        private const val EXTRA_TOOL_BAR_BUTTON_TYPE = "TOOL_BAR_BUTTON_TYPE"

        internal fun  <T: SettingsFragment> addArgs(fragment: T, @DrawableRes closeIconRes: Int): T {
            Bundle().also { bundle ->
                bundle.putInt(EXTRA_CLOSE_ICON_RES, closeIconRes)
                // Replaces any existing arguments, so only one of the two extras can be present at
                // a time.
                fragment.arguments = bundle
            }
            return fragment
        }

        internal fun <T: SettingsFragment> addArgs(fragment: T, buttonType: ToolBarWithFilter.ButtonType): T {
            Bundle().also { bundle ->
                bundle.putString(EXTRA_TOOL_BAR_BUTTON_TYPE, buttonType.toString())
                fragment.arguments = bundle
            }
            return fragment
        }

    }
}
