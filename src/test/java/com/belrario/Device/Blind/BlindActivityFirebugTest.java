/*
 * Opens BlindActivityFirebug for an added Firebug device against a remote set to temperature 18
 * and battery 40. It checks the inside reading, the On and Off clicks with their video changes,
 * and the battery message. The writes are compared in exact order once every query ending in "?"
 * is filtered out.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Firebug screen, opened from the zone contents, on a stand-in Firebug remote. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityFirebugTest {

    private static final String NAME = "FBM-0301";
    private static final String ADDRESS = "20:C3:8F:00:50:01";

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void statusOnOffTheInsideTemperatureAndBattery() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.plain().temperature(18f).battery(40));
        BlindActivityFirebug screen = new FireplaceRig().add(NAME, "Firebug Series", ADDRESS).<BlindActivityFirebug>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        // All three conditions must hold: the inside reading shows 65 for the 18 set on the
        // remote, "AT+AFTC?" has been written, and reconnectEnabled is false.
        until(() -> inside.getText().toString().equals("65") && remote.getWritten().contains("AT+AFTC?")
                && !screen.reconnectEnabled, 10000);
        View video = screen.findViewById(R.id.videoView);

        click(screen, "On");
        // The video visibility changes right after the click, without waiting for the commands to
        // be written.
        assertEquals(View.VISIBLE, video.getVisibility());
        until(() -> remote.getWritten().contains("AT+BEFC3FF") && !screen.reconnectEnabled, 5000);
        click(screen, "Off");
        assertEquals(View.GONE, video.getVisibility());
        until(() -> remote.getWritten().contains("AT+BEFC000") && !screen.reconnectEnabled, 5000);
        // Dropping the queries leaves only the commands written by On and then Off: three each, in
        // that order.
        List<String> commands = remote.getWritten().stream().filter(command -> !command.endsWith("?")).collect(Collectors.toList());
        assertEquals(Arrays.asList("AT+PIO21", "AT+AFTC3FF", "AT+BEFC3FF", "AT+PIO20", "AT+AFTC000", "AT+BEFC000"), commands);

        TextView battery = screen.findViewById(R.id.batteryMessage);
        // Battery 40 gives the critical message, with a newline and a space before the coin cell
        // line.
        until(() -> battery.getText().toString().startsWith("Battery health is critical."), 10000);
        assertEquals("Battery health is critical.\n A CR2450 coin cell battery is required.", battery.getText().toString());
    }
}
