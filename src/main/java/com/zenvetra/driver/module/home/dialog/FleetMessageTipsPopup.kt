/*
 * Centered notice popup whose single confirm button closes it, showing text that starts as content
 * and can be replaced with modifyContent.
 */
package com.zenvetra.driver.module.home.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.driver.module.home.R
import kotlin.math.abs
import razerdp.basepopup.BasePopupWindow

class FleetMessageTipsPopup(val activity: Activity) : BasePopupWindow(activity) {
    /**
     * Declared above init so it is already set when init copies it into tvContent; assigning it
     * directly later does not change the shown text.
     */
    var content = "个体工商户需认证通过后，方可签署"

    private var tvContent: TextView ?= null
    init {
        setPopupGravity(Gravity.CENTER)
        tvContent = findViewById(R.id.tv_content)
        tvContent?.text = content

        // Ignore clicks that follow the previous one within 500 ms
        var lastClickTime = 0L
        findViewById<View>(R.id.txt_sure).setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            if (abs(currentClickTime - lastClickTime) < 500) return@setOnClickListener
            lastClickTime = currentClickTime
            dismiss()
        }
    }

    /**
     * Keeps content in step with the view, so later reads of content return the text on screen.
     */
    fun modifyContent(message: String) {
        content = message
        tvContent?.text = message
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_fleet_message_tips)
    }
}
