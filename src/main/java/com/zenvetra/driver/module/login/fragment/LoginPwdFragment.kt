/*
 * Takes a password for the phone number passed in arguments and submits it as R.id.btn_login_pw,
 * gated on the agreement flag. initData copies "user_phone_number" into the view model only when
 * the view model's field is blank. initView shows the keyboard whenever the password field gains
 * focus, wires the login button, and focuses the field after a delay. onResume syncs the footer
 * checkbox with agreeFlag and lets taps on its area toggle both.
 */
package com.zenvetra.driver.module.login.fragment

import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginPwdBinding
import com.zenvetra.driver.module.login.viewmodel.LoginPwViewModel
import kotlinx.coroutines.delay

class LoginPwdFragment : CommonLoginFragment<LoginPwViewModel, FragmentLoginPwdBinding>() {

    @JvmField
    var phoneNumber = ""

    override fun layoutId(): Int {
        return R.layout.fragment_login_pwd
    }

    override fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(false)
            statusBarDarkFont(true)
        }
    }

    override fun initData() {
        arguments?.let {
            // Defaults to an empty string when the key is missing.
            phoneNumber = it.getString("user_phone_number", "")
        }
        mDataBinding.viewModel = mViewModel
        if (mViewModel.phoneNumber.get().isNullOrBlank()) {
            mViewModel.phoneNumber.set(phoneNumber)
        }
    }

    override fun initView() {

        mDataBinding.let { binding ->
            binding.passwordInput.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus)
                    // This also fires for the delayed requestFocus below, so gaining focus by any
                    // route shows the keyboard. It waits until the fragment is resumed, and
                    // activity is null-checked in case the fragment is detached.
                    launchWhenResumed {
                        activity?.let { showSoftKeyboard(it) }
                    }
            }

            binding.loginButton.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(viewId: Int) {
                    when {
                        agreeFlag -> {
                            mViewModel.onClick(R.id.btn_login_pw)
                        }
                        else -> {
                            // Without agreement no login is attempted: the keyboard is dismissed
                            // so the footer is visible, and the footer shakes.
                            hideSoftKeyboard(activity)
                            shake(binding.footerBinding.root)
                        }
                    }
                }
            })
            // Focus the password input and show the keyboard if it is still empty
            launchWhenResumed {
                // After 600 ms the field is focused only if still blank, so text already entered
                // keeps the user's own focus.
                delay(600)
                if (binding.passwordInput.text.isNullOrBlank()) {
                    binding.passwordInput.requestFocus()
                    showSoftKeyboard(activity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.footerBinding.also { binding ->
            binding.checkBox.isChecked = agreeFlag
            // The listener sits on the wider area, not the checkbox itself; the flag is toggled
            // first and the box copies it, so the two stay equal.
            binding.checkboxArea.setOnClickListener {
                agreeFlag = !agreeFlag
                binding.checkBox.isChecked = agreeFlag
            }
        }
    }
}
