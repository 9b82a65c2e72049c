/*
 * Handles the two buttons of the visitor login tips popup. Cancel only dismisses it, while confirm
 * copies the main view model's resultUrl into the application's qrScanResultStr, dismisses the
 * popup and calls LoginManager.loginExit.
 */
package com.zenvetra.driver.module.home.activity

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.VisitorLoginTipsPopup
import com.zenvetra.khy.module.resource.utils.LoginManager

class VisitorLoginTipsClickListener constructor(
    private val popup: VisitorLoginTipsPopup,
    private val activity: MainActivity
) : DialogClickListener {
    override fun cancelClick() {
        popup.dismiss()
    }

    override fun sureClick() {
        // Kept on the application object, which outlives both this popup and the activity.
        BaseApplication.sApp.qrScanResultStr = activity.mViewModel.resultUrl
        popup.dismiss()
        LoginManager.loginExit()
    }
}
