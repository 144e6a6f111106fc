/*
 * When tapped, asks before deleting the second photo. Each tap builds a fresh NormalDialog, whose
 * OK button gets a ConfirmDeleteSecondPhotoClick that reaches the activity through this listener.
 */
package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.R
import com.lantavo.driver.dialog.NormalDialog

class DeleteSecondPhotoClick(val activity: SettlementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val normalDialog = NormalDialog(activity)
        normalDialog.titleView.setText(R.string.dialog_photo_delete)
        normalDialog.okButton.setText(R.string.delete)
        normalDialog.okButton.setOnClickListener(ConfirmDeleteSecondPhotoClick(normalDialog, this))
        normalDialog.show()
    }
}
