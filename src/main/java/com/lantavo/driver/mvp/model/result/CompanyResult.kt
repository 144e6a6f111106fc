/*
 * Holds a reassignable list of company entries; each entry has integer fields and two extra flags
 * that default to 0 and false.
 */
package com.lantavo.driver.mvp.model.result

data class CompanyResult(
        var companyList: List<CompanyList>
) {
    data class CompanyList(
            var companyId: Int,
            var companyName: String,
            var existOrders: Int,
            var selected: Int,
            var isChoose: Int = 0, // 是否选中
            var isNewAdd: Boolean = false // 是否新增
    )
}
