/*
 * Lists the geofences stored for the device passed as "selected_dev" in a grid with a long-press
 * menu. onCreate reads the entries from GeofenceDatabase by device id. If there are none it opens
 * GeofenceCreationActivity at once; otherwise it binds them through GeofenceListAdapter. The menu
 * creates, edits or deletes entries, and each path hands the device on in "selected_dev". The
 * header button depends on the device name: "BND-M" names get a plus icon that opens creation,
 * while others only set geofenceRequested.
 */
package com.belrario;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.smartshade_pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.devices.Device;
import geofence.ui.GeofenceListAdapter;
import database.GeofenceDatabase;

public class GeoFenceActivity extends Activity {


    private Toolbar toolbar;
    public Device selectedDevice ;
    /**
     * Replaced in onCreate by the database result. The adapter and the menu handlers all work on
     * that replacement list.
     */
    List<DeviceInfo> geofences =  new ArrayList<>();
    GeofenceDatabase geofenceDb ;
    GeofenceListAdapter geofenceAdapter;
    GridView geofenceList ;
    TextView headerTitle;
    ImageButton updateButton;

    Activity activity = this;
    boolean geofenceRequested = false;

    /**
     * Must run after geofences is loaded, since the adapter is given that list instance.
     */
    private void setupAdapter() {

        geofenceAdapter = new GeofenceListAdapter(this,geofences);
        geofenceList.setAdapter(geofenceAdapter);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id, the adapter's id for the pressed row, is used directly as the index into
        // geofences for edit and delete.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        Intent intent = null;

        // Each handled item sets an intent that is started after the switch, while unknown ids go
        // to super without starting anything.
        switch (item.getItemId())
        {
            case R.id.new_geofence:
                intent = new Intent(activity,GeofenceCreationActivity.class);
                intent.putExtra("selected_dev", selectedDevice);
                break;

            case R.id.edit_geofence:
                intent = new Intent(activity,GeofenceCreationActivity.class);
                intent.putExtra("selected_dev",selectedDevice);
                Log.d("test abc", String.valueOf(geofences.get((int)info.id)));
                intent.putExtra("GeoFence",geofences.get((int)info.id));
                break;

            // The entry is deleted from the database and the list, then this screen is relaunched
            // in place of itself for the same device so the grid is rebuilt.
            case R.id.delete_geofence:
                DeviceInfo geofence = geofences.get((int) info.id);
                geofenceDb.open();
                geofenceDb.deleteGeofence(geofence);
                geofenceDb.close();
                // The int cast selects remove by index rather than remove by object, keeping the
                // list in step with the deleted row.
                geofences.remove((int) info.id);

                intent = new Intent(activity,GeoFenceActivity.class);
                intent.putExtra("selected_dev",selectedDevice);
                // finish only schedules the close, so the startActivity after the switch still
                // runs from this instance.
                activity.finish();
                break;

            default:
                return super.onContextItemSelected(item);
        }
        activity.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);

        selectedDevice = (Device) getIntent().getSerializableExtra("selected_dev");

        geofenceList = (GridView)findViewById( R.id.geofenceLists);
        updateButton = (ImageButton) findViewById(R.id.updateGeoFence);
        headerTitle  = (TextView) findViewById(R.id.headerTitle);

        final Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        headerTitle.setTypeface(custom_font);

        geofenceList.setOnItemClickListener(itemClickListener);
        // Names shorter than 5 characters are treated as non "BND-M". Only "BND-M" devices get the
        // button that opens the creation screen; others only set geofenceRequested.
        if(selectedDevice.getName().startsWith("BND-M")) {
            updateButton.setOnClickListener(addClickListener);
        }else {
            updateButton.setOnClickListener(updateClickListener);
        }

        // Opened just for the one read and closed right after it.
        geofenceDb = new GeofenceDatabase(activity);
        geofenceDb.open();

        if(selectedDevice.getName().startsWith("BND-M")){
            updateButton.setImageResource(R.drawable.plus_icon);

        }

        // Math.min keeps substring from throwing for names shorter than five characters.
        Log.d("devce", String.valueOf(selectedDevice.getName().substring(0, Math.min(5, selectedDevice.getName().length()))));
        geofences = geofenceDb.getGeofences(selectedDevice.getDeviceId());
        geofenceDb.close();
        // With no entries, the creation screen opens and no adapter is set, so this grid stays
        // empty beneath it.
        if(geofences.size() == 0) {
            Intent intent = new Intent(activity,GeofenceCreationActivity.class);
            intent.putExtra("selected_dev",selectedDevice);
            activity.startActivity(intent);
        } else {
            setupAdapter();
        }

        // Makes a long press on a grid row show the menu built in onCreateContextMenu.
        registerForContextMenu(geofenceList);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The same geofence menu is inflated for every registered view.
        getMenuInflater().inflate(R.menu.context_geofence_menu, menu);
    }

    View.OnClickListener updateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            geofenceRequested = true;
        }
    };


    /**
     * The body is empty, so taps on rows do nothing, and editing goes through the long-press menu.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };


    View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            geofenceRequested = true;
            Intent intent = new Intent(activity,GeofenceCreationActivity.class);
            intent.putExtra("selected_dev",selectedDevice);
            activity.startActivity(intent);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu so that repeated calls do not stack copies of the zone menu items.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.context_zone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action, and other ids are left to super.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
