package com.belrario;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.devices.Device;

import ble.command.BleInstrDoer;
import ble.command.BleUuids;

import com.Network.BluetoothLeService;

import callbacks.BleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import database.DeviceDatabase;

/**
 * Base activity that binds BluetoothLeService, turns its GATT broadcasts into callbacks, stores
 * received data and reconnects after drops. Subclasses override the hook methods.
 */
public class BaseBleServiceActivity extends Activity implements BleCallback {
    protected final String tag = this.getClass().getSimpleName();
    public Context context = this;
    /**
     * Passed to BleInstrDoer so command results come back through this activity's overrides.
     */
    public BleCallback connectionListener = (BleCallback) this;
    public final BroadcastReceiver gattReceiver;
    public ServiceConnection serviceConnection;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeService bleService;
    public BleInstrDoer gattManager;

    private final String nameKey = "NAME";
    private final String uuidKey = "UUID";

    public boolean reconnectEnabled;
    private int reconnectAttempts = 0;
    private int commandAttempts = 0;
    private boolean bluetoothRequestDeclined = false;

    private ArrayList<String> receivedData = new ArrayList<>();
    private StringBuilder receivedBuffer = new StringBuilder();
    public Device currentDevice = null;
    public DeviceDatabase deviceDatabase = new DeviceDatabase(this);


    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGattCharacteristic txCharacteristic;


    protected boolean receiverRegistered;
    protected boolean serviceBound = false;
    private boolean connected;


    @Override
    public ArrayList<String> getResponses() {
        return receivedData;
    }

    /**
     * Create a GATT receiver
     */
    public BaseBleServiceActivity() {
        // Created in the constructor so the final field is never null; the action strings must
        // match makeGattIntentFilter.
        gattReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.e(tag, "onReceive: Action: " + action);
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                    onGattConnected();
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    onGattDisconnected();
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    onGattServicesDiscovered();
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    String string_extra_data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                    Log.d("BaseBle DATA_AVAILABLE:", string_extra_data);
                    onGattDataReceived(string_extra_data);
                }
            }
        };
    }

    // Stores the serial characteristics found in the given GATT services
    private void storeCharacteristics(List<BluetoothGattService> gattServices) {
        // A null list leaves the stored characteristics as they were.
        if (gattServices == null) return;
        Log.e("displayGattServices", gattServices.toString());

        String LIST_NAME = "NAME";
        String LIST_UUID = "UUID";
        String unknownServiceString = getResources().getString(com.smartshade_pro.R.string.unknown_service);
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
        txCharacteristic = null;
        rxCharacteristic = null;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            String uuid = gattService.getUuid().toString();
            currentServiceData.put(
                    LIST_NAME, BleUuids.lookupName(uuid, unknownServiceString));
            if (BleUuids.lookupName(uuid, unknownServiceString).equals("HM 10 Serial")) {
                Log.e("displayGattServices", "HM 10 Serial");
            } else {
                Log.e("displayGattServices", "Not a Serial");
            }
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);
            // Only a service that has the serial characteristic sets them; getCharacteristic
            // returns null when a service lacks the UUID.
            BluetoothGattCharacteristic serialCharacteristic = gattService.getCharacteristic(BluetoothLeService.CHARACTERISTIC_UUID);
            if (serialCharacteristic != null) {
                txCharacteristic = serialCharacteristic;
                rxCharacteristic = serialCharacteristic;
            }

            Log.e("displayGattServices", "mcharacteristicTX" + txCharacteristic + "  mcharacteristicRX" + rxCharacteristic);
        }

    }

    /**
     * Must list the same actions that gattReceiver checks, or those broadcasts never arrive.
     */
    public static IntentFilter makeGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Callback to be invoked after the action commands have been executed.
     * Inheritance members should overwrite this method if they have a action command task.
     *
     * @param cmds Set of commands that sent out
     * @param receivebuffer Buffer that stores returned strings from the bluetooth serial
     */
    @Override
    public void onActionCommandsTaskComplete(boolean tag, String cmds, ArrayList<String> receivebuffer) {
        //implement this in the child classes (The parent class doesn't do anything with this)
        Log.e(BaseBleServiceActivity.this.tag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }

    /**
     * Callback to be invoked after the individual action command has been executed.
     * Inheritance members should overwrite this method if they have a action command task and may want
     * to run some post action code after each command;
     * otherwise, `onActionCommandsTaskComplete()` is fine and easy to be complied.
     *
     *
     * @param cmd Current Command that sent out
     */
    @Override
    public void onActionCommandComplete(boolean tag, String cmd) {
        //implement this in the child classes (The parent class doesn't do anything with this)
        Log.e(BaseBleServiceActivity.this.tag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseServices();
        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
            bleService = null;
        }
    }

    /**
     * Binding starts first because the service only connects asynchronously; checkBluetooth may
     * report state before bleService is set.
     */
    public void initialize() {
        bindBleService();
        checkBluetooth();
    }

    /**
     * Receives the result of an activity started with startActivityForResult().
     * @param requestCode Original request code send to startActivityForResult() [BT: 1];
     * @param resultCode  Result Code (-1 for OK or succeed; 0 for cancel)
     * @param data        Instance of Intent return from child activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the ACTION_REQUEST_ENABLE request from checkBluetooth.
            case 1: // requestCode matches the 1st parameter of sbmitting startActivityForResult() within checkBluetooth()
                if (resultCode == Activity.RESULT_OK) {
                    Log.e(tag, "onActivityResult: Bluetooth enabled");
                    onBluetoothStateChanged(true);
                } else {
                    bluetoothRequestDeclined = true;
                    onBluetoothStateChanged(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Indicates whether the Bluetooth function has been enabled or not.
     * Inheritance members should overwrite this method if they have a action command task.
     * @param enabled If enabled, true should be sent from the super onActivityResult()
     */
    public void onBluetoothStateChanged(boolean enabled) {
        //override this
    }

    /**
     * Binds the bluetooth service to the local service connection instance.
     */
    // called by initialize()
    public void bindBleService() {

        if (!serviceBound) {
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    System.out.println("Service Connected");
                    // bleService is null until this runs; connectDevice, disconnectGatt and
                    // onGattServicesDiscovered dereference it.
                    bleService = ((BluetoothLeService.LocalBinder) service).getService();
                    if (!bleService.initialize()) {
                        Log.e(tag,"Unable to initialize Bluetooth");
                        // If the service cannot initialize, the activity closes.
                        finish();
                    }

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    bleService = null;
                    System.out.println("Server is disconnected!");

                }
            };
            Intent serviceIntent = new Intent(this, BluetoothLeService.class);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        }
        registerReceiver(gattReceiver, makeGattIntentFilter());
        receiverRegistered = true;
    }

    /**
     * Checks the current status of the bluetooth
     * and calls onBluetoothStateChanged()
     * and ACTION REQUEST ENABLE if necessary.
     */
    public void checkBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // already enabled
            bluetoothRequestDeclined = false;
            onBluetoothStateChanged(true);
        } else if (!bluetoothRequestDeclined) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),1);
        }
    }

    /**
     * @return All data received so far as one string
     */
    @Override
    public String getReceivedString() {
        return receivedBuffer.toString();
    }

    /**
     * Releases unbound and unregistered service instances
     */
    public void releaseServices() {
        // The flags make release idempotent, so onPause and onDestroy can both run it.
        if (gattReceiver != null) {
            if (receiverRegistered) {
                unregisterReceiver(gattReceiver);
                receiverRegistered = false;
            }
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initialize() binds the service and registers the GATT receiver (once: a second
        // registration would deliver every broadcast twice)
        initialize();
        // Reconnects on resume only when the service is already bound and a device is remembered;
        // onPause keeps currentDevice for this.
        if ((bleService != null) && (currentDevice != null)) {
            connected = false;
            connectDevice(currentDevice);
            enableReconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing drops the GATT link but keeps bleService and currentDevice so onResume can
        // reconnect.
        if (receiverRegistered) {
            unregisterReceiver(gattReceiver);
            receiverRegistered = false;
        }
        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
        }
        connected = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
            bleService = null;
        }
    }

    /**
     * Records the device and enables reconnect even when it is null; a non-null device requires
     * bleService to be bound.
     */
    public void connectDevice(Device connectingDevice) {
        currentDevice = connectingDevice;
        enableReconnect();
        if (connectingDevice != null) {
            bleService.connect(connectingDevice.getAddress()); //connect to the device
        }
    }

    public void clearDevice() {
        currentDevice = null;
    }

    public void enableReconnect() {
        reconnectEnabled = true;
    }

    public void disableReconnect(){
        reconnectEnabled = false;
    }

    public void onGattConnected() {
        Log.d(tag, "onBleGattConnect: ");
        connected = true;
        reconnectAttempts = 0;
    }

    public void onGattDisconnected() {
        Log.d(tag, "onBleGattDisconnect:");
        connected = false;

        //if device disconnects, automatically reconnect
        if (reconnectEnabled) {
            // Up to 100 reconnects. The counter resets after a successful connection or when the
            // limit is reached.
            if (reconnectAttempts < 100) {
                bleService.close();
                connectDevice(currentDevice);
                reconnectAttempts++;
            } else {
                Toast.makeText(context, "Attempt to connect target device " + reconnectAttempts + " times and all failed.\n" +
                        "Please check the bluetooth device\nOR quit and reenter this app.", Toast.LENGTH_LONG).show();
                reconnectEnabled = false;
                reconnectAttempts = 0;
                // Auto-reconnect stays off after this until connectDevice or enableReconnect turns
                // it on again.
                onReconnectFailed();
            }
        } else {
            // Without reconnect, a drop forgets the device so onResume will not reconnect it.
            clearDevice();
        }

    }

    public void disconnectGatt() {
        bleService.disconnect();
        bleService.close();
        connected = false;

    }

    /**
     * Ends the link that was made for one action (a tap in the zone screen): the device is
     * forgotten, so the drop is not followed by a reconnect.
     */
    public void finishActionTask() {
        disableReconnect();
        clearDevice();
        if (bleService != null) {
            disconnectGatt();
        }
    }

    /**
     * Called after an action succeeded; a screen that shows device state refreshes it here.
     */
    public void refreshAfterAction() {
    }


    /**
     * Reflects only the connect and disconnect broadcasts and the local disconnect paths, not a
     * live query.
     */
    public boolean isConnected2() {
        return connected;
    }

    /**
     * Displays message for failure of the last Bluetooth command
     * Overwrite this callback if child class shall have detailed actions.
     */
    public void showCommandFailure() {
        Toast.makeText(this, "Last Bluetooth command does not work succefully. Please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each chunk is kept separately in receivedData and also appended to receivedBuffer;
     * clearBuffers empties both.
     */
    public void onGattDataReceived(final String string_extra_data) {
        Log.e(tag, "onBleGattDataReceived: string_extra_data: " + string_extra_data);
        receivedData.add(string_extra_data);
        receivedBuffer.append(string_extra_data);
        //append the recent data with buffer
    }

    public void onGattServicesDiscovered() {
        storeCharacteristics(bleService.getSupportedGattServices());

        // Reads the service list once more before giving up; without both characteristics the link
        // is dropped and gattManager is not created.
        if ((rxCharacteristic == null) || (txCharacteristic == null)) { //failed to get expected gatt services
            Log.e(tag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 1");
            storeCharacteristics(bleService.getSupportedGattServices());

            if ((rxCharacteristic == null) || (txCharacteristic == null)) { //failed to get expected GATT service
                Log.e(tag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 2");
                bleService.disconnect();

            } else {
                // gattManager exists only after services with the serial characteristic are found;
                // until then it stays null or holds the previous connection's instance.
                gattManager = new BleInstrDoer(currentDevice, txCharacteristic, rxCharacteristic, bleService, connectionListener);
            }

        } else {
            gattManager = new BleInstrDoer(currentDevice, txCharacteristic, rxCharacteristic, bleService, connectionListener);
        }


    }
    /**
     * Callback for device after attempts to reconnect expire
     */
    public void onReconnectFailed(){
    }


    /**
     * Clears both the StringBuilder buffer and the receivedData list.
     */
    @Override
    public void clearBuffers(){
        // setLength(0) empties the builder.
        receivedBuffer.setLength(0);
        receivedData.clear();
    }


    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork!= null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

}
