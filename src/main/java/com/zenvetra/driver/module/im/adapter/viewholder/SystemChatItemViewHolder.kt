/*
 * Shows a system chat row whose bind does nothing, so the inflated layout stays as it is and the
 * listener is never used.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class SystemChatItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    BaseItemViewHolder(itemView) {
    override fun bindData(dto: ChatMsgDTO?, pos: Int) {

    }
}
