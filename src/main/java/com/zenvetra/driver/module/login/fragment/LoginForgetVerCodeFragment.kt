/*
 * Runs the code-entry step of password reset. It reads the phone number and a "code already sent"
 * flag from the fragment arguments, highlights the number in a tip, and pushes both values into
 * the view model. A countdown timer starts from the next-send time that AppUtils keeps for that
 * number. The timer is restarted or cancelled whenever the view model's hasSend value changes.
 * When the code view reports a complete code, the code is stored, the timer stops, hasSend becomes
 * false, the input is cleared and the view model checks the parameters.
 */
package com.zenvetra.driver.module.login.fragment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetVerCodeBinding
import com.zenvetra.driver.module.login.viewmodel.LoginForgetVerCodeViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.VerificationCodeView
import kotlinx.coroutines.delay

class LoginForgetVerCodeFragment : CommonLoginFragment<LoginForgetVerCodeViewModel, FragmentLoginForgetVerCodeBinding>() {

    @JvmField
    var phoneNumber: String = ""
    @JvmField
    var hadSendCode = false

    override fun layoutId(): Int {
        return R.layout.fragment_login_forget_ver_code
    }

    override fun initView() {
        super.initView()
        // Waits 600 ms after the fragment reaches the resumed state, then clears the code input
        // and raises the keyboard.
        launchWhenResumed {
            delay(600)
            mDataBinding.verificationCode.resetInput()
            // 显示键盘
          showSoftKeyboard(activity)
        }
    }

    override fun createObserver() {
        mViewModel.hasSend.observe(viewLifecycleOwner) {
            if (it)
                // A true value restarts the countdown from the stored next-send time for this
                // number, and false stops it.
                mDataBinding.sendCodeTimer.startTimer(AppUtils.getForgetPwdNextSendCodeTime(
                    phoneNumber))
            else
                mDataBinding.sendCodeTimer.cancelTimer()
        }
    }

    override fun initData() {
        val args = arguments
        if (args != null) {
            // Without arguments, phoneNumber stays empty and hadSendCode stays false.
            phoneNumber = args.getString("user_phone_number", "")
            hadSendCode = args.getBoolean("hasSendCode", false)
        }
        val forgetPwdTipText =
            "请输入发送至 ${phoneNumber} 的6位验证码，有效时间3分钟。如未收到，请尝试重新获取验证码"
        mDataBinding.sendPhoneText.text = SpannableString(forgetPwdTipText).apply {
            // The prefix before the number is seven characters, so indices 7 to 18 colour an
            // eleven-character number, for example 7 + 11 = 18.
            setSpan(ForegroundColorSpan(resources.getColor(R.color.mine_shaft)),
                7,
                18,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        mDataBinding.viewModel = mViewModel
        mViewModel.hasSend.value = hadSendCode
        mViewModel.phoneNumber.set(phoneNumber)

        mDataBinding.sendCodeTimer.startTimer(
            AppUtils.getForgetPwdNextSendCodeTime(phoneNumber))
        //设置监听
        mDataBinding.verificationCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View?, content: String?) {
                mViewModel.verCode.set(content)
                mDataBinding.sendCodeTimer.cancelTimer()
                // Setting hasSend to false also makes the observer cancel the timer, which keeps
                // the countdown stopped after the code has been entered.
                mViewModel.hasSend.value = false
                mDataBinding.verificationCode.resetInput()
                mViewModel.checkParameters()
            }

            override fun onTextChange(view: View?, content: String?) {
                "content = $content"
            }
        })
    }

    override fun initImmersionBar() {
        immersionBar {
            statusBarDarkFont(true)
            transparentStatusBar()
            fitsSystemWindows(true)
        }
    }
}
