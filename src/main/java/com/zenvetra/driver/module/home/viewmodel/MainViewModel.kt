/*
 * Holds the home screen's shared state and server calls, all made through the lazily created
 * MainRepository via the inherited request helper. Results go out in three ways: LiveData for tab
 * switches and credit balance, one-shot EventLiveData for popups and order details, and a
 * replaying SharedFlow for the black-list answer. Several calls also update the driver data cached
 * in AppUtils before invoking their callbacks.
 */
package com.zenvetra.driver.module.home.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.module.home.model.IndexActionData
import com.zenvetra.khy.module.resource.ext.parseSchemeUri
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.viewmodel.UrlResolverViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 首页（MainActivity）
 */
class MainViewModel : UrlResolverViewModel() {

    /**
     * Created on first use, so the repository is not built until a request needs it.
     */
    override val repo by lazy { MainRepository() }

    /**
     * 切换首页页签，HomeFragment 观察后交给 HomePresenter 处理
     */
    val smoothToIndex = MutableLiveData<IndexActionData?>()

    /**
     * 显示查看司机历史订单提示框（id > 0 显示，否则隐藏）
     */
    val checkOrderPopupEvent = EventLiveData<Long>()

    /**
     * Only searchUserHasOrder sets this, when the search returns exactly one order.
     */
    val orderDetailEvent = EventLiveData<OrderInfoVO>()

    /**
     * The last black-list answer is replayed to each new collector.
     */
    private val userInBlackList = MutableSharedFlow<BlackInfoVO>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Written only by queryDriverCreditBalance and exposed read-only through
     * fetchDriverCreditBalanceLiveData.
     */
    private val driverCreditBalance = MutableLiveData<Long>()

    /**
     * 处理链接：wlhyos-driver://native 路由交给 UriExt，其他链接按扫码结果处理（不关闭首页）
     */
    fun handleUri(uri: String) {
        // The prefix match is exact and case-sensitive. Any other string, including ordinary web
        // links, goes to the scan-result handling below.
        if (uri.startsWith("wlhyos-driver://native")) {
            parseSchemeUri(Uri.parse(uri))
        } else {
            onResultSuccess(uri, false, false, tag = "Main") {}
        }
    }

    fun hideCheckOrderPopup() {
        checkOrderPopupEvent.value = -1
    }

    /**
     * 查询用户订单：一个订单打开订单详情，多个订单切换到运单页签
     */
    fun searchUserHasOrder(userId: Long) {
        request({ repo.searchUserHasOrder(userId) }, {
            // An empty list changes nothing. Three orders, for example, post IndexActionData(0, 0)
            // and open no detail.
            if (it.size == 1) {
                orderDetailEvent.value = it[0]
            } else if (it.size > 1) {
                smoothToIndex.value = IndexActionData(0, 0)
            }
        })
    }

    /**
     * 检查司机信息：实名认证通过（1、99）后校验人脸配置，再回调
     */
    fun checkDriverBaseInfo(
        isJump: Boolean,
        callback: () -> Unit = {}
    ) {
        request({ repo.getDriverBaseInfo() }, {
            val realNameAuthVO = it.realNameAuthVO
            // If realNameAuthVO is null or its status is anything other than 1 or 99, AppUtils is
            // not refreshed and the callback never runs.
            if (realNameAuthVO != null && (realNameAuthVO.authStatus == 1 || realNameAuthVO.authStatus == 99)) {
                AppUtils.refreshDriverInfo(it)
                checkFaceConfig(realNameAuthVO, isJump, callback)
            }
        }, complete = {
            isFirst = false
        }, isShowDialog = isJump, requestCode = "getDriverBaseInfo".md5())
    }

    /**
     * 刷新用户信息后回调
     */
    fun refreshDriverInfo(isShowDialog: Boolean, callback: (DriverBaseInfoVO) -> Unit) {
        request({ repo.getDriverBaseInfo() }, {
            // AppUtils is refreshed before the callback, so a callback that reads AppUtils already
            // sees the new data.
            AppUtils.refreshDriverInfo(it)
            callback(it)
        }, isShowDialog = isShowDialog)
    }

    /**
     * 黑名单校验：司机查询服务端，其他身份视为不在黑名单
     */
    fun checkInBlackList(block: (BlackInfoVO) -> Unit) {
        if (AppUtils.getUserIdentity() == 1) {
            // If there is no user data or no idCard, no request is made and block is never called.
            AppUtils.getUserData()?.idCard?.let {
                request({ repo.verifyBlack(it) }, { info ->
                    AppUtils.userInBlackInfo = info
                    // With a replay buffer of 1 and DROP_OLDEST, tryEmit never suspends. It
                    // replaces the cached answer.
                    userInBlackList.tryEmit(info)
                    block(info)
                })
            }
        } else {
            // Other identities get a default BlackInfoVO right away. It is neither emitted to the
            // flow nor stored in AppUtils.
            block(BlackInfoVO())
        }
    }

    fun userInBlackListFlow(): Flow<BlackInfoVO> = userInBlackList

    /**
     * 司机授信额度
     */
    fun queryDriverCreditBalance() {
        val idCard = AppUtils.getIdCard()
        // A null or blank id card skips the request, so the LiveData keeps its previous value, if
        // it has one.
        if (idCard.isNullOrBlank()) {
            return
        }
        request({ repo.queryDriverCreditBalance(idCard) }, {
            driverCreditBalance.value = it
        }, isShowDialog = false)
    }

    fun fetchDriverCreditBalanceLiveData(): LiveData<Long> = driverCreditBalance
}
