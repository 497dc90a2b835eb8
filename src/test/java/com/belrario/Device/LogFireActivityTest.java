/*
 * Starts LogFireActivity directly with an intent holding a Device switched On and a Zone, then
 * sets its three SeekBars and reads the labels. setProgress calls the bar's change listener at
 * once, so each assertion can follow it without idling the looper.
 */
package com.belrario.Device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devices.Device;

/**
 * The log fire's screen, which nothing in the app opens, started with a zone device's extras:
 * its sliders show the fire's height and the fan's and flame's levels.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFireActivityTest {

    @Test
    public void slidersShowHeightAndLevels() {
        Device fire = new Device("default_make", "H&G-1", "Log Fire", "default_make");
        fire.setPowerState("On");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LogFireActivity.class)
                .putExtra("Device", fire).putExtra("Zone", new Zone("Home", "Springfield"));
        // setup() runs the activity through create, start and resume, so the labels already hold
        // their opening values.
        LogFireActivity screen = Robolectric.buildActivity(LogFireActivity.class, intent).setup().get();
        assertEquals("35", text(screen, R.id.controllerValue));

        ((SeekBar) screen.findViewById(R.id.fireController)).setProgress(50);
        ((SeekBar) screen.findViewById(R.id.sliderFanLevel)).setProgress(100);
        ((SeekBar) screen.findViewById(R.id.sliderFlameLevel)).setProgress(50);
        // Progress 50 on the height bar shows 22, fan at 100 shows 5, and flame at 50 shows 2.
        assertEquals("22", text(screen, R.id.controllerValue));
        assertEquals("5", text(screen, R.id.fanLevel));
        assertEquals("2", text(screen, R.id.flameLevel));
        ((SeekBar) screen.findViewById(R.id.fireController)).setProgress(2);
        // At progress 2 the height reads Off and the degree label is emptied.
        assertEquals("Off", text(screen, R.id.controllerValue));
        assertEquals("", text(screen, R.id.degreeLabel));
    }

    private static String text(LogFireActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
