/*
 * Replaces or removes the user's profile picture and reports progress, preview, errors and
 * tracking through a caller-supplied IProfilePictureOperationHandler. update turns progress on
 * first. With no uri it shows the bundled default drawable as the preview and asks LottoKit to
 * delete the image. With a uri it decodes the picked image, corrects its EXIF orientation through
 * modifyOrientation, re-encodes it as JPEG and uploads the bytes. Both paths finish in one shared
 * callback, which turns progress off, clears the preview, and then either tracks an event or logs
 * and shows the error.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import de.ralbeto.lottokitng.generated.CleverLottoHelper
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent
import de.ralbeto.lottokitng.generated.LottoKit
import de.ralbeto.lottokitng.generated.UserOperationHandler
import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.appkit.helper.FKLog
import eu.ralbeto.cleverlotto.de.R
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class ProfilePictureHelper {

    companion object {

        fun update(context : Context, profilePictureOperationHandler:IProfilePictureOperationHandler, uri : Uri?, trackingMethodStr: String?) {

            val handler = UserOperationHandler { success, error ->

                FKHelper.runOnUIThread {
                    profilePictureOperationHandler.showUpdateProfilePictureProgress(false)
                    profilePictureOperationHandler.showUploadPreviewImage(null)

                    if (success) {

                        // A non-null uri means an upload, so the updated event carries the
                        // tracking method, or an empty string when none was given; a null uri
                        // means the picture was deleted.
                        val event = if(uri != null) CleverLottoTrackingEvent.ACCOUNTPROFILEIMAGEUPDATED(trackingMethodStr ?: "") else CleverLottoTrackingEvent.ACCOUNTPROFILEIMAGEDELETED()
                        CleverLottoHelper.tracking().trackEvent(event)
                    }
                    else {

                        FKLog.e("Error updating profile picture: $error")
                        profilePictureOperationHandler.showUpdateProfilePictureError(error)
                    }
                }
            }

            // Only the shared callback turns progress off again, including on the early return for
            // an image that cannot be decoded.
            profilePictureOperationHandler.showUpdateProfilePictureProgress(true)

            if (uri == null) {

                // Builds an android.resource URI whose last path segment is the drawable's numeric
                // resource id, so the default picture appears as the preview while the deletion
                // runs.
                val preview = "android.resource://${context.packageName}/drawable/${R.drawable.profile_default_picture_xxlarge}"
                profilePictureOperationHandler.showUploadPreviewImage(preview.toUri())
                LottoKit.user().deleteProfileImage(handler)
            }
            else {

                profilePictureOperationHandler.showUploadPreviewImage(null)

                val imageStream: InputStream = context.contentResolver.openInputStream(uri)!!
                val bis = BufferedInputStream(imageStream)

                // A file that is no image is reported as a failed update.
                val selectedImage = modifyOrientation(bis) ?: return handler.onUserOperationCompleted(false, null)
                val outputStream = ByteArrayOutputStream()
                // Quality 80 of 100; the upload receives only these re-encoded JPEG bytes, never
                // the original file.
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                val bytes = outputStream.toByteArray()

                LottoKit.user().updateProfileImage(bytes, handler)
            }
        }

        /**
         * Reads the EXIF data from the stream, rewinds it and decodes a bitmap from the same
         * bytes, returning null when BitmapFactory cannot decode them. Only the three rotations
         * and the two mirror flips are applied. Any other orientation value returns the decoded
         * bitmap unchanged.
         */
        private fun modifyOrientation(inputStream : BufferedInputStream) : Bitmap? {

            inputStream.mark(inputStream.available()) // mark the stream so that we can later return to this position while decoding

            val ei = ExifInterface(inputStream)

            inputStream.reset() // reset back to the 0th position

            var img = BitmapFactory.decodeStream(inputStream) ?: return null

            // A missing orientation tag falls back to ORIENTATION_NORMAL, which matches no branch
            // below.
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> img = rotate(img, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> img = rotate(img, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> img = rotate(img, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> img = flip(img, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> img = flip(img, false, true)
            }

            return img
        }

        private fun rotate(img : Bitmap, degree: Float) : Bitmap {

            val matrix = Matrix()
            matrix.postRotate(degree)
            // The matrix is applied over the whole source bitmap, so a 90 or 270 degree turn swaps
            // the sides: for example, 4000x3000 becomes 3000x4000. Passing true filters the pixels
            // while transforming.
            return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        }

        private fun flip(img : Bitmap, horizontal : Boolean, vertical : Boolean) : Bitmap {

            val matrix = Matrix()
            // A scale of -1 mirrors that axis; for example, horizontal=true and vertical=false
            // gives scale(-1, 1), a left-right mirror.
            matrix.preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
            return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        }
    }
}
