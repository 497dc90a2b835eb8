/*
 * Drives the Weather Smart screen on a weather blind. The screen first reads both switch states
 * and the temperature. It then sends power, flame and light commands as short text strings, whose
 * exact order is checked at the end.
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

import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Weather Smart screen, opened from the zone contents, on a stand-in weather blind. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityWB2Test {

    private static final String NAME = "WB2-0001";
    private static final String ADDRESS = "20:C3:8F:00:60:01";

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void readsTheSwitchesAndTemperatureThenSwitchesPowerFlameAndLight() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.weatherBlind().temperature(18f));
        BlindActivityWB2 screen = new FireplaceRig().add(NAME, "Weather Smart Series", ADDRESS).<BlindActivityWB2>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        until(() -> inside.getText().toString().equals("65"), 10000);
        // After the first reading, the screen has parsed a status with both switches off, and the
        // video stays hidden.
        assertEquals("1N:2N", screen.bleInstrDoer.lastStatus);
        assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());

        click(screen, "On");
        // Each click waits for its own command to appear before the next click, so the four writes
        // go out in a fixed order.
        until(() -> remote.getWritten().contains("1Y") && !screen.reconnectEnabled, 5000);
        click(screen, "Flame up");
        until(() -> remote.getWritten().contains("1Y2N") && !screen.reconnectEnabled, 5000);
        click(screen, "Light");
        until(() -> remote.getWritten().contains("1N2Y"), 5000);
        click(screen, "Off");
        until(() -> remote.getWritten().contains("1N"), 5000);
        List<String> written = remote.getWritten();
        // indexOf cuts off everything written before the first "1Y", such as the status reads.
        // From there the log must hold exactly these four commands, in this order.
        assertEquals(Arrays.asList("1Y", "1Y2N", "1N2Y", "1N"), written.subList(written.indexOf("1Y"), written.size()));
    }
}
