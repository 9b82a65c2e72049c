/*
 * Drives the forgot-password code step. A text watcher re-checks the phone number and the typed
 * code after every edit, keeps hasCheck in step, and moves on to the new-password screen once both
 * pass. Tapping the timer view reaches sendCode through onClick. sendCode validates the number and
 * skips the request while the stored send time for that number is below 180; otherwise it asks the
 * repository for a code. Both paths post hasSend and show the sent toast.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER
import com.zenvetra.driver.common.ext.REGEX_VER_CODE

/**
忘记密码验证码页面的视图模型
 */
class LoginForgetVerCodeViewModel: CommonLoginViewModel() {

    /** 注册手机号码 */
    var phoneNumber: StringObservableField = StringObservableField()

    /** 前台用户输入的验证码 */
    var verCode: StringObservableField = StringObservableField()

    /** 用户是否可以点击下一步按钮 */
    val hasCheck = BooleanObservableField(false)

    /** 验证码是已经发送成功了 */
    val hasSend = MutableLiveData<Boolean>()

    // 编辑框监听
    val watcher: AfterTextWatcher = (object : AfterTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            checkParameters()
        }
    })

    /**
     * 发送验证码
     */
    private fun sendCode() {
        val phone: String? = phoneNumber.get()
        // Null, blank, a length other than REGEX_PHONE_NUMBER, or a string that does not fully
        // match the mobile-number pattern shows a toast and sends nothing.
        if (phone.isNullOrBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            toasty(R.string.phone_number_illegal)
            return
        }

        // While the stored value is below 180, no request is made, but hasSend is still posted and
        // the same toast is shown as after a real send.
        if (AppUtils.getForgetPwdNextSendCodeTime(phoneNumber.get()) < 180) {
            hasSend.postValue(true)
            toasty(R.string.ver_code_has_send)
            return
        }

        // The send time for this number is reset only in resultBlock, and hasSend is posted from
        // there with postValue.
        request(
            block = {
                repo.sendCodeForgetPassword(phoneNumber.get())
            },
            resultBlock = { resp ->
                AppUtils.resetForgetPwdNextSendCodeTime(phoneNumber.get())
                hasSend.postValue(true)
                toasty(R.string.ver_code_has_send)
            }
        )
    }

    /**
     * 验证输入的内容是否合法
     */
    fun checkParameters() {
        val phone: String? = phoneNumber.get()
        if (!phone.isNullOrBlank() && phone.length == REGEX_PHONE_NUMBER && Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            val vCode = verCode.get()
            // With a valid number, a blank code or one shorter than REGEX_VER_CODE keeps the
            // button disabled. For example, if REGEX_VER_CODE were 6, five digits give false and
            // the sixth runs the branch below.
            if (vCode.isNullOrBlank() || vCode.length < REGEX_VER_CODE) {
                hasCheck.set(false)
            } else {
                hasCheck.set(true)

                // Navigation fires from the watcher itself, so reaching the code length moves on
                // without a button press, passing the phone and the code as arguments.
                navigateAction(
                    actionId = R.id.action_forget_new_pwd,
                    args = Bundle().apply {
                        putString("user_phone_number", phoneNumber.get())
                        putString("verifyCode", verCode.get())
                    }
                )
            }
        } else {
            hasCheck.set(false)
        }
    }

    /**
     * 点击发送验证码
     */
    override fun onClick(id: Int) {
        super.onClick(id)

        when (id) {
            R.id.txt_ver_code_timer -> {
                // 发送验证码
                sendCode()
            }
        }
    }

}
