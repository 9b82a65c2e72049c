/*
 * Drives the phone-number login screen: each edit re-checks the phone into hasCheck and resets
 * btnMode's label. Tapping the get-code button stores the phone and asks for an SMS code. A
 * per-number resend timer kept by AppUtils decides whether repo.sendCode is called or the user
 * goes straight to code entry. Both paths, and one specific error code, end by navigating with the
 * phone number and company logo URL in a Bundle. The password link passes only the phone number.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER

class LoginViewModel : CommonLoginViewModel() {

    //app的title
    val loginTitle: String = KhyAppProvider.getAppBuildConfigData().loginTitle

    //登录页面功能Check
    val hasCheck = BooleanObservableField()

    //登录页面的手机号码
    val phoneNumber = StringObservableField()

    /**
     * Starts with the get-code text, and checkPhoneNumber sets it back to that text on every edit.
     */
    val btnMode = StringObservableField(getString(R.string.get_verification_code))

    //登录输入框
    val watcher = object : AfterTextWatcher() {
        // Runs after every edit, so hasCheck always reflects the phone field as it stands after
        // that change.
        override fun afterTextChanged(editable: Editable?) {
            checkPhoneNumber()
        }
    }

    /**
     * 电话号码校验：11位且符合国内手机号段规则
     */
    private fun checkPhoneNumber() {
        btnMode.set(getString(R.string.get_verification_code))
        val phone = phoneNumber.get()
        // Blank input, or any length other than REGEX_PHONE_NUMBER, clears hasCheck before the
        // pattern is ever built or run.
        if (phone.isBlank() || phone.length != REGEX_PHONE_NUMBER) {
            hasCheck.set(false)
            return
        }
        val regExp =
            "^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$"
        // Uses matches, so the whole string must fit the pattern; a valid number followed by extra
        // characters fails.
        hasCheck.set(Regex(regExp).matches(phone))

    }

    /**
     * 处理获取验证码问题
     */
    private fun getVerificationCode() {
        // A value below 180 for this number means a code counts as recently sent, so no request is
        // made and the user goes straight to code entry.
        if (AppUtils.getLoginNextSendCodeTime(phoneNumber.get()) < 180) {
            toasty(R.string.ver_code_has_send)
            jumpVerCode()
            return
        }
        request({
            repo.sendCode(phoneNumber.get())
        }, {
            // The per-number timer restarts only after the server accepts the send, so a failed
            // send leaves it unchanged.
            AppUtils.resetLoginNextSendCodeTime(phoneNumber.get())
            toasty(R.string.ver_code_has_send)
            jumpVerCode()
        }, {
            // An error whose errCode equals this string resource is handled like a success and
            // opens code entry without a toast; any other error only shows its message.
            if (it.errCode == getString(R.string.ver_code_only_one_minute)) {
                jumpVerCode()
            } else {
                toasty(it.errorMsg)
            }
        }, isShowDialog = true)
    }

    /**
     * 验证码输入界面
     */
    private fun jumpVerCode() {
        navigateAction(R.id.action_login_to_verCode, Bundle().apply {
            putString("user_phone_number", phoneNumber.get())
            putString("app_company_logo_url", companyLogoUrl.get())
        })
    }


    override fun onClick(id: Int) {
        super.onClick(id)
        when (id) {
            R.id.btn_get_ver_code -> {
                // Stores the phone before the request, so it is saved even if sending fails.
                AppUtils.setUserPhone(phoneNumber.get())
                getVerificationCode()
            }
            R.id.txt_login_pw -> {
                //密码登录
                navigateAction(R.id.action_login_to_pw, Bundle().apply {
                    putString("user_phone_number", phoneNumber.get())
                })
            }
        }
    }
}
