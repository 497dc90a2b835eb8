package com.belrario;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.smartshade_pro.R;

import java.util.ArrayList;

import database.DatabaseSession;
import database.DeviceDatabase;
import database.ZoneDatabase;

/**
 * The zone list: the zones (rooms or homes) the user keeps devices in. A tap opens the zone's
 * devices (ZoneContentsActivity with the "Zone" extra). The add button makes a zone from a name
 * and a location (the place name its weather tile shows); a new zone takes the phone's last known
 * location as its coordinates, and gets the weather tile, which ZoneContentsActivity refreshes
 * from the weather API for those coordinates.
 */
public class ZonesActivity extends Activity {
    private final String TAG = ZonesActivity.class.getSimpleName();
    private Context context = this;
    private ArrayList<Zone> zones = new ArrayList<>();
    private ListView zoneList;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 233;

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
            // The coordinates are read when the zone is saved; the permission is asked for once.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ZonesActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            }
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
     * Stores the zone and its weather tile. Without the location permission or a last known
     * location, the coordinates stay 0.0.
     */
    private void addZone(String name, String location) {
        Zone zone = new Zone(name, location);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastLocation != null) {
                zone.setLatitude(lastLocation.getLatitude());
                zone.setLongitude(lastLocation.getLongitude());
            } else {
                Log.e(TAG, "addZone: no last known location for " + name);
            }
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
