/*
 * Checks that signing up with an email already in the CloudStandIn user pool keeps the
 * RegisterUser screen open, shows a "Sign up failed" dialog and saves no user name. Each test
 * starts the cloud before it and closes it after it. signUp fills the form and clicks the button,
 * then waitFor polls until the alert dialog appears.
 */
package com.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.devices2.AppConfig;
import standin.cloud.CloudStandIn;

/**
 * Sign-up with the user pool (the cloud stand-in's): a taken user name is refused on the screen
 * (the sign-up that goes through is LoginActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterUserTest {

    /**
     * Assigned by startCloud and closed by stopCloud around every test.
     */
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    @Test
    public void aTakenUserNameIsRefusedOnTheScreen() throws Exception {
        // Registers the same email that signUp sends, with a different password, so the name is
        // already taken when the form is submitted.
        cloud.userPool().addUser("bob@mail.example", "bob@mail.example", "password1");

        RegisterUser screen = signUp("bob@mail.example", "password2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sign up failed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        // An empty USERNAME after the refusal shows that the screen stored no user.
        assertEquals("", AppConfig.getString("USERNAME", ""));
    }

    private static RegisterUser signUp(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        RegisterUser screen = Robolectric.buildActivity(RegisterUser.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextRegEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editTextRegUserPassword)).setText(password);
        screen.findViewById(R.id.signUp).performClick();
        return screen;
    }

    /** The user pool answers on Amplify's worker thread, and the screen on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, which is about 5 seconds. Each round idles the main
        // looper so posted UI work runs. On timeout it returns without throwing, and the asserts
        // that follow fail.
        for (int wait = 0; wait < 250 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
