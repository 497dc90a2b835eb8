/*
 * Opens the StarTrek screen as an "S44 Series" device on a remote at 18f. The test waits for the
 * first status, switches power on and waits for the mode probe, then picks flame level 3. Each
 * step waits on the remote's logged commands or state together with reconnectEnabled before it
 * asserts.
 */
package com.belrario.Device.Blind;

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
import java.util.Collections;
import java.util.List;

import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The StarTrek screen, opened from the zone contents, on a stand-in StarTrek remote. */
@RunWith(RobolectricTestRunner.class)
public class StarTrekActivityTest {

    private static final String NAME = "S44-0001";
    private static final String ADDRESS = "20:C3:8F:00:80:01";

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void followsThePowerReadoutsAndSetsTheFlameLevel() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.starTrek().temperature(18f));
        Hm10Remote starTrek = remote.getFamily();
        StarTrekActivity screen = new FireplaceRig().add(NAME, "S44 Series", ADDRESS).<StarTrekActivity>tap(0, true).get();
        View waiting = screen.findViewById(R.id.waitingscreenLayout);
        TextView inside = screen.findViewById(R.id.insideTemp);
        // Overlay gone, inside 65 and no reconnect can each arrive separately, so one until waits
        // for all three together.
        until(() -> waiting.getVisibility() == View.GONE && inside.getText().toString().equals("65")
                && !screen.reconnectEnabled, 10000);
        // The flame buttons stay hidden until the appliance is on.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flameButtonGroup).getVisibility());

        screen.findViewById(R.id.powerButton).performClick();
        until(starTrek::isApplianceOn, 5000);
        // The first power-on readout starts the thermostat mode probe: three presses of PIO3.
        until(() -> Collections.frequency(remote.getWritten(), "AT+PIO31") == 3 && !screen.reconnectEnabled, 15000);
        // After the probe the power button shows the on image and the flame group becomes visible.
        assertEquals(R.drawable.st_on_button, FireplaceRig.imageOf(screen, R.id.powerButton));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flameButtonGroup).getVisibility());

        screen.findViewById(R.id.flameButton).performClick();
        // Only the size of before is used, as the index where this step's writes begin.
        List<String> before = remote.getWritten();
        screen.findViewById(R.id.flameLevel3).performClick();
        // Waits for at least four new writes, so earlier traffic cannot satisfy the check.
        until(() -> remote.getWritten().size() >= before.size() + 4 && !screen.reconnectEnabled, 10000);
        List<String> level = remote.getWritten().subList(before.size(), remote.getWritten().size());
        // Only the last four new writes are compared, so any writes before them do not fail the
        // test.
        assertEquals(Arrays.asList("AT+PIO40", "AT+PIO41", "AT+PIO50", "AT+PIO51"), level.subList(level.size() - 4, level.size()));
    }
}
