/*
 * Backs the first password-recovery step: a text watcher revalidates the phone number on each edit
 * to set hasCheck, and the get-code button calls sendCode. sendCode validates the number again. If
 * AppUtils reports a value below 180 for that number, it skips the request. Otherwise it asks repo
 * to send a code and records the send time on success. Both paths open the code screen with the
 * phone number and hasSendCode set to true.
 */
package com.zenvetra.driver.module.login.viewmodel

import android.os.Bundle
import android.text.Editable
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER

class LoginForgetPhoneViewModel : CommonLoginViewModel() {


    var phoneNumber = StringObservableField()


    val hasCheck = BooleanObservableField(false)

    val watcher = object : AfterTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            checkParameters()
        }
    }


    private fun checkParameters() {
        val phone = phoneNumber.get()
        if (phone.isNullOrBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            hasCheck.set(false)
            return
        }
        hasCheck.set(true)
    }

    private fun sendCode() {
        val phone = phoneNumber.get()
        // The click does not consult hasCheck, so the number is checked again here; an invalid
        // number only shows a toast.
        if (phone.isNullOrBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            toasty(R.string.phone_number_illegal)
            return
        }
        val time = AppUtils.getForgetPwdNextSendCodeTime(phoneNumber.get())
        // Below 180 no new request is made, and the user moves on as if a code had just been sent.
        if (time < 180) {
            toasty(R.string.ver_code_has_send)
            navigateAction(
                R.id.action_forget_ver_code,
                Bundle().apply {
                    putString("user_phone_number", phoneNumber.get())
                    putBoolean("hasSendCode", true)
                })
            return
        }
        request({ repo.sendCodeForgetPassword(phoneNumber.get()) }, {
            // The send time is recorded only after the request succeeds.
            AppUtils.resetForgetPwdNextSendCodeTime(phoneNumber.get())
            toasty(R.string.ver_code_has_send)
            navigateAction(
                R.id.action_forget_ver_code,
                Bundle().apply {
                    putString("user_phone_number", phoneNumber.get())
                    putBoolean("hasSendCode", true)
                })
        })
    }


    override fun onClick(id: Int) {
        super.onClick(id)
        if (id == R.id.btn_get_ver_code) {
            sendCode()
        }
    }
}
