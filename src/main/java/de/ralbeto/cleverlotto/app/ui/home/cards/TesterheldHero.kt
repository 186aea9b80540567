/*
 * Holds a home-screen card view whose play button, through CLHelper's spring-animation helper,
 * hands a fixed submit deep link URI to DeepLinkHelper when triggered; the card keeps no state of
 * its own.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards

import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper
import de.ralbeto.cleverlotto.app.helper.CLHelper

import eu.ralbeto.cleverlotto.de.R

class TesterheldHero(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        val playButton: View = itemView.findViewById(R.id.testerheld_play)

        CLHelper.addSpringAnimationWithScrollViewDelay(playButton) {
            // The URI is parsed anew on each trigger.
            DeepLinkHelper.setDeepLink(Uri.parse("cleverlotto://action/submit?builders=%5B%7B%22lottery%22%3A%22DE_L6%22%2C%22randomGames%22%3A2%2C%22duration%22%3A%7B%22type%22%3A%22WEEKS%22%2C%22value%22%3A1%7D%7D%5D&voucherCode=l6_lottodeal_120"))
        }
    }
}
