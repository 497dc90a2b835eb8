/*
 * Adds a Bluetooth toggle the way BleTapAddDevice saves what Tap'n'Go found, opens its
 * ToggleMomentaryActivity from the zone screen's tile, and presses the power button once. Setup
 * starts CloudStandIn, turns the phone's Bluetooth on and signs in through ZoneFixture. Teardown
 * settles the serial background work before the cloud closes, so the next test starts on a quiet
 * phone. The test checks the exact writes the StandInBleDevice took, the appliance state, and the
 * button image both right after the press and after the writes finish.
 */
package com.belrario.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.BleTapAddDevice;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;

/**
 * The momentary toggle's screen, opened from its tile once Tap'n'Go's form added it: the power
 * button presses the switch once.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleMomentaryActivityTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        // Settles before the cloud closes, so queued serial AsyncTask work has run out first.
        ZoneFixture.settle();
        cloud.close();
    }

    @Test
    public void powerButtonPressesTheSwitch() throws Exception {
        Hm10Remote toggle = Hm10Remote.toggle();
        StandInBleDevice remote = new StandInBleDevice("HZN-Z001", "20:C3:8F:00:00:0B", toggle).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        // Added as Tap'n'Go's form adds what it found
        Intent found = new Intent(ApplicationProvider.getApplicationContext(), BleTapAddDevice.class).putExtra("Zone", zone)
                .putExtra("DeviceName", "HZN-Z001").putExtra("DeviceAddress", "20:C3:8F:00:00:0B");
        BleTapAddDevice add = Robolectric.buildActivity(BleTapAddDevice.class, found).setup().get();
        ((EditText) add.findViewById(R.id.modelField)).setText("Fan");
        add.findViewById(R.id.saveButton).performClick();
        // Checks that the save led on to ZoneContentsActivity before the toggle's tile is tapped.
        assertEquals(ZoneContentsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        ToggleMomentaryActivity screen = ZoneFixture.start(ZoneFixture.tap(ZoneFixture.open(zone), "HZN-Z001"));
        // Polls for about 4 s at most, until the screen holds a gattManager and reconnectEnabled
        // is false, before the press.
        ZoneFixture.idleUntil(() -> screen.gattManager != null && !screen.reconnectEnabled);

        ImageButton power = screen.findViewById(R.id.img_ToggleMomentary_button);
        power.performClick();
        // Right after the click the button shows the white drawable; the blue one is checked only
        // after the writes are done.
        assertEquals(R.drawable.dl_power_button_white, shadowOf(power.getDrawable()).getCreatedFromResId());
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);

        // The remote logs every write in order, so an extra, missing or reordered command fails
        // this exact list.
        assertEquals(Arrays.asList("AT+AFTC3FF", "AT+BEFC3FF", "AT+PIOB0", "AT+PIOB1"), remote.getWritten());
        assertTrue(toggle.isApplianceOn());
        assertEquals(R.drawable.dl_power_button_blue, shadowOf(power.getDrawable()).getCreatedFromResId());
    }
}
