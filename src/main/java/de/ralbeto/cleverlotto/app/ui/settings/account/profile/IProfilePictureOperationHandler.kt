/*
 * Declares four callbacks, taking a nullable image Uri, a nullable error or a progress flag, for
 * updating and previewing a profile picture.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.profile

import android.net.Uri
import de.ralbeto.lottokitng.generated.UserOperationError

interface IProfilePictureOperationHandler {
    fun updateProfilePicture(uri: Uri?, trackingMethodStr: String?)
    fun showUploadPreviewImage(uri: Uri?)
    fun showUpdateProfilePictureError(error: UserOperationError?)
    fun showUpdateProfilePictureProgress(show: Boolean)
}
