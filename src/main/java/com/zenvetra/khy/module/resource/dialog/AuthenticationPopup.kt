/*
 * Shows a centred authentication prompt whose text comes from BasePopupData.content, and passes
 * taps on the cancel and confirm views to a DialogClickListener. Each button keeps its own
 * last-accepted timestamp. The listener has to be supplied through setDialogListener, and
 * updateData can swap the text later.
 */
package com.zenvetra.khy.module.resource.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.model.BasePopupData
import razerdp.basepopup.BasePopupWindow

class AuthenticationPopup(context: Context, data: BasePopupData? = null) : BasePopupWindow(context) {
    /**
     * This stays null until setDialogListener is called, so taps before then pass the debounce
     * check but reach no one.
     */
    private var dialogListener: DialogClickListener? = null
    init {
        // 设置弹窗位置居中
        popupGravity = Gravity.CENTER

        // 500 毫秒内的重复点击不处理
        var cancelClickTime = 0L
        // Because the timestamp starts at 0, the first tap always passes. For example, a tap at
        // 1000 ms is accepted, one at 1300 ms is dropped (300 < 500) and leaves the stamp at 1000,
        // and one at 1600 ms is accepted.
        findViewById<View>(R.id.txt_cancel).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (Math.abs(currentTimeMillis - cancelClickTime) < 500) {
                return@setOnClickListener
            }
            cancelClickTime = currentTimeMillis
            dialogListener?.cancelClick()
        }

        var sureClickTime = 0L
        findViewById<View>(R.id.txt_sure).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (Math.abs(currentTimeMillis - sureClickTime) < 500) {
                return@setOnClickListener
            }
            sureClickTime = currentTimeMillis
            dialogListener?.sureClick()
        }

        // If data is null here, the text is set to null, whereas updateData falls back to ""
        // instead.
        findViewById<TextView>(R.id.txt_auth_content).text = data?.content
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_authentication)
    }

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    fun updateData(data: BasePopupData? = null) {
        try {
            // Any exception is caught and ignored, so a failed update keeps the previous text on
            // screen.
            findViewById<TextView>(R.id.txt_auth_content)?.text = data?.content ?: ""
        } catch (e: Exception) {
        }
    }
}
