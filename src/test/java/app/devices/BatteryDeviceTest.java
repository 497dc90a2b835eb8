/*
 * Exercises the warning that a tile tap brings. Before each test CloudStandIn starts,
 * PhoneBluetooth is turned on and ZoneFixture signs a user in. Afterwards ZoneFixture settles and
 * the cloud closes. tapAtLowBattery powers a StandInBleDevice reporting a battery of 60, adds a
 * zone and the device under that name and address, taps its tile and returns the newest
 * AlertDialog. One test accepts the dialog and reads back the stored device; the other checks the
 * message shown for an "H&G-1" name.
 */
package app.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Device.ZoneFixture;
import com.belrario.Zone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import database.DeviceDatabase;
import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;

/** A tap on a toggle's tile switches it over Bluetooth and reads its battery. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDeviceTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        // Settling runs first, so the cloud is still open while the remaining work finishes.
        ZoneFixture.settle();
        cloud.close();
    }

    /** The warning that a tap on the tile of a remote at 60 % battery brings, its type as added. */
    private static AlertDialog tapAtLowBattery(String name, String address) throws Exception {
        new StandInBleDevice(name, address, Hm10Remote.toggle().battery(60)).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        // The model type is derived from the name with Device.getModelType, as for any other
        // device.
        ZoneFixture.addDevice(zone, name, Device.getModelType(name), address);
        ZoneFixture.tapTile(ZoneFixture.open(zone), name);
        // Runs at most four idleUntil rounds and stops as soon as a dialog exists; if none shows,
        // null is returned.
        for (int wait = 0; wait < 4 && ShadowAlertDialog.getLatestAlertDialog() == null; wait++) {
            ZoneFixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tapSwitchesTheToggleAndWarnsOfALowBattery() throws Exception {
        AlertDialog warning = tapAtLowBattery("HZN-0001", "20:C3:8F:00:00:0C");
        assertEquals("LOW BATTERY WARNING", shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work on the main looper before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh DeviceDatabase is opened and closed around the lookup, so the asserts check the
        // stored row.
        DeviceDatabase devices = new DeviceDatabase(ApplicationProvider.getApplicationContext());
        devices.open();
        Device kept = devices.getDeviceByName("HZN-0001");
        devices.close();
        assertEquals("On", kept.getPowerState());
        assertEquals(60, kept.getBattery());
    }

    @Test
    public void aTapOnALogFireTileWarnsOfItsAaaBatteries() throws Exception {
        AlertDialog warning = tapAtLowBattery("H&G-1", "20:C3:8F:00:00:0D");
        assertEquals("THE DEVICE BATTERY IS LOW. \nPLEASE REPLACE ASAP WITH 3 x AAA BATTERIES.",
                shadowOf(warning).getMessage().toString());
    }
}
