/*
 * When tapped, asks before deleting the first photo. A new NormalDialog is built each time, and
 * its OK button gets a ConfirmDeleteFirstPhotoClick that reaches the activity through this
 * listener.
 */
package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.R
import com.lantavo.driver.dialog.NormalDialog

class DeleteFirstPhotoClick(val activity: SettlementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val normalDialog = NormalDialog(activity)
        normalDialog.titleView.setText(R.string.dialog_photo_delete)
        normalDialog.okButton.setText(R.string.delete)
        normalDialog.okButton.setOnClickListener(ConfirmDeleteFirstPhotoClick(normalDialog, this))
        normalDialog.show()
    }
}
