/*
 * Shows a centered tips popup from popup_visitor_login_tips whose cancel and confirm views report
 * to a DialogClickListener; outside touch and outside dismissal are both turned off, while back
 * press keeps the library default.
 */
package com.zenvetra.khy.module.resource.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import razerdp.basepopup.BasePopupWindow
import kotlin.math.abs

/**
 * activity is kept as a public property; the popup itself uses it only to construct the base
 * window.
 */
class VisitorLoginTipsPopup(val activity: Activity) : BasePopupWindow(activity) {

    /**
     * Looked up on every accepted click, so a listener set or replaced later takes effect; with
     * none set, clicks do nothing and the popup stays open.
     */
    private var dialogListener: DialogClickListener? = null


    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideTouchable(false)
        setOutSideDismiss(false)
        findViewById<View>(R.id.txt_cancel).setOnClickListener(object : View.OnClickListener {
            private var lastTime = 0L
            private val interval = 500

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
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
                // A confirm tap is dropped if it comes under 500 ms after the previous accepted
                // one, e.g. 2000 then 2400 ms; cancel keeps its own timer.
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
        return createPopupById(R.layout.popup_visitor_login_tips)
    }

}
