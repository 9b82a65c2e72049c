/*
 * Sign-out view model. hasCheck mirrors the agreement checkbox, while the sign-out button sends
 * removeRealNameInfo through request. In the second callback it clears local user data and then
 * navigates to the success screen.
 */
package com.zenvetra.driver.module.setting.viewmodel

import androidx.databinding.ObservableBoolean

import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.module.setting.data.repository.SettingRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.setting.R

class AccountSignOutViewModel : BaseViewModel() {

    /**
     * The repository is created on first use only, at the first sign-out tap.
     */
    private val repo by lazy { SettingRepository() }

    val hasCheck = ObservableBoolean(false)
    override fun getTitleId(): Int  = R.string.sign_out

    override fun onClick(id: Int) {
        super.onClick(id)
        when (id) {
            R.id.btn_sign_out -> {
                request({
                    repo.removeRealNameInfo()
                }, {
                    // User data is cleared before navigating, so the success screen opens with it
                    // already removed.
                    LoginManager.clearUserData()
                    navigateAction(R.id.action_account_to_sign_out_succ)
                })
            }
        }
    }
}
