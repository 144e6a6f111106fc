/*
 * Handles the OK button of the second-photo delete dialog: it clears ivPic2's tag, hides
 * frameUpload2, shows inputTitleUpload2 again and then closes the dialog.
 */
package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.NormalDialog

class ConfirmDeleteSecondPhotoClick(
    private val dialog: NormalDialog,
    private val deleteSecondPhotoClick: DeleteSecondPhotoClick,
) : View.OnClickListener {
    override fun onClick(v: View) {
        deleteSecondPhotoClick.activity.ivPic2.tag = null
        deleteSecondPhotoClick.activity.frameUpload2.visibility = View.GONE
        deleteSecondPhotoClick.activity.inputTitleUpload2.visibility = View.VISIBLE
        dialog.dismiss()
    }
}
