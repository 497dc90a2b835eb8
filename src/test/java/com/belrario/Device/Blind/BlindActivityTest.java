/*
 * Drives the iFlame screen, opened by tapping the first tile in the zone contents, and checks what
 * it writes to the remote, what it shows and which screens it starts. Each test first places the
 * remote near the phone. The first two tests then wait for the first inside reading before acting.
 * The last test acts before any reading arrives. After each test the opened screens are closed and
 * pending Bluetooth work is waited out, so no reply lands in the next test.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrario.GeoFenceActivity;
import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.devices.Device;
import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The iFlame screen, opened from the zone contents, on a stand-in iFlame remote. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityTest {

    private static final String NAME = "WB2-I0001";
    private static final String ADDRESS = "20:C3:8F:00:10:01";

    /**
     * Opens the screen and blocks until the first inside reading appears; in the default display
     * mode the remote's 18 degrees shows as 65.
     */
    private BlindActivity open(StandInBleDevice remote) {
        BlindActivity screen = new FireplaceRig().add(NAME, "iFlame Series", ADDRESS).<BlindActivity>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        until(() -> inside.getText().toString().equals("65"), 10000);
        return screen;
    }

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void onAndOffTheInsideTemperatureBatteryTimerAndGeofence() {
        // The remote reports 18 degrees and a battery level of 90; that level decides the battery
        // message checked further down.
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.iFlame().temperature(18f).battery(90));
        Hm10Remote iFlame = remote.getFamily();
        BlindActivity screen = open(remote);

        click(screen, "On");
        // Waiting for reconnectEnabled to drop as well as for the appliance state means the screen
        // has settled before the next click.
        until(() -> iFlame.isApplianceOn() && !screen.reconnectEnabled, 5000);
        // containsAll ignores order and any other writes, so these two pin commands only have to
        // appear somewhere in the log.
        assertTrue(remote.getWritten().containsAll(Arrays.asList("AT+PIO20", "AT+PIO21")));
        // The flame video shows only while the appliance is on; Off sets it to GONE, not
        // INVISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoView).getVisibility());
        click(screen, "Off");
        until(() -> !iFlame.isApplianceOn() && !screen.reconnectEnabled, 5000);
        assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());

        TextView battery = screen.findViewById(R.id.batteryMessage);
        until(() -> battery.getText().toString().equals("Battery health is good."), 10000);

        // The shadow records the activities the screen starts, so the Timer and Geofence taps can
        // be inspected without those screens running.
        ShadowActivity shown = shadowOf(screen);
        click(screen, "Timer");
        Intent timer = shown.getNextStartedActivity();
        assertEquals(SchedulesActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals(NAME, ((Device) timer.getSerializableExtra("Device")).getName());
        // The schedule screen receives both the device and the rig's zone, "Lodge", as
        // serializable extras.
        assertEquals("Lodge", ((Zone) timer.getSerializableExtra("Zone")).getName());
        click(screen, "Geofence");
        ShadowActivity.IntentForResult geofence = shown.getNextStartedActivityForResult();
        assertEquals(GeoFenceActivity.class.getName(), geofence.intent.getComponent().getClassName());
        // Geofence is started for a result, with request code 1.
        assertEquals(1, geofence.requestCode);
    }

    @Test
    public void raisingTheTargetLightsTheFireAndTheThermostatPutsItOutAboveTheTarget() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.iFlame().temperature(18f));
        Hm10Remote iFlame = remote.getFamily();
        BlindActivity screen = open(remote);
        TextView target = screen.findViewById(R.id.targetTemperature);
        // Before any change, the target is 75 and the thermostat icon is grey.
        assertEquals("75", target.getText().toString());
        assertEquals(R.drawable.themo_grey, FireplaceRig.imageOf(screen, R.id.thermoMode));

        screen.findViewById(R.id.tempUpButton).performClick();
        // One tap raises the target by exactly one, from 75 to 76, and turns the thermostat icon
        // blue. The inside reading of 65 is below 76, so the fire is then lit.
        assertEquals("76", target.getText().toString());
        assertEquals(R.drawable.themo_blue, FireplaceRig.imageOf(screen, R.id.thermoMode));
        until(() -> iFlame.isApplianceOn() && !screen.reconnectEnabled, 5000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoView).getVisibility());

        // The remote now reports 27 degrees, which shows as 81, above the 76 target. The
        // thermostat therefore switches the appliance off and hides the video.
        iFlame.temperature(27f);
        until(() -> !iFlame.isApplianceOn(), 10000);
        assertEquals("81", ((TextView) screen.findViewById(R.id.insideTemp)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());

        // Tapping the thermostat icon turns it grey again.
        screen.findViewById(R.id.thermoMode).performClick();
        assertEquals(R.drawable.themo_grey, FireplaceRig.imageOf(screen, R.id.thermoMode));
    }

    @Test
    public void theTargetCanBeRaisedBeforeTheFirstInsideReading() {
        FireplaceRig.near(NAME, ADDRESS, Hm10Remote.iFlame().temperature(18f));
        BlindActivity screen = new FireplaceRig().add(NAME, "iFlame Series", ADDRESS).<BlindActivity>tap(0, true).get();
        // This test does not wait for a reading, so the screen still shows "--". The up button
        // must already move the target from 75 to 76.
        assertEquals("--", ((TextView) screen.findViewById(R.id.insideTemp)).getText().toString());

        screen.findViewById(R.id.tempUpButton).performClick();
        assertEquals("76", ((TextView) screen.findViewById(R.id.targetTemperature)).getText().toString());
    }
}
