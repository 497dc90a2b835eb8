/*
 * Exercises the settings and cloud pages that the fireplace screens share, on an iFlame screen
 * opened from a zone that also holds a hub. The first test renames the unit, switches to Celsius,
 * turns on the timed reminder and reads the hub and Bluetooth ids on the cloud page. The second
 * exports the zone for Alexa to a cloud store, then links and unlinks Google Assistant. Teardown
 * closes the screens, signs out and closes the cloud server when one was started.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.devices2.AppConfig;
import auth.UserSession;
import database.DeviceDatabase;
import standin.ble.Hm10Remote;
import standin.cloud.CloudStandIn;
import standin.signin.GoogleSignInStandIn;

/**
 * The settings and cloud pages that every fireplace screen holds (DeviceScreenActivity), on the
 * iFlame screen opened from a zone that has a Wi-Fi hub.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenSettingsTest {

    private static final String NAME = "WB2-I0001";
    private static final String ADDRESS = "20:C3:8F:00:10:01";
    private CloudStandIn cloud;

    /**
     * Stores the iFlame and the hub in the rig's zone, taps the iFlame tile at position 0, and
     * waits for the first reading.
     */
    private BlindActivity open(FireplaceRig rig) {
        FireplaceRig.near(NAME, ADDRESS, Hm10Remote.iFlame().temperature(18f));
        // The hub is stored with the "Hub" type and an "Unknown" address; its name supplies the
        // hub id that the cloud page shows.
        BlindActivity screen = rig.add(NAME, "iFlame Series", ADDRESS).add("HUB-X123456", "Hub", "default_make", "Unknown")
                .<BlindActivity>tap(0, true).get();
        until(() -> ((TextView) screen.findViewById(R.id.insideTemp)).getText().toString().equals("65"), 10000);
        return screen;
    }

    private static String dialogTitle() {
        // Reads the title of the most recently shown alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void press(int button) {
        // Clicks a button of the latest alert dialog, such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @After
    public void leave() {
        FireplaceRig.leave();
        FireplaceRig.signOut();
        // Only the Alexa and Google test sets cloud, hence the null check.
        if (cloud != null) cloud.close();
    }

    @Test
    public void renameUnitPilotReminderAndCloudPage() {
        FireplaceRig rig = new FireplaceRig();
        BlindActivity screen = open(rig);

        click(screen, "Settings");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settingPage).getVisibility());
        ((EditText) screen.findViewById(R.id.ed1)).setText("Den fire");
        screen.findViewById(R.id.rdb_celsius).performClick();
        // OK saves both the new label and the Celsius choice at once.
        screen.findViewById(R.id.btn_ok_setting).performClick();
        assertEquals("Den fire", ((TextView) screen.findViewById(R.id.blind_title)).getText().toString());
        DeviceDatabase devices = new DeviceDatabase(rig.app);
        devices.open();
        // The new name is stored as the device's type label, looked up by its Bluetooth name.
        assertEquals("Den fire", devices.getDeviceByName(NAME).getTypeLabel());
        devices.close();
        // Choosing Celsius clears Is_Fahrenheit_Mode. The next reading then shows the remote's 18
        // degrees as 18 instead of 65.
        assertFalse(AppConfig.getBoolean("Is_Fahrenheit_Mode", true));
        until(() -> ((TextView) screen.findViewById(R.id.insideTemp)).getText().toString().equals("18"), 10000);

        ((CompoundButton) screen.findViewById(R.id.switch_notification)).setChecked(true);
        // Switching the reminder on updates the label, shows a dialog, schedules an alarm and
        // stores the Timed notification flag.
        assertEquals("Notification: On", ((TextView) screen.findViewById(R.id.notificationStatusTextView)).getText().toString());
        assertEquals("Notification Enabled", dialogTitle());
        assertNotNull(shadowOf(rig.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertTrue(AppConfig.getBoolean("Timed notification", false));

        screen.findViewById(R.id.cloud).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cloudPage).getVisibility());
        // The hub id is the part of HUB-X123456 after "HUB-X", giving 123456. The Bluetooth id is
        // the address without colons: 20:C3:8F:00:10:01 becomes 20C38F001001.
        assertEquals("123456", ((TextView) screen.findViewById(R.id.hubIdText)).getText().toString());
        assertEquals("20C38F001001", ((TextView) screen.findViewById(R.id.btIdTextView)).getText().toString());
    }

    @Test
    public void alexaExportUploadsTheZoneAndGoogleAssistantLinksAndUnlinks() throws Exception {
        // Starts the local cloud server, which receives the Alexa upload and the Google links.
        cloud = CloudStandIn.start();
        String email = "ann@example.com";
        FireplaceRig.signIn(email);
        BlindActivity screen = open(new FireplaceRig());
        // The user's sub arrives after sign-in and the export key is built from it, so the test
        // waits for it first.
        until(() -> UserSession.INSTANCE.getSub() != null, 10000);

        screen.findViewById(R.id.alexa_enabled).performClick();
        assertEquals("Alexa Voice Control", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        String key = "device_lists/devices_" + UserSession.INSTANCE.getSub() + ".json";
        until(() -> cloud.object("YOUR_S3_BUCKET", key) != null, 15000);
        JsonObject list = JsonParser.parseString(new String(cloud.object("YOUR_S3_BUCKET", key), StandardCharsets.UTF_8)).getAsJsonObject();
        // The first device of the first zone is the iFlame. Its bMAC is the address without
        // colons, and its hub id is written as X_123456.
        JsonObject exported = list.getAsJsonArray("zones").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("20C38F001001", exported.get("bMAC").getAsString());
        assertEquals("X_123456", exported.get("hbID").getAsString());
        // The export ends with a dialog titled Complete.
        until(() -> dialogTitle().equals("Complete"), 10000);

        // Google links devices under the subject that the sign-in gives this email.
        String user = GoogleSignInStandIn.subjectOf(email);
        screen.findViewById(R.id.enableGoogleAction).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        until(() -> dialogTitle().equals("Google Assistant Enabled"), 10000);
        Map<String, JsonObject> linked = cloud.smartHomeDevices(user);
        JsonObject custom = linked.get(NAME).getAsJsonObject("customData");
        assertEquals("123456", custom.get("hub").getAsString());
        // conMac is CON followed by the address without colons: CON20C38F001001.
        assertEquals("CON20C38F001001", custom.get("conMac").getAsString());

        screen.findViewById(R.id.enableGoogleAction).performClick();
        // Tapping the action again and choosing the negative button unlinks, which leaves the user
        // with no linked devices.
        press(DialogInterface.BUTTON_NEGATIVE);
        until(() -> dialogTitle().equals("Google Assistant Disabled"), 10000);
        assertTrue(cloud.smartHomeDevices(user).isEmpty());
    }
}
