/*
 * Shows a centered popup built from the popup_truck_auth layout whose cancel and sure buttons call
 * a DialogClickListener registered after construction. Outside-touch behavior is left at the
 * BasePopupWindow defaults because it is not set here. Each button drops taps that come within 500
 * ms of its previous accepted tap.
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
 * Description：车辆授权弹窗
 */
class TruckAuthPopup(val activity: Activity) : BasePopupWindow(activity) {

    init {
        // 设置显示居中
        setPopupGravity(Gravity.CENTER)
        // Each button has a separate timestamp captured by its lambda. A tap 300 ms after the last
        // accepted one is dropped; one 600 ms after passes.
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
     * While this is null, accepted taps do nothing except reset the throttle timestamp.
     */
    private var dialogListener: DialogClickListener? = null

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_truck_auth)
    }

}
