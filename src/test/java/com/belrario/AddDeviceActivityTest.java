/*
 * Drives AddDeviceActivity through a manual add. Two BLE devices are switched on, the activity is
 * started for a zone, and the test waits for its scan list. It then picks the single listed entry,
 * types a description and saves. The stored row is read back from DeviceDatabase to check its
 * name, type, address and label, and the test checks that saving opens ZoneContentsActivity.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.devices.Device;
import database.DeviceDatabase;
import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;

/** Adding a device by hand, from Tap'n'Go's Manual button: scan, pick the device and model, save. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aScannedRemoteIsPickedWithItsSeriesAndSavedInTheZone() throws InterruptedException {
        PhoneBluetooth.turnOn();
        new StandInBleDevice("SSV-0007", "20:C3:8F:00:00:31", Hm10Remote.plain()).switchOn();
        // A second device named HM-10 is also switched on. The count of 1 asserted below shows
        // that the list leaves it out.
        new StandInBleDevice("HM-10", "20:C3:8F:00:00:32", Hm10Remote.plain()).switchOn();
        Zone zone = TestZones.zone("Study", "Lakewood", 39.7, -105.08);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(app, AddDeviceActivity.class).putExtra("Zone", zone)).setup().get();

        ListView found = add.findViewById(R.id.choices);
        // Waits for the first scan result. The next line then advances the main looper's clock by
        // 20 seconds, so timed work posted within that span runs before the heading and the count
        // are checked.
        TestZones.idleUntil(() -> found.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Found Fireplaces", ((TextView) add.findViewById(R.id.addDev_choose_make)).getText().toString());
        assertEquals(1, found.getAdapter().getCount());

        // Clicking the only row is what fills the model field with "Sky Smart Series".
        shadowOf(found).performItemClick(0);
        EditText model = add.findViewById(R.id.modelField);
        assertEquals("Sky Smart Series", model.getText().toString());
        ((EditText) add.findViewById(R.id.descriptionField)).setText("Patio screen");
        add.findViewById(R.id.saveButton).performClick();

        assertEquals(ZoneContentsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The database is opened and closed here only to read back the device the activity saved.
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        Device saved = devices.getDevicesByZone(zone.getZoneId()).get(0);
        devices.close();
        assertEquals("SSV-0007", saved.getName());
        // The name SSV-0007 is stored with type SSV, and the description typed into the form comes
        // back as the type label.
        assertEquals("SSV", saved.getType());
        assertEquals("20:C3:8F:00:00:31", saved.getAddress());
        assertEquals("Patio screen", saved.getTypeLabel());
    }
}
