/*
 * Reports keyboard show and hide by watching global layouts of rootView's tree;
 * setKeyboardListener stores the callback and registers the listener, and stopListening removes
 * it.
 */
package com.zenvetra.driver.module.im.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardObserverHelper(private val rootView: View) {
    private var keyboardListener: ((Boolean) -> Unit)? = null
    private var lastKeyboardState: Boolean? = null

    // 布局变化监听器
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        // E.g. a 2000 px root whose visible frame ends at 1200 gives 800 px hidden, above the 300
        // px threshold, so the keyboard counts as shown.
        val keypadHeight = screenHeight - rect.bottom

        // 计算键盘高度占比（超过15%视为键盘显示）
        val isKeyboardShown = keypadHeight > screenHeight * 0.15

        // lastKeyboardState starts null, so the first layout always reports; after that only
        // changes do.
        if (lastKeyboardState != isKeyboardShown) {
            lastKeyboardState = isKeyboardShown
            keyboardListener?.invoke(isKeyboardShown)
        }
    }

    // 开始监听
    private fun startListening() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    // 设置键盘状态监听器
    fun setKeyboardListener(listener: (Boolean) -> Unit) {
        keyboardListener = listener
        // 注册键盘变化监听
        startListening()
    }

    // 停止监听
    fun stopListening() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
