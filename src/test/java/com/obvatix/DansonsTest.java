package com.obvatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belrario.Device.ZoneFixture;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.Esp32Hub;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;
import standin.phone.PhoneWifi;

/**
 * "Add Wi-Fi" on a zone's screen: the ESP32 hub found nearby gets the network picked from those
 * the phone sees and the password typed, as a SetWiFiCredentials frame.
 */
@RunWith(RobolectricTestRunner.class)
public class DansonsTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        PhoneWifi.inRange("HomeNet", "Office");
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        ZoneFixture.settle();
        cloud.close();
    }

    @Test
    public void hubGetsTheNetworkPicked() throws Exception {
        Esp32Hub hub = new Esp32Hub();
        StandInBleDevice device = new StandInBleDevice("HUB-GA1B2C3", "24:0A:C4:00:00:01", hub).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneContentsActivity zoneScreen = ZoneFixture.open(zone);
        ZoneFixture.withText(zoneScreen, "Add Wi-Fi").performClick();
        Dansons screen = ZoneFixture.start(shadowOf(zoneScreen).getNextStartedActivity());
        ZoneFixture.idleUntil(() -> device.isConnected() && screen.writeService != null);

        ((android.widget.Spinner) screen.findViewById(R.id.wifiList)).setSelection(1);
        ((EditText) screen.findViewById(R.id.editTextWifiPassword)).setText("secret 123");
        screen.findViewById(R.id.btn_ok).performClick();
        ZoneFixture.idleUntil(() -> hub.getPassword() != null);

        assertEquals("Office", hub.getSsid());
        assertEquals("secret 123", hub.getPassword());
    }
}
