/*
 * Centered popup from layout_auth_token_error that cannot be closed by an outside touch, and whose
 * back handler returns true without dismissing it. Its one button dismisses the popup and then
 * calls KhyAppProvider.loginExit().
 */
package com.zenvetra.driver.common.dialog

import android.content.Context
import android.view.Gravity
import android.view.View

import com.zenvetra.driver.common.R
import com.zenvetra.driver.provider.KhyAppProvider

import kotlin.math.abs

import razerdp.basepopup.BasePopupWindow

class AuthTokenErrorPopup(s: String? = "", context: Context) : BasePopupWindow(context) {
    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        val btnLoginAgain = findViewById<View>(R.id.btn_login_again)

        // Time of the last accepted click, kept for this popup only; 0 means no click has been
        // accepted yet.
        var lastTime = 0L
        btnLoginAgain.setOnClickListener {
            val nowTimeStamp = System.currentTimeMillis()
            // abs() also ignores a click when the clock has moved backwards by less than 500 ms.
            if (abs(nowTimeStamp - lastTime) < 500) {
                return@setOnClickListener
            }
            lastTime = nowTimeStamp

            dismiss()
            KhyAppProvider.loginExit()
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.layout_auth_token_error)

    override fun onBackPressed(): Boolean {
        return true
    }
}
