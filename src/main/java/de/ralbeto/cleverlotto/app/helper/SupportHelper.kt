/*
 * Builds a send intent addressed to the support email, with the app name as subject and a body
 * that leaves blank lines above a block listing app type, version, build, device model, OS
 * release, submission mode and user ID.
 */
package de.ralbeto.cleverlotto.app.helper

import android.content.Intent
import android.os.Build

import de.ralbeto.lottokitng.generated.AppKit
import de.ralbeto.lottokitng.generated.AppType
import de.ralbeto.lottokitng.generated.LottoKit
import eu.ralbeto.cleverlotto.de.R

class SupportHelper {

    companion object {

        @JvmStatic
        val emailIntent: Intent get() = run {
            // The leading blank lines leave room above the information block for the user's own
            // text.
            var message = "\n \n \n ------ ${CLHelper.getString(R.string.information)} ------"

            // App version
            message += "\n App: ${if (AppKit.app().type() == AppType.LIGHT()) "Light" else "Full"} ${AppKit.app().version()} (${AppKit.app().build()})"

            // Device information
            message += "\n ${CLHelper.getString(R.string.device)}: ${AppKit.device().model()} (${Build.VERSION.RELEASE})"

            // Online / Offline Status
            if (AppKit.app().type() == AppType.DEFAULT()) {
                // Only DEFAULT-type apps get this line, which reports whether online play is
                // enabled in the user settings.
                message += "\n ${CLHelper.getString(R.string.submission)}: ${if (LottoKit.user().settings().playOnlineEnabled()) "Online" else "Offline"}"
            }

            // User id
            message += "\n ID: ${LottoKit.user().id()}"

            // The intent is built anew on every access, so it reflects the current user, ID and
            // settings.
            Intent(Intent.ACTION_SEND).also {
                it.putExtra(Intent.EXTRA_EMAIL, arrayOf(CLHelper.getString(R.string.support_email_address)))
                it.putExtra(Intent.EXTRA_SUBJECT, CLHelper.getString(R.string.app_name))
                it.putExtra(Intent.EXTRA_TEXT, message)
                it.type = "plain/text"
            }
        }
    }
}
