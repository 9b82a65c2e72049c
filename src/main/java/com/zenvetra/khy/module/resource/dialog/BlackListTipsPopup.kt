/*
 * Uses the same centred, debounced close pattern as the reason popup, but inflates
 * popup_blacklist_message_tips. The default blacklist text can be replaced through modifyContent.
 */
package com.zenvetra.khy.module.resource.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.khy.module.resource.R
import razerdp.basepopup.BasePopupWindow

/**
 * 黑名单消息提示
 */
class  BlackListTipsPopup(val activity: Activity, var content: String = "您在当前平台黑名单中，限制开展新业务") : BasePopupWindow(activity) {
    private var tvContent: TextView? = null
    init {

        // 设置弹窗位置居中
        popupGravity = Gravity.CENTER

        // The view is held here so later modifyContent calls update it without a new lookup.
        tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent?.text = content

        // 500 毫秒内的重复点击不处理
        var lastClickTime = 0L
        // The close handler accepts the first tap, because the stamp starts at 0, and drops any
        // further tap less than 500 ms after the last accepted one.
        findViewById<View>(R.id.txt_close).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (Math.abs(currentTimeMillis - lastClickTime) < 500) {
                return@setOnClickListener
            }
            lastClickTime = currentTimeMillis
            dismiss()
        }

    }
    fun modifyContent(message:String) {
        // The property is updated together with the view, so the two never differ after this call.
        content = message
        tvContent?.text = message
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_blacklist_message_tips)
    }
}
