/*
 * Builds an Eco Fire fireplace's BlindActivityECF from a device read back out of DeviceDatabase,
 * then drives its reminder switch. Turning it on must schedule an alarm about a week less an hour
 * ahead. Firing that alarm after moving the clock on posts the pilot notification and schedules
 * the next alarm. Turning the switch on and then off leaves no alarm pending. The shadow
 * AlarmManager only records alarms, so the tests inspect and fire them themselves.
 */
package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Device.Blind.BlindActivityECF;
import com.belrario.TestZones;
import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import alarm.AlarmHelper;
import app.devices.Device;
import database.DeviceDatabase;
import standin.ble.PhoneBluetooth;

/** The 7-day pilot reminder: the switch on the settings page of a fireplace's screen. */
@RunWith(RobolectricTestRunner.class)
public class PilotReminderTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** The reminder switch of an Eco Fire fireplace's screen, opened as its zone opens it. */
    private Switch reminderSwitch() {
        PhoneBluetooth.turnOn();
        Zone zone = TestZones.zone("Den", "Evergreen", 39.63, -105.32);
        TestZones.device(zone, 1, "ECF-0001", "Eco Fire", "Eco Fire Series", "20:C3:8F:00:00:71", "Fireplace");
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        Device fireplace = devices.getDevicesByZone(zone.getZoneId()).get(0);
        devices.close();
        // A new Device built from the fireplace read back goes in as the "Device" extra, next to
        // the zone.
        Intent intent = new Intent(app, BlindActivityECF.class).putExtra("Device", new Device(fireplace)).putExtra("Zone", zone);
        // setup() takes the activity through create, start and resume, so the switch exists when
        // it is looked up.
        return Robolectric.buildActivity(BlindActivityECF.class, intent).setup().get().findViewById(R.id.switch_notification);
    }

    @Test
    public void timedReminderShowsThePilotNotificationWhenDueAndSetsTheNextOne() {
        Switch reminder = reminderSwitch();
        // Read before the click, so it is a lower bound for the moment the alarm is set.
        long set = System.currentTimeMillis();
        reminder.performClick();
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        assertDueAWeekLessAnHourAfter(set, due);

        // The alarm goes off: the manifest's AlertReceiver takes it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AlarmHelper.Companion.getInterval()));
        // Read after the clock is moved on by AlarmHelper's interval, so the next alarm is
        // measured from the firing time rather than from the first click.
        long fired = System.currentTimeMillis();
        alarms.fireAlarm(due);
        // Idling the main looper lets the receiver's work run before the notification is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("7 Day Pilot Notification", shadowOf(shown).getContentTitle());
        assertDueAWeekLessAnHourAfter(fired, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void switchingTheReminderOffCancelsThePendingAlarm() {
        Switch reminder = reminderSwitch();
        // The first click turns the reminder on and the second turns it off again, which must
        // cancel the alarm the first one set.
        reminder.performClick();
        reminder.performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static void assertDueAWeekLessAnHourAfter(long from, ShadowAlarmManager.ScheduledAlarm alarm) {
        // Seven days less one hour is 604,800,000 − 3,600,000 = 601,200,000 ms.
        long weekLessAnHour = Duration.ofDays(7).minusHours(1).toMillis();
        // The alarm is set at some moment between from and now, so its trigger can only be
        // bounded: it must lie between from + 601,200,000 and now + 601,200,000.
        assertTrue(alarm.getTriggerAtMs() >= from + weekLessAnHour);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + weekLessAnHour);
    }
}
