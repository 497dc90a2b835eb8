package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import alarm.AlarmHelper;

/** The 7-day pilot reminder of the device screen's settings page. */
@RunWith(RobolectricTestRunner.class)
public class PilotReminderTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void timedReminderShowsThePilotNotificationWhenDueAndSetsTheNextOne() {
        long set = System.currentTimeMillis();
        new NotificationHelper(app).setState(NotificationHelper.ENABLED_TIMED);
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        assertDueAWeekLessAnHourAfter(set, due);

        // The alarm goes off: the manifest's AlertReceiver takes it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AlarmHelper.Companion.getInterval()));
        long fired = System.currentTimeMillis();
        alarms.fireAlarm(due);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("7 Day Pilot Notification", shadowOf(shown).getContentTitle());
        assertDueAWeekLessAnHourAfter(fired, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void switchingTheReminderOffCancelsThePendingAlarm() {
        NotificationHelper reminder = new NotificationHelper(app);
        reminder.setState(NotificationHelper.ENABLED_DEMO);
        reminder.cancel();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static void assertDueAWeekLessAnHourAfter(long from, ShadowAlarmManager.ScheduledAlarm alarm) {
        long weekLessAnHour = Duration.ofDays(7).minusHours(1).toMillis();
        assertTrue(alarm.getTriggerAtMs() >= from + weekLessAnHour);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + weekLessAnHour);
    }
}
