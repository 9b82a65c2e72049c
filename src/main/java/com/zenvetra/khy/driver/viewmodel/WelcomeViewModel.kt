/*
 * Picks the screen that follows the welcome screen. With no stored access token it goes to login.
 * A stored auth status of 1 or 99 goes straight to main. Any other status fetches the driver's
 * base info, and the real-name result there chooses between main and real-name authentication.
 * Each branch calls a LoginManager method and then finish(), with initInfo as the entry point.
 */
package com.zenvetra.khy.driver.viewmodel

import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

@Deprecated("no use since v1.3.3")
class WelcomeViewModel : CommonViewModel() {

    private fun getRealNameInfo() {
        request({
            repo.getDriverBaseInfo()
        }) { onRealNameInfo(this@WelcomeViewModel, it) }
    }

    /**
     * Statuses 1 and 99 both refresh the cached driver info before going to main. Any other
     * status, or a null realNameAuthVO, goes to authentication without refreshing.
     */
    private fun onRealNameInfo(model: WelcomeViewModel, data: DriverBaseInfoVO) {
        //判断是否实名认证
        val realNameAuthVO = data.realNameAuthVO
        if (realNameAuthVO != null) {
            if (realNameAuthVO.authStatus == 1) {
                //已实名认证,刷新用户信息，跳转首页
                AppUtils.refreshDriverInfo(data)
                model.jumpMain()
            } else if (realNameAuthVO.authStatus == 99) {
                AppUtils.refreshDriverInfo(data)
                model.jumpMain()
            } else {
                //未实名认证，跳转实名认证页
                model.jumpRealNameAuth()

            }
        } else {
            //无实名信息，跳转实名认证页
            model.jumpRealNameAuth()
        }
    }

    private fun jumpLogin() {
        LoginManager.loginExit()
        finish()
    }


    private fun jumpMain() {
        LoginManager.loginSuccess()
        finish()
    }


    private fun jumpRealNameAuth() {
        LoginManager.loginRealNameAuth()
        finish()
    }


    fun initInfo() {
        LogcatUtils.d("WelcomeViewModel::time = " + System.currentTimeMillis())
        val model = AppUtils.getUserData()
        val token = model?.access_token
        // 进入引导页，判断是否有token
        if (token.isNullOrBlank()) {
            jumpLogin()
        } else {
            // model cannot be null here, because the non-blank token came from it.
            val authStatus = model?.authStatus
            if (authStatus == 1 || authStatus == 99) {
                jumpMain()
            } else {
                // The stored status is neither 1 nor 99, including null, so the server's real-name
                // record decides.
                getRealNameInfo()
            }
        }
    }
}
