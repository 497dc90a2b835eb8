/*
 * Opens BlindActivityMKT for an added Mertik device against a remote set to temperature 18. It
 * then steps through On, Off, Flame with a press on the up arrow, Light, Fan and Timer. After each
 * step it checks the inside reading, the appliance state or the exact writes that step adds. Timer
 * only shows a dialog titled "Feature to be activated soon".
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ble.Hm10Remote;
import standin.ble.StandInBleDevice;

/** The Mertik screen, opened from the zone contents, on a stand-in Mertik remote. */
@RunWith(RobolectricTestRunner.class)
public class BlindActivityMKTTest {

    private static final String NAME = "MKT-0001";
    private static final String ADDRESS = "20:C3:8F:00:40:01";

    /**
     * A press is sent as two events through dispatchTouchEvent, one-finger at point (1,1) and
     * stamped with the current uptime. The caller passes ACTION_DOWN and then ACTION_UP.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0));
    }

    @After
    public void leave() {
        FireplaceRig.leave();
    }

    @Test
    public void onOffFlameLightFanAndTheInsideTemperature() {
        StandInBleDevice remote = FireplaceRig.near(NAME, ADDRESS, Hm10Remote.mertik().temperature(18f));
        Hm10Remote mertik = remote.getFamily();
        BlindActivityMKT screen = new FireplaceRig().add(NAME, "Mertik Series", ADDRESS).<BlindActivityMKT>tap(0, true).get();
        TextView inside = screen.findViewById(R.id.insideTemp);
        until(() -> inside.getText().toString().equals("65"), 10000);

        click(screen, "On");
        until(mertik::isApplianceOn, 5000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fireCenter).getVisibility());
        click(screen, "Off");
        until(() -> !mertik.isApplianceOn(), 5000);
        List<String> written = remote.getWritten();
        // From the first "AT+PIO20" to the end, On and Off must have written these six commands in
        // this order.
        assertEquals(Arrays.asList("AT+PIO20", "AT+PIO30", "AT+PIO21", "AT+PIO31", "AT+PIO20", "AT+PIO21"),
                written.subList(written.indexOf("AT+PIO20"), written.size()));

        click(screen, "Flame");
        // Flame counts as done once two writes exist beyond written's size.
        until(() -> remote.getWritten().size() == written.size() + 2, 5000);
        View up = screen.findViewById(R.id.upArrowButton);
        touch(up, MotionEvent.ACTION_DOWN);
        touch(up, MotionEvent.ACTION_UP);
        until(() -> remote.getWritten().size() == written.size() + 4, 5000);
        // The first two of these four writes come from Flame, awaited at +2, and the next two from
        // the up press, awaited at +4.
        assertEquals(Arrays.asList("AT+PIO30", "AT+PIO31", "AT+PIO30", "AT+PIO31"),
                remote.getWritten().subList(written.size(), written.size() + 4));

        click(screen, "Light");
        // Light and Fan are told apart by counting "AT+PIO51": two after Light and five after Fan,
        // so Fan adds three.
        until(() -> Collections.frequency(remote.getWritten(), "AT+PIO51") == 2, 5000);
        assertEquals("Light", ((TextView) screen.findViewById(R.id.functionLabel)).getText().toString());
        click(screen, "Fan");
        until(() -> Collections.frequency(remote.getWritten(), "AT+PIO51") == 5, 5000);

        click(screen, "Timer");
        // Timer writes nothing checked here. It only opens an alert whose title is read through
        // the dialog's shadow.
        assertEquals("Feature to be activated soon",
                ((ShadowAlertDialog) shadowOf(ShadowAlertDialog.getLatestAlertDialog())).getTitle().toString());
    }
}
