/*
 * Passes editor actions on as the action id plus the view's text; by default onAction returns
 * false, so the action counts as unhandled.
 */
package com.zenvetra.khy.module.resource.callback

import android.view.KeyEvent
import android.widget.TextView

open class OnSafeEditorListener : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return onAction(actionId, view?.text.toString())
    }

    open fun onAction(actionId: Int, text: String): Boolean {
        return false
    }

}
