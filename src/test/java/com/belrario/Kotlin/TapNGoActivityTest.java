/*
 * Exercises adding a device through TapNGoActivity, opened with the zone as "Zone". The screen
 * scans for nearby Bluetooth devices and starts the next screen for the one it takes. Each test
 * switches on StandInBleDevice radios before opening the screen, then waits with
 * TestZones.idleUntil because the scan ends off the main thread. One test follows the path through
 * the BleTapAddDevice form to the row saved in DeviceDatabase and the zone contents screen; the
 * others check which device is picked, which form a given name gets, and the manual button.
 */
package com.belrario.Kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.AddDeviceActivity;
import com.belrario.BleTapAddDevice;
import com.belrario.BleTapAddDeviceSpecial;
import com.belrario.TestZones;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.blind.BlindSkbDevice;
import app.devices.Device;
import database.DeviceDatabase;
import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;

/** Adding a device by holding it next to the phone, from the zone's add button. */
@RunWith(RobolectricTestRunner.class)
public class TapNGoActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private Zone zone;

    @Before
    public void zone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Bluetooth is on before every test's screen opens and scans.
        PhoneBluetooth.turnOn();
        zone = TestZones.zone("Den", "Boulder", 40.01, -105.27);
    }

    private TapNGoActivity open() {
        Intent intent = new Intent(app, TapNGoActivity.class).putExtra("Zone", zone);
        // setup() runs create, start and resume, so the scan is under way on return; nextScreen
        // does the waiting.
        return Robolectric.buildActivity(TapNGoActivity.class, intent).setup().get();
    }

    private static Intent nextScreen(TapNGoActivity tapNGo) throws InterruptedException {
        // peek leaves the intent in place for the get that follows. After about 10 s without a
        // start, get returns null and the caller's assertion fails.
        TestZones.idleUntil(() -> shadowOf(tapNGo).peekNextStartedActivity() != null);
        return shadowOf(tapNGo).getNextStartedActivity();
    }

    @Test
    public void aRemoteHeldCloseIsAddedToTheZoneThroughTheForm() throws InterruptedException {
        new StandInBleDevice("SKB-0001", "20:C3:8F:00:00:11", Hm10Remote.plain()).switchOn();
        TapNGoActivity tapNGo = open();
        Intent form = nextScreen(tapNGo);
        assertEquals(BleTapAddDevice.class.getName(), form.getComponent().getClassName());
        assertEquals("SKB-0001", form.getStringExtra("DeviceName"));
        // The form receives the same pattern the companion exposes as SKB_PATTERN, along with the
        // advertised name.
        assertEquals(TapNGoActivity.Companion.getSKB_PATTERN(), form.getStringExtra("Regex"));

        BleTapAddDevice add = Robolectric.buildActivity(BleTapAddDevice.class, form).setup().get();
        // The model field arrives filled in from the advertised name, before the user types
        // anything.
        assertEquals("Sky Smart Series", ((EditText) add.findViewById(R.id.modelField)).getText().toString());
        ((EditText) add.findViewById(R.id.descriptionField)).setText("Skylight");
        add.findViewById(R.id.saveButton).performClick();

        Intent contents = shadowOf(add).getNextStartedActivity();
        assertEquals(ZoneContentsActivity.class.getName(), contents.getComponent().getClassName());
        // Saving returns to the zone contents screen for the same zone id.
        assertEquals(zone.getZoneId(), ((Zone) contents.getSerializableExtra("Zone")).getZoneId());
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        List<Device> inZone = devices.getDevicesByZone(zone.getZoneId());
        devices.close();
        Device added = inZone.get(0);
        assertTrue(added instanceof BlindSkbDevice);
        assertEquals("20:C3:8F:00:00:11", added.getAddress());
        // The typed description is stored as getTypeLabel and the prefilled model as
        // getDescription.
        assertEquals("Skylight", added.getTypeLabel());
        assertEquals("Sky Smart Series", added.getDescription());
    }

    @Test
    public void onlyANewDeviceHeldCloseIsTaken() throws InterruptedException {
        // The first radio matches a row already in the zone; the second is set weaker at -80; the
        // third has a bare name. The test expects only the fourth to be taken.
        TestZones.device(zone, 1, "SKB-0001", "Sky Smart", "Sky Smart Series", "20:C3:8F:00:00:11", "Skylight");
        new StandInBleDevice("SKB-0001", "20:C3:8F:00:00:11", Hm10Remote.plain()).switchOn();
        new StandInBleDevice("SSN-0002", "20:C3:8F:00:00:12", Hm10Remote.plain()).setRssi(-80).switchOn();
        new StandInBleDevice("HM-10", "20:C3:8F:00:00:13", Hm10Remote.plain()).switchOn();
        new StandInBleDevice("MRT-0004", "20:C3:8F:00:00:14", Hm10Remote.fireplaceMrt()).switchOn();

        assertEquals("MRT-0004", nextScreen(open()).getStringExtra("DeviceName"));
    }

    @Test
    public void aFirebugThatCanBeAnIflameGetsTheFormWithBothModels() throws InterruptedException {
        new StandInBleDevice("FBM-600", "20:C3:8F:00:00:15", Hm10Remote.plain()).switchOn();
        // This name gets BleTapAddDeviceSpecial rather than the usual BleTapAddDevice form.
        assertEquals(BleTapAddDeviceSpecial.class.getName(), nextScreen(open()).getComponent().getClassName());
    }

    @Test
    public void manualOpensTheScanListForTheZone() {
        TapNGoActivity tapNGo = open();
        // Manual skips the scan result; its intent is read right away, with no wait.
        tapNGo.findViewById(R.id.manu_set).performClick();
        Intent manual = shadowOf(tapNGo).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("Den", ((Zone) manual.getSerializableExtra("Zone")).getName());
    }
}
