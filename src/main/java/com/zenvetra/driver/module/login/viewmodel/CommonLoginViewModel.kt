/*
 * Decides where a driver goes after logging in, and serves the login page's logo, agreement links
 * and analytics events. getRealNameInfo fetches the driver's base info, stores it through AppUtils
 * and passes it to loginNext. loginNext first checks real-name authentication. It then combines
 * the face-check flag from getFaceConfig with a device id that fetchDeviceId gets by polling. The
 * result is one of three routes: the authentication flow, live detection, or a finished login. In
 * each route the page is closed or navigated away from.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle

import androidx.lifecycle.viewModelScope

import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.umeng.analytics.MobclickAgent
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.data.repository.LoginRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CommonLoginViewModel : CommonViewModel() {

    override val repo: LoginRepository by lazy { LoginRepository() }

    // 司机端logo
    val companyLogoUrl = StringObservableField()

    val errorLogo = R.mipmap.ic_company_logo

    private fun liveDetectCheck() {
        // The analytics event is sent only when AppUtils.firstEnter is false. Navigation to live
        // detection happens either way.
        if (!AppUtils.firstEnter) {
            //第一次登陆不打点
            MobclickAgent.onEvent(BaseApplication.sApp, "live detect before login")
        }
        navigateAction(R.id.action_live_detect)
    }

    /**
     * 轮询获取设备号（最多30次，每次间隔1s）
     */
    private fun fetchDeviceId(callback: (String) -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        // The id is polled on the IO dispatcher. The callback is always switched to Main, and it
        // runs exactly once: either with the first non-blank id, or with the custom id once all 30
        // tries are used up.
        var getDeviceIdSuccess = false
        run {
            // If no try succeeds, the loop takes about 30 seconds in total, because each blank
            // result waits 1000 ms before the next try.
            for (i in 0 until 30) {
                val id = BaseApplication.sApp.appDeviceId()
                if (id.isNotBlank()) {
                    withContext(Dispatchers.Main) {
                        callback(id)
                    }
                    getDeviceIdSuccess = true
                    return@run
                } else {
                    // 等待1s后重试
                    delay(1000)
                }
            }
            // This point is reached only when the loop ends without a non-blank id, because a
            // success leaves the whole run block through return@run.
            if (!getDeviceIdSuccess) {
                // 获取不到设备号时,使用自定义设备号
                val deviceId = BaseApplication.sApp.customDeviceId()
                withContext(Dispatchers.Main) {
                    callback(deviceId)
                }
            }
        }
    }

    private fun loginNext(data: DriverBaseInfoVO) {
        // Only status 1 or 99 counts as authenticated. A null realNameAuthVO gives a null status,
        // which matches neither value, so that driver is also sent to authentication.
        if (data.realNameAuthVO?.authStatus != 1
            && data.realNameAuthVO?.authStatus != 99) {
            // 需要去认证
            LoginManager.loginRealNameAuth()
            finish()
            return
        }
        // The device id is fetched only after the face-config result arrives. The decision below
        // therefore needs both values.
        getFaceConfig { faceConfig ->
            this@CommonLoginViewModel.fetchDeviceId { appDeviceId ->
                if (faceConfig && appDeviceId.isNotBlank()) {
                    // Example: the driver is bound to device "A" and logs in on "B", so live
                    // detection runs. If the driver is unbound but the current device has already
                    // been used, live detection also runs.
                    if ((appDeviceId != data.realNameAuthVO?.deviceId
                                && data.realNameAuthVO?.bindDevice == true)
                        || (data.realNameAuthVO?.bindDevice == false
                                && data.realNameAuthVO?.currentDeviceUsed == true)
                    ) {
                        // 已绑定的设备不是当前设备,或者 未绑定但当前设备已被使用,则进行活体检测
                        if (!AppUtils.firstEnter) {
                            // 统计登录页事件
                            val attrMap = HashMap<String, String?>()
                            attrMap["appDevId"] = appDeviceId
                            attrMap["olId"] = data.realNameAuthVO?.deviceId
                            // 当前设备唯一标识
                            attrMap["clientId"] = DeviceIdentifier.getClientId()
                            MobclickAgent.onEvent(BaseApplication.sApp, "loginPage", attrMap)
                        }
                        // The login-page event above is sent before liveDetectCheck, which may
                        // send its own event.
                        this.liveDetectCheck()
                    } else {
                        // 其他情况直接放行
                        ActivityStackHelper.clearAndFinishOtherActivity("LoginActivity")
                        LoginManager.loginSuccess()
                        this.finish()
                    }
                } else {
                    // If face checking is off, or the device id is blank, the device checks are
                    // skipped and the login completes.
                    ActivityStackHelper.clearAndFinishOtherActivity("LoginActivity")
                    LoginManager.loginSuccess()
                    this.finish()
                }
            }
        }
    }

    /**
     * 获取司机端配置
     */
    fun getPlatformConfig() {
        // The config is requested only while no logo URL is stored yet. Failures are only logged,
        // with no toast, so the error logo stays visible.
        if (companyLogoUrl.get().isNotBlank()) return
        request(request = {
            return@request repo.getPlatformConfig()
        }, success = {
            companyLogoUrl.set(it.reduceImageName)
        }, error = {
            LogcatUtils.e(tag, "$className::getPlatformConfig: uncheck error,errorCode = ${it.errCode},errorMsg = ${it.errorMsg}")
        }, errorToast = false,
            tokenError = {
                LogcatUtils.e(tag, "$className::getPlatformConfig, uncheck token error,errorCode = ${it.errCode},errorMsg = ${it.errorMsg}")
            })
    }

    // 公用方法,判断是否实名认证,然后跳转
    fun getRealNameInfo() {
        // The driver info is stored before loginNext runs, so the next screens see fresh data.
        request(request = {
            repo.getDriverBaseInfo()
        }, success = {
            AppUtils.refreshDriverInfo(it)
            this.loginNext(it)
        }, errorToast = true, obtainCode = "getDriverBaseInfo".md5())
    }

    /**
     * 点击
     */
    override fun onClick(v: Int) {
        // The parent class handles the click first. The two branches differ only in the page key
        // that is opened.
        super.onClick(v)
        when (v) {
            R.id.txt_user_protocol -> {
                // 服务协议
                WebManager.jumpWebPage("privacy_user", Bundle().apply {
                    putBoolean("show_title", true)
                })
            }
            R.id.txt_privacy_policy -> {
                // 隐私政策
                WebManager.jumpWebPage("privacy_private", Bundle().apply {
                    putBoolean("show_title", true)
                })
            }
        }
    }
}
