package com.belrario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartshade_pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import database.DatabaseSession;
import database.DeviceDatabase;
import database.ZoneDatabase;

/**
 * The zone list: the zones (rooms or homes) the user keeps devices in. A tap opens the zone's
 * devices (ZoneContentsActivity with the "Zone" extra). The add button makes a zone from a name
 * and a location; the location's coordinates come from the Geocoder, and the zone gets the
 * weather tile of that location, which ZoneContentsActivity refreshes from the weather API.
 */
public class ZonesActivity extends Activity {
    private final String TAG = ZonesActivity.class.getSimpleName();
    private Context context = this;
    private ArrayList<Zone> zones = new ArrayList<>();
    private ListView zoneList;

    AdapterView.OnItemClickListener zoneClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adp, View v, int pos, long id) {
            Intent intent = new Intent(context, ZoneContentsActivity.class);
            intent.putExtra("Zone", zones.get(pos));
            startActivity(intent);
        }
    };

    View.OnClickListener addZoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View form = getLayoutInflater().inflate(R.layout.dialog_add_zone, null);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.zone_add)
                    .setView(form)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = ((EditText) form.findViewById(R.id.zoneNameField)).getText().toString().trim();
                            String location = ((EditText) form.findViewById(R.id.zoneLocationField)).getText().toString().trim();
                            if (name.equals("") || location.equals("")) {
                                Toast.makeText(context, R.string.zone_fields_empty, Toast.LENGTH_LONG).show();
                                return;
                            }
                            addZone(name, location);
                            loadZones();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zones);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        ((TextView) findViewById(R.id.headerTitle)).setTypeface(typeface);
        zoneList = (ListView) findViewById(R.id.zoneList);
        zoneList.setEmptyView(findViewById(R.id.noZones));
        zoneList.setOnItemClickListener(zoneClickListener);
        ((ImageButton) findViewById(R.id.addZone)).setOnClickListener(addZoneClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every return, so a zone added or changed elsewhere shows.
        loadZones();
    }

    private void loadZones() {
        ZoneDatabase zoneDatabase = new ZoneDatabase(context);
        zoneDatabase.open();
        zones = zoneDatabase.getZones();
        zoneDatabase.close();
        ArrayList<String> names = new ArrayList<>();
        for (Zone zone : zones) {
            names.add(zone.getName() + " (" + zone.getLocation() + ")");
        }
        zoneList.setAdapter(new ArrayAdapter<String>(context, R.layout.list_black_text,
                R.id.listview_blackwhite_content, names));
    }

    /**
     * Stores the zone and its weather tile. A location the Geocoder does not know keeps the
     * coordinates at 0.0, and the weather tile then shows what the weather API says of them.
     */
    private void addZone(String name, String location) {
        Zone zone = new Zone(name, location);
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(location, 1);
            if (addresses != null && addresses.size() > 0) {
                zone.setLatitude(addresses.get(0).getLatitude());
                zone.setLongitude(addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            Log.e(TAG, "addZone: no coordinates for " + location + ": " + e);
        }
        ZoneDatabase zoneDatabase = new ZoneDatabase(context);
        zoneDatabase.open();
        long zoneId = zoneDatabase.insertZone(zone);
        zoneDatabase.close();
        if (zoneId < 0) {
            return;
        }

        // The weather tile is a device of the zone: named after the location, with no Bluetooth
        // address; the id is handed out as for every other device.
        DatabaseSession session = new DatabaseSession(context);
        DeviceDatabase deviceDatabase = new DeviceDatabase(context);
        session.open();
        deviceDatabase.open();
        int deviceId = session.getLastDeviceId() + 1;
        long rowId = deviceDatabase.insertDevice(getApplicationContext(), deviceId, (int) zoneId,
                "default_make", location, "Weather", "Weather", "Off", "Unknown", "default_password",
                0, "Weather", "", "Channel 1", 0, "Channel 2", 0, "Channel 3", 0, "Channel 4", 0,
                "Channel 5", 0, false);
        if (rowId > -1) {
            session.setLastDeviceId(deviceId);
        }
        deviceDatabase.close();
        session.close();
    }
}
