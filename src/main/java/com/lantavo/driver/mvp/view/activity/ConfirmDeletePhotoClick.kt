package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.NormalDialog

class ConfirmDeletePhotoClick(
    private val dialog: NormalDialog,
    private val deletePhotoClick: DeletePhotoClick,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Resets the first upload slot: the tag is cleared, the frame hidden and the title input
        // shown.
        deletePhotoClick.activity.ivPic.tag = null
        deletePhotoClick.activity.frameUpload.visibility = View.GONE
        deletePhotoClick.activity.inputTitleUpload.visibility = View.VISIBLE
        dialog.dismiss()
    }
}
