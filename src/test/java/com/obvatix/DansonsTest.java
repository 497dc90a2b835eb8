/*
 * Runs the "Add Wi-Fi" flow under Robolectric, with Bluetooth on, two networks in range, a
 * signed-in user and a started cloud set up before each test. The test starts the Dansons screen
 * from the intent that the zone screen fires, and waits until it is connected and holds a write
 * service. It then picks a network and types a password. When the loading screen is gone it taps
 * OK through the window and reads back what the hub received.
 */
package com.obvatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.annotation.Config;

import standin.ble.Esp32Hub;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;
import standin.phone.PhoneWifi;

/**
 * "Add Wi-Fi" on a zone's screen: the ESP32 hub found nearby gets the network picked from those
 * the phone sees and the password typed (OK tapped once the hub's status has taken the "Please
 * wait" screen away), as a SetWiFiCredentials frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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

    /** A finger's tap on the view, given to the window, which hands it to what is on top there. */
    private static void tap(Dansons screen, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The tap lands on the view's centre. For example, a 200 by 48 px view at (40, 300) in the
        // window is touched at (140, 324).
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Because the events go to the decor view rather than to the button, a view still covering
        // the button catches the tap. This is why the test waits for loadingScreen to be GONE
        // first.
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click, and whatever it posts, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hubGetsTheNetworkPicked() throws Exception {
        // A second hub is switched on as well. The test waits on and reads only HUB-GA1B2C3, so it
        // passes only if that is the hub the screen connects and writes to.
        new StandInBleDevice("HUB-G12", "24:0A:C4:00:00:02", new Esp32Hub()).switchOn();
        Esp32Hub hub = new Esp32Hub();
        StandInBleDevice device = new StandInBleDevice("HUB-GA1B2C3", "24:0A:C4:00:00:01", hub).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneContentsActivity zoneScreen = ZoneFixture.open(zone);
        ZoneFixture.withText(zoneScreen, "Add Wi-Fi").performClick();
        Dansons screen = ZoneFixture.start(shadowOf(zoneScreen).getNextStartedActivity());
        ZoneFixture.idleUntil(() -> device.isConnected() && screen.writeService != null);

        ((android.widget.Spinner) screen.findViewById(R.id.wifiList)).setSelection(1);
        ((EditText) screen.findViewById(R.id.editTextWifiPassword)).setText("secret 123");
        View loading = screen.findViewById(R.id.loadingScreen);
        ZoneFixture.idleUntil(() -> loading.getVisibility() == View.GONE);
        tap(screen, screen.findViewById(R.id.btn_ok));
        ZoneFixture.idleUntil(() -> hub.getPassword() != null);

        assertEquals("Office", hub.getSsid());
        assertEquals("secret 123", hub.getPassword());
    }
}
