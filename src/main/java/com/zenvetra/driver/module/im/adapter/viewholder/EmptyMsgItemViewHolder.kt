/*
 * Bare holder that only wraps its view and keeps the action listener; it has no binding method.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.adapter.OnActionListener

class EmptyMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
}
