package handlers

import android.content.Context
import alarm.AlarmHelper

/**
 * Switches the 7-day pilot reminder of the device screen's settings page on (timed, or the short
 * demo) and off.
 */
class NotificationHelper(context: Context) {

    private val alarmHelper = AlarmHelper(context)

    fun setState(state: Int) {
        when (state) {
            ENABLED_TIMED -> alarmHelper.setAlarm(AlarmHelper.interval)
            ENABLED_DEMO -> alarmHelper.setAlarm(AlarmHelper.demoInterval)
        }
    }

    fun cancel() {
        alarmHelper.cancelAlarm()
    }

    companion object {
        const val ENABLED_TIMED = 1
        const val ENABLED_DEMO = 2
    }
}
