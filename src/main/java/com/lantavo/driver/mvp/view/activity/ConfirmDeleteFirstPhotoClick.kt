/*
 * Handles the OK button of the first-photo delete dialog: it hides the first preview frame, shows
 * the upload prompt again, clears ivPic's tag and closes the dialog.
 */
package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.NormalDialog

class ConfirmDeleteFirstPhotoClick(
    private val dialog: NormalDialog,
    private val deleteFirstPhotoClick: DeleteFirstPhotoClick,
) : View.OnClickListener {
    override fun onClick(v: View) {
        deleteFirstPhotoClick.activity.ivPic.tag = null
        deleteFirstPhotoClick.activity.frameUpload.visibility = View.GONE
        deleteFirstPhotoClick.activity.inputTitleUpload.visibility = View.VISIBLE
        dialog.dismiss()
    }
}
