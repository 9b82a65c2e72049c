/*
 * Shows the account sign-out agreement screen, with a label whose bracketed agreement title is
 * coloured and tappable and a checkbox whose state is pushed into the view model's hasCheck flag.
 * Tapping the title opens the web page keyed "sign_out" with its title bar shown. initData binds
 * the view model so the layout can read its fields.
 */
package com.zenvetra.driver.module.setting.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.module.setting.viewmodel.AccountSignOutViewModel
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.setting.R
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSignOutBinding

class AccountSignOutFragment : BaseFragment<AccountSignOutViewModel, FragmentAccountSignOutBinding>() {

    override fun isImmersionBarEnable() = true
    override fun layoutId(): Int = R.layout.fragment_account_sign_out

    override fun initData() {
        mDataBinding.viewModel = mViewModel
    }

    override fun initView() {
        val labelStr = "已充分阅读并同意《账号注销协议》"
        val spannableString = SpannableString(labelStr)
        val span = ForegroundColorSpan(resources.getColor(R.color.light_blue_a700))
        // Both strings are the same literal, so indexOf always finds the title; endIndex adds its
        // length so the span covers both brackets.
        val startIndex = labelStr.indexOf("《账号注销协议》")
        val endIndex = startIndex + "《账号注销协议》".length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebManager.jumpWebPage("sign_out", Bundle().apply {
                    putBoolean("show_title", true)
                })
            }

            // No super call here, so the default link colour and underline are never applied; the
            // ForegroundColorSpan set next supplies the colour instead.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mDataBinding.labelText.text = spannableString
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan, and onClick
        // never runs.
        mDataBinding.labelText.movementMethod = LinkMovementMethod.getInstance()
        mDataBinding.agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            mViewModel.hasCheck.set(isChecked)
        }
    }
}
