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
        ZoneFixture.settle();
        cloud.close();
    }

    @Test
    public void tapSwitchesTheToggleAndWarnsOfALowBattery() throws Exception {
        Hm10Remote toggle = Hm10Remote.toggle().battery(60);
        StandInBleDevice remote = new StandInBleDevice("HZN-0001", "20:C3:8F:00:00:0C", toggle).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, "HZN-0001", "Toggle", "20:C3:8F:00:00:0C");
        ZoneFixture.tapTile(ZoneFixture.open(zone), "HZN-0001");
        for (int wait = 0; wait < 4 && ShadowAlertDialog.getLatestAlertDialog() == null; wait++) {
            ZoneFixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        System.out.println("WRITTEN " + remote.getWritten());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LOW BATTERY WARNING", shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceDatabase devices = new DeviceDatabase(ApplicationProvider.getApplicationContext());
        devices.open();
        Device kept = devices.getDeviceByName("HZN-0001");
        devices.close();
        assertEquals("On", kept.getPowerState());
        assertEquals(60, kept.getBattery());
    }
}
