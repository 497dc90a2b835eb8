/*
 * Starts the Battery activity with a "Battery" level extra and checks the drawable and message it
 * shows. Levels 74 and 75 sit on either side of the point where the image changes from low to
 * good.
 */
package com.belrario.Device.Blind;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application, so the app's own onCreate setup is not run for these screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryTest {

    private Battery start(int level) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Battery.class).putExtra("Battery", level);
        return Robolectric.buildActivity(Battery.class, intent).setup().get();
    }

    private int imageOf(Battery activity) {
        ImageView image = activity.findViewById(R.id.battery_image);
        // getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lowLevelShowsLowImageAndTheCellItNeeds() {
        // 74 is one below the level that shows the good image, so it gets the low image and the
        // coin cell message.
        Battery activity = start(74);
        assertEquals(R.drawable.battery_low, imageOf(activity));
        assertEquals("A CR2450 coin cell battery is required.",
                ((TextView) activity.findViewById(R.id.batteryMessage)).getText().toString());
    }

    @Test
    public void levelOf75IsGood() {
        Battery activity = start(75);
        assertEquals(R.drawable.battery_good, imageOf(activity));
        assertEquals("Battery health is good.",
                ((TextView) activity.findViewById(R.id.batteryMessage)).getText().toString());
    }
}
