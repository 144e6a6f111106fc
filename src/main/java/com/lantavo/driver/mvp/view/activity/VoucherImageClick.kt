/*
 * On each tap, opens a new BigImageDialog over the settlement activity that shows the image at the
 * voucher's imageUrl.
 */
package com.lantavo.driver.mvp.view.activity

import android.view.View
import com.lantavo.driver.dialog.BigImageDialog
import com.lantavo.driver.mvp.model.bean.ReportVoucher

class VoucherImageClick(
    private val voucher: ReportVoucher,
    private val activity: SettlementActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        BigImageDialog(activity, voucher.imageUrl).show()
    }
}
