/*
 * Binds a file message sent by the local user, choosing an icon from the file's extension and
 * showing its display name.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvetra.driver.module.im.R.drawable
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class RightChatFileItemViewHolder(
    itemView: View, onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val ivFileIcon = itemView.findViewById<ImageView>(id.iv_file_icon)
    private val tvFileName = itemView.findViewById<TextView>(id.tv_file_name)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val src = chatMsgItem.jsonObject.optString("src", "")
        // Without a name key the display name falls back to src, and both default to an empty
        // string, which matches no extension.
        val name = chatMsgItem.jsonObject.optString("name", src)
        // Checks run in the order pdf, Excel, Word, and each one tests both name and src; matching
        // is case-sensitive, so "scan.PDF" gets the generic icon.
        when {
            (name.endsWith("pdf") || src.endsWith("pdf")) ->
                ivFileIcon.setImageResource(drawable.im_pdf)
            (name.endsWith("xls") || src.endsWith("xls") || name.endsWith("xlsx") || src.endsWith("xlsx")) ->
                ivFileIcon.setImageResource(drawable.im_excel)
            (name.endsWith("doc") || src.endsWith("doc") || name.endsWith("docx") || src.endsWith("docx")) ->
                ivFileIcon.setImageResource(drawable.im_word)
            else -> ivFileIcon.setImageResource(drawable.im_file)
        }
        tvFileName.text = name
    }
}
