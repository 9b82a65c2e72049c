/*
 * Drives a form for resetting the login password with a phone number, a verification code and a
 * new password, each held in an observable field. Every text change runs the watcher, which
 * recomputes hasCheck and shows the password hint. A phone-number change also rebuilds a spaced
 * copy in phoneNumberStr. Clicks reach sendCode or resetLogin. sendCode checks the number and a
 * per-phone value kept by AppUtils before requesting a code, and a successful reset ends in
 * LoginManager.loginExit.
 */
package com.zenvetra.driver.module.setting.viewmodel

import android.text.Editable
import android.view.View
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.IntObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.ext.checkPasswordV2
import com.zenvetra.driver.common.model.EmptyData
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.khy.module.setting.R
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER
import com.zenvetra.driver.common.ext.REGEX_VER_CODE

class RevisePasswordViewModel : CommonViewModel() {
    var phoneNumber = StringObservableField()
    var phoneNumberStr = StringObservableField()
    var verCode = StringObservableField()
    var password = StringObservableField()
    val hasCheck = BooleanObservableField(false)
    val hasSend = MutableLiveData<Boolean>()
    var pwdHintVisibility = IntObservableField(View.GONE)

    init {
        phoneNumber.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                // Formats only when the length equals REGEX_PHONE_NUMBER; at any other length
                // phoneNumberStr keeps its previous text. For example, "13812345678" gets a space
                // before index 3 and before index 7, giving "138 1234 5678".
                if (phoneNumber.get().length == REGEX_PHONE_NUMBER) {
                    // Display the number grouped as "xxx xxxx xxxx"
                    val stringBuilder = StringBuilder()
                    for ((index, v) in phoneNumber.get().withIndex()) {
                        if (index == 3 || index == 7) {
                            stringBuilder.append(" ")
                        }
                        stringBuilder.append(v)
                    }
                    phoneNumberStr.set(stringBuilder.toString())
                }
            }
        })
    }

    /**
     * Fires after any bound field changes, so hasCheck is recomputed from all three fields at
     * once. The hint is shown only for a non-empty password that fails checkPasswordV2, so
     * clearing the field hides it.
     */
    val watcher = object : AfterTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            checkParameters()
            password.get().let { password ->
                if (password.isNotEmpty()) {
                    if (!password.checkPasswordV2()) {
                        pwdHintVisibility.set(View.VISIBLE)
                    } else {
                        pwdHintVisibility.set(View.GONE)
                    }
                } else {
                    pwdHintVisibility.set(View.GONE)
                }
            }
        }
    }

    override fun getTitleId() = R.string.set_login_password

    override fun onClick(viewId: Int) {
        super.onClick(viewId)
        when (viewId) {
            R.id.btn_login_reset -> {
                resetLogin()
            }
            R.id.txt_ver_code_timer -> sendCode()
        }
    }

    /**
     * Sets hasCheck to true only when all three checks pass. Each failing check sets it to false
     * and returns early, so later fields are not examined.
     */
    private fun checkParameters() {
        val phone = phoneNumber.get()
        // Mainland China mobile number pattern
        if (phone.isBlank() || phone.length != REGEX_PHONE_NUMBER || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            hasCheck.set(false)
            return
        }
        val code = verCode.get()
        // Any code of at least REGEX_VER_CODE characters passes, including longer ones.
        if (code.isBlank() || verCode.get().length < REGEX_VER_CODE) {
            hasCheck.set(false)
            return
        }
        if (!password.get().checkPasswordV2()) {
            hasCheck.set(false)
            return
        }
        hasCheck.set(true)
    }

    private fun resetLogin() {
        // Stores 0L for this phone before the request is sent, whatever the request's outcome.
        AppUtils.resetReplacePwdNextSendCodeTime(phoneNumber.get(), 0L)
        request({ repo.resetPassword(phoneNumber.get(), verCode.get(), password.get()) },
                { onResetLoginSuccess(it) })
    }

    private fun onResetLoginSuccess(it: String) {
        toasty(R.string.setting_success)
        // Shows the success toast and then calls LoginManager.loginExit.
        LoginManager.loginExit()
    }

    private fun sendCode() {
        val phone = phoneNumber.get()
        // Mainland China mobile number pattern
        if (phone.isBlank()
                || phone.length != REGEX_PHONE_NUMBER
                || !Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(phone)) {
            toasty(R.string.phone_number_illegal)
            return
        }
        // When the stored value for this phone is below 180, no request is made, but hasSend is
        // still posted and the same toast appears as after a real send.
        if (AppUtils.getReplacePwdNextSendCodeTime(phoneNumber.get()) < 180) {
            hasSend.postValue(true)
            toasty(R.string.ver_code_has_send)
            return
        }
        request({ repo.sendCodeForgetPassword(phoneNumber.get()) }, { onSendCodeSuccess(it) })
    }

    /**
     * postValue lets this run off the main thread. The one-argument reset updates the same
     * per-phone value that sendCode later compares with 180.
     */
    private fun onSendCodeSuccess(it: EmptyData) {
        hasSend.postValue(true)
        AppUtils.resetReplacePwdNextSendCodeTime(phoneNumber.get())
        toasty(R.string.ver_code_has_send)
    }
}
