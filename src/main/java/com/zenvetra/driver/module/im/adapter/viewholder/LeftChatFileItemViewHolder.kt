/*
 * Shows an incoming file message. The file's name and source URL are read from the message JSON,
 * an icon is picked by suffix, and the download button starts a download once a storage permission
 * is granted. The permission request comes from BaseActivity, so downloading works only when the
 * row's context resolves to one.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.ext.getActivity
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.utils.IMFileUtils

/**
 * 左侧文件
 */
class LeftChatFileItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    private val ivFileIcon: ImageView = itemView.findViewById(R.id.iv_file_icon)
    private val tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
    private val ivDownload: ImageView = itemView.findViewById(R.id.iv_download)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val src = chatMsgItem.jsonObject.optString("src", "")
        // Without a "name" key the source URL doubles as the display name; if both are missing,
        // both are empty and the generic icon is shown.
        val fileName = chatMsgItem.jsonObject.optString("name", src)
        // Branches are tried in order, and each tests the name and URL suffixes case-sensitively
        // with no dot. For example, "plan.xlsx" fails "pdf" and "xls" and then matches "xlsx".
        when {
            fileName.endsWith("pdf") || src.endsWith("pdf") -> {
                ivFileIcon.setImageResource(R.drawable.im_pdf)
            }

            fileName.endsWith("xls") || src.endsWith("xls") -> {
                ivFileIcon.setImageResource(R.drawable.im_excel)
            }

            fileName.endsWith("xlsx") || src.endsWith("xlsx") -> {
                ivFileIcon.setImageResource(R.drawable.im_excel)
            }

            fileName.endsWith("doc") || src.endsWith("doc") -> {
                ivFileIcon.setImageResource(R.drawable.im_word)
            }

            fileName.endsWith("docx") || src.endsWith("docx") -> {
                ivFileIcon.setImageResource(R.drawable.im_word)
            }

            else -> {
                ivFileIcon.setImageResource(R.drawable.im_file)
            }
        }
        tvFileName.text = fileName
        ivDownload.setOnClickListener {
            val ctx = this.itemView.context
            val activity= ctx.getActivity()
            // If the context is not a BaseActivity the click does nothing; the download and toast
            // run only inside the permission callback.
            if(activity is BaseActivity){
                activity.requestionSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    IMFileUtils.downloadWithFileName(src, fileName, "下载文件", "正在下载文件, 请耐心等待")
                    toasty("已开始下载")
                }
            }
        }
    }
}
