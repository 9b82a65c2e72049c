/*
 * Shared base for the login-flow fragments. It turns on an immersive bar with dark status-bar
 * icons over a transparent status bar. It mirrors the agreement-checked flag from the hosting
 * LoginActivity, so fragments there read and write the activity's single value. It also offers
 * shake() to prompt the user when that flag is unset.
 */
package com.zenvetra.driver.module.login.fragment

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.databinding.ViewDataBinding

import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.login.viewmodel.CommonLoginViewModel

abstract class CommonLoginFragment<VM : CommonLoginViewModel, DB : ViewDataBinding> :
    BaseFragment<VM, DB>() {

    /**
     * 是否勾选协议， 跟activity绑定
     */
    var agreeFlag: Boolean
        get() = if (activity is LoginActivity) (activity as LoginActivity).agreeFlag else false
        set(value) {
            // Writes are dropped when the fragment is detached or hosted by another activity, and
            // in that case the getter reports false.
            if (activity != null && activity is LoginActivity) {
                (activity as LoginActivity).agreeFlag = value
            }
        }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        this.immersionBar {
            statusBarDarkFont(true)
            transparentStatusBar()
        }
    }

    /**
     * 抖动
     */
    fun shake(view: View) {
        // Hides the keyboard, shows a toast prompt, then plays R.anim.shake on the given view; the
        // context passed to loadAnimation comes from the fragment, so this needs an attached
        // fragment.
        hideSoftKeyboard(activity)
        toasty("请阅读并勾选页面底部协议")
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        view.startAnimation(animation)
    }
}
