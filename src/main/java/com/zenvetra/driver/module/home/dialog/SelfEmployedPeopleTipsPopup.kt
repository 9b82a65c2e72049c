/*
 * Shows a centered popup built from the popup_self_employed_people_register layout. Outside
 * touches neither reach the screen behind it nor close it. Its cancel and sure buttons forward to
 * whatever DialogClickListener the caller registers, and each button is throttled on its own.
 */
package com.zenvetra.driver.module.home.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.zenvetra.driver.module.home.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener

import kotlin.math.abs

import razerdp.basepopup.BasePopupWindow

/**
 * Description：个人司机资质确认
 */
class SelfEmployedPeopleTipsPopup(val activity: Activity) : BasePopupWindow(activity) {

    init {
        // 设置显示居中
        setPopupGravity(Gravity.CENTER)
        // 设置点击外部能否退出
        setOutSideTouchable(false)
        // 设置点击外部是否取消
        setOutSideDismiss(false)
        // The lambda captures its own timestamp. Starting at 0 lets the first tap through. Because
        // of abs, a clock that moved back by under 500 ms also blocks the tap.
        var cancelLastTime = 0L
        findViewById<View>(R.id.txt_cancel).setOnClickListener {
            // 500 ms 内的重复点击不处理
            val currentTime = System.currentTimeMillis()
            if (abs(currentTime - cancelLastTime) < 500) return@setOnClickListener
            cancelLastTime = currentTime
            dialogListener?.cancelClick()
        }
        var sureLastTime = 0L
        findViewById<View>(R.id.txt_sure).setOnClickListener {
            // 500 ms 内的重复点击不处理
            val currentTime = System.currentTimeMillis()
            if (abs(currentTime - sureLastTime) < 500) return@setOnClickListener
            sureLastTime = currentTime
            dialogListener?.sureClick()
        }
    }

    /**
     * This initializer runs after the init block. That is harmless because the click lambdas read
     * the field only at tap time. Until it is set, taps still update the timestamps but call
     * nothing.
     */
    private var dialogListener: DialogClickListener? = null

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_self_employed_people_register)
    }

}
