/*
 * Handles the search page's lookups: a user's orders, the driver's base info and the blacklist.
 * Each lookup goes through the imported request helper with a repository call and a success
 * lambda. Results reach the UI as EventLiveData events, router jumps or caller callbacks.
 * Blacklist callbacks run on the main dispatcher.
 */
package com.zenvetra.driver.module.search.viewmodel

import android.os.Bundle

import androidx.lifecycle.viewModelScope

import com.umeng.analytics.MobclickAgent
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchCenterViewModel : CommonViewModel() {

    val orderDetailEvent = EventLiveData<OrderInfoVO>()

    /**
     * 显示查看司机历史订单提示框
     */
    val checkOrderPopupEvent = EventLiveData<Long>()

    fun hideCheckOrderPopup() {
        // Hiding reuses the show event with -1 as its value, so observers must treat -1 as hide.
        checkOrderPopupEvent.value = -1
    }

    /**
     * 查询用户是否有订单
     */
    fun searchUserHasOrder(userId: Long) {
        request({ repo.searchUserHasOrder(userId) }, {
            // One order opens its detail; more than one jumps to the main screen and closes this
            // page; an empty list does nothing.
            if (it.size == 1) {
                //跳转到订单详情
                orderDetailEvent.value = it.get(0)
            } else if (it.size > 1) {
                //跳转到首页
                val bd = Bundle()
                // Index 0 and sub-index 0 match the "0", "0" passed to smoothToIndex below.
                bd.putInt("main_smooth_index", "0".toInt())
                bd.putInt("main_smooth_sub_index", "0".toInt())
                KhyAppRouter.jumpMain(bd)
                KhyAppProvider.smoothToIndex("0", "0")
                finish()
            }
        })
    }

    /**
     * 检查司机信息
     */
    fun checkDriverBaseInfo(
        isJump: Boolean,
        callback: () -> Unit = {}
    ) {
        request({ repo.getDriverBaseInfo() }, {
            val realNameAuthVO = it.realNameAuthVO
            // Only auth status 1 or 99 refreshes cached driver info and goes on to the face config
            // check. A null auth or any other status stops here, so callback is not invoked.
            if (realNameAuthVO != null && (realNameAuthVO.authStatus == 1 || realNameAuthVO.authStatus == 99)) {
                AppUtils.refreshDriverInfo(it)
                MobclickAgent.onEvent(
                    BaseApplication.sApp,
                    "searchPage checkFaceConfig"
                )
                checkFaceConfig(realNameAuthVO, isJump, callback)
            }
        }, complete = {
            isFirst = false
        }, isShowDialog = isJump, requestCode = "getDriverBaseInfo".md5())
    }

    fun checkInBlackList(block: (BlackInfoVO) -> Unit) {
        // For identity 1, a null user or idCard means block is never called. Other identities get
        // an empty BlackInfoVO.
        if (AppUtils.getUserIdentity() == 1) {
            AppUtils.getUserData()?.idCard?.let {
                request({ repo.verifyBlack(it) }, {
                    viewModelScope.launch(Dispatchers.Main) {
                        block(it)
                    }
                })
            }
        } else {
            viewModelScope.launch(Dispatchers.Main) {
                block(BlackInfoVO())
            }
        }
    }
}
