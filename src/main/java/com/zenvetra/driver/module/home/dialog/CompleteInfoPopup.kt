/*
 * Centered popup asking the user to complete driver and/or truck information, with one card and
 * button per requested part. Touches outside neither pass through nor dismiss it, so the close
 * icon is the only built-in way out. Each complete button calls the caller's callback and leaves
 * the popup open, and updateUI can reshow or hide the cards after construction.
 */
package com.zenvetra.driver.module.home.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.allen.library.shape.ShapeButton
import com.allen.library.shape.ShapeRelativeLayout
import com.zenvetra.driver.module.home.R
import kotlin.math.abs
import razerdp.basepopup.BasePopupWindow

class CompleteInfoPopup(
    val activity: Activity,
    showDriverAuth: Boolean,
    showTruckAuth: Boolean,
    val driverCallback: () -> Unit,
    val truckCallback: () -> Unit
) : BasePopupWindow(activity) {
    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideTouchable(false)
        setOutSideDismiss(false)

        // Runs during construction, so both cards already have the requested visibility before the
        // popup is shown.
        updateUI(showDriverAuth, showTruckAuth)

        // Ignore clicks that follow the previous one within 500 ms
        var lastClickTime = 0L
        findViewById<View>(R.id.iv_close)
            .setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                if (abs(currentClickTime - lastClickTime) < 500) return@setOnClickListener
                lastClickTime = currentClickTime
                dismiss()
            }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_complement_info)
    }

    /**
     * Every lookup is used through ?., so a null view is skipped instead of throwing; a hidden
     * card keeps any listener set by an earlier call.
     */
    fun updateUI(showDriverAuth: Boolean, showTruckAuth: Boolean) {
        val rlDriverAuth = findViewById<ShapeRelativeLayout>(R.id.rl_driver_auth)
        if (showDriverAuth) {
            rlDriverAuth?.visibility = View.VISIBLE
            findViewById<ShapeButton>(R.id.btn_complete_driver)
                ?.setOnClickListener {
                    // The popup stays open after the callback, so dismissing is up to the callback
                    // or the close icon.
                    driverCallback()
                }
        } else rlDriverAuth?.visibility = View.GONE

        val rlTruckAuth = findViewById<ShapeRelativeLayout>(R.id.rl_truck_auth)
        if (showTruckAuth){
            rlTruckAuth?.visibility = View.VISIBLE
            findViewById<ShapeButton>(R.id.btn_complete_truck)
                ?.setOnClickListener {
                    truckCallback()
                }
        } else rlTruckAuth?.visibility = View.GONE
    }


}
