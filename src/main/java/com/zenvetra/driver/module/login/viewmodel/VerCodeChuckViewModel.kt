/*
 * Handles the SMS code-entry screen. Each edit of the code field runs checkVerCode, and once the
 * text has at least REGEX_VER_CODE characters the code is stored and login starts with no button
 * press. Resending uses the same per-number AppUtils timer as the phone screen. hasSend is posted
 * true whether the code was just sent or still counts as recent. Login calls repo.loginRegister,
 * stores the token info and then calls getRealNameInfo. The two legal-text links open web pages.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_VER_CODE

class VerCodeChuckViewModel : CommonLoginViewModel() {

    //登录页面功能Check
    val hasCheck = BooleanObservableField()

    //登录页面的手机号码
    var phoneNumber = StringObservableField()

    //登录时候的本地verCode
    var verCode = ""

    //发送成功
    val hasSend = MutableLiveData<Boolean>()

    //登录输入框
    val watcher = object : AfterTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            checkVerCode(editable.toString())
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendCode() {
        // Below 180 the network call is skipped, but hasSend is still posted true and the toast
        // shown, as on a real send.
        if (AppUtils.getLoginNextSendCodeTime(phoneNumber.get()) < 180) {
            hasSend.postValue(true)
            toasty(R.string.ver_code_has_send)
            return
        }
        request({
            repo.sendCode(phoneNumber.get())
        }, {
            AppUtils.resetLoginNextSendCodeTime(phoneNumber.get())
            hasSend.postValue(true)
            toasty(R.string.ver_code_has_send)
        })
    }

    /**
     * 验证码登录
     */
    private fun verCodeLogin() {
        // When a session already exists, loginRegister is skipped and only the real-name lookup
        // runs.
        if (AppUtils.isLogin()) {
            getRealNameInfo()
            return
        }
        // Passes 0 for this number's resend timer before the login request goes out.
        AppUtils.resetLoginNextSendCodeTime(phoneNumber.get(), 0)
        AppUtils.setUserPhone(phoneNumber.get())
        request({
            repo.loginRegister(phoneNumber.get(), verCode)
        }, {
            // Adds the phone to the response before AppUtils.refreshTokenInfo stores it.
            it.userPhone = phoneNumber.get()
            AppUtils.refreshTokenInfo(it)
            getRealNameInfo()
        })
    }


    /**
     * 验证码校验：不少于4位时保存并登录
     */
    fun checkVerCode(verCode: String) {
        // Input with fewer than REGEX_VER_CODE characters clears hasCheck and neither stores the
        // code nor starts login.
        if (verCode.isBlank() || verCode.length < REGEX_VER_CODE) {
            hasCheck.set(false)
            return
        }
        this.verCode = verCode
        hasCheck.set(true)
        verCodeLogin()
    }


    override fun onClick(id: Int) {
        when (id) {
            R.id.txt_user_protocol -> {
                WebManager.jumpWebPage("privacy_user", Bundle().apply {
                    putBoolean("show_title", true)
                })
            }
            R.id.txt_privacy_policy -> {
                WebManager.jumpWebPage("privacy_private", Bundle().apply {
                    putBoolean("show_title", true)
                })
            }
            // Tapping the timer text requests a new code through sendCode.
            R.id.txt_ver_code_timer -> {
                sendCode()
            }
            else -> {
                // Any other id is only logged.
                LogcatUtils.d(tag, "onClick::not found id = $id")
            }
        }
    }


}
