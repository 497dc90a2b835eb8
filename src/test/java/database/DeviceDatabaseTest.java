/*
 * Writes six devices of one zone through TestZones, reads them back with getDevicesByZone and
 * checks the class each row is built as. Rows 1 and 2 share "Mertik Series" but differ in their
 * other name ("Mertik", "Sky Smart"), and both give BleDeviceTask. "Thermostat", "Toggle
 * Momentary" and "Hub" each give their own subclass. A "Switch" row stays a plain Device.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.TestZones;
import com.belrario.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.blind.BleDeviceTask;
import app.devices.Device;
import app.devices.MomentaryToggleDevice;
import app.devices.WifiControllerDevice;
import app.thermostat.ThermostatDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {

    /** Device.toChildDevice: the Mertik series before the type, then the type; others stay plain. */
    @Test
    public void aDeviceReadBackIsBuiltAsTheSubclassOfItsSeriesOrType() {
        Zone zone = TestZones.zone("Garage", "Littleton", 39.61, -105.02);
        TestZones.device(zone, 1, "MKT-0001", "Mertik", "Mertik Series", "20:C3:8F:00:00:61", "Stove");
        TestZones.device(zone, 2, "SKB-0002", "Sky Smart", "Mertik Series", "20:C3:8F:00:00:62", "Insert");
        TestZones.device(zone, 3, "TST-0003", "Thermostat", "Thermostat", "20:C3:8F:00:00:63", "Hall");
        TestZones.device(zone, 4, "HZN-Z0004", "Toggle Momentary", "Toggle", "20:C3:8F:00:00:64", "Fan");
        TestZones.device(zone, 5, "HUB-G0005", "Hub", "WiFi Hub", "20:C3:8F:00:00:65", "Hub");
        TestZones.device(zone, 6, "GIG-0006", "Switch", "Switch", "20:C3:8F:00:00:66", "Lamp");

        DeviceDatabase devices = new DeviceDatabase(ApplicationProvider.getApplicationContext());
        devices.open();
        // The assertions index the list, so they rely on rows coming back in the order they were
        // written, ids 1 to 6.
        List<Device> read = devices.getDevicesByZone(zone.getZoneId());
        devices.close();
        assertSame(BleDeviceTask.class, read.get(0).getClass());
        assertSame(BleDeviceTask.class, read.get(1).getClass());
        assertSame(ThermostatDevice.class, read.get(2).getClass());
        assertSame(MomentaryToggleDevice.class, read.get(3).getClass());
        assertSame(WifiControllerDevice.class, read.get(4).getClass());
        assertSame(Device.class, read.get(5).getClass());
        // The plain Device still carries the label its row was written with.
        assertEquals("Lamp", read.get(5).getTypeLabel());
    }
}
