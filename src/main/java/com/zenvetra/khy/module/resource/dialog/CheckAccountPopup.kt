/*
 * Shows a centred popup with no background that closes itself about three seconds after it is
 * constructed. autoDismiss starts the countdown from init on a lazily created MainScope, and
 * onDismiss cancels that scope. This stops the countdown whether the popup was closed by the timer
 * or closed early.
 */
package com.zenvetra.khy.module.resource.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.zenvetra.khy.module.resource.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

class CheckAccountPopup(context: Context) : BasePopupWindow(context) {
    /**
     * This is the number of one-second steps before the popup dismisses itself.
     */
    private val time = 3

    private val scope: CoroutineScope by lazy { MainScope() }

    init {
        // 设置弹窗位置居中
        popupGravity = Gravity.CENTER
        setBackground(0)

        autoDismiss()

    }

    private fun autoDismiss() {
        scope.launch {
            // The three iterations give t = 3, 2, 1, and each one waits 1000 ms first, so dismiss
            // runs after the third delay, about 3000 ms in.
            repeat(time) { t ->
                val t = (time - t)
                delay(1000)
                if(t == 1) {
                    dismiss()
                }
            }
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_check_account)
    }

    override fun onDismiss() {
        super.onDismiss()
        // autoDismiss is called only from init, so once the scope is cancelled, showing the same
        // instance again does not restart the countdown.
        scope.cancel()
    }
}
