/*
 * Backs the phone-entry step of login. A text watcher re-checks the phone number after every edit
 * and sets hasCheck from its format alone; the password field plays no part in that check. onClick
 * routes the forget-password, code-login and next taps. Next stores the number in AppUtils and
 * then moves to the password screen with the number in the arguments.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER

/**
 * 输入手机号码的视图模型
 */
class LoginPhoneViewModel: CommonLoginViewModel() {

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
        // 如果手机号码格式不正确
        if (phone.isNullOrBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            hasCheck.set(false)
        } else {
            // 手机号码格式正确
            hasCheck.set(true)
        }
    }

    /**
     * 点击忘记密码、下一步按钮
     */
    override fun onClick(id: Int) {
        super.onClick(id)

        when (id) {
            R.id.txt_forget_pw -> {
                navigateAction(
                    actionId = R.id.action_pw_to_forget,
                    args = Bundle().apply {
                        putString("user_phone_number", phoneNumber.get())
                    }
                )
            }

            R.id.txt_login_ver_code -> {
                // This tap pops back instead of navigating forward.
                goBack()
            }

            R.id.btn_next -> {
                // The number is both saved in AppUtils and passed as a navigation argument.
                AppUtils.setUserPhone(phoneNumber.get())
                navigateAction(
                    actionId = R.id.action_login_pwd,
                    args = Bundle().apply {
                        putString("user_phone_number", phoneNumber.get())
                    }
                )
            }

        }
    }

}
