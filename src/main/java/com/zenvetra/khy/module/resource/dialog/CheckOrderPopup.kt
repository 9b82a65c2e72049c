/*
 * Shows a centered confirmation popup from popup_check_order whose cancel and confirm views report
 * to a DialogClickListener supplied later through setDialogListener. Each button has its own 500
 * ms debounce, and the popup never dismisses itself.
 */
package com.zenvetra.khy.module.resource.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import razerdp.basepopup.BasePopupWindow
import kotlin.math.abs

class CheckOrderPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Read at click time, so it may be set after construction; while null, clicks are accepted but
     * do nothing.
     */
    private var dialogListener: DialogClickListener? = null


    init {
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.txt_cancel).setOnClickListener(object : View.OnClickListener {
            private var lastTime = 0L
            private val interval = 500

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // Drops clicks within 500 ms of the last accepted one: at 1000 then 1300 ms the
                // gap of 300 is ignored, at 1600 ms the gap of 600 passes; lastTime starting at 0
                // lets the first click through.
                if (abs(currentTimeMillis - lastTime) < interval) {
                    return
                }
                else {
                    lastTime = currentTimeMillis

                    dialogListener?.cancelClick()
                }
            }

        })
        findViewById<View>(R.id.txt_sure).setOnClickListener(object : View.OnClickListener {

            private var lastTime = 0L
            private val interval = 500

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (abs(currentTimeMillis - lastTime) < interval) {
                    return
                }
                else {
                    lastTime = currentTimeMillis

                    dialogListener?.sureClick()
                }
            }
        })
    }

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_check_order)
    }

}
