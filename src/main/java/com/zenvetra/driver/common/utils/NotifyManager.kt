/*
 * Posts a status-bar notification through Notify, and tapping it sends the given Intent as a
 * broadcast.
 */
package com.zenvetra.driver.common.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import io.karn.notify.Notify

object NotifyManager {

    var requestCode = 0

    /**
     * 通知消息管理 开启消息栏消息
     * @param context 上下文
     * @param heading 标题
     * @param content 内容
     * @param intent 点击广播通知打开activity的intent
     */
    fun show(context: Context, heading: String, content: String, intent: Intent) {
        // Each call takes a new request code, so FLAG_UPDATE_CURRENT does not overwrite the
        // PendingIntent of an earlier notification. For example, the third call uses code 3.
        requestCode++
        Notify.with(context)
            .content {
                title = heading
                text = content
            }
            .meta {
                clickIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            .show()
    }


}
