/*
 * Tests SchedulesActivity for one blind stored in a zone. Before each test the default time zone
 * is set to UTC and a CloudStandIn server is started; after each test both are undone. Helpers
 * seed rows in ScheduleDatabase, read back the rows for the blind's channel 0, and find a wizard
 * page's ListView by fragment type. The wizard test steps ScheduleWizardActivity page by page,
 * hands its result back to the schedules screen, waits until a row is stored and checks what the
 * server received. Other tests cover the list filter, a device type with no schedules, and delete.
 */
package com.belrario.Schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.test.core.app.ApplicationProvider;

import com.belrario.TestZones;
import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.devices.Device;
import database.DeviceDatabase;
import database.ScheduleDatabase;
import standin.cloud.CloudStandIn;
import ui.choice.ChecklistFragment;
import ui.choice.SingleChoiceFragment;

/**
 * A blind's schedules, opened as the blind's screen opens them: the list, a schedule made in the
 * wizard and posted to the devices host (cloud stand-in) one day code at a time, and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesActivityTest {

    /**
     * Stored under this name; in posts to the server it appears as "BC1A0001".
     */
    private static final String BLIND = "BEC-A0001";
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Captured when the test object is built, before setup changes it, so restore() can put the
     * phone's zone back.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();
    private CloudStandIn cloud;
    private Zone zone;

    @Before
    public void blindInAZone() throws IOException {
        // The devices host takes UTC times; the phone is set to UTC so that local 10:00 is 10:00 there.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        cloud = CloudStandIn.start();
        zone = TestZones.zone("Bedroom", "Arvada", 39.8, -105.09);
        TestZones.device(zone, 1, BLIND, "Blind", "iFlame Series", "20:C3:8F:00:00:41", "East window");
    }

    @After
    public void restore() {
        // Closing the server and restoring the zone keeps later tests from seeing this test's port
        // or UTC.
        cloud.close();
        TimeZone.setDefault(phoneZone);
    }

    /** The schedules screen as the blind's timer button opens it. */
    private SchedulesActivity open() {
        return open(BLIND);
    }

    private SchedulesActivity open(String name) {
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        Device blind = devices.getDeviceByName(name);
        devices.close();
        // The device extra is built from the stored row, as it is found by name.
        Intent intent = new Intent(app, SchedulesActivity.class).putExtra("Zone", zone).putExtra("Device", new Device(blind));
        return Robolectric.buildActivity(SchedulesActivity.class, intent).setup().get();
    }

    private static void keep(String device, int channel, int hour, String operation) {
        ScheduleDatabase schedules = new ScheduleDatabase(ApplicationProvider.getApplicationContext());
        schedules.open();
        // Minute is always 30, so hour 8 lists as " 8:30 AM". The flag and the 0xA0 value are
        // passed as they are.
        schedules.insertSchedule(ApplicationProvider.getApplicationContext(), device, channel, hour, 30, true, 0xA0, operation, "", "");
        schedules.close();
    }

    private static List<Schedule> kept() {
        ScheduleDatabase schedules = new ScheduleDatabase(ApplicationProvider.getApplicationContext());
        schedules.open();
        // Reads channel 0 only, so schedules seeded on other channels never count here.
        List<Schedule> list = schedules.getSchedules(BLIND, 0);
        schedules.close();
        return list;
    }

    private static <T extends ListFragment> ListView page(ScheduleWizardActivity wizard, Class<T> type) {
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested type wins. If the wizard has not reached that
            // page, the AssertionError names the missing type.
            if (type.isInstance(fragment)) return ((ListFragment) fragment).getListView();
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    @Test
    public void theListShowsTheSchedulesOfTheBlindsChannel() {
        keep(BLIND, 0, 8, "OPEN");
        keep(BLIND, 1, 9, "CLOSE");
        // Three rows: this blind on channel 0, this blind on channel 1, another device on channel
        // 0. Only the first should be listed.
        keep("BEC-A0002", 0, 7, "CLOSE");
        ListView list = open().findViewById(R.id.timer_schedule);
        assertEquals(1, list.getAdapter().getCount());
        // The hour is padded to two characters, which gives the leading space before 8.
        assertEquals(" 8:30 AM", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.schedule_tv_actiontime)).getText().toString());
    }

    @Test
    public void aScheduleMadeInTheWizardIsPostedForEachDayCodeAndKept() throws InterruptedException {
        SchedulesActivity schedules = open();
        schedules.findViewById(R.id.addSchedule).performClick();
        // The launch intent is kept so receiveResult can be matched to this request later.
        ShadowActivity.IntentForResult wizardStart = shadowOf(schedules).getNextStartedActivityForResult();
        ScheduleWizardActivity wizard = Robolectric.buildActivity(ScheduleWizardActivity.class, wizardStart.intent).setup().get();
        // Idling lets the wizard's first page fragments attach before the first Next.
        shadowOf(Looper.getMainLooper()).idle();

        // The time page keeps 10:00; on the days page Sunday is taken off; the option is CLOSE.
        wizard.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking position 6 on the days checklist unticks it; the comment above calls that
        // position Sunday.
        shadowOf(page(wizard, ChecklistFragment.class)).performItemClick(6);
        wizard.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 on the options page selects CLOSE.
        shadowOf(page(wizard, SingleChoiceFragment.class)).performItemClick(1);
        wizard.findViewById(R.id.next_button).performClick();
        // The final Next ends the wizard with WIZARD_RESULT_CODE, the code the schedules screen
        // acts on.
        assertEquals(SchedulesActivity.WIZARD_RESULT_CODE, shadowOf(wizard).getResultCode());

        // Robolectric does not pass results between separately built activities, so the wizard's
        // code and intent are handed over by hand.
        shadowOf(schedules).receiveResult(wizardStart.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        // The posts happen off the main thread; this waits up to about 10 s for a stored row.
        TestZones.idleUntil(() -> !kept().isEmpty());

        Set<String> dayCodes = new HashSet<>();
        for (Map<String, String> posted : cloud.schedules()) {
            assertEquals("BC1A0001", posted.get("remoteName"));
            // The command is the failure message, so a wrong command shows in the report. CLOSE
            // posts a command containing "Down".
            assertTrue(posted.get("command"), posted.get("command").contains("Down"));
            assertEquals("10:00", posted.get("time"));
            dayCodes.add(posted.get("daycode"));
        }
        // Monday to Friday is day code 8, Saturday 6.
        assertEquals(new HashSet<>(List.of("8", "6")), dayCodes);
        // Six remaining days collapse to two day codes, so exactly two posts are expected, one per
        // code.
        assertEquals(2, cloud.schedules().size());
        assertEquals("CLOSE", kept().get(0).getOperation());
    }

    @Test
    public void aBlindTheWizardHasNoSchedulesForIsToldSo() {
        TestZones.device(zone, 2, "SKB-0002", "Sky Smart", "Sky Smart Series", "20:C3:8F:00:00:42", "Skylight");
        SchedulesActivity schedules = open("SKB-0002");
        schedules.findViewById(R.id.addSchedule).performClick();
        // The wizard finishes with no answers for a type it does not list.
        shadowOf(schedules).receiveResult(shadowOf(schedules).getNextStartedActivityForResult().intent,
                SchedulesActivity.WIZARD_RESULT_CODE, new Intent().putExtras(new Bundle()));

        assertEquals("Sky Smart currently not support schedule function. Sorry for the inconvenience.", ShadowToast.getTextOfLatestToast());
        // Nothing is posted for an unsupported type, only the toast.
        assertTrue(cloud.schedules().isEmpty());
    }

    @Test
    public void deleteRemovesTheScheduleFromThePhone() {
        keep(BLIND, 0, 8, "OPEN");
        ListView list = open().findViewById(R.id.timer_schedule);
        // populateItems lays out the rows so the first child exists to be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.schedule_bt_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(kept().isEmpty());
    }
}
