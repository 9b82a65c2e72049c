/*
 * Backs the driver's personal-center screen: fetchDriverBaseInfo is the entry point that loads the
 * driver's base info and starts the follow-up requests. It publishes the info to driverBaseInfo
 * and, when an ID card is present, stores the real-name record and queries the matched account.
 * After checkPlatformId it loads the contract list and the balance, or resets the balance to 0
 * when there is no platform. The private driverBaseInfoVO is the shared instance that later
 * requests patch and republish. The account-page actions do nothing until fetchDriverBaseInfo has
 * stored a real-name record.
 */
package com.zenvetra.driver.module.home.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverRealNameAuthVO
import com.zenvetra.khy.module.resource.response.center.MatchAccountVO
import com.zenvetra.khy.module.resource.response.center.avaliable
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

open class MyCenterViewModel : BaseViewModel() {

    val repo by lazy { MainRepository() }

    var needCheckDriverAuth: Boolean = false

    var needCheckTruckAuth = false

    /**
     * The instance owned by this view model. fetchDriverBaseInfo replaces it, and
     * getDriverContractList adds its contract list before publishing it again.
     */
    private var driverBaseInfoVO = DriverBaseInfoVO()
    val driverBaseInfo: MutableLiveData<DriverBaseInfoVO> = MutableLiveData()

    val balance = MutableLiveData<Long>(0L)
    val platformName: MutableLiveData<String> =
        MutableLiveData(getString(R.string.pls_select_platform))

    private val realNameInfoLiveData = MutableLiveData<DriverRealNameAuthVO>()
    val matchAccount = MutableLiveData<MatchAccountVO>()
    val chatNumLiveData = ChatDBHelper.findMqttMsgCountLiveData()

    /**
     * Chained requests: the platform base info supplies driverId, which the contract-list request
     * needs. The inner request's OnCompletion then pushes the shared instance to AppUtils.
     */
    private fun getDriverContractList() {
        request({
            repo.getPlatformDriverBaseInfo()
        }, {
            request({
                repo.getDriverContractList(it.driverId)
            }, {
                driverBaseInfoVO.driverContractList = it
                driverBaseInfo.value = driverBaseInfoVO
            }, OnCompletion = {
                updateData()
            }, isShowDialog = false)
        })
    }

    /**
     * 获取账户信息
     * @param idCard 身份证号
     * @param function 返回匹配结果
     */
    private fun queryMatchAccount(
        idCard: String,
        function: (MatchAccountVO) -> Unit = {}
    ) {
        // The third callback handles failure. It posts a new MatchAccountVO and still calls
        // function with it, so callers such as queryMatchAccountPage always get a value.
        request({
            repo.matchQueryAccount(idCard)
        }, {
            matchAccount.postValue(it)
            function(it)
        }, {
            MatchAccountVO().also {
                matchAccount.postValue(it)
                function(it)
            }
        }, isShowDialog = false)
    }

    /**
     * 查询司机余额
     */
    private fun searchBalance(driverIdCard: String) {
        request({
            repo.searchBalance(driverIdCard)
        }, {
            // A blank response counts as 0, so "" gives 0 and "1250" gives 1250.
            balance.value = if (it.isBlank()) 0 else it.toLong()
        }, {
            // On failure the balance keeps its last value. Only the log is written and the refresh
            // indicator is stopped.
            LogcatUtils.e("HttpLog", it.errorLog)
            stopRefreshLoad()
        }, isShowDialog = false)
    }

    private fun updateData() {
        AppUtils.refreshDriverInfo(driverBaseInfoVO)
    }

    /**
     * 联系客服
     */
    fun contactCustomerServiceCenter() {
        request({
            repo.getPlatformDriverBaseInfo()
        }, {
            request({
                repo.contactCustomerServiceCenter(it.driverId)
            }, {

            }, OnCompletion = {
                dialServicePhone()
            }, isShowDialog = true)
        })
    }

    fun dialServicePhone() {
        request({
            repo.getServicePhone()
        }, {
            // A comma means several numbers, such as "a,b". The whole string is posted so the user
            // can pick one, while a single number is dialled directly.
            if (it.contains(",")) {
                LiveEventManager.post(LiveEventManager.SELECT_PHONE, String::class.java, it)
            } else {
                PhoneUtils.dial(it)
            }
        }, isShowDialog = true)
    }

    /**
     * 申请司机账户
     */
    fun queryDriverApplyAccountPage() {
        // Needs the real-name record posted by fetchDriverBaseInfo; without it the call does
        // nothing.
        realNameInfoLiveData.value?.let {
            request({
                repo.driverApplyAccountPage(it.idCard, it.name)
            }, {
                // State 1 opens the returned page. Any other state shows returnMsg if there is
                // one.
                if (it.state == 1) {
                    it.pageUrl?.let { url -> WebManager.jumpWebPage(url) }
                } else {
                    it.returnMsg?.let { msg -> toasty(msg) }
                }
            }, isShowDialog = true)
        }
    }

    /**
     * 申请在线账户
     */
    fun queryMatchAccountPage() {
        realNameInfoLiveData.value?.let {
            // Fetches the matched account again rather than reading matchAccount. The page request
            // goes ahead only when avaliable() is true and the state is 1.
            queryMatchAccount(it.idCard) { it1 ->
                if (it1.avaliable() && it1.state == 1) {
                    request({
                        repo.matchApplyAccountPage(it1)
                    }, {
                        WebManager.jumpWebPage(it.jumpUrl)
                    }, isShowDialog = true)
                } else {
                    toasty("在线账户未开通，请联系平台管理员")
                }

            }
        }
    }

    fun setCompanyName(name: String) {
        platformName.value = (name)
    }

    fun fetchDriverBaseInfo() {
        // Captured before the request because OnCompletion clears isFirst, so the dialog shows
        // only on the first load.
        val isFirstFlag = isFirst
        request(
            {
                repo.getDriverBaseInfo()
            }, {
                stopRefreshLoad()
                // Copied so that the later contract-list change goes into the view model's own
                // instance.
                driverBaseInfoVO = it.copy()
                driverBaseInfo.value = driverBaseInfoVO

                if (!TextUtils.isEmpty(it.realNameAuthVO?.idCard)) {
                    queryMatchAccount(it.realNameAuthVO?.idCard!!)
                    // Kept for queryDriverApplyAccountPage and queryMatchAccountPage.
                    realNameInfoLiveData.postValue(it.realNameAuthVO)
                } else {
                    balance.value = (0)
                }

                // The balance is queried only when a platform exists; otherwise it is reset to 0
                // and the refresh is stopped.
                checkPlatformId { hasPlatform ->
                    if (hasPlatform) {
                        getDriverContractList()
                        if (!TextUtils.isEmpty(it.realNameAuthVO?.idCard)) {
                            searchBalance(it.realNameAuthVO?.idCard!!)
                        } else {
                            balance.value = (0)
                        }
                    } else {
                        stopRefreshLoad()
                        balance.value = (0)
                    }

                }

            },
            OnCompletion = {
                isFirst = false
            },
            isShowDialog = isFirstFlag,
            key = "getDriverBaseInfo".md5(),
        )
    }
}
