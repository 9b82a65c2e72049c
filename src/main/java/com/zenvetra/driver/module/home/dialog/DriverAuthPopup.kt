/*
 * Centered confirmation popup with cancel and confirm buttons. Each click is forwarded to the
 * DialogClickListener given through setDialogListener, and neither button dismisses the popup on
 * its own. Clicks that arrive before a listener is set are debounced and then dropped.
 */
package com.zenvetra.driver.module.home.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.zenvetra.driver.module.home.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import kotlin.math.abs
import razerdp.basepopup.BasePopupWindow

class DriverAuthPopup(val activity: Activity) : BasePopupWindow(activity) {
    private var dialogListener: DialogClickListener? = null

    init {
        setPopupGravity(Gravity.CENTER)

        // Each button ignores clicks that follow its previous one within 500 ms
        var lastCancelClickTime = 0L
        findViewById<View>(R.id.txt_cancel).setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // abs() keeps a backward clock change from blocking clicks: if the clock jumps back 10
            // s, the difference is still 10000 and the click passes.
            if (abs(currentClickTime - lastCancelClickTime) < 500) return@setOnClickListener
            lastCancelClickTime = currentClickTime
            dialogListener?.cancelClick()
        }

        var lastSureClickTime = 0L
        findViewById<View>(R.id.txt_sure).setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            if (abs(currentClickTime - lastSureClickTime) < 500) return@setOnClickListener
            lastSureClickTime = currentClickTime
            dialogListener?.sureClick()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_driver_auth)
    }

    /**
     * Replaces any earlier listener, since the popup holds only one.
     */
    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }
}
