/*
 * Shows the profile image whenever the config reports debug mode, and otherwise only when the
 * remote feature flag is on.
 */
package de.ralbeto.cleverlotto.app.helper

import com.apptimize.Apptimize

import eu.ralbeto.appkit.components.compnentManager.FKM

class ApptimizeHelper {

    companion object {
        private const val FEATURE_FLAG_PROFILE_IMAGE = "user_profile_image"

        fun shouldShowProfileImage(): Boolean {
            return FKM.getConfig().isDebug || Apptimize.isFeatureFlagOn(FEATURE_FLAG_PROFILE_IMAGE)
        }
    }
}
