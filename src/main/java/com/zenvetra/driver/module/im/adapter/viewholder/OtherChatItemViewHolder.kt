/*
 * Binds nothing: bindData ignores its data, including null, and the listener given to the
 * constructor is not passed on.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class OtherChatItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    BaseItemViewHolder(itemView) {
    override fun bindData(data: ChatMsgDTO?, position: Int) {
    }
}
