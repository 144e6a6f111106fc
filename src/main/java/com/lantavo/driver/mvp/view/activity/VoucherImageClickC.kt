package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.BigImageDialog
import com.lantavo.driver.mvp.model.bean.ReportVoucher

/**
 * On click, opens a big-image dialog with the URL of the voucher it was built with.
 */
class VoucherImageClickC(
    private val voucher: ReportVoucher,
    private val activity: SettlementActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val imageUrl = voucher.imageUrl
        val bigImageDialog = BigImageDialog(activity, imageUrl)
        bigImageDialog.show()
    }
}
