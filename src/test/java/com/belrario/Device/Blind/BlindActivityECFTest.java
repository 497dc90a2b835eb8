/*
 * Adds an ECF device to a zone through FireplaceRig, opens BlindActivityECF from it, and checks
 * the screen against a remote built by Hm10Remote.fireplaceEcf(). The first test checks that the
 * video shows while the appliance reads on, that Off turns it off and hides the video, and that
 * the light switch writes its commands and stores the light state. The second test maps the
 * remote's on and off to other buttons and checks that On still lights it.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.devices2.AppConfig;
import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Eco Fire screen, opened from the zone contents, on a stand-in ECF receiver. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityECFTest {

    private static final String NAME = "ECF-0001";
    private static final String ADDRESS = "20:C3:8F:00:20:01";

    private static BlindActivityECF open() {
        // Adds the device under the "Eco Fire Series" model and returns the BlindActivityECF
        // screen that tapping it opens.
        return new FireplaceRig().add(NAME, "Eco Fire Series", ADDRESS).<BlindActivityECF>tap(0, true).get();
    }

    @After
    public void leave() {
        // Runs after every test so the next test starts from FireplaceRig's cleared state.
        FireplaceRig.leave();
    }

    @Test
    public void showsTheFireItReadsPutsItOutAndSwitchesTheLight() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.fireplaceEcf());
        Hm10Remote ecf = remote.getFamily();
        ecf.setApplianceOn(true);
        BlindActivityECF screen = open();
        View video = screen.findViewById(R.id.videoView);
        // The remote starts with the appliance on, so the video must become visible within 10
        // seconds.
        until(() -> video.getVisibility() == View.VISIBLE, 10000);

        click(screen, "Off");
        until(() -> !ecf.isApplianceOn() && video.getVisibility() == View.GONE, 5000);
        // Both commands must have been written. containsAll does not check their order.
        assertTrue(remote.getWritten().containsAll(Arrays.asList("AT+PIOA1", "AT+PIOA0")));

        ((CompoundButton) screen.findViewById(R.id.switchLight)).setChecked(true);
        until(() -> remote.getWritten().containsAll(Arrays.asList("AT+BEFC100", "AT+AFTC100")), 5000);
        assertTrue(AppConfig.getBoolean("light ECF status", false));
    }

    @Test
    public void aFireWiredTheOtherWayIsLitOnTheOtherPinsAtTheRetry() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS,
                Hm10Remote.fireplaceEcf().button("A", Hm10Remote.Action.ON).button("9", Hm10Remote.Action.OFF));
        Hm10Remote ecf = remote.getFamily();
        BlindActivityECF screen = open();
        // Waits until "AT+ADC5?" has been written and reconnectEnabled is false before clicking
        // On.
        until(() -> remote.getWritten().contains("AT+ADC5?") && !screen.reconnectEnabled, 10000);

        click(screen, "On");
        until(ecf::isApplianceOn, 10000);
        List<String> written = remote.getWritten();
        // "AT+PIO91" must appear, and "AT+PIOA1" must be written at or after it, which shows the
        // order of the two attempts.
        int first = written.indexOf("AT+PIO91");
        assertTrue(first >= 0 && written.subList(first, written.size()).contains("AT+PIOA1"));
        assertTrue(screen.selectedBlind.isAltPinMode());
    }
}
