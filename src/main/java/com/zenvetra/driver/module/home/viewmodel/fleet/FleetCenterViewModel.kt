/*
 * Backs the fleet center screen by loading driver base info and exposing it through LiveData. When
 * the platform check passes and a credit code is present, it also loads the fleet owner's online
 * contracts and derives a signing status from them. requestDriverBaseInfo starts this chain and
 * keeps a working copy in driverBaseInfoVO. getFleetOwnerContractList writes contract counts into
 * that copy, and updateData hands the copy to AppUtils.refreshDriverInfo. The other public methods
 * contact customer service, dial the service phone and open the fleet wallet page.
 */
package com.zenvetra.driver.module.home.viewmodel.fleet

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

class FleetCenterViewModel : BaseViewModel() {

    val repo by lazy { MainRepository() }
    /**
     * Working copy that contract counts are written into; each new driver info response replaces
     * it.
     */
    private var driverBaseInfoVO: DriverBaseInfoVO = DriverBaseInfoVO()
    val driverBaseInfo = MutableLiveData<DriverBaseInfoVO>()
    val fleetOwnerContractStatusLiveData = MutableLiveData<String>()
    val platformName = MutableLiveData<String>(getString(R.string.pls_select_platform))
    val chatNumLiveData = ChatDBHelper.findMqttMsgCountLiveData()

    // 获取车队长网签合同状态
    private fun getFleetOwnerContractList(creditCode: String) {
        request({
            repo.fleetOwnerOnLineList(creditCode)
        }, {
            // States 0 and 1 count as unsigned and any other state as passed; for example, states
            // [0, 2, 2] give unSigned=1 and pass=2, which selects the else branch.
            var unSigned = 0
            var pass = 0
            it.forEach { contractSignature ->
                if (contractSignature.state == 0 || contractSignature.state == 1) {
                    unSigned++
                } else {
                    pass++
                }
            }
            val status = when {
                // Checked before pass, so an empty contract list gives unSigned=0 and reports the
                // signed status.
                unSigned == 0 -> {
                    "已签署"
                }

                pass == 0 -> {
                    "未签署"
                }

                else -> {
                    "待签约"
                }
            }
            fleetOwnerContractStatusLiveData.value = status
            // The counts only reach AppUtils when the completion callback calls updateData.
            driverBaseInfoVO.fleetOwnerContractUnSignedSize = unSigned
            driverBaseInfoVO.fleetOwnerContractNormalSize = pass
        }, OnCompletion = {
            updateData()
        }, isShowDialog = false)
    }

    private fun updateData() {
        AppUtils.refreshDriverInfo(driverBaseInfoVO)
    }

    //联系客服
    fun contactCustomerServiceCenter() {
        // The driverId from the platform base info feeds the contact call, and dialing is started
        // from the inner request's completion callback, not from its empty success callback.
        request(block = {
            repo.getPlatformDriverBaseInfo()
        }, onSuccess = {
            request(block = {
                repo.contactCustomerServiceCenter(it.driverId)
            }, onSuccess = {

            }, OnCompletion = {
                dialServicePhone()
            }, isShowDialog = true)
        })
    }

    fun dialServicePhone() {
        // A comma means several numbers, so the choice goes to the SELECT_PHONE listener;
        // otherwise the single number is dialed directly.
        request(block = { repo.getServicePhone() }, { phone ->
            if (phone.contains(",")) {
                // 多个号码时交给事件监听方处理
                LiveEventManager.post(LiveEventManager.SELECT_PHONE, String::class.java, phone)
            } else {
                PhoneUtils.dial(phone)
            }
        }, isShowDialog = true)
    }

    fun fleetWalletJumpPage() {
        request({
            repo.fleetAccountPlatformApplyAccount()
        }, {
            // The web page opens only when the response sets needJump.
            if (it.needJump) {
                WebManager.jumpWebPage(it.jumpUrl, Bundle().apply {
                    putBoolean("show_title", true)
                })
            }
        })
    }

    fun setCompanyName(name: String) {
        platformName.value = name
    }

    fun requestDriverBaseInfo() {
        // The loading dialog shows only while isFirst is true, and the completion callback clears
        // it after the first request.
        var showLoading = isFirst
        request({
            repo.getDriverBaseInfo()
        }, { info ->
            stopRefreshLoad()
            // Writing the contract counts later changes this copy, not the info object posted to
            // driverBaseInfo.
            driverBaseInfoVO = info.copy()
            driverBaseInfo.value = info

            checkPlatformId {
                // If the platform check fails or the credit code is null or blank, no contract
                // request is made and the status is set to unsigned.
                if (it && !info.fleetOwnerVO?.creditCode.isNullOrBlank()) {
                    info.fleetOwnerVO?.creditCode?.let { creditCode ->
                        getFleetOwnerContractList(
                            creditCode
                        )
                    }
                } else {
                    fleetOwnerContractStatusLiveData.value = "未签署"
                }
            }
        }, OnCompletion = {
            isFirst = false
            updateData()
        }, isShowDialog = showLoading, key = "getDriverBaseInfo".md5())
    }
}
