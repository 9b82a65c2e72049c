/*
 * Drives the password screen under Robolectric against the stub backend. Each test logs a new
 * driver in, opens the screen from the mine page, checks that the phone number is shown, taps the
 * code timer and waits for the code-sent toast before it fills in the code and a new password. A
 * right code must start LoginActivity and leave only the new password accepted. A wrong code keeps
 * the screen open and 123456 still accepted. An all-letter password shows txtFirst and keeps the
 * confirm button off. freshStart runs before each test so activities and network state from an
 * earlier test don't carry over.
 */
package com.zenvetra.driver.module.setting.activity

import android.view.View
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.setting.openFromMinePage
import com.zenvetra.khy.module.setting.R
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.passwordWorks
import com.zenvetra.test.smsCode
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startedIntent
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

/** Setting the login password with an SMS code, opened as the "我的" page does ("设置密码"). */
@RunWith(RobolectricTestRunner::class)
class RevisePasswordActivityTest : OnStubBackend() {

    @Before
    fun freshStart() {
        forgetEarlierActivities()
        networkOnline()
    }

    /** A fresh driver account, logged in, on the password screen; the code has been asked for. */
    private fun openWithCodeSent(phone: String): RevisePasswordActivity {
        loginAsNewDriver(phone)
        val activity = openFromMinePage("设置密码", RevisePasswordActivity::class.java)
        // The number is shown grouped 3-4-4: for 13900000028 the expected text is "139 0000 0028".
        assertTrue(screenTexts(activity).contains(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)))
        // Waiting for the toast makes sure the code request has finished before any code is typed
        // in.
        tap(activity.findViewById(R.id.txt_ver_code_timer))
        waitForToast("验证码已发送")
        return activity
    }

    @Test
    fun setsTheNewPasswordWithTheSmsCode() {
        // Each test uses its own number, so a password changed in one test cannot affect another.
        val phone = "13900000028"
        val activity = openWithCodeSent(phone)
        // The binding exists once the activity is created; `!!` fails the test at once if it
        // doesn't.
        val binding = activity.mDataBinding!!
        binding.etVerCode.setText(smsCode(phone))
        binding.etNewPassword.setText("Abc12345")
        // Polls until the button turns on instead of assuming the field checks have already run.
        waitFor { binding.btnNext.isEnabled }
        tap(binding.btnNext)

        startedIntent(LoginActivity::class.java)
        assertEquals("设置成功", latestToast())
        assertTrue(passwordWorks(phone, "Abc12345"))
        // 123456 is the password the new account starts with; the wrong-code and sign-out tests
        // rely on it too.
        assertFalse(passwordWorks(phone, "123456"))
    }

    @Test
    fun refusesAWrongCode() {
        val phone = "13900000038"
        val activity = openWithCodeSent(phone)
        val binding = activity.mDataBinding!!
        binding.etVerCode.setText(wrongSmsCode(phone))
        binding.etNewPassword.setText("Abc12345")
        waitFor { binding.btnNext.isEnabled }
        tap(binding.btnNext)

        waitForToast("验证码错误")
        // A refused code must leave the screen open so the driver can try again.
        assertFalse(activity.isFinishing)
        assertTrue(passwordWorks(phone, "123456"))
    }

    @Test
    fun keepsConfirmOffForAWeakPassword() {
        val phone = "13900000048"
        val activity = openWithCodeSent(phone)
        val binding = activity.mDataBinding!!
        binding.etVerCode.setText(smsCode(phone))
        binding.etNewPassword.setText("abcdefgh")
        // txtFirst turning visible shows the password check has run, so the disabled button is not
        // just an earlier state.
        waitFor { binding.txtFirst.visibility == View.VISIBLE }
        assertFalse(binding.btnNext.isEnabled)
    }
}
