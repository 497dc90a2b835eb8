/*
 * Acts as the shared base for device screens. onCreate reads the Device and Zone extras and picks
 * telemetryMode from the device's BLE state and name. The pause, resume and stop callbacks act on
 * the CloudConnection only in mode 4. startConnection creates that connection with this activity
 * as its ResultCallback, and bindBleService binds BluetoothLeService, whose connection callback
 * passes the device to connectDevice. Back navigation reopens ZoneContentsActivity with the same
 * Zone, so zone must be set by then.
 */
package com.belrario.Device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.Network.BluetoothLeService;
import com.belrario.BaseBleServiceActivity;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;

import app.devices.Device;

import app.callback.ResultCallback;

import cloud.CloudConnection;

public class DeviceBaseBleActivity extends BaseBleServiceActivity implements ResultCallback {
    /**
     * getClass() returns the runtime subclass, so log lines carry the concrete screen's name, such
     * as Thermostat2Activity, not this base class.
     */
    protected final String logTag = getClass().getSimpleName();
    public Device device;
    public CloudConnection bleConnection;
    /**
     * Stays null until onCancel copies the resolved service host out of bleConnection.
     */
    public String hostAddress;//required for zero config.

    /**
     * Read from the "Zone" intent extra in onCreate and handed back to ZoneContentsActivity on
     * back press.
     */
    public Zone zone;

    // 1 = bluetooth, 2 = wifi, 3 = demo, 4 = network service discovery
    public int telemetryMode;



    /**
     * Creates and starts a connection for the scan result and stores it in bleConnection. onPause,
     * onResume and onStop act on it only when telemetryMode is 4.
     */
    public void startConnection(final String scanResult) {
        bleConnection = new CloudConnection(context, scanResult, this);
        bleConnection.start();
    }

    /**
     * The base version only logs. Thermostat2Activity calls it from its onCreate when the device
     * was found over BLE.
     */
    public void initCloudUi() {
        Log.e(logTag, "cloudUIModeInit: shall be overwritten. If you see this, check code.");
    }


    @Override
    public void onResult(String type, String[] content, int status) {

    }

    private void showNoInternetToast() {
        Toast.makeText(this, "iGloo can not detect Internet connection." +
                "\n Please ensure the Internet network is available \n" +
                "And Internet premission is given to this app.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Only bluetooth mode (1) runs the default back handling first. Every mode then starts
        // ZoneContentsActivity with the current zone, and the println throws NullPointerException
        // if the Zone extra was missing.
        if (telemetryMode == 1) {
            super.onBackPressed();
        }
        Intent intent = new Intent(this, ZoneContentsActivity.class);
        // using putExtra() function
        intent.putExtra("Zone", zone);
        System.out.println(zone.getZoneId() + " Zone ID.");
        // startActivity(Intent) can be used to
        // start the intent so defined.
        startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both extras must be present: device is dereferenced just below, so a missing "Device"
        // extra throws NullPointerException.
        device = (Device) getIntent().getSerializableExtra("Device");
        zone = (Zone) getIntent().getSerializableExtra("Zone");
        // Example: a BLE-found device named IGTST01 gets mode 4, and one named Probe gets mode 1.
        // Not being BLE-found leaves the mode at 0 unless the demo check below applies.
        if (device.isBleFound()) {
            // String.matches must match the whole name, so "IGTST(.*)" accepts any name that
            // starts with IGTST.
            if (device.getName().matches("IGTST(.*)")) {
                telemetryMode = 4;
            } else {
                telemetryMode = 1;
            }
        }
        // Checked after the BLE branch, so a name containing Demo overrides modes 1 and 4 and also
        // applies to devices not found over BLE.
        if (device.getName().contains("Demo")) {
            telemetryMode = 3;
        }

        // Only mode 2 does work here; the other cases just log.
        switch (telemetryMode) {
            case 3://Nothing to be done here.
                Log.e(logTag, "onCreate: TELE_MOD_DEMO does nothing.");
                break;
            case 4:
                Log.e(logTag, "onCreate: TELE_MOD_NSD try search the nearby services, " +
                        "But the activity will do the init part.");
                break;
            case 2:
                Log.d(logTag, "onCreate : start wifi part");
                // Without a network it shows the toast and navigates back. The return skips any
                // further setup for this screen.
                if (!isNetworkConnected()) {
                    showNoInternetToast();
                    onBackPressed();
                    return; //only offline mode, if no internet
                }
                break;
            case 1:
                Log.d(logTag, "onCreate : start bluetooth part");
                break;
            default:

                Log.e(logTag, "onCreate : illegal TELE_MOD: " + telemetryMode);
                break;
        }
    }


    //  ###################################################  Life Cycle Updates   #######################
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the case where startConnection was never called, or onStop already
        // tore the connection down.
        if (telemetryMode == 4) {
            if (bleConnection != null) {
                bleConnection.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (telemetryMode == 4) {
            if (bleConnection != null) {
                bleConnection.resume();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The single & evaluates both operands, which is harmless here because the null test does
        // not dereference. Nulling the field afterwards makes onPause and onResume skip it, and
        // lets a later startConnection create a fresh connection.
        if (telemetryMode == 4 & bleConnection != null) {
            bleConnection.tearDown();
            bleConnection = null;
        }

    }


    /**
     * Binds BluetoothLeService unless it is bound already, and registers the GATT receiver;
     * serviceBound and receiverRegistered record that both were done.
     */
    @Override
    public void bindBleService() {
        // Code to manage Service lifecycle.
        // A service that interacts with the BLE device via the BLE.
        if (!serviceBound) {
            // Built only while serviceBound is false, so repeated calls do not create a second
            // connection or bind twice.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    System.out.println("Service Connected");
                    bleService = ((BluetoothLeService.LocalBinder) service).getService();
                    // If Bluetooth initialisation fails, the screen finishes and the return keeps
                    // connectDevice from running.
                    if (!bleService.initialize()) {
                        Log.e(logTag, "Unable to initialize Bluetooth");
                        finish();
                        return;
                    }
                    // Start the connection to the device
                    connectDevice(device);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Cleared so code that reads bleService can tell the service has gone.
                    bleService = null;
                    System.out.println("Server is disconnected!");
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    Log.e(logTag, "onBindingDied: ");
                }

                @Override
                public void onNullBinding(ComponentName name) {
                    Log.e(logTag, "onNullBinding: ");
                }


            };

            Intent intent = new Intent(this, BluetoothLeService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Set immediately after bindService and before onServiceConnected fires, so a call
            // arriving in between is already treated as bound.
            serviceBound = true;
        }
        // Runs on every call, unlike binding, which is guarded by serviceBound; receiverRegistered
        // records that registration happened.
        registerReceiver(gattReceiver, makeGattIntentFilter());
        receiverRegistered = true;
    }


    @Override
    public void onCancel() {
        Log.d(logTag, "onNsdServiceResolved: get the zero config service host address ");
        // Needs a non-null bleConnection whose service info has already been resolved; otherwise
        // this throws NullPointerException.
        hostAddress = bleConnection.getServiceInfo().getHost().getHostAddress();


    }


}
