/*
 * View model for the account security screen: supplies its title and, after the base click
 * handling, navigates to sign-out only for the sign-out text.
 */
package com.zenvetra.driver.module.setting.viewmodel

import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.khy.module.setting.R

class AccountSecurityViewModel : BaseViewModel() {

    override fun getTitleId(): Int = R.string.account_security

    override fun onClick(id: Int) {
        super.onClick(id)
        if (id == R.id.txt_sign_out) {
            navigateAction(R.id.action_account_to_sign_out)
        }
    }
}
