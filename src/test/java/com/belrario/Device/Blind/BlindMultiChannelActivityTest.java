/*
 * Drives the multi-channel blind screen. It checks that only channels marked in use are shown. It
 * then checks the exact pin sequence for Up on a tapped channel and for Down on channels chosen by
 * long press. Finally it checks that Set channel reports a failed command.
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The multi-channel blind screen, opened from the zone contents, on a stand-in blind remote. */
@RunWith(RobolectricTestRunner.class)
public class BlindMultiChannelActivityTest {

    private static final String NAME = "BEC-D0001";
    private static final String ADDRESS = "20:C3:8F:00:90:01";

    /**
     * Returns the writes from index from to the end, so a command's sequence can be compared
     * without the reads and commands before it.
     */
    private static List<String> after(StandInBleDevice remote, int from) {
        List<String> written = remote.getWritten();
        return written.subList(from, written.size());
    }

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void channelsThenUpAndASelectionOfChannelsThenDown() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.plain().temperature(18f));
        // Only one channel name is given, so channel 1 is stored as in use under "Lounge" and
        // channels 2 to 5 are stored as unused.
        BlindMultiChannelActivity screen = new FireplaceRig().add(NAME, "Blind MultiChannel", "Blinds", ADDRESS, "Lounge")
                .<BlindMultiChannelActivity>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        until(() -> inside.getText().toString().equals("65") && !screen.reconnectEnabled, 10000);
        assertEquals("Lounge", ((TextView) screen.findViewById(R.id.textChannel1)).getText().toString());
        // Unused channels are hidden: the second label and the fifth image are GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.textChannel2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgChannel5).getVisibility());

        // start marks where the commands for Channel 2 and Up begin.
        int start = remote.getWritten().size();
        click(screen, "Channel 2");
        click(screen, "Up");
        until(() -> remote.getWritten().contains("AT+PIO21") && !screen.reconnectEnabled, 10000);
        // The whole sequence is compared, so any change to the order, or to how many times the
        // repeated pair is sent, fails here.
        assertEquals(Arrays.asList("AT+PIO70", "AT+PIO71", "AT+PIO50", "AT+PIO51", "AT+PIO50", "AT+PIO51", "AT+PIO20", "AT+PIO21"),
                after(remote, start));

        int next = remote.getWritten().size();
        // Long clicks on channels 3 and 1 select both before Down is tapped.
        screen.findViewById(R.id.imgChannel3).performLongClick();
        screen.findViewById(R.id.imgChannel1).performLongClick();
        click(screen, "Down");
        until(() -> remote.getWritten().contains("AT+PIO41") && !screen.reconnectEnabled, 10000);
        assertEquals(Arrays.asList("AT+PIO70", "AT+PIO71", "AT+PIO50", "AT+PIO51", "AT+PIO20", "AT+PIO21",
                "AT+PIO50", "AT+PIO51", "AT+PIO50", "AT+PIO51", "AT+PIO50", "AT+PIO51", "AT+PIO40", "AT+PIO41"), after(remote, next));

        click(screen, "Set channel");
        // The toast text is compared verbatim, so it must match the app's message character for
        // character.
        assertEquals("Last Bluetooth command does not work succefully. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
