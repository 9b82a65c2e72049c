/*
 * Binds a file message. It reads the address and name from the message JSON, picks an icon from
 * the file ending, and shows a download button only on messages from others. A download starts
 * only when the view's context resolves to a BaseActivity. It runs after that activity's helper
 * has requested the storage write permission, and then passes the address and name to IMFileUtils.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.Manifest
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.ext.getActivity
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.utils.IMFileUtils

class FileMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView = itemView.findViewById(R.id.iv_file_icon)
    val tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
    val ivDownload: ImageView = itemView.findViewById(R.id.iv_download)

    /**
     * 消息数据格式：
     *  {
     *  "src":"文件地址",
     *  "name":"文件名称"
     *  }
     */
    fun bindMsg(msg: ChatMsgItem, isMine: Boolean, pos: Int) {
        val src = msg.jsonObject.optString("src", "")
        // The name falls back to the address, so a message that has only src shows the address as
        // its title.
        val fileName = msg.jsonObject.optString("name", src)
        // Checks run in order (pdf, Excel, Word, then generic) and the first match wins. Matching
        // is case sensitive, so "a.PDF" gets the generic icon.
        if (fileName.endsWith("pdf") || src.endsWith("pdf")) {
            ivFileIcon.setImageResource(R.drawable.im_pdf)
        } else if (fileName.endsWith("xls") || src.endsWith("xls") || fileName.endsWith("xlsx") || src.endsWith(
                "xlsx"
            )
        ) {
            ivFileIcon.setImageResource(R.drawable.im_excel)
        } else if (fileName.endsWith("doc") || src.endsWith("doc") || fileName.endsWith("docx") || src.endsWith(
                "docx"
            )
        ) {
            ivFileIcon.setImageResource(R.drawable.im_word)
        } else {
            ivFileIcon.setImageResource(R.drawable.im_file)
        }
        tvFileName.text = fileName
        // Own messages hide the button. The isMine check inside the listener repeats this guard.
        ivDownload.visibility = if (isMine) View.GONE else View.VISIBLE
        ivDownload.setOnClickListener {
            if (!isMine) {
                val activity = itemView.context.getActivity()
                if (activity is BaseActivity) { // 动态权限判断
                    activity.requestionSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        IMFileUtils.download(src, fileName, "下载文件", "正在下载文件, 请耐心等待")
                        "已开始下载".toasty()
                    }
                }
            }
        }
    }
}
