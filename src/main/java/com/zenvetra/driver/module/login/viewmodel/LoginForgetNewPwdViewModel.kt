/*
 * Backs the set-new-password step of password recovery. One text watcher revalidates the phone,
 * code and password after every edit, updating hasCheck and the password hint visibility. The
 * reset button sends the three values to repo.resetPassword. On success it shows a toast and
 * navigates back to password login, carrying the phone number.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.IntObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.ext.checkPasswordV2
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PASSWORD_MIN_LENGTH
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER
import com.zenvetra.driver.common.ext.REGEX_VER_CODE

class LoginForgetNewPwdViewModel : CommonLoginViewModel() {


    var phoneNumber = StringObservableField()
    var verCode = StringObservableField()
    var password = StringObservableField()

    var pwdHintVisibility = IntObservableField(View.GONE)


    val hasCheck = BooleanObservableField(false)

    /**
     * Checks run in the order phone, code, password; the first failure sets hasCheck to false and
     * returns, so it becomes true only when all three pass.
     */
    private fun checkParameters() {
        val phone = phoneNumber.get()
        if (phone.isNullOrBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            hasCheck.set(false)
            return
        }
        val code = verCode.get()
        if (code.isNullOrBlank() || code.length < REGEX_VER_CODE) {
            hasCheck.set(false)
            return
        }
        val pwd = password.get()
        if (pwd.isNullOrBlank() || pwd.length < REGEX_PASSWORD_MIN_LENGTH) {
            hasCheck.set(false)
            return
        }
        hasCheck.set(true)
    }

    val watcher = object : AfterTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            checkParameters()
            val temp = password.get()
            // The hint stays hidden for an empty password and shows only when typed text fails
            // checkPasswordV2.
            if (temp.isNotEmpty() && !temp.checkPasswordV2()) {
                pwdHintVisibility.set(View.VISIBLE)
            } else {
                pwdHintVisibility.set(View.GONE)
            }
        }
    }

    private fun resetLogin() {
        // The stored send time for this phone is set to 0 before the request is issued, not in its
        // success callback.
        AppUtils.resetForgetPwdNextSendCodeTime(phoneNumber.get(), 0L)
        request({
            repo.resetPassword(phoneNumber.get(), verCode.get(), password.get())
        }, {
            toasty(R.string.setting_success)
            // The phone number is passed under the user_phone_number key along with the
            // navigation.
            navigateAction(
                R.id.action_back_to_login_pwd,
                Bundle().apply { putString("user_phone_number", phoneNumber.get()) })
        })
    }


    override fun onClick(id: Int) {
        super.onClick(id)
        if (id == R.id.btn_login_reset) {
            resetLogin()
        }
    }
}
