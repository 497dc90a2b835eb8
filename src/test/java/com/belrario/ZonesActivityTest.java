/*
 * Robolectric tests of ZonesActivity. The addZone helper fills in and confirms the add-zone
 * dialog. One test gives the phone a last known GPS fix and checks three things about a new zone:
 * it is listed, it carries that fix, and a tap on it starts ZoneContentsActivity. The same test
 * checks that a device named after the zone's location is stored. The other test checks that a
 * blank location is refused.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.devices.Device;
import database.DeviceDatabase;
import teltalor.TeltaLor;

/** The zone list: a zone added there, with its weather tile, and a tap that opens its devices. */
@RunWith(RobolectricTestRunner.class)
public class ZonesActivityTest {

    /**
     * Application context shared by both tests for permissions, the location service, string
     * resources and the device database.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Opens the dialog with the add button and takes it from ShadowAlertDialog as the latest one
     * shown. It fills both fields, confirms, and returns the dialog.
     */
    private AlertDialog addZone(ZonesActivity zones, String name, String location) {
        zones.findViewById(R.id.addZone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.zoneNameField)).setText(name);
        ((EditText) dialog.findViewById(R.id.zoneLocationField)).setText(location);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the confirm button posted, so the list adapter and any
        // toast are current before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aZoneAddedAtThePhonesPlaceIsListedAndATapOpensItsDevices() {
        // The permission and the last known fix are set before the activity is built, because the
        // zone is expected to hold exactly these coordinates; the assertions use a delta of 0.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.74);
        here.setLongitude(-104.99);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ZonesActivity zones = Robolectric.buildActivity(ZonesActivity.class).setup().get();

        addZone(zones, "Living room", "Denver");
        ListView list = zones.findViewById(R.id.zoneList);
        // A row's text is the name followed by the location in parentheses, e.g. "Living room
        // (Denver)".
        assertEquals("Living room (Denver)", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        // The intent is consumed from the shadow's queue; its "Zone" extra is the serialized zone
        // that was tapped.
        Intent next = shadowOf(zones).getNextStartedActivity();
        assertEquals(ZoneContentsActivity.class.getName(), next.getComponent().getClassName());
        Zone zone = (Zone) next.getSerializableExtra("Zone");
        assertEquals("Living room", zone.getName());
        assertEquals(39.74, zone.getLatitude(), 0);
        assertEquals(-104.99, zone.getLongitude(), 0);

        // The zone id from the intent keys the lookup; exactly one device is expected, a TeltaLor
        // whose name is the location typed.
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        List<Device> inZone = devices.getDevicesByZone(zone.getZoneId());
        devices.close();
        assertEquals(1, inZone.size());
        assertTrue(inZone.get(0) instanceof TeltaLor);
        assertEquals("Denver", inZone.get(0).getName());
    }

    @Test
    public void aZoneWithoutALocationIsRefused() {
        ZonesActivity zones = Robolectric.buildActivity(ZonesActivity.class).setup().get();
        // A location of a single space counts as empty: the zone_fields_empty toast shows and the
        // list keeps zero rows.
        addZone(zones, "Attic", " ");
        assertEquals(app.getString(R.string.zone_fields_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) zones.findViewById(R.id.zoneList)).getAdapter().getCount());
    }
}
