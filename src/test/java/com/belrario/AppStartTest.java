/*
 * Starts the app under Robolectric from its manifest and checks what the Application's onCreate
 * sets up: the Amplify Cognito plugin, the monospace typeface, an "Alexa config" JSON, the
 * Facebook SDK and Firebase. It then opens NavMainActivity while a CloudStandIn is running and
 * checks that a NavMainViewModel can be obtained with the activity as its owner.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.belrario.mvvm.ui.NavMainActivity;
import com.belrario.mvvm.viewmodel.NavMainViewModel;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devices2.AppConfig;
import standin.cloud.CloudStandIn;

/** The app starts from its manifest: the Application's onCreate runs whole and its graph serves the activities. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationStartsWholeAndItsGraphHandsAnActivityItsViewModel() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // ApplicationProvider returns the Application that the manifest names, so this fails if
        // that class is not t2FiApplication.
        assertTrue(app instanceof t2FiApplication);

        assertTrue(Amplify.Auth.getPlugin("awsCognitoAuthPlugin") instanceof AWSCognitoAuthPlugin);
        // Typeface.MONOSPACE must have been replaced by a face loaded from the Roboto asset.
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
        // The "Alexa config" entry is a JSON string whose "mod" field must equal the build model.
        assertEquals(Build.MODEL, new JSONObject(AppConfig.getString("Alexa config", "")).getString("mod"));
        assertTrue(FacebookSdk.isInitialized());
        // The SDK's application id must come from the app's facebook_app_id string resource.
        assertEquals(app.getString(com.smartshade_pro.R.string.facebook_app_id), FacebookSdk.getApplicationId());
        assertNotNull(FirebaseApp.getInstance());

        // the main screen asks the cloud for the user's devices: the stand-in answers on this machine
        try (CloudStandIn cloud = CloudStandIn.start()) {
            NavMainActivity activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();
            // Obtaining the view model through the activity as its owner checks that the app's
            // setup can create a NavMainViewModel.
            NavMainViewModel viewModel = new ViewModelProvider(activity).get(NavMainViewModel.class);
            assertNotNull(viewModel);
        }
    }
}
