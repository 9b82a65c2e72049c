/*
 * Adds driver-specific setup on top of the personal-centre view model. Identity and vehicle checks
 * are both switched on at construction. The phone number from the driver's real-name record is
 * published through realPhone.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.module.home.viewmodel.MyCenterViewModel
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils

class DriverCenterViewModel() : MyCenterViewModel() {
    init {
        //需要验证信息 包括身份证 和车辆
        needCheckDriverAuth = true
        needCheckTruckAuth = true
    }

    val realPhone = EventLiveData<String>()

    /**
     * 查询实名信息
     */
    fun fetchRealPhone() {
        val driverId= AppUtils.driverId
        // A driverId of 0 selects the lookup without an id. Any other value fetches that driver's
        // record by id. Both branches post only the phone.
        if (driverId==0L) {
            request(
                 {repo.getDriverAuthInfo()},
                 {
                     realPhone.value = it.phone
                 }
            )
        } else {
            request(
                 {repo.getDriverAuthInfoById(driverId)},
                 {
                     realPhone.value = it.phone
                 }
            )
        }
    }
}
