package com.lantavo.driver.mvp.view.activity

import com.lantavo.driver.mvp.model.bean.ReportVoucher

// Matches vouchers whose type is the parking fee or the road/bridge toll
object ParkingOrBridgeImageFilter : (ReportVoucher) -> Boolean {
    override operator fun invoke(it: ReportVoucher): Boolean {
        // Exact string equality, so any variant spelling or spacing fails.
        return it.type == "停车费" || it.type == "路桥费"
    }
}
