/*
 * Provides the common binding for message rows sent by the local user. bindData fills in the
 * sender name, the read and send-result indicators, the retry button, the upload progress and an
 * optional rating button. Between those steps it parses the message's JSON content and hands the
 * first object to the subclass's bindMsgContent, which draws the part specific to each message
 * type.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.R.drawable
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import org.json.JSONArray
import org.json.JSONException

abstract class RightChatBaseItemViewHolder(
    itemView: View, val onActionListener: OnActionListener
) : BaseItemViewHolder(itemView) {

    val tvName = itemView.findViewById<TextView>(id.tv_name)

    val rlRating: RelativeLayout? = itemView.findViewById<RelativeLayout>(id.rl_rating)

    val tvRating: TextView? = itemView.findViewById<TextView>(id.tv_rating)

    val ivRefresh = itemView.findViewById<ImageView>(id.iv_refresh)

    val ivReadStatus = itemView.findViewById<ImageView>(id.iv_read_status)

    val llProgressBar = itemView.findViewById<LinearLayout>(id.ll_progress)

    /**
     * Runs after this class's view lookups above but before any subclass field is assigned, so
     * work done here cannot use subclass views.
     */
    init {
        //初始化 视图
        initView(itemView)
    }

    @Throws(JSONException::class)
    abstract fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int)

    override fun bindData(item: ChatMsgDTO?, position: Int) {
        // A null item skips binding, so the row keeps whatever it showed before.
        item ?: return
        tvName.text = "我"

        ivReadStatus.setImageResource(
            if (item.status == 1) drawable.im_read
            else drawable.im_unread
        )
        // The read icon shows only when sending succeeded (sendMsgResult 1) and the retry icon
        // only when it failed (-1); any other result, such as 0, hides both.
        ivReadStatus.visibility = if (item.sendMsgResult == 1) View.VISIBLE else View.GONE

        ivRefresh.visibility = if (item.sendMsgResult == -1) View.VISIBLE else View.GONE
        ivRefresh.setOnClickListener {
            onActionListener.retry(item, position)
        }

        // content must be a JSON array holding at least one object, otherwise JSONArray or
        // getJSONObject(0) throws JSONException out of bindData.
        val jsonArray = JSONArray(item.content)
        val itemJsonObject = jsonArray.getJSONObject(0)
        val chatMsgItem = ChatMsgItem(item.serialNumber, position, item.sendImgPath, itemJsonObject, jsonArray)
        bindMsgContent(item, chatMsgItem, position)

        llProgressBar.visibility = if (item.uploadProgress < 100) View.VISIBLE else View.GONE

        //如果显示评价按钮 则绑定事件
        if (item.showRating == 1) {
            rlRating?.visibility = View.VISIBLE
            tvRating?.setOnClickListener {
                val intent = Intent("khy.action.imQuestionRating")
                intent.putExtra("khy.key.imQuestionRating", item)
                LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
            }
        } else {
            // Replaces the earlier bind's listener so a recycled row cannot broadcast a rating for
            // another item.
            tvRating?.setOnClickListener { }
            rlRating?.visibility = View.GONE
        }
    }
}
