/*
 * Handles the two buttons of an authentication popup. Cancel dismisses both popup and dialog,
 * while confirm opens the web page from popupData and dismisses only dialog, without dismissing
 * popup.
 */
package com.zenvetra.driver.module.home.activity

import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.utils.WebManager

 class PopupClickListener(
     private val dialog: AuthenticationPopup,
     private val popup: AuthenticationPopup,
     private val popupData: BasePopupData
 ) : DialogClickListener {
     override fun cancelClick() {
         popup.dismiss()
         dialog.dismiss()
     }

     override fun sureClick() {
         WebManager.jumpWebPage(popupData.webUrl, popupData.webBundle)
         dialog.dismiss()
     }
 }
