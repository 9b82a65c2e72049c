/*
 * Backs the face-liveness screen. A click either leaves the flow, clearing the stored login, or
 * signals the view to check permissions. fetchLiveVerifyToken requests a verification token, which
 * the view receives through liveVerifyToken.
 */
package com.zenvetra.driver.module.login.viewmodel

import com.umeng.analytics.MobclickAgent
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.data.repository.CommonRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager

class LiveDetectViewModel() : BaseViewModel() {
    val repo: CommonRepository by lazy { CommonRepository() }

    val checkPermission = EventLiveData<Long>()
    val liveVerifyToken = EventLiveData<String>()

    fun back() {
        LoginManager.clearUserData()
        AppUtils.logout()
        // popBackStack returns false when there is nothing to pop, so the login page opens
        // instead; with no navController the result is null and neither step runs.
        val pop = navController?.popBackStack()
        if (pop == false) {
            navController?.navigate(R.id.LoginFragment)
        }
    }

    /**获取人脸识别token
     */
    fun fetchLiveVerifyToken() {
        // The device id is sent as the user id and also goes into the analytics event name.
        val temporaryUserId = BaseApplication.sApp.appDeviceId()
        MobclickAgent.onEvent(BaseApplication.sApp, "fetchLVT:appDevId:$temporaryUserId")
        request({
            val responseUrl =
                "${KhyAppProvider.getAppBuildConfigData().httpWebUrl}#/real-name-result"
            repo.liveVerifyToken(temporaryUserId, responseUrl)
        }, { liveVerifyToken.value = it })
    }

    override fun onClick(id: Int) {
        if (id == R.id.iv_back || id == R.id.btn_live_detect_cancel) {
            back()
        }
        if (id == R.id.btn_live_detect_start) {
            // Emitting the current time gives observers a fresh value on every click.
            checkPermission.value = System.currentTimeMillis()
        }
    }

}
