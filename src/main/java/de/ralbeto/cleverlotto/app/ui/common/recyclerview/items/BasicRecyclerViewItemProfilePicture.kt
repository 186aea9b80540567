/*
 * Row data for the profile-picture option: a progress flag and an optional preview URI that the
 * holder shows instead of the stored picture.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items

import android.net.Uri

class BasicRecyclerViewItemProfilePicture(command: Command) : BasicRecyclerViewItem(BasicRecyclerViewType.PROFILE_PICTURE){

    var showProgress = false;

    var previewImage : Uri? = null

    init {
        this.command = command
    }
}
