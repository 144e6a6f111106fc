package com.lantavo.driver.mvp.view.activity

import com.lantavo.driver.mvp.model.bean.ReportVoucher

// Matches vouchers whose type is the parking fee or the road/bridge toll
object ParkingOrBridgeFilter : (ReportVoucher) -> Boolean {
    override operator fun invoke(it: ReportVoucher): Boolean {
        // Exact string match, so any other spelling or spacing is excluded.
        return it.type == "停车费" || it.type == "路桥费"
    }
}
