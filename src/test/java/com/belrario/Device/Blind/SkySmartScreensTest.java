/*
 * Runs the SKB, SSN and SSV screens against a recorded Hm10Remote: each test registers the remote
 * with FireplaceRig.near, opens the screen through open, then clicks and waits with until for the
 * remote's appliance state, the screen's reconnectEnabled flag or its text. Assertions read the
 * commands the remote logged in getWritten, checking order with subList from a found index and
 * counts with Collections.frequency. All three tests reuse ADDRESS, and leave calls
 * FireplaceRig.leave after each one.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.devices2.AppConfig;
import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Sky Smart screens (SKB, SSN, SSV), opened from the zone contents, on a stand-in Sky Smart remote. */
@RunWith(RobolectricTestRunner.class)
public class SkySmartScreensTest {

    /**
     * Shared by all three tests; only the device name passed to near and open differs between
     * them.
     */
    private static final String ADDRESS = "20:C3:8F:00:30:01";

    /**
     * Adds a "Sky Smart Series" device under the given name, taps entry 0 and returns the started
     * activity cast to the caller's type T.
     */
    private static <T extends Activity> T open(String name) {
        return new FireplaceRig().add(name, "Sky Smart Series", ADDRESS).<T>tap(0, true).get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the target temperature down to this value, and the screen sends it 3 s later. */
    private static void lowerTargetTo(Activity screen, int target) {
        // Loops while the shown number is above target, so a target at or above the current value
        // sends no taps. There is no timeout: each click must change the shown number.
        while (Integer.parseInt(text(screen, R.id.targetTemperature)) > target) {
            screen.findViewById(R.id.tempDownButton).performClick();
        }
    }

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    /**
     * The down and event times are both now, at point (1, 1) in the view, so a press and its
     * release can be sent at separate moments to test holding.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0));
    }

    @Test
    public void skbOnOffFlameHoldBatteryTimingPageAndTemperatureSet() {
        StandInBleDevice remote = FireplaceRig.near("SKB-0001", ADDRESS, Hm10Remote.skySmart().temperature(18f).battery(90));
        Hm10Remote skb = remote.getFamily();
        BlindActivitySKB screen = open("SKB-0001");
        // The remote's 18f reading shows as 65 here; waiting for it ensures the first status
        // arrived before any click.
        until(() -> text(screen, R.id.insideTemp).equals("65"), 10000);

        click(screen, "On");
        // Each switch waits for both the remote's state and reconnectEnabled to clear before the
        // next click goes out.
        until(() -> skb.isApplianceOn() && !screen.reconnectEnabled, 5000);
        click(screen, "Off");
        until(() -> !skb.isApplianceOn() && !screen.reconnectEnabled, 5000);
        // containsAll ignores order and extra commands: On and Off together only need to have
        // written these four somewhere.
        assertTrue(remote.getWritten().containsAll(Arrays.asList("AT+PIO20", "AT+PIO21", "AT+PIO30", "AT+PIO31")));
        until(() -> text(screen, R.id.batteryMessage).equals("Battery health is good."), 10000);

        click(screen, "Flame");
        View down = screen.findViewById(R.id.downArrowButton);
        touch(down, MotionEvent.ACTION_DOWN);
        // While held the arrow keeps repeating; the count of AT+PIO31 includes any copy written
        // earlier, such as during On or Off.
        until(() -> Collections.frequency(remote.getWritten(), "AT+PIO31") == 3, 5000);
        touch(down, MotionEvent.ACTION_UP);
        // Taking pressed after 1.2 s counts writes still in flight at release; the equal count 1.5
        // s later shows the repeat stopped.
        FireplaceRig.pass(1200);
        int pressed = Collections.frequency(remote.getWritten(), "AT+PIO31");
        FireplaceRig.pass(1500);
        assertEquals(pressed, Collections.frequency(remote.getWritten(), "AT+PIO31"));

        screen.findViewById(R.id.screenLogoId).performClick();
        EditText within = screen.findViewById(R.id.intervalInBetween);
        EditText between = screen.findViewById(R.id.intervalBetweenGroups);
        assertEquals("80", within.getHint().toString());
        within.setText("5");
        between.setText("15");
        click(screen, "Set");
        // 300 is only the default returned if nothing is stored under this key, so 15 proves Set
        // stored the between-groups field.
        assertEquals(15, AppConfig.getInt("SKB BETWEEN PIO5 GROUP", 300));

        screen.findViewById(R.id.tempUpButton).performClick();
        screen.findViewById(R.id.tempUpButton).performClick();
        assertEquals("74", text(screen, R.id.targetTemperature));
        View waiting = screen.findViewById(R.id.waitingscreenLayout);
        // The overlay shows while the new target is being sent and hides when done; the 20 s limit
        // covers the delayed send.
        until(() -> waiting.getVisibility() == View.VISIBLE, 5000);
        until(() -> waiting.getVisibility() == View.GONE, 20000);
        List<String> written = remote.getWritten();
        // lastIndexOf finds the start of this most recent send, and the next four commands must be
        // exactly these.
        int start = written.lastIndexOf("AT+MPIO0FF");
        assertEquals(Arrays.asList("AT+MPIO0FF", "AT+MPIO3FF", "AT+PIO40", "AT+PIO41"), written.subList(start, start + 4));
        // From that start, one AT+PIO50 is written per degree above 45: 74 - 45 = 29.
        assertEquals(74 - 45, Collections.frequency(written.subList(start, written.size()), "AT+PIO50"));
    }

    @Test
    public void ssnShowsTheStatusFramesSetModeTheTemperatureAndTheBattery() {
        StandInBleDevice remote = FireplaceRig.near("SSN-0001", ADDRESS, Hm10Remote.skySmart().temperature(18f).outside(38).battery(70));
        Hm10Remote ssn = remote.getFamily();
        BlindActivitySSN screen = open("SSN-0001");
        // Waiting for outside 38 marks the first status; inside 64 and target 72 come from that
        // same status.
        until(() -> text(screen, R.id.outsideTemp).equals("38"), 10000);
        assertEquals("64", text(screen, R.id.insideTemp));
        assertEquals("72", text(screen, R.id.targetTemperature));

        // A raw frame on the remote's SERIAL channel; the check after On shows the inside reading
        // still reads 64.
        remote.send(Hm10Remote.SERIAL, "[84,16,99,99]");
        click(screen, "On");
        until(() -> ssn.isApplianceOn() && !screen.reconnectEnabled, 5000);
        assertEquals("64", text(screen, R.id.insideTemp));
        click(screen, "Set");
        until(() -> remote.getWritten().contains("AT+PIO51") && !screen.reconnectEnabled, 5000);
        screen.findViewById(R.id.thermoMode).performClick();
        until(() -> remote.getWritten().contains("AT+PIO41") && !screen.reconnectEnabled, 5000);

        // Lowering to 47 and waiting for the second AT+MPIO1BF; the 20 s limit covers the send
        // made after the taps.
        lowerTargetTo(screen, 47);
        until(() -> Collections.frequency(remote.getWritten(), "AT+MPIO1BF") == 2, 20000);
        List<String> written = remote.getWritten();
        // indexOf takes the first AT+MPIO0FF; the ten commands after it are the MPIO0FF, MPIO3FF
        // pair twice, one PIO4 pair and two PIO5 pairs.
        int start = written.indexOf("AT+MPIO0FF");
        assertEquals(Arrays.asList("AT+MPIO0FF", "AT+MPIO3FF", "AT+MPIO0FF", "AT+MPIO3FF", "AT+PIO40", "AT+PIO41",
                "AT+PIO50", "AT+PIO51", "AT+PIO50", "AT+PIO51"), written.subList(start, start + 10));
        assertEquals(R.drawable.on_button, FireplaceRig.imageOf(screen, R.id.bBlindUpButton));

        click(screen, "Battery");
        // Battery starts the Battery activity with the remote's level 70 as an int extra; -1 would
        // only show if the extra were missing.
        Intent battery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Battery.class.getName(), battery.getComponent().getClassName());
        assertEquals(70, battery.getIntExtra("Battery", -1));
    }

    @Test
    public void ssvShowsTheStatusFrameItsFlameButtonsAndKeepsTheTargetSet() {
        StandInBleDevice remote = FireplaceRig.near("SSV-0001", ADDRESS, Hm10Remote.skySmart().temperature(18f).outside(38));
        Hm10Remote ssv = remote.getFamily();
        BlindActivitySSV screen = open("SSV-0001");
        // Waiting for no reconnect as well keeps the flame clicks from landing during a reconnect.
        until(() -> text(screen, R.id.outsideTemp).equals("38") && !screen.reconnectEnabled, 10000);

        click(screen, "Flame high");
        until(() -> ssv.isApplianceOn() && !screen.reconnectEnabled, 5000);
        // The video view follows the flame: shown after Flame high, gone after Flame low.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoView).getVisibility());
        click(screen, "Flame low");
        until(() -> !ssv.isApplianceOn() && !screen.reconnectEnabled, 5000);
        assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());

        // the status frame asked for once the target is set shows the room, and the target stays
        lowerTargetTo(screen, 48);
        View waiting = screen.findViewById(R.id.waitingscreenLayout);
        until(() -> waiting.getVisibility() == View.VISIBLE, 5000);
        // The room rises to 20 while the overlay shows; the status fetched after the send reads
        // 68, since 20 × 9/5 + 32 = 68.
        ssv.temperature(20f);
        until(() -> text(screen, R.id.insideTemp).equals("68"), 20000);
        assertEquals("48", text(screen, R.id.targetTemperature));
    }
}
