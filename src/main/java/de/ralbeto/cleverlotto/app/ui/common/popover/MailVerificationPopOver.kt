/*
 * Shows a pop-over asking a non-anonymous user to verify a pending e-mail address, no more than
 * once per notification interval. showIfNecessary first removes earlier copies from the parent and
 * then asks shouldShow, which both checks and records the time of showing. Each of the three
 * buttons (resend mail, change address, remind later) ends by calling animateOut.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.ralbeto.cleverlotto.app.components.CLM
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationError
import de.ralbeto.lottokitng.generated.UserOperationHandler
import eu.ralbeto.appkit.helper.FKDateHelper
import eu.ralbeto.appkit.helper.FKLog
import eu.ralbeto.cleverlotto.de.R

/**
 * Inflates the layout into parent and hands its pop_over_root view to FadingPopOver, along with
 * the ids of the pop-over and its background.
 */
class MailVerificationPopOver(val activity: Activity, parent: ViewGroup) : FadingPopOver(CLHelper.inflate(activity, R.layout.view_popup_mail_verfication, parent).findViewById<View>(R.id.pop_over_root), R.id.pop_over, R.id.pop_over_bg) {

    init {
        initViews()
    }

    private fun initViews() {
        (root.findViewById<View>(R.id.message) as TextView).text = CLHelper.getString(R.string.accounts_activate_account_message, LottoKit.user().unverifiedEmail())
        CLHelper.addSpringAnimation(root.findViewById(R.id.resendBtn), {
            // The pop-over fades out right after this call without waiting for the callback;
            // success shows an in-app notice and records a tracking event, and failure only logs
            // the error id.
            LottoKit.user().resendVerificationEmail(object : UserOperationHandler {
                override fun onUserOperationCompleted(success: Boolean, error: UserOperationError?) {
                    if (success) {
                        CLM.getUIFactory().createInAppNotification(true, activity!!.getString(R.string.accounts_successfully_resend_email)).show(activity)
                        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.ACCOUNTRESENDVERIFICATION())
                    } else if (error != null) {
                        FKLog.e(error.id())
                    }
                }
            })
            animateOut()
        })
        CLHelper.addSpringAnimation(root.findViewById(R.id.changeMailBtn), {
            // The extra selects the account fragment inside AdaptiveSizeActivity.
            val intent = Intent(activity, AdaptiveSizeActivity::class.java)
            intent.putExtra("EXTRA_FRAGMENT", "EXTRA_FRAGMENT_ACCOUNT")
            CLHelper.startActivityOnContext(activity!!, intent)
            animateOut()
        })

        CLHelper.addSpringAnimation(root.findViewById(R.id.remindLater), { animateOut() })
        content.setOnClickListener{
            // Consumes clicks on the content area
        }

    }

    companion object {

        private val NOTIFY_TIME_INTERVAL: Long = FKDateHelper.dayToMs(1)

        @JvmStatic
        fun showIfNecessary(activity: Activity, parent: ViewGroup): MailVerificationPopOver? {
            // Works from the last child down, removing pop-over roots left by earlier calls, and
            // stops at the first child that is not one, so copies never pile up even when nothing
            // new is shown.
            while (parent.childCount > 0) {
                val view = parent.getChildAt(parent.childCount - 1)
                if (view.id == R.id.pop_over_root) {
                    parent.removeViewAt(parent.childCount - 1)
                } else {
                    break
                }
            }

            if (!MailVerificationPopOver.shouldShow()) {
                return null
            }
            val mailVerificationPopOver = MailVerificationPopOver(activity, parent)
            mailVerificationPopOver.animateIn()
            return mailVerificationPopOver
        }

        private fun shouldShow(): Boolean {
            val user = LottoKit.user()
            if (user.isAnonymous) {
                return false
            }

            val unverifiedEmail = LottoKit.user().unverifiedEmail()
            if (unverifiedEmail.isEmpty()) {
                return false
            }

            val preferences = CLM.getPreferences()
            // Example: if the last notice was stored at time T, every call before T plus the
            // interval returns false, and the first call at or after that time passes.
            if (System.currentTimeMillis() < preferences.lastVerifyEmailNotificationTimestamp + NOTIFY_TIME_INTERVAL) {
                return false
            }

            // Because the timestamp is stored here, a true result already counts as shown, so any
            // later call within the interval returns false.
            CLM.getPreferences().updateLastVerfyEmailNotificationTimestamp()
            return true
        }
    }

}
