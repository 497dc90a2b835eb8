/*
 * Drives the Firetik screen on an MRT fireplace: On is confirmed through the fire status, then
 * Off, then the Up command sent in two steps. Progress is checked through the exact pin commands
 * the remote records and the layouts the screen shows.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.idle;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.blind.BlindController;
import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Valor / Firetik screen, opened from the zone contents, on a stand-in MRT fireplace. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityValorTest {

    private static final String NAME = "MRT-0001";
    private static final String ADDRESS = "20:C3:8F:00:70:01";

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void ignitionIsConfirmedByTheFireStatusThenOffAndTheTwoStepUp() {
        // upStep, downStep and fireValue are static, so they are reset to zero here before the
        // screen opens.
        BlindController.upStep = 0;
        BlindController.downStep = 0;
        BlindActivityValor.fireValue = 0;
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.fireplaceMrt().temperature(18f));
        Hm10Remote mrt = remote.getFamily();
        BlindActivityValor screen = new FireplaceRig().add(NAME, "Firetik Series", ADDRESS).<BlindActivityValor>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        // Besides the first reading, the screen must already have polled with AT+ADC7? and
        // finished reconnecting before On is tapped.
        until(() -> inside.getText().toString().equals("65") && remote.getWritten().contains("AT+ADC7?")
                && !screen.reconnectEnabled, 10000);

        click(screen, "On");
        until(() -> mrt.isApplianceOn() && !screen.reconnectEnabled, 5000);
        // A waiting layout covers the screen until ignition is confirmed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.waitingscreenLayout_mrt).getVisibility());
        // idle advances only the main looper's clock, by 30 seconds here, so the screen's delayed
        // checks run without real waiting. fireValue must then reach 2 or more before the video
        // shows.
        idle(30000);
        until(() -> BlindActivityValor.fireValue >= 2, 5000);
        idle(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoView).getVisibility());
        ((CompoundButton) screen.findViewById(R.id.switch_thermocouple)).setChecked(true);
        // With the thermocouple switch on, the screen shows the reading as 2.5.
        assertEquals("2.5", ((TextView) screen.findViewById(R.id.thermoCoupleTextView)).getText().toString());

        click(screen, "Off");
        until(() -> !mrt.isApplianceOn() && !screen.reconnectEnabled, 10000);
        List<String> written = remote.getWritten();
        // Order is not checked here: On and Off together must have written all six pin commands.
        assertTrue(written.containsAll(Arrays.asList("AT+PIO81", "AT+PIOA1", "AT+PIO80", "AT+PIOA0", "AT+PIO90", "AT+PIO91")));

        click(screen, "Up");
        until(() -> remote.getWritten().size() > written.size() && !screen.reconnectEnabled, 5000);
        // written.size() marks where Up's writes begin, so its first command is the entry at that
        // index.
        assertEquals("AT+PIO81", remote.getWritten().get(written.size()));
        // Up's second step goes out only after a delay; 10 seconds of looper time lets it be sent.
        idle(10000);
        until(() -> remote.getWritten().size() > written.size() + 1, 5000);
        assertEquals("AT+PIO80", remote.getWritten().get(written.size() + 1));
    }
}
