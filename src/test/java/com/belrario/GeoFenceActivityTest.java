/*
 * Drives the geofence screens for one blind under Robolectric. Setup stores a zone and a blind,
 * grants fine location, fixes the phone's last location and turns Bluetooth on. Each test then
 * starts every screen from the intent the screen before it fired. Shared helpers start an activity
 * and drain the main looper, fill and save the creation form, and read the blind's rows back from
 * GeofenceDatabase. One test goes from the blind's screen through an empty list into the form and
 * back to a listed row; the other seeds a row and drives the context menu's edit and delete items.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Device.Blind.BlindActivitySKB;
import com.smartshade_pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import app.devices.Device;
import database.DeviceDatabase;
import database.GeofenceDatabase;
import standin.ble.PhoneBluetooth;
import standin.gms.PlayServices;

/**
 * A Sky Smart blind's geofences, as its screen's Geofence button opens them with the device
 * ("selected_dev"): the first one made on the map where the phone is, the list, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceActivityTest {

    /**
     * Application context used for the databases, the permission grant and every intent.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private Zone zone;
    private Device blind;

    @Before
    public void blind() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The creation test expects the map and the saved geofence at exactly these coordinates,
        // 39.55 and -105.78.
        PlayServices.setLastLocation(39.55, -105.78);
        PhoneBluetooth.turnOn();
        zone = TestZones.zone("Lodge", "Breckenridge", 39.48, -106.04);
        // Stored with device id 3; setup reads it back below by zone, taking the first row.
        TestZones.device(zone, 3, "SKB-0003", "Sky Smart", "Sky Smart Series", "20:C3:8F:00:00:51", "Loft");
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        // Reading the row back gives the tests the device exactly as the database returns it, with
        // its stored id.
        blind = new Device(devices.getDevicesByZone(zone.getZoneId()).get(0));
        devices.close();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs whatever the activity posted during setup, such as map callbacks, before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private GeoFenceActivity list() {
        return start(GeoFenceActivity.class, new Intent(app, GeoFenceActivity.class).putExtra("selected_dev", blind));
    }

    private static void fill(GeofenceCreationActivity form, String channel, String openMiles) {
        ((EditText) form.findViewById(R.id.geofenceDeviceChannel)).setText(channel);
        ((CheckBox) form.findViewById(R.id.openCheckBox)).setChecked(true);
        // performClick goes through the radio's click handling; the list row later reads "Upon
        // Entry" because of it.
        form.findViewById(R.id.uponEntryRadio).performClick();
        ((EditText) form.findViewById(R.id.openMile)).setText(openMiles);
        // Saving writes the row; callers read the database immediately afterwards without waiting.
        form.findViewById(R.id.saveBtn).performClick();
    }

    private List<DeviceInfo> stored() {
        GeofenceDatabase geofences = new GeofenceDatabase(app);
        geofences.open();
        // Callers take get(0), so each test relies on the blind having only one geofence.
        List<DeviceInfo> list = geofences.getGeofences(blind.getDeviceId());
        geofences.close();
        return list;
    }

    /** The context menu item as the list's long press offers it for the first row. */
    private static RoboMenuItem onFirstRow(GeoFenceActivity activity, int item) {
        // The first child is row 0 because setup has already laid out the grid.
        View row = ((GridView) activity.findViewById(R.id.geofenceLists)).getChildAt(0);
        return new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Position 0 and id 0 mimic the menu info Android attaches to a long press on the
                // first row.
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        };
    }

    @Test
    public void theFirstGeofenceIsMadeOnTheMapWhereThePhoneIsAndListed() {
        Intent screen = new Intent(app, BlindActivitySKB.class).putExtra("Device", blind).putExtra("Zone", zone);
        BlindActivitySKB blindScreen = start(BlindActivitySKB.class, screen);
        ArrayList<View> geofenceButton = new ArrayList<>();
        // The button is found by its visible text, so a changed label breaks this lookup.
        blindScreen.getWindow().getDecorView().findViewsWithText(geofenceButton, "Geofence", View.FIND_VIEWS_WITH_TEXT);
        geofenceButton.get(0).performClick();
        // The blind screen starts the list for a result. With nothing stored, the list goes
        // straight on to the creation form, picked up next.
        GeoFenceActivity none = start(GeoFenceActivity.class, shadowOf(blindScreen).getNextStartedActivityForResult().intent);
        Intent create = shadowOf(none).getNextStartedActivity();
        assertEquals(GeofenceCreationActivity.class.getName(), create.getComponent().getClassName());

        GeofenceCreationActivity form = start(GeofenceCreationActivity.class, create);
        // The camera opens on the phone's last location set in setup, not on the zone's 39.48.
        assertEquals(39.55, PlayServices.lastMap().getCameraPosition().target.latitude, 0);
        assertTrue(PlayServices.lastMap().isMyLocationEnabled());
        fill(form, "Channel 2", "2");

        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(GeoFenceActivity.class.getName(), back.getComponent().getClassName());
        DeviceInfo geofence = stored().get(0);
        // The stored longitude matches the phone's -105.78, not the zone's -106.04.
        assertEquals(-105.78, geofence.getLongitude(), 0);
        GeoFenceActivity listed = start(GeoFenceActivity.class, back);
        View row = ((GridView) listed.findViewById(R.id.geofenceLists)).getChildAt(0);
        assertEquals("Channel 2", ((TextView) row.findViewById(R.id.geofenceChannel)).getText().toString());
        // The row text combines the chosen radio, "Upon Entry", with the 2 typed as open miles.
        assertEquals("Open: Upon Entry, 2 mi", ((TextView) row.findViewById(R.id.geofenceOpen)).getText().toString());
    }

    @Test
    public void aGeofenceIsEditedAtItsOwnPlaceAndDeleted() {
        GeofenceDatabase geofences = new GeofenceDatabase(app);
        geofences.open();
        // Seeded at 39.6, -106.0 with "Channel 1", and a value that reads back as getType() 4.
        geofences.insertGeofence(app, 1, blind.getDeviceId(), "Channel 1", 0, "Upon Exit", 1, 1, "Upon Exit", 4, "default", 39.6, -106.0);
        geofences.close();
        GeoFenceActivity activity = list();

        activity.onContextItemSelected(onFirstRow(activity, R.id.edit_geofence));
        GeofenceCreationActivity form = start(GeofenceCreationActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Edit GeoFence", ((TextView) form.findViewById(R.id.headerTitle)).getText().toString());
        // Editing centres the map on the geofence's own -106.0, not on the phone's -105.78.
        assertEquals(-106.0, PlayServices.lastMap().getCameraPosition().target.longitude, 0);
        fill(form, "Channel 3", "5");
        assertEquals("Channel 3", stored().get(0).getName());
        // The 5 typed as open miles comes back through getRoomId.
        assertEquals(5, stored().get(0).getRoomId());
        // Type and coordinates keep their seeded values, so editing changes only the fields the
        // form filled.
        assertEquals(4, stored().get(0).getType());
        assertEquals(39.6, stored().get(0).getLatitude(), 0);
        assertEquals(-106.0, stored().get(0).getLongitude(), 0);

        // Delete is run on the same list activity; the list then starts itself again, as the last
        // line checks.
        activity.onContextItemSelected(onFirstRow(activity, R.id.delete_geofence));
        assertTrue(stored().isEmpty());
        assertEquals(GeoFenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
