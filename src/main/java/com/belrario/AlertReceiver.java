/*
 * When the alarm fires, shows the pilot expiry notification, then schedules the next alarm, so the
 * reminder keeps repeating.
 */
package com.belrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarm.AlarmHelper;

public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("SSS The alarm is due !");
        NotificationHelper not = new NotificationHelper();
        not.showPilotExpiryNotification(context);
        AlarmHelper alarmHelper = new AlarmHelper(context);
        // The next alarm uses the interval from AlarmHelper's companion.
        alarmHelper.setAlarm(AlarmHelper.Companion.getInterval());

    }
}
