/*
 * Tests ThermostatActivity on three kinds of thermostat: one reached over Bluetooth, one whose
 * registers RegisterHost serves on the local network, and a demo one passed the address "Unknown".
 * Each test adds a zone and a Thermostat device through ZoneFixture, opens the screen from its
 * tile, and drives buttons, the SeekArc and dialogs. Checks compare ModbusThermostat registers,
 * the requests RegisterHost received, the option ThermostatStorage keeps, and the screen's
 * drawables and text. start brings up the cloud, Bluetooth and sign-in before each test; stop
 * settles ZoneFixture before closing the cloud.
 */
package com.belrario.Device.Thermostat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Device.ZoneFixture;
import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Zone;
import com.igloo.ViewHelper.SeekArc;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.devices.Device;
import app.thermostat.ThermostatOption;
import database.ScheduleDatabase;
import database.ThermostatStorage;
import standin.ble.ModbusThermostat;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;
import standin.lan.RegisterHost;

/**
 * The thermostat screen opened from its tile in a zone in Britain (Celsius), on a thermostat
 * found over Bluetooth, on one whose Wi-Fi board serves its registers on the local network, and
 * on a demo thermostat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ThermostatActivityTest {

    /**
     * Started afresh in start and closed in stop only after ZoneFixture.settle has run.
     */
    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        ZoneFixture.settle();
        cloud.close();
    }

    /**
     * Each call adds a new zone named Home, adds the device to it, taps its tile by name and
     * starts the activity from the tap's intent.
     */
    private ThermostatActivity open(String name, String address) throws Exception {
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, name, "Thermostat", address);
        return ZoneFixture.start(ZoneFixture.tap(ZoneFixture.open(zone), name));
    }

    /** A drag on the arc that ends at this point (as fractions of the arc's width and height). */
    private static void drag(ThermostatActivity screen, float x, float y) {
        // A press and release at one point and time with no move, so the arc takes the end point
        // directly; fractions scale by the arc's laid-out size, e.g. (1, 0.5) is the right edge at
        // mid height.
        SeekArc arc = screen.findViewById(R.id.thermostat_sa_temp);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x * arc.getWidth(), y * arc.getHeight(), 0);
            arc.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Each call opens the storage, loads the option kept under the name and closes it, so every
     * check reads the latest kept state.
     */
    private static ThermostatOption stored(String name) {
        ThermostatStorage storage = new ThermostatStorage(ApplicationProvider.getApplicationContext());
        storage.open();
        ThermostatOption option = storage.loadOption(name);
        storage.close();
        return option;
    }

    private static String shown(ThermostatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bluetoothThermostatTakesModbusFrames() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat();
        StandInBleDevice remote = new StandInBleDevice("TST-0001", "20:C3:8F:00:00:07", thermostat).switchOn();
        ThermostatActivity screen = open("TST-0001", "20:C3:8F:00:00:07");
        // gattManager is set once the screen has connected; the button clicks wait for that.
        ZoneFixture.idleUntil(() -> screen.gattManager != null && !screen.reconnectEnabled);

        screen.findViewById(R.id.thermostat_ib_heat).performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        assertEquals(2, (int) thermostat.getRegister(ModbusThermostat.MODE));
        // A drag to the right edge keeps 29.0 on the phone.
        drag(screen, 1f, 0.5f);
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        assertEquals(29.0f, stored("TST-0001").getSettingTemp(), 0);
        // the device takes only the two ends: 29.0 goes as 30 (0x50 at register 0x10)
        assertEquals(0x50, (int) thermostat.getRegister(0x10));
        // cooling has no frame: nothing goes, and the thermostat still takes the next one
        screen.findViewById(R.id.thermostat_ib_cool).performClick();
        assertEquals(3, stored("TST-0001").getThermostatMode());
        // Off writes mode 0; three writes in all, for heat, the setpoint and off, shows cooling
        // added none.
        screen.findViewById(R.id.thermostat_ib_off).performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        assertEquals(0, (int) thermostat.getRegister(ModbusThermostat.MODE));
        assertEquals(3, remote.getWritten().size());
    }

    @Test
    public void lanThermostatShowsItsRegistersAndTakesEachChange() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat().setRoomTemperature(18f);
        thermostat.setRegister(ModbusThermostat.MODE, 3);
        // The same thermostat is also advertised over Bluetooth while RegisterHost serves its
        // registers at that address.
        new StandInBleDevice("IGTST-0001", "20:C3:8F:00:00:08", thermostat).switchOn();
        try (RegisterHost host = RegisterHost.start("20:C3:8F:00:00:08", thermostat)) {
            ThermostatActivity screen = open("IGTST-0001", "20:C3:8F:00:00:08");
            ZoneFixture.idleUntil(() -> shown(screen, R.id.thermostat_tv_tempCV).equals("18.0\u00b0"));
            // The opening read took seven requests, and shows the target as 21 and the room as
            // 18.0°.
            assertEquals(7, host.received().size());
            assertEquals("21", shown(screen, R.id.thermostat_tv_tempV));
            assertEquals("18.0\u00b0", shown(screen, R.id.thermostat_tv_tempCV));

            screen.findViewById(R.id.thermostat_ib_heat).performClick();
            drag(screen, 0.5f, 0f);
            screen.findViewById(R.id.thermostat_ib_fan).performClick();
            // Heat, a drag to the top middle of the arc and the fan button add four requests to
            // the opening seven.
            ZoneFixture.idleUntil(() -> host.received().size() == 7 + 4);
            assertEquals(2, (int) thermostat.getRegister(ModbusThermostat.MODE));
            // The setpoint register holds twice the Celsius value plus 20: 2 × 20.5 + 20 = 61.
            assertEquals(2 * 20.5 + 20, (int) thermostat.getRegister(ModbusThermostat.SETPOINT), 0);
            assertEquals(1, (int) thermostat.getRegister(ModbusThermostat.FAN));
            ThermostatOption kept = stored("IGTST-0001");
            assertEquals(2, kept.getThermostatMode());
            assertEquals(20.5f, kept.getSettingTemp(), 0);
            assertEquals(1, kept.getFanMode());

            // the full read every 30 s shows what the room did meanwhile
            thermostat.setRoomTemperature(20f);
            // Moving the main looper on by 30 s makes the next periodic read happen, which fetches
            // the new room value.
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            ZoneFixture.idleUntil(() -> shown(screen, R.id.thermostat_tv_tempCV).equals("20.0\u00b0"));
            assertEquals("20.0\u00b0", shown(screen, R.id.thermostat_tv_tempCV));
        }
    }

    @Test
    public void demoThermostatKeepsEveryChangeOnThePhone() throws Exception {
        ThermostatActivity screen = open("TST-Demo", "Unknown");
        // The demo thermostat's telemetryMode is 3.
        assertEquals(3, screen.telemetryMode);

        screen.findViewById(R.id.thermostat_ib_cool).performClick();
        screen.findViewById(R.id.thermostat_ib_fan).performClick();
        // The left edge at mid height gives 11.5 °C, the low end of the arc.
        drag(screen, 0f, 0.5f);
        ThermostatOption kept = stored("TST-Demo");
        assertEquals(3, kept.getThermostatMode());
        assertEquals(1, kept.getFanMode());
        assertEquals(11.5f, kept.getSettingTemp(), 0);
        // The cool button shows its blue image while cooling is the chosen mode.
        assertEquals(R.drawable.thermo_cooling_100_blue, imageOf(screen, R.id.thermostat_ib_cool));

        screen.findViewById(R.id.thermostat_ib_heatcool).performClick();
        // Heat-cool keeps mode 4 and sets the fan mode back to 0.
        assertEquals(4, stored("TST-Demo").getThermostatMode());
        assertEquals(0, stored("TST-Demo").getFanMode());
        screen.findViewById(R.id.thermostat_ib_off).performClick();
        assertEquals(0, stored("TST-Demo").getThermostatMode());
        // With the mode off the target text reads Off.
        assertEquals("Off", shown(screen, R.id.thermostat_tv_tempV));
    }

    /** A thermostat whose options were never kept opens on the defaults, and its first change is kept. */
    @Test
    public void aThermostatWithNoKeptOptionsOpensOnTheDefaults() throws Exception {
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, "TST-Demo", "Thermostat", "Unknown");
        // Runs after addDevice and before the screen starts: deleting every row of
        // thermostat_options in belrario.db makes the screen open with no kept option.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ApplicationProvider.getApplicationContext()
                .getDatabasePath("belrario.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("thermostat_options", null, null);
        db.close();
        ThermostatActivity screen = ZoneFixture.start(ZoneFixture.tap(ZoneFixture.open(zone), "TST-Demo"));

        screen.findViewById(R.id.thermostat_ib_cool).performClick();
        assertEquals(3, stored("TST-Demo").getThermostatMode());
    }

    /** The settings' unit converts the setpoint and the presets, and the arc's range follows. */
    @Test
    public void settingsChangeTheUnitAndThePresets() throws Exception {
        ThermostatActivity screen = open("TST-Demo", "Unknown");
        screen.findViewById(R.id.thermostat_ib_heat).performClick();
        screen.findViewById(R.id.thermostat_ib_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings dialog is found by its fragment tag "test" only after the looper idles;
        // idling again after Save applies the change.
        View dialog = screen.getFragmentManager().findFragmentByTag("test").getView();
        dialog.findViewById(R.id.thermo_setting_rb_fahrenheit).performClick();
        dialog.findViewById(R.id.thermo_setting_b_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ThermostatOption kept = stored("TST-Demo");
        // Unit 0 is what Fahrenheit stores here.
        assertEquals(0, kept.getTempUnit());
        // 24 is 75.2
        assertEquals(75f, kept.getSettingTemp(), 0);
        // The shown target follows the converted setpoint.
        assertEquals("75", shown(screen, R.id.thermostat_tv_tempV));
        kept.getConfiguration().setCustom_modes("thermo_hotdog", 2);
        // Custom mode thermo_hotdog at index 2 has an 82.5 preset in Fahrenheit.
        assertEquals(82.5f, kept.getConfiguration().getCurrentCustomMode().getTemperature(), 0);
        drag(screen, 1f, 0.5f);
        // 80% of the Fahrenheit range 43..95
        assertEquals(84.5f, stored("TST-Demo").getSettingTemp(), 0);
    }

    /** The timer is blue while the schedule running now asks for the mode and setpoint set. */
    @Test
    public void timerShowsTheRunningScheduleAndOpensTheSchedules() throws Exception {
        ScheduleDatabase schedules = new ScheduleDatabase(ApplicationProvider.getApplicationContext());
        schedules.open();
        // A schedule for TST-Demo asking for HEAT at 24°.
        schedules.insertSchedule(ApplicationProvider.getApplicationContext(), "TST-Demo", 0, 0, 0, true, 0x7F,
                "HEAT", "24\u00b0", "");
        schedules.close();
        ThermostatActivity screen = open("TST-Demo", "Unknown");
        // Grey while the screen's mode differs from the schedule's.
        assertEquals(R.drawable.thermo_timer_100_grey, imageOf(screen, R.id.thermostat_ib_timer));

        screen.findViewById(R.id.thermostat_ib_heat).performClick();
        // The demo setpoint is 24, as the Fahrenheit test shows, so choosing Heat alone makes the
        // screen match the schedule.
        assertEquals(R.drawable.thermo_timer_100_blue, imageOf(screen, R.id.thermostat_ib_timer));
        screen.findViewById(R.id.thermostat_ib_timer).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchedulesActivity.class.getName(), next.getComponent().getClassName());
        // The timer starts SchedulesActivity with this thermostat as the Device extra.
        assertEquals("TST-Demo", ((Device) next.getSerializableExtra("Device")).getName());
    }

    /** A favourite goes to the thermostat in two steps: its mode, and once that is done its setpoint. */
    @Test
    public void favouriteSetsTheModeThenTheSetpoint() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat();
        new StandInBleDevice("IGTST-0002", "20:C3:8F:00:00:09", thermostat).switchOn();
        try (RegisterHost host = RegisterHost.start("20:C3:8F:00:00:09", thermostat)) {
            ThermostatActivity screen = open("IGTST-0002", "20:C3:8F:00:00:09");
            // Waits for the seven requests of the opening read, so the later count only covers the
            // favourite's requests.
            ZoneFixture.idleUntil(() -> host.received().size() == 7);
            // eco needs heating or cooling: with the thermostat off it is not applied
            pickFavourite(screen, R.id.thermo_fav_ib_eco);
            // getCreatedAt holds the applied favourite's name; empty means eco was not kept.
            assertEquals("", stored("IGTST-0002").getCreatedAt());
            pickFavourite(screen, R.id.thermo_fav_ib_hotdog);
            ZoneFixture.idleUntil(() -> host.received().size() == 7 + 3);

            // The mode goes first (2 at addr 1, 0 at addr 2), then the setpoint at addr 14, all
            // with cmd 6; 76 fits the 2 × value + 20 encoding for 28.
            assertEquals("[{val=2, cmd=6, addr=1}, {val=0, cmd=6, addr=2}, {val=76, cmd=6, addr=14}]",
                    host.received().subList(7, 10).toString());
            assertEquals(R.drawable.thermo_hotdog_100_red, imageOf(screen, R.id.thermostat_ib_faviourite));
            assertEquals("thermo_hotdog", stored("IGTST-0002").getCreatedAt());
        }
    }

    /**
     * Idling after the first click attaches the fragment tagged fragment_edit_name; idling after
     * the choice lets its change run.
     */
    private static void pickFavourite(ThermostatActivity screen, int choice) {
        screen.findViewById(R.id.thermostat_ib_faviourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.getFragmentManager().findFragmentByTag("fragment_edit_name").getView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the button's drawable was created from, as the Robolectric shadow
     * records it.
     */
    private static int imageOf(ThermostatActivity screen, int id) {
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
