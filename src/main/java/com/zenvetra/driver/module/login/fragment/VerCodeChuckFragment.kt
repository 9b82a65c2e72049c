/*
 * Handles the code-entry step of login for the phone number passed in the fragment arguments.
 * initData copies the phone number and logo URL into the view model's observable fields and binds
 * it. It then starts the resend countdown and hands the entered code to checkVerCode once the
 * input view reports completion. createObserver restarts the countdown on every hasSend emission
 * and installs a back handler that clears stored login data.
 */
package com.zenvetra.driver.module.login.fragment

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.nav
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentVerCodeChuckBinding
import com.zenvetra.driver.module.login.viewmodel.VerCodeChuckViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.widget.VerificationCodeView
import kotlinx.coroutines.delay

/**
 * 分段验证码页面
 *
 * - 输入正确的验证码
 * */
class VerCodeChuckFragment : CommonLoginFragment<VerCodeChuckViewModel, FragmentVerCodeChuckBinding>() {

    /**
     * Both fields stay empty strings when arguments are absent or lack the key.
     */
    @JvmField
    var phoneNumber = ""
    @JvmField
    var companyLogoUrl = ""

    override fun layoutId(): Int = R.layout.fragment_ver_code_chuck

    override fun initData() {
        arguments?.let {
            phoneNumber = it.getString("user_phone_number", "")
            companyLogoUrl = it.getString("app_company_logo_url", "")
        }
        mViewModel.phoneNumber.set(phoneNumber)

        val sendPhoneTextStr = SpannableString("请输入发送至 $phoneNumber 的4位验证码，有效时间3分钟。如未收到，请尝试重新获取验证码")
        // The prefix before the number is 7 characters, so indexes 7 to 18 color exactly an
        // 11-character phone number.
        sendPhoneTextStr.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.mine_shaft)),
            7,
            18,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mDataBinding.sendPhoneText.text = sendPhoneTextStr

        mViewModel.companyLogoUrl.set(companyLogoUrl) //设置企业logo

        mDataBinding.setViewModel(mViewModel)

        // The countdown length is looked up per phone number from AppUtils rather than fixed here.
        val t = AppUtils.getLoginNextSendCodeTime(phoneNumber)
        mDataBinding.sendCodeTimer.startTimer(t)

        mDataBinding.verCodeView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {

            override fun onTextChange(view: View?, content: String?) {
                "content = $content"
            }

            override fun onComplete(view: View?, content: String?) {
                // A null content becomes the string "null", because toString on a null String?
                // returns that text.
                mViewModel.checkVerCode(content?.trim().toString())
            }
        })

        launchWhenResumed {
            delay(600)
            mDataBinding.verCodeView.requestInputFocus()
            showSoftKeyboard(activity)
        }
    }

    override fun createObserver() {
        // Each emission re-reads the next send time, so the timer restarts with the updated value
        // after a resend.
        mViewModel.hasSend.observe(viewLifecycleOwner) {
            val t = AppUtils.getLoginNextSendCodeTime(phoneNumber)
            mDataBinding.sendCodeTimer.startTimer(t)
        }

        // The callback is enabled from the start and tied to the view lifecycle, so it is removed
        // with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                MMKVUtils.remove("user_login_data")
                nav().navigateUp()
            }
        })
    }

    override fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(false)
            statusBarDarkFont(true)
        }
    }
}
