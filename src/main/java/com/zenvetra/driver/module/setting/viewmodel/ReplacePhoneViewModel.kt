/*
 * Drives the screen for changing the bound phone number. Two text watchers copy the phone and code
 * inputs and re-run check(), which stores them in newPhoneNumber and verCode and sets hasCheck
 * when both pass. A click on the code timer view calls getVerificationCode(), which either skips a
 * recent send or asks the repository for a code, then sets hasSend. A click on the reset button
 * runs changeDriverPhone() with the stored values, and a true result leads to authRefresh() and
 * goBack(). The phoneNumber callback keeps phoneNumberStr as a spaced copy of phoneNumber.
 */
package com.zenvetra.driver.module.setting.viewmodel

import android.text.Editable
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.setting.data.repository.SettingRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.AfterTextWatcher
import com.zenvetra.khy.module.setting.R
import com.zenvetra.driver.common.ext.REGEX_PHONE_NUMBER
import com.zenvetra.driver.common.ext.REGEX_VER_CODE

class ReplacePhoneViewModel : BaseViewModel() {
    private val repo by lazy { SettingRepository() }
    var phoneNumber: StringObservableField = StringObservableField()
        .apply {
            // Runs on each change to phoneNumber, but updates phoneNumberStr only when the length
            // equals REGEX_PHONE_NUMBER; otherwise phoneNumberStr keeps its previous value.
            addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(
                    observable: Observable,
                    i: Int
                ) {
                    // Show an 11-digit number grouped as "xxx xxxx xxxx"
                    if (phoneNumber.get().length == REGEX_PHONE_NUMBER) {
                        val sb = StringBuilder()
                        phoneNumber
                            .get()
                            .toCharArray()
                            .onEachIndexed { index, c ->
                                if (index == 3 || index == 7) {
                                    sb.append(" ")
                                }
                                sb.append(c)
                            }
                        phoneNumberStr.set(sb.toString())
                    }
                }
            })
        }
    /**
     * Only check() and getVerificationCode() write this, and changeDriverPhone() sends whatever
     * value was stored last.
     */
    var newPhoneNumber = ""
    val hasCheck = BooleanObservableField()
    var verCode = ""
    var phoneNumberStr = StringObservableField()
    val hasSend = MutableLiveData<Boolean>()

    /**
     * The success toast and goBack() run only in the success callback of the refresh request.
     */
    private fun authRefresh() {
        request({ repo.authRefresh() }, {
            toasty(R.string.changed_phone_success)
            goBack()
        })
    }

    private fun changeDriverPhone() {
        // Called with newPhoneNumber and 0 before the request is sent, whatever its result.
        AppUtils.resetReplacePhoneNextSendCodeTime(newPhoneNumber, 0)
        val driverId = AppUtils.getDriverId()
        request(
            { repo.changeDriverPhone(driverId, newPhoneNumber, verCode) },
            {
                // it is the Boolean result of repo.changeDriverPhone; false shows the failure
                // toast and leaves the screen open.
                if (it) {
                    authRefresh()

                } else {
                    toasty(R.string.changed_phone_failed)
                }
            })
    }

    override fun getTitleId(): Int = R.string.replace_bind_phone_number

    var phoneInput = ""
    val phoneWatcher = object : AfterTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            phoneInput = editable.toString()
            check()
        }
    }
    var codeInput = ""
    val codeWatcher = object : AfterTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            codeInput = editable.toString()
            check()
        }
    }

    /**
     * All four conditions must hold together. When any fails, hasCheck is cleared, but
     * newPhoneNumber and verCode keep their last passing values.
     */
    private fun check() {
        if (phoneInput.length == REGEX_PHONE_NUMBER
            && phoneInput.matches(Regex(PHONE_NUMBER_PATTERN))
            && codeInput.isNotBlank()
            && codeInput.length >= REGEX_VER_CODE
        ) {
            newPhoneNumber = phoneInput
            verCode = codeInput
            hasCheck.set(true)
        } else {
            hasCheck.set(false)
        }
    }

    private fun getVerificationCode() {
        if (phoneInput.length == REGEX_PHONE_NUMBER && phoneInput.matches(Regex(PHONE_NUMBER_PATTERN))) {
            newPhoneNumber = phoneInput
            // Below 180 no request is made, yet hasSend is still set and the same toast is shown
            // as for a real send.
            if (AppUtils.getReplacePhoneNextSendCodeTime(newPhoneNumber) < 180) {
                hasSend.value = true
                toasty(R.string.ver_code_has_send)
            } else {
                request(
                    { repo.getVerificationCode(newPhoneNumber) },
                    {
                        hasSend.value = true
                        // Only a successful send resets the stored send time for this number.
                        AppUtils.resetReplacePhoneNextSendCodeTime(newPhoneNumber)
                        toasty(R.string.ver_code_has_send)
                    })
            }
        } else {
            toasty(R.string.phone_number_illegal)
        }
    }

    override fun onClick(id: Int) {
        super.onClick(id)
        // super.onClick(id) runs first for every id; other ids do nothing more here.
        if (id == R.id.txt_ver_code_timer) {
            getVerificationCode()
        } else if (id == R.id.btn_reset_phone) {
            changeDriverPhone()
        }
    }

    private companion object {
        // Mainland China mobile number, optionally prefixed with +86
        const val PHONE_NUMBER_PATTERN =
            "^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$"
    }
}
