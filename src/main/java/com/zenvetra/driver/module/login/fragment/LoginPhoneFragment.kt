/*
 * Lets the user enter a phone number and continue to the next login step, but only once the
 * agreement checkbox is ticked. initData fills the view model's phone field from the
 * "user_phone_number" argument. initView wires the login button and a delayed focus on the empty
 * input. onResume keeps the footer checkbox in step with agreeFlag, which the login button reads.
 */
package com.zenvetra.driver.module.login.fragment

import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginPhoneBinding
import com.zenvetra.driver.module.login.viewmodel.LoginPhoneViewModel
import kotlinx.coroutines.delay

class LoginPhoneFragment : CommonLoginFragment<LoginPhoneViewModel, FragmentLoginPhoneBinding>() {

    /**
     * Stays empty when there are no arguments or the key is absent.
     */
    @JvmField
    var phoneNumber = ""

    override fun layoutId(): Int {
        return R.layout.fragment_login_phone
    }

    override fun initData() {
        arguments?.let {
            phoneNumber = it.getString("user_phone_number", "")
        }
        mDataBinding.viewModel = mViewModel
        // A number the view model already holds is not overwritten; only a null or blank field
        // takes the argument.
        if (mViewModel.phoneNumber.get().isNullOrBlank()) {
            mViewModel.phoneNumber.set(phoneNumber)
        }
    }

    override fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(false)
            statusBarDarkFont(true)
        }
    }

    override fun initView() {
        super.initView()
        mDataBinding.let { binding ->
            binding.loginButton.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(viewId: Int) {
                    when {
                        agreeFlag -> {
                            // R.id.btn_next is passed as an id to the view model rather than taken
                            // from the clicked view.
                            mViewModel.onClick(R.id.btn_next)
                        }
                        else -> {
                            hideSoftKeyboard(activity)
                            shake(binding.contentFooter.root)
                        }
                    }
                }
            })

            // Focus the phone input and show the keyboard if it is still empty
            launchWhenResumed {
                // The field is focused only if it is still blank after 600 ms, so a seeded or
                // typed number is left alone.
                delay(600)
                if (binding.phoneEditText.text.isNullOrBlank()) {
                    binding.phoneEditText.requestFocus()
                    showSoftKeyboard(activity)
                }
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, so the box matches agreeFlag even if it changed while
        // paused; a tap flips the flag first and the box then mirrors it.
        mDataBinding.contentFooter.also { binding ->
            binding.checkBox.isChecked = agreeFlag
            binding.checkboxArea.setOnClickListener {
                agreeFlag = !agreeFlag
                binding.checkBox.isChecked = agreeFlag
            }
        }
    }
}
