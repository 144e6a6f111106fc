package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.NormalDialog

class ConfirmDeleteImageClick(
    private val dialog: NormalDialog,
    private val deleteImageClick: DeleteImageClick,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Resets the second upload slot: the tag is cleared, the frame hidden and the title input
        // shown.
        deleteImageClick.activity.ivPic2.tag = null
        deleteImageClick.activity.frameUpload2.visibility = View.GONE
        deleteImageClick.activity.inputTitleUpload2.visibility = View.VISIBLE
        dialog.dismiss()
    }
}
