/*
 * Lets the user pick a BLE hub and send it the name and password of a Wi-Fi network. When
 * Bluetooth reports enabled, a 4-second LE scan fills parallel lists of hub devices and names.
 * Tapping a hub saves it to shared preferences and the database, builds a WifiControllerDevice and
 * starts a connection. Once services are discovered, the phone's current SSID is prefilled. The
 * Connect button checks the inputs, puts them in static fields of WifiControllerDevice and starts
 * the "WIFIHUB" task, and base-class callbacks close the progress dialog and report the result.
 */
package com.belrario.Device;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrario.BaseBleServiceActivity;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;
import app.devices.WifiControllerDevice;

import java.util.ArrayList;
import java.util.LinkedList;

import database.DatabaseSession;
import database.DeviceDatabase;

public class WifiConnectionActivity extends BaseBleServiceActivity {
    private final String tag = this.getClass().getSimpleName();
    private Context context = this;
    private WifiControllerDevice wifiController;
    private Zone zone;
    public Device connectedHub;


    private Handler handler = new Handler();
    /**
     * foundDevices and hubNames are kept in step, so one list position picks the same hub in both.
     */
    private LinkedList<BluetoothDevice> foundDevices = new LinkedList<>();
    private LinkedList<String> hubNames = new LinkedList<>();
    private LinkedList<String> wifiNames = new LinkedList<>();
    private ArrayAdapter<String> hubAdapter;
    private ArrayAdapter<String> wifiAdapter;


     private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because the lists and the adapter change here. A
                    // device is added at most once, and only if its name has a dash and the text
                    // before the first dash is "HUB". So "HUB-12" is added, while "SHADE-3" and
                    // "HUB" are not.
                    if (!(foundDevices.contains(device)) && device.getName() != null && !device.getName().isEmpty()) {
                        int firstDash = device.getName().indexOf("-");
                        if (firstDash == -1)
                            return;
                        String deviceType = device.getName().substring(0, firstDash);
                        if (deviceType.equals("HUB")) {
                            System.out.println("SSS Found a DEVICE +" + device.getName());
                            foundDevices.add(device);
                            hubNames.add(device.getName());
                        }
                        hubAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Needs wifiController, which is set only after a hub is chosen; the Connect button checks
     * this before calling.
     */
    private void startBleTask(String action) {
        Log.d(tag, "connectingOperationBle , start do work");
        System.out.println("bleInstrDoer"+gattManager+" bleAsyncTaskCompleteListener "+connectionListener+" mContext"+context
            +" task_index "+action+" mWifiController"+wifiController.getAddress());
        wifiController.startTask(context, gattManager, connectionListener, action);
    }

    private void dismissProgress(){
        // Returns quietly if no dialog has been created yet.
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
    }

    private void setupHubList() {
        hubAdapter = new ArrayAdapter<String>(context, R.layout.list_black_text, R.id.listview_blackwhite_content, hubNames);
        hubListView.setAdapter(hubAdapter);
        hubAdapter.notifyDataSetChanged();
        hubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes foundDevices directly, which relies on it matching
                // hubNames.
                BluetoothDevice selectedHub = foundDevices.get(position);
                // Tapping the hub that is already connected does nothing. onReconnectFailed clears
                // connectedHub, so the same hub can be tried again.
                if (connectedHub != null && connectedHub.getAddress().equals(selectedHub.getAddress())&&isConnected2() ) {
                    return;
                }
                if (isHubSelected(selectedHub.getName()))
                    return;
                // The hub is saved to preferences and the database before connecting. The
                // controller is built from the stored row, so it carries the database id.
                saveHubRecord(selectedHub);
                Device hub = saveHubToDb(selectedHub);
                System.out.println("SSS Selected hub =" + selectedHub.getName() + "position =" + position);
                wifiController = new WifiControllerDevice(hub.getDeviceId(), (hub));
                connectedHub = hub;
                connectDevice(hub);
                // Cancelable, so the user can stop the connection attempt with the dialog's Cancel
                // button.
                showProgressDialog("Connecting to Hub ...", true);
            }
        });
    }

    private void setupWifiList() {
        wifiAdapter = new ArrayAdapter<String>(context, R.layout.list_black_text, R.id.listview_blackwhite_content, wifiNames);
    }


    private boolean isHubSelected(String name) {
        return false;
    }

    /**
     * Drops the surrounding double quotes when both are present, and returns null for null or
     * empty input. For example, "\"Home\"" becomes "Home". WifiInfo.getSSID reports UTF-8 names in
     * quotes.
     */
    public static String trimQuotes(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }

        // A lone quote character has length 1 and is returned unchanged.
        if (str.length() < 2 || !str.startsWith("\"") || !str.endsWith("\"")) {
            return str;
        }
        return str.substring(1, str.length() - 1);
    }
    private void saveHubRecord(BluetoothDevice selectedHub) {
        // Mode 0 is private mode. The name and MAC address overwrite any earlier hub record.
        SharedPreferences preferences = getSharedPreferences("HubRecord", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("HubName", selectedHub.getName());
        editor.putString("HubMacAddress", selectedHub.getAddress());
        editor.apply();
    }
    private Device saveHubToDb(BluetoothDevice selectedHub) {
        DatabaseSession session = new DatabaseSession(context);
        DeviceDatabase db = new DeviceDatabase(context);
        session.open();
        db.open();
        // Removes the earlier record of this hub and the devices of the current zone before
        // inserting the new row.
        db.deleteDeviceByName(selectedHub.getName());
        db.deleteDevicesByZone(zone.getZoneId());
        long newRowId = 0;
        int deviceDbId = session.getLastDeviceId();
        int autoIncKeyFromFunc = zone.getZoneId();
        String nULL = "default_make";
        // The new id is the session's last id plus one, so a last id of 7 gives 8. The session
        // counter advances only when insertDevice returns a row id above -1, so a failed insert
        // leaves it at 7.
        int id = deviceDbId+1;
        newRowId = db.insertDevice(getApplicationContext(), id, autoIncKeyFromFunc, nULL, selectedHub.getName(), "Hub", nULL, "Off", selectedHub.getAddress(),"default_password",0,nULL,nULL,"Channel 1",0,"Channel 2",0,"Channel 3",0,"Channel 4",0,"Channel 5",0,false);
        if (newRowId > -1) {
            session.setLastDeviceId(id);
        } else {
            Log.e(tag, "saveHubToDb: SSS FAIL TO CREATE DEVICE, ID = " + newRowId);
        }

        System.out.println("SSS ID = " + newRowId);
        // The record is read back by name, so the caller gets what the database holds rather than
        // the values passed in.
        Device device = db.getDeviceByName(selectedHub.getName());
        db.close();
        session.close();
        return device;
    }

    private void scanForHubs(boolean enable) {
        if (enable) {
            // Each scan starts from empty lists. The delayed task stops the scan after 4000 ms and
            // refreshes the list once more.
            foundDevices.clear();
            hubNames.clear();
            bluetoothAdapter.startLeScan(leScanCallback);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    hubAdapter.notifyDataSetChanged();
                }
            }, 4000);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private ListView hubListView;
    private EditText passwordEdit;
    private EditText wifiNameEdit;
    private Button connectButton;

    private void bindViews() {

        hubListView = (ListView) findViewById(R.id.listViewHub);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        wifiNameEdit = (EditText) findViewById(R.id.edtWifi);
        connectButton = (Button)findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, Wi-Fi name, then password, then hub, and only the first
                // missing item is reported.
                if (wifiNameEdit.getText().toString().isEmpty()) {
                    showMessage("Please choose a Wifi network to connect.");
                    return;
                }
                if (passwordEdit.getText().toString().isEmpty()) {
                    showMessage("You need to enter a password.");
                    return;
                }
                if (wifiController == null) {
                    showMessage("Please choose a Hub to connect.");
                    return;
                }
                // Stays disabled until onActionCommandComplete turns it back on, so it cannot be
                // pressed again while the task runs.
                connectButton.setEnabled(false);
                showBusyMessage("Connecting ...");
                // The credentials reach the task through static fields, so they must be set before
                // startBleTask is called.
                WifiControllerDevice.hubKey = passwordEdit.getText().toString();
                WifiControllerDevice.hubId = wifiNameEdit.getText().toString();
                startBleTask("WIFIHUB");
            }
        });
    }
    private void showMessage(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    private void showBusyMessage(String message) {
        showProgressDialog(message, false);
    }
    private ProgressDialog progressDialog;
    private  void showProgressDialog(String msg, boolean cancelable ){
        // Any earlier dialog is closed first, so only the newest one stays on screen.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        if((cancelable)) {
            // Cancel drops the GATT link and clears the device before closing the dialog.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                     disconnectGatt();
                     clearDevice();
                     dialog.cancel();
                }
            });

        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }


    @Override
    public void onGattServicesDiscovered(){
        super.onGattServicesDiscovered();

       // A null gattManager is treated as a failed connection.
       if (gattManager != null) {
           dismissProgress();
           // Prefills the network field with the phone's current SSID. This is empty or null when
           // Wi-Fi is not fully connected.
           wifiNameEdit.setText(getCurrentWifiSsid());
       } else {
           showMessage("Connection failed, please try again.");
           dismissProgress();
           Log.e(tag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of"+ wifiController.getName());
       }
    }

    @Override
    public void onReconnectFailed(){
        super.onReconnectFailed();
        connectedHub = null;
        dismissProgress();
    }

    @Override
    public void onActionCommandsTaskComplete(boolean success, String action, ArrayList<String> response) {
        // Clears the busy flag for every action before handling the result.
        reconnectEnabled=false;
        switch(action){
            case"SCANWIFIHUB":
                if(response != null && !response.isEmpty()){
                    // The first response line is split on "</WiFi>". In each piece the name runs
                    // from index 6 up to the first ":[", so a piece with ":[" at index 12 gives
                    // characters 6 to 11. Pieces without ":[" are skipped, and names are added
                    // without clearing earlier ones.
                    String[] list = response.get(0).trim().split("</WiFi>");
                    for (String wifiItem : list) {
                        int beginIndex = wifiItem.indexOf(":[");
                        if (beginIndex < 0) {
                            continue;
                        }
                        String ssidName = wifiItem.substring(6, beginIndex);
                        System.out.println("scan wifi hub"+ssidName);
                        wifiNames.add(ssidName);
                    }
                    wifiAdapter.notifyDataSetChanged();
                }
                break;
        }
        dismissProgress();
    }

    @Override
    public void onActionCommandComplete(boolean success, final String action) {
        reconnectEnabled=false;
        // The button is re-enabled and the dialog closed on both outcomes. A failure of any action
        // shows the shared failure message.
        connectButton.setEnabled(true);
        dismissProgress();
        if(success!=true) {
            showCommandFailure();
            return;
        }
        switch(action){
            case "WIFIHUB":
                dismissProgress();
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Congratulations!");
                alert.setMessage("You have successfully connected to your Wifi Hub.");
                // Closing the success dialog ends the activity.
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                    }
                });
                alert.show();
                break;
        }
    }

    public String getCurrentWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String apname="";
        // Only the COMPLETED supplicant state counts as connected; in every other state an empty
        // string is returned. trimQuotes can also turn an empty SSID into null.
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            apname=trimQuotes(wifiInfo.getSSID());
            System.out.println("SSS WIFI ssid = " + apname);
        }
        return apname;
    }

    @Override
    public void onBluetoothStateChanged(boolean is_enabled) {
        if (is_enabled) {
            // Hub scanning starts from here each time Bluetooth is reported as on.
            scanForHubs(true);
        } else {
            showMessage("Cannot start Bluetooth. Please check your settings.");
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the default back handling, ZoneContentsActivity is opened again for the same zone.
        Intent backToZoneContentsActivity = new Intent(context, ZoneContentsActivity.class);
        backToZoneContentsActivity.putExtra("Zone", zone);
        startActivity(backToZoneContentsActivity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_connection);
        bindViews();
        super.onCreate(savedInstanceState);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on, which getCurrentWifiSsid needs in order to report a network.
        wifiManager.setWifiEnabled(true);
        // The zone from the launching intent is used later for the database record and for back
        // navigation.
        zone = (Zone)getIntent().getSerializableExtra("Zone");
        setupHubList();
        setupWifiList();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
