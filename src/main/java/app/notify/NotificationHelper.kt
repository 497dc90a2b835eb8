/*
 * Posts plain text notifications for the app on one fixed channel. Construction registers that
 * channel on API 26 and later, so an instance must exist before anything is shown.
 * showFormattedMessage resolves a string resource, applying format arguments when any are given,
 * and passes the text to showNotification, which builds and posts it.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationHelper(private val context: Context) {
    private val channelId = "channel_id"
    private val channelName = context.packageName

    /**
     * This id is never changed here, so every notification uses id 0 and a new message replaces
     * the one still shown.
     */
    private var notificationId = 0

    init {
        // Channels exist only from Android O; on older versions NotificationCompat posts without
        // one and ignores the channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelName

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }

    }

    fun showFormattedMessage(msgID: Int, vararg args: Any) {
        // With no arguments the plain getString is used, so a resource containing format
        // specifiers is returned as written.
        val stringNotification = if (args.isEmpty()) {
            context.resources.getString(msgID)
        } else {
            context.resources.getString(msgID, *args)
        }
        showNotification(stringNotification)
    }

    fun showNotification(message: String) {
        // The title is always the app name and the message fills only the content text, at default
        // priority in the alarm category.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(com.smartshade_pro.R.drawable.ic_baseline_notifications_24)
            .setContentTitle(context.resources.getText(com.smartshade_pro.R.string.app_name))
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(Notification.CATEGORY_ALARM)

        val notification = builder.build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }
}
