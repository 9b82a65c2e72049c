/*
 * Base for chat list holders: subclasses may override view setup and must bind a nullable message
 * record together with its position.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

abstract class BaseItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    open fun initView(itemView: View) {}

    abstract fun bindData(dto: ChatMsgDTO?, position: Int)
}
