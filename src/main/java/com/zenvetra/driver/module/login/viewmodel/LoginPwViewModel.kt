/*
 * Runs password login. A text watcher re-checks both fields after each edit and enables the button
 * only for a valid phone number and a password of at least REGEX_PASSWORD_MIN_LENGTH characters.
 * The login tap stores the number and sends the phone and password through the repository. On
 * success it refreshes the token from the response before calling getRealNameInfo. Failures are
 * logged, and one specific error code adds a hint to use code login.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PASSWORD_MIN_LENGTH
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER

/**
密码登录页面的视图模型
 */
class LoginPwViewModel: CommonLoginViewModel() {

    /** 登录手机号码 */
    var phoneNumber: StringObservableField = StringObservableField()

    /** 登录密码 */
    var password: StringObservableField = StringObservableField()

    /** 用户是否可以点击下一步按钮 */
    val hasCheck = BooleanObservableField(false)

    // 编辑框监听
    val watcher: AfterTextWatcher = (object : AfterTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            checkParameters()
        }
    })

    /**
     * 验证输入的内容是否合法
     */
    private fun checkParameters() {
        val phone: String? = phoneNumber.get()
        if (!phone.isNullOrBlank() && phone.length == REGEX_PHONE_NUMBER && Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            val pwd = password.get()
            // A blank or short password disables the button. For example, with a
            // REGEX_PASSWORD_MIN_LENGTH of 6, five characters give false and six give true.
            if (pwd.isNullOrBlank() || pwd.length < REGEX_PASSWORD_MIN_LENGTH) {
                hasCheck.set(false)
            } else {
                hasCheck.set(true)
            }
        } else {
            hasCheck.set(false)
        }
    }

    private fun passwordLogin() {
        // The phone is stored before the request, so it stays saved even when login fails.
        AppUtils.setUserPhone(phoneNumber.get())
        // Token info is refreshed before getRealNameInfo runs, so that follow-up call happens
        // after the new token is stored. On error, the code is compared with the token_RBAC001
        // string resource, and only a match shows the hint toast.
        request(
            block = {repo.passwordLogin(phoneNumber.get(), password.get())},
            resultBlock = {resp ->
                AppUtils.refreshTokenInfo(resp)

                getRealNameInfo()
            },
            errorBlock = {error ->
                LogcatUtils.e(tag, "$className::passwordLogin, uncheck token error,errorCode = ${error.errCode},errorMsg = ${error.errorMsg}")
                if (error.errCode == getString(R.string.token_RBAC001)) {
                    toasty(R.string.please_use_ver_code_if_not_registered)
                }
            }
        )

    }

    /**
     * 点击忘记密码/验证码登录/密码登录
     */
    override fun onClick(id: Int) {
        super.onClick(id)

        when (id) {
            R.id.txt_forget_pw -> { // 忘记密码
                navigateAction(
                    actionId = R.id.action_pw_to_forget,
                    args = Bundle().apply {
                        putString("user_phone_number", phoneNumber.get())
                    }
                )
            }

            R.id.txt_login_ver_code -> { // 切换到验证码登录
                // Unlike the phone screen, this switch navigates by action instead of popping
                // back.
                navigateAction(actionId = R.id.action_back_to_login)
            }

            R.id.btn_login_pw -> { // 密码登录
                passwordLogin()
            }

        }
    }

}
