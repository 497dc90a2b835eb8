/*
 * Tests the forms that Tap'n'Go opens for a found device: BleTapAddDevice and
 * BleTapAddDeviceSpecial. form starts either one with the zone, the device name, a fixed address
 * and an optional name pattern. After a save click, devicesInZone reads back what DeviceDatabase
 * holds for the zone. One test saves a thermostat and checks its stored option. The other checks
 * that the special form refuses an empty model and then saves the one picked.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.devices.Device;
import app.thermostat.ThermostatDevice;
import database.DeviceDatabase;
import database.ThermostatStorage;

/** The add-device form that Tap'n'Go opens for the device it found. */
@RunWith(RobolectricTestRunner.class)
public class BleTapAddDeviceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Shared by form and devicesInZone, so the saved devices are looked up in the same zone they
     * were added to.
     */
    private final Zone zone = TestZones.zone("Hall", "Golden", 39.75, -105.22);

    /** The form as Tap'n'Go starts it for a device and the name pattern it matched. */
    private <T extends Activity> T form(Class<T> type, String name, String regex) {
        // Every form gets the same address. The Regex extra may be null, as the thermostat test
        // passes it.
        Intent intent = new Intent(app, type).putExtra("Zone", zone).putExtra("DeviceName", name)
                .putExtra("DeviceAddress", "20:C3:8F:00:00:21").putExtra("Regex", regex);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private List<Device> devicesInZone() {
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        List<Device> inZone = devices.getDevicesByZone(zone.getZoneId());
        devices.close();
        return inZone;
    }

    @Test
    public void aThermostatIsSavedWithItsStoredOption() {
        // The plain form is started with no name pattern.
        BleTapAddDevice add = form(BleTapAddDevice.class, "TST-0001", null);
        ((EditText) add.findViewById(R.id.modelField)).setText("Thermostat");
        add.findViewById(R.id.saveButton).performClick();

        // The saved row must come back as the ThermostatDevice subtype, not a plain Device.
        assertTrue(devicesInZone().get(0) instanceof ThermostatDevice);
        ThermostatStorage options = new ThermostatStorage(app);
        options.open();
        // The thermostat option is stored under the device name.
        assertNotNull(options.loadOption("TST-0001"));
        options.close();
    }

    @Test
    public void theSpecialFormSavesTheModelPickedAndRefusesToSaveWithoutOne() {
        BleTapAddDeviceSpecial add = form(BleTapAddDeviceSpecial.class, "FBM-600", "FBM-.*");
        // A save click before any model is chosen must show the toast, start no activity and store
        // nothing.
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Model part is empty. Please select a model.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(devicesInZone().isEmpty());

        // After the model2 button is picked, the same save click goes through, stores "Firebug
        // Series" as the description and opens ZoneContentsActivity.
        add.findViewById(R.id.model2).performClick();
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Firebug Series", devicesInZone().get(0).getDescription());
        assertEquals(ZoneContentsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
