package alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.belrario.AlertReceiver

/**
 * Sets and cancels the one alarm of the pilot-light reminder: when it goes off, AlertReceiver
 * shows the reminder and sets the next one.
 */
class AlarmHelper(context: Context) {

    private val context: Context = context.applicationContext
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** Fires AlertReceiver once, delayMillis from now. A pending reminder is replaced. */
    fun setAlarm(delayMillis: Long) {
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, reminderIntent())
    }

    fun cancelAlarm() {
        alarmManager.cancel(reminderIntent())
    }

    private fun reminderIntent(): PendingIntent =
        PendingIntent.getBroadcast(
            context, REQUEST_CODE, Intent(context, AlertReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    companion object {
        private const val REQUEST_CODE = 20190705

        /** The pilot stays on for 7 days; the reminder comes an hour before that ends. */
        val interval: Long = 7 * 24 * 60 * 60 * 1000L - 60 * 60 * 1000L

        /** The demo reminder of the showroom corner button comes after a minute. */
        val demoInterval: Long = 60 * 1000L
    }
}
