package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.BigImageDialog
import com.lantavo.driver.mvp.model.bean.ReportVoucher

/**
 * Shows this voucher's image enlarged in a dialog when its view is clicked.
 */
class VoucherImageClickB(
    private val voucher: ReportVoucher,
    private val activity: SettlementActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val imageUrl = voucher.imageUrl
        val bigImageDialog = BigImageDialog(activity, imageUrl)
        bigImageDialog.show()
    }
}
