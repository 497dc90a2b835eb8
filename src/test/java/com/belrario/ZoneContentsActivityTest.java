/*
 * Tests ZoneContentsActivity for a zone holding two stored devices: a fireplace that a switched-on
 * StandInBleDevice advertises, and a weather row. Before each test a CloudStandIn server starts,
 * AuthStore holds a Cognito sign-in and Bluetooth is on. After each test it waits for the scan to
 * end, clears the sign-in and closes the server. Helpers read the grid adapter's device at a
 * position and that position's tile view. Tests cover the scan result, the weather tile and its
 * failure case, a tap on the fireplace, and the two add buttons.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Device.Blind.BlindActivityECF;
import com.belrario.Kotlin.TapNGoActivity;
import com.obvatix.Dansons;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import app.blind.BlindTaskSteps;
import app.devices.Device;
import auth.AuthStore;
import cloud.CloudHost;
import standin.ble.Hm10Remote;
import standin.cloud.CloudStandIn;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import teltalor.TeltaLor;

/**
 * A zone's devices as ZonesActivity opens them: the grid from the phone's storage, the Bluetooth
 * scan that finds the fireplace next to the phone, the weather tile from the weather API (cloud
 * stand-in), a tap on a device, and the add buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneContentsActivityTest {

    private static final String FIREPLACE = "ECF-0001";
    /**
     * The advertising radio and the stored row get the same name and address.
     */
    private static final String FIREPLACE_ADDRESS = "20:C3:8F:00:00:01";
    private CloudStandIn cloud;
    private Zone zone;
    private ZoneContentsActivity activity;

    @Before
    public void zoneWithAFireplaceAndItsWeather() throws IOException {
        cloud = CloudStandIn.start();
        // The zone screens are reached signed in; the weather API is called with the sign-in's kind.
        AuthStore.storeSub("user-sub", "token", AuthStore.AuthProvider.Cognito);
        PhoneBluetooth.turnOn();
        new StandInBleDevice(FIREPLACE, FIREPLACE_ADDRESS, Hm10Remote.fireplaceEcf()).switchOn();
        // Aspen: clear sky at 30 - 0.5 x 39.19 degrees in the stand-in's weather
        zone = TestZones.zone("Cabin", "Aspen", 39.19, -106.82);
        TestZones.device(zone, 1, FIREPLACE, "Eco Fire", "Eco Fire Series", FIREPLACE_ADDRESS, "Hearth");
        // The weather row's name is the zone's location and its address is "Unknown".
        TestZones.device(zone, 2, "Aspen", "Weather", "Weather", "Unknown", "Weather");
    }

    @After
    public void endScanAndCloud() throws InterruptedException {
        // The scan runs on the one background thread of AsyncTask; it is let end here, before the
        // next test's screen needs that thread.
        TestZones.idleUntil(() -> device(activity, 1).getConnectionMode() == 1);
        // Clearing all three AuthStore fields leaves the next test signed out.
        AuthStore.setProvider(null);
        AuthStore.setToken(null);
        AuthStore.setUserSub(null);
        cloud.close();
    }

    private ZoneContentsActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ZoneContentsActivity.class).putExtra("Zone", zone);
        // setup() runs the lifecycle to resume, which loads the grid and starts the scan.
        activity = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup().get();
        return activity;
    }

    private static Device device(ZoneContentsActivity activity, int position) {
        // Items come from the adapter, so they are readable before the grid lays out tiles.
        return (Device) ((GridView) activity.findViewById(R.id.lists)).getAdapter().getItem(position);
    }

    private static View tile(ZoneContentsActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.lists);
        // getChildAt takes a child index, so the first visible position is subtracted from the
        // adapter position.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void theScanMarksTheFireplaceNearbyReachableAndTheRestReachedOverWifi() throws InterruptedException {
        ZoneContentsActivity activity = open();
        // The adapter holds type-specific objects: BlindTaskSteps for the fireplace row and
        // TeltaLor for the weather row.
        assertTrue(device(activity, 0) instanceof BlindTaskSteps);
        assertTrue(device(activity, 1) instanceof TeltaLor);

        // The weather row switching to mode 1 is taken as the sign that the scan has finished.
        TestZones.idleUntil(() -> device(activity, 1).getConnectionMode() == 1);
        assertTrue(device(activity, 0).isBleFound());
        // Found over Bluetooth, the fireplace stays in mode 0, and its tile shows the radio's
        // signal of -60.
        assertEquals(0, device(activity, 0).getConnectionMode());
        assertEquals("RSSI: -60", ((TextView) tile(activity, 0).findViewById(R.id.rssi_test)).getText().toString());
        // The weather row is never found over Bluetooth.
        assertFalse(device(activity, 1).isBleFound());
    }

    @Test
    public void theWeatherTileShowsTheWeatherAtTheZone() throws InterruptedException {
        ZoneContentsActivity activity = open();
        TeltaLor weather = (TeltaLor) device(activity, 1);
        TestZones.idleUntil(() -> "clear sky".equals(weather.getTypeLabel()));

        CloudStandIn.Received request = cloud.received().get(0);
        assertEquals("/data/2.5/weather", request.path);
        // The coordinates go out exactly as stored on the zone.
        assertEquals("39.19", request.query.get("lat"));
        assertEquals("-106.82", request.query.get("lon"));
        // Worked through: 30 - 0.5 x 39.19 = 10.405, which is shown as 10.41.
        assertEquals("10.41", weather.getPowerState());
        assertEquals("clear sky", ((TextView) tile(activity, 1).findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void anUnreachableWeatherApiMarksTheTileUnavailable() throws InterruptedException {
        String down = cloud.baseUrl();
        cloud.close();
        // The closed server's address is still configured, so the weather request is sent to a
        // port with nothing listening.
        System.setProperty(CloudHost.PROPERTY, down);
        ZoneContentsActivity activity = open();
        TestZones.idleUntil(() -> "Unavailable".equals(device(activity, 1).getTypeLabel()));
        // idleUntil gives up after about 10 s without failing, so this assertion is the real
        // check.
        assertEquals("Unavailable", device(activity, 1).getTypeLabel());
    }

    @Test
    public void aTapOnTheFireplaceOpensItsScreenWithTheDeviceAndZone() throws InterruptedException {
        ZoneContentsActivity activity = open();
        TestZones.idleUntil(() -> device(activity, 0).isBleFound());
        // Taps are taken once the screen's first second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = activity.findViewById(R.id.lists);
        // The click is made with tile 0's view, position 0 and id 0.
        grid.performItemClick(tile(activity, 0), 0, 0);
        // Opening the device screen may follow posted or background work, so the test waits for
        // the start.
        TestZones.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlindActivityECF.class.getName(), next.getComponent().getClassName());
        assertEquals(FIREPLACE, ((Device) next.getSerializableExtra("Device")).getName());
        // Both the tapped device and the zone are passed to the device screen.
        assertEquals(zone.getZoneId(), ((Zone) next.getSerializableExtra("Zone")).getZoneId());
    }

    @Test
    public void theAddButtonsOpenTapNGoAndTheWifiHubSetupForTheZone() {
        ZoneContentsActivity activity = open();
        activity.findViewById(R.id.addNewDevice).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // Both add buttons pass the zone on; intents are read one at a time, in the order they
        // were started.
        assertEquals(TapNGoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Cabin", ((Zone) add.getSerializableExtra("Zone")).getName());

        activity.findViewById(R.id.addWifiDevice).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dansons.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Cabin", ((Zone) wifi.getSerializableExtra("Zone")).getName());
        // The Wi-Fi setup screen also receives a "Device" extra.
        assertNotNull(wifi.getSerializableExtra("Device"));
    }
}
