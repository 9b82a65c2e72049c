// Stand-in for Notify (io.karn.notify), which Maven Central does not serve. Builds a NotificationCompat
// notification from the content/meta blocks and posts it through NotificationManager on the default
// channel.
package io.karn.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class Notify private constructor(private val context: Context) {

    /** Title and text of the notification. */
    class Content {
        var title: CharSequence? = null
        var text: CharSequence? = null
    }

    /** Behaviour of the notification. */
    class Meta {
        var clickIntent: PendingIntent? = null
    }

    private val content = Content()
    private val meta = Meta()

    fun content(init: Content.() -> Unit): Notify {
        content.init()
        return this
    }

    fun meta(init: Meta.() -> Unit): Notify {
        meta.init()
        return this
    }

    /** Posts the notification and returns its id. */
    fun show(): Int {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setContentIntent(meta.clickIntent)
            .setAutoCancel(true)
            .build()
        val id = System.currentTimeMillis().toInt()
        manager.notify(id, notification)
        return id
    }

    companion object {
        private const val CHANNEL_ID = "application_notification"
        private const val CHANNEL_NAME = "Application notifications."

        fun with(context: Context): Notify = Notify(context)
    }
}
