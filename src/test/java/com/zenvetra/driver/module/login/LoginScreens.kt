package com.zenvetra.driver.module.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.widget.VerificationCodeView
import com.zenvetra.test.launchStarted
import com.zenvetra.test.tap
import com.zenvetra.test.waitWhileTimePasses

/** The login screen as the app opens it: the router's jumpLogin with [extras], then Android shows LoginActivity. */
fun openLogin(extras: Bundle? = null): LoginActivity {
    KhyAppRouter.jumpLogin(extras)
    return launchStarted(LoginActivity::class.java)
}

/** The page LoginActivity shows now (its navigation destination), once it is resumed. */
inline fun <reified F : Fragment> LoginActivity.showing(): F {
    var page: Fragment? = null
    waitWhileTimePasses {
        page = supportFragmentManager.findFragmentById(R.id.login_host_fragment)?.childFragmentManager?.primaryNavigationFragment
        page is F && page!!.isResumed
    }
    return page as F
}

/** A user's tap on the next page's control: the app ignores page changes within 500 ms of the last one (navigateAction). */
fun tapLater(view: View) {
    Thread.sleep(520)
    tap(view)
}

/** Types [code] into the row of code boxes (it has one hidden input). */
fun VerificationCodeView.type(code: String) {
    Thread.sleep(520)
    (0 until childCount).map(::getChildAt).filterIsInstance<EditText>().single().setText(code)
}
