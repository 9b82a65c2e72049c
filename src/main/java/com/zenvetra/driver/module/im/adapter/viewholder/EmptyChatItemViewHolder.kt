/*
 * Placeholder chat holder whose binding does nothing, so its view keeps what the layout inflated.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class EmptyChatItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    BaseItemViewHolder(itemView) {

    /**
     * Null and non-null records are handled alike: both are ignored.
     */
    override fun bindData(dto: ChatMsgDTO?, position: Int) {
    }

}
