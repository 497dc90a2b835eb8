/*
 * Drives the Wi-Fi hub setup screens against an Hm10Remote advertised as a StandInBleDevice, with
 * the phone joined to "HomeNet" before each test. The first test opens WifiControllerActivity from
 * the hub's tile: it lists the hub found, connects over GATT, lists the phone's network, writes
 * the typed password, and records the hub's name in shared preferences. The second builds
 * WifiConnectionActivity from the same tile intent with only its class changed, then waits for the
 * success dialog through latestTitle. Teardown settles serial background work before the cloud
 * closes.
 */
package com.belrario.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;
import standin.phone.PhoneWifi;

/**
 * The Wi-Fi hub's screen, opened from its tile: it finds the hubs nearby, and the one picked gets
 * the phone's Wi-Fi network and the password typed.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiControllerActivityTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        // The joined network is the name the screens list, prefill and write to the hub.
        PhoneWifi.join("HomeNet");
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        ZoneFixture.settle();
        cloud.close();
    }

    @Test
    public void pickedHubGetsTheNetworkAndPassword() throws Exception {
        Hm10Remote hub = Hm10Remote.wifiController();
        new StandInBleDevice("HUB-0001", "20:C3:8F:00:00:0D", hub).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, "HUB-0001", "WiFi Hub", "20:C3:8F:00:00:0D");
        WifiControllerActivity screen = ZoneFixture.start(ZoneFixture.tap(ZoneFixture.open(zone), "HUB-0001"));
        // Runs four seconds of virtual time on the main looper so the screen's hub scan finishes
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        ListView hubs = screen.findViewById(R.id.listHubs);
        // Exactly one hub is listed, and its item is the advertised name string.
        assertEquals(1, hubs.getAdapter().getCount());
        assertEquals("HUB-0001", hubs.getAdapter().getItem(0));
        // Picking the hub starts the connection; the waits below need both a gattManager and at
        // least one response before the network list is read.
        hubs.performItemClick(hubs.getAdapter().getView(0, null, hubs), 0, 0);
        ZoneFixture.idleUntil(() -> screen.gattManager != null);
        ZoneFixture.idleUntil(() -> !screen.getResponses().isEmpty());
        ListView networks = screen.findViewById(R.id.listWifi);
        // The first network listed is the one the phone joined.
        assertEquals("HomeNet", networks.getAdapter().getItem(0));
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret 123");
        screen.findViewById(R.id.btnConnect).performClick();
        // Polls until the hub holds a key, then checks both the network and the key it took.
        ZoneFixture.idleUntil(() -> hub.getWifiKey() != null);

        assertEquals("HomeNet", hub.getWifiId());
        assertEquals("secret 123", hub.getWifiKey());
        // The picked hub's name is kept under "HubName" in the private "HubRecord" preferences.
        assertEquals("HUB-0001", ApplicationProvider.getApplicationContext()
                .getSharedPreferences("HubRecord", Context.MODE_PRIVATE).getString("HubName", null));
    }

    /**
     * The other copy of the screen, which nothing in the app opens, started with the extras the
     * hub's tile gives: the network is the phone's, and the hub's answer is a congratulation.
     */
    @Test
    public void otherCopyCongratulatesOnceTheHubHasTheNetwork() throws Exception {
        Hm10Remote hub = Hm10Remote.wifiController();
        new StandInBleDevice("HUB-0002", "20:C3:8F:00:00:0E", hub).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, "HUB-0002", "WiFi Hub", "20:C3:8F:00:00:0E");
        Intent tile = ZoneFixture.tap(ZoneFixture.open(zone), "HUB-0002");
        // Copying the tile's intent keeps its extras; only the target class changes to
        // WifiConnectionActivity.
        WifiConnectionActivity screen = ZoneFixture.start(new Intent(tile).setClassName(
                tile.getComponent().getPackageName(), WifiConnectionActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        ListView hubs = screen.findViewById(R.id.listViewHub);
        hubs.performItemClick(hubs.getAdapter().getView(0, null, hubs), 0, 0);
        ZoneFixture.idleUntil(() -> screen.gattManager != null);
        // The network field already holds the phone's network once connected, so only the password
        // is typed.
        assertEquals("HomeNet", ((EditText) screen.findViewById(R.id.edtWifi)).getText().toString());
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret 123");
        screen.findViewById(R.id.btnConnect).performClick();
        // latestTitle gives null while no dialog has shown, so this wait can poll from the start.
        ZoneFixture.idleUntil(() -> "Congratulations!".equals(latestTitle()));

        assertEquals("HomeNet", hub.getWifiId());
        assertEquals("secret 123", hub.getWifiKey());
        assertEquals("Congratulations!", latestTitle());
    }

    /**
     * Reads the title of the most recent AlertDialog, or null if none has been shown.
     */
    private static String latestTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}
