/*
 * Tests ReplaceBindPhoneActivity, opened from the 我的 page for a fresh driver, against
 * OnStubBackend. openWithCodeSent logs in, types the new number and taps the timer text that asks
 * for a code, so each test starts at the send request and waits for its toast. The outcome is
 * checked on the backend through passwordWorks and stubCall. After a bind, only the new number
 * logs in; after a wrong code, the old number still does. A number held by another account gets no
 * code.
 */
package com.zenvetra.driver.module.setting.activity

import com.zenvetra.driver.module.setting.openFromMinePage
import com.zenvetra.khy.module.setting.R
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.passwordWorks
import com.zenvetra.test.smsCode
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitForToast
import com.zenvetra.test.wrongSmsCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Binding another phone number to the account, opened as the "我的" page does ("更换手机号"). */
@RunWith(RobolectricTestRunner::class)
class ReplaceBindPhoneActivityTest : OnStubBackend() {

    @Before
    fun freshStart() {
        forgetEarlierActivities()
        networkOnline()
    }

    /** A fresh driver account [phone], logged in, on the screen with [newPhone] typed and its code asked for. */
    private fun openWithCodeSent(phone: String, newPhone: String): ReplaceBindPhoneActivity {
        loginAsNewDriver(phone)
        val activity = openFromMinePage("更换手机号", ReplaceBindPhoneActivity::class.java)
        activity.mDataBinding!!.etNewPhone.setText(newPhone)
        // txt_ver_code_timer asks the server for a code sent to the new number.
        tap(activity.findViewById(R.id.txt_ver_code_timer))
        return activity
    }

    @Test
    fun bindsTheNewPhoneWithItsCode() {
        val activity = openWithCodeSent("13900000029", "13900000129")
        waitForToast("验证码已发送")
        val binding = activity.mDataBinding!!
        // The code issued for the new number, not for the old one, completes the bind.
        binding.etVerCode.setText(smsCode("13900000129"))
        waitFor { binding.btnNext.isEnabled }
        tap(binding.btnNext)

        waitFor { activity.isFinishing }
        assertEquals("更换手机号成功", latestToast())
        // The account now answers to the new number and no longer to the old one.
        assertTrue(passwordWorks("13900000129"))
        assertFalse(passwordWorks("13900000029"))
    }

    @Test
    fun refusesAWrongCode() {
        val activity = openWithCodeSent("13900000039", "13900000139")
        waitForToast("验证码已发送")
        val binding = activity.mDataBinding!!
        binding.etVerCode.setText(wrongSmsCode("13900000139"))
        waitFor { binding.btnNext.isEnabled }
        tap(binding.btnNext)

        waitForToast("验证码错误")
        assertFalse(activity.isFinishing)
        // A refused code leaves the account on its old number.
        assertTrue(passwordWorks("13900000039"))
    }

    @Test
    fun sendsNoCodeToAPhoneAlreadyInUse() {
        // Another account already holds 13900000149, so the send request is refused with a toast.
        stubCall("stub/accounts", """{"phone":"13900000149","password":"123456"}""")
        openWithCodeSent("13900000049", "13900000149")
        waitForToast("该手机号已被使用")
        // The backend is asked directly, and its sms-code record for the number answers A0404 in
        // place of an issued code.
        assertEquals("A0404", stubCall("stub/sms-code?phone=13900000149")["code"].asString)
    }
}
