/*
 * Checks the launcher activity: with a network it starts LoginActivity, and with none it shows the
 * no-network dialog, starts nothing, and finishes when the dialog's positive button is pressed.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.Login.LoginActivity;
import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher: with a network it opens the sign-in screen; without one it says so and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void theLauncherOpensTheSignInScreenWhenOnline() throws Exception {
        // The class comes from the package's launch intent rather than being named, so the test
        // covers whatever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<SplashScreenActivity> launcher = (Class<SplashScreenActivity>) Class.forName(launch.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheNoNetworkDialogShowsAndItsButtonFinishesTheApp() {
        // A null active network is how the test makes the phone offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_network), shadowOf(dialog).getTitle().toString());
        // Offline, nothing has been started while the dialog is up.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
