/*
 * Shows one high-priority notification saying a pilot's seven-day on time is about to expire.
 * Before posting, it creates the "Timer notification" channel, which is needed on Android 8.0 and
 * later.
 */
package com.belrario;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.smartshade_pro.R;

public class NotificationHelper {
        private void createNotificationChannel(Context context){
            // Channels exist only from API 26 on; on older versions NotificationCompat ignores the
            // channel id and uses the priority and sound set on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String chanelName = "name";
                String desc = "description";
                // Must equal the CHANNEL_ID in showPilotExpiryNotification; on Android 8.0 and
                // later, a notification posted to a channel that was never created is not shown.
                String CHANNEL_ID = "Timer notification";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,chanelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(desc);
                // Register the channel with the system
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if (notificationManager != null){
                    // Creating a channel that already exists does not reset the user's settings
                    // for it, so this can run before every notification.
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        public void showPilotExpiryNotification(Context context){
            createNotificationChannel(context);
            String CHANNEL_ID = "Timer notification";
            // On Android 8.0 and later the channel's IMPORTANCE_DEFAULT governs, so PRIORITY_HIGH
            // and setSound take effect only on older versions.
            NotificationCompat.Builder beClosedBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon60x60)
                    .setContentTitle("7 Day Pilot Notification")
                    .setContentText("Pilot 7 day on time is about to expire.")
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            beClosedBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // With a fixed notification id, a second call replaces the earlier notification
            // instead of adding another one.
            notificationManager.notify(20190705, beClosedBuilder.build());
        }
}
