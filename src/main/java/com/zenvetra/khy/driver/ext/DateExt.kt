/*
 * Returns a copy of the address whose receiver and sender city and district fields are shifted
 * down from province and city when the district is null, or set to the province when the district
 * is blank.
 */
package com.zenvetra.khy.driver.ext

import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO

/**
 * 复制地址信息并调整省、市、区县字段：区县为空时，将省、市依次作为市、区县；区县为空白时，用省份作为区县。
 */
fun AddressInfoDTO.refreshAddressInfo(): AddressInfoDTO? {
    val newModel = copy()
    // Every condition and source value is read from the original object, never from the copy.
    // Example: province A, city B, district null gives city A and district B. Reading the
    // already-changed copy would turn the district into A as well.
    newModel?.apply {
        //收货区县为空时，省、市依次下移为市、区县
        if (this@refreshAddressInfo.receiverDistrictName == null) {
            receiverCityName = this@refreshAddressInfo.receiverProvinceName
            receiverDistrictName = this@refreshAddressInfo.receiverCityName
        }
        if (this@refreshAddressInfo.receiverDistrictName?.isBlank() == true) {
            receiverDistrictName = this@refreshAddressInfo.receiverProvinceName
        }
        //同上
        if (this@refreshAddressInfo.senderDistrictName == null) {
            senderCityName = this@refreshAddressInfo.senderProvinceName
            senderDistrictName = this@refreshAddressInfo.senderCityName
        }
        if (this@refreshAddressInfo.senderDistrictName?.isBlank() == true) {
            senderDistrictName = this@refreshAddressInfo.senderProvinceName
        }
    }
    return newModel
}
