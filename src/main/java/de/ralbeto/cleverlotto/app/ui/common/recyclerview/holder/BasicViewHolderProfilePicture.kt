/*
 * Binds a settings row showing the user's profile picture with an add or edit badge and an
 * optional progress state, all taken from a BasicRecyclerViewItemProfilePicture.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.ralbeto.cleverlotto.app.helper.CLHelper
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemProfilePicture
import de.ralbeto.lottokitng.generated.LottoKit
import eu.ralbeto.cleverlotto.de.R
import java.io.File

class BasicViewHolderProfilePicture(context: Context, viewGroup: ViewGroup) : BasicViewHolderBase(context, viewGroup, R.layout.view_option_row_profile_picture) {

    private val profileImageView = itemView.findViewById<ImageView>(R.id.profile_picture)
    private val profileActionImageView = itemView.findViewById<ImageView>(R.id.profile_picture_action)
    private val progressView = itemView.findViewById<View>(R.id.progress)

    fun init(item: BasicRecyclerViewItemProfilePicture) {

        val previewImage = item.previewImage

        // A preview URI takes priority over the stored picture; otherwise an empty stored path
        // falls back to the placeholder with the add badge.
        if (previewImage != null) {
            profileImageView.setImageURI(previewImage)
        } else {
            val profilePicture = LottoKit.user().profileImagePath()
            if (profilePicture.isNotEmpty()) {
                profileActionImageView.setImageResource(R.drawable.profile_picture_edit)
                profileImageView.setImageURI(Uri.fromFile(File(profilePicture)))
            } else {
                profileActionImageView.setImageResource(R.drawable.profile_picture_add)
                profileImageView.setImageResource(R.drawable.profile_picture_placeholder)
            }
        }

        if (item.showProgress) {
            progressView.visibility = View.VISIBLE

            // While progress is shown, the picture is drawn at half opacity (128 of 255) and the
            // badge is hidden.
            profileImageView.imageAlpha = 128
            profileActionImageView.visibility = View.GONE
        } else {
            progressView.visibility = View.GONE

            profileImageView.imageAlpha = 255
            profileActionImageView.visibility = View.VISIBLE
        }

        // Taps on the picture are passed on to the item's click handling.
        CLHelper.addSpringAnimation(profileImageView, { item.click() })
    }
}
