package com.Network;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ble.command.BleUuids;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * GATT client service bound by the BLE screens, BleInstrDoer and the Smart Probe service. It holds
 * one connection at a time and reports what happens on it as broadcasts:
 * ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED, ACTION_GATT_SERVICES_DISCOVERED and
 * ACTION_DATA_AVAILABLE. A received value goes out in EXTRA_DATA as text with one character per
 * byte (ISO-8859-1), so AT replies read as they were sent and the bytes can be taken back
 * unchanged; EXTRA_DATA_UUID names its characteristic and EXTRA_DATA_ACTION tells a notification
 * (ACTION_DATA_AVAILABLE_NOTIFIED) from a read (ACTION_DATA_AVAILABLE_READ).
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_AVAILABLE_NOTIFIED = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_NOTIFIED";
    public final static String ACTION_DATA_AVAILABLE_READ = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_READ";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public final static String EXTRA_DATA_UUID = "com.example.bluetooth.le.EXTRA_DATA_UUID";
    public final static String EXTRA_DATA_ACTION = "com.example.bluetooth.le.EXTRA_DATA_ACTION";

    /**
     * The HM-10 serial characteristic (FFE1) that carries the AT commands and their replies.
     */
    public final static UUID CHARACTERISTIC_UUID = UUID.fromString(BleUuids.rxTxUuid);
    private final static UUID CLIENT_CONFIG_UUID = UUID.fromString(BleUuids.clientConfigUuid);

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String bluetoothDeviceAddress;
    private BluetoothGatt bluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Turns the GATT events of the connection into the broadcasts above. Services are discovered as
     * soon as the link is up.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Attempting to start service discovery: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // Before Android 13 the value is read from the characteristic; from 13 on it comes with
        // the call, and only the newer form is called.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE_READ, characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE_READ, characteristic, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE_NOTIFIED, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            broadcastUpdate(ACTION_DATA_AVAILABLE_NOTIFIED, characteristic, value);
        }
    };

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(final String how, final BluetoothGattCharacteristic characteristic, byte[] value) {
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        byte[] data = value == null ? new byte[0] : value;
        intent.putExtra(EXTRA_DATA, new String(data, StandardCharsets.ISO_8859_1));
        intent.putExtra(EXTRA_DATA_UUID, characteristic.getUuid());
        intent.putExtra(EXTRA_DATA_ACTION, how);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The last client gone, the connection is closed.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Takes the phone's Bluetooth adapter.
     *
     * @return false when the phone has no Bluetooth
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Whether the service is connected to the phone's Bluetooth, that is holds the adapter and can
     * be asked to connect to a device; it initializes itself on the first call. The GATT link
     * itself is reported by the broadcasts.
     */
    public boolean isConnected() {
        return bluetoothAdapter != null || initialize();
    }

    /**
     * Connects to the GATT server of the device at this address; the result arrives as
     * ACTION_GATT_CONNECTED. The connection kept for the same address is reused.
     *
     * @return true if the connection was started
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing bluetoothGatt for connection.");
            return bluetoothGatt.connect();
        }
        final BluetoothDevice device;
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Device not found. Unable to connect to " + address);
            return false;
        }
        close();
        bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        Log.d(TAG, "Trying to create a new connection.");
        bluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Drops the link; ACTION_GATT_DISCONNECTED follows while the connection is not closed.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Releases the connection; the next connect starts a new one.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * The value arrives as ACTION_DATA_AVAILABLE with EXTRA_DATA_ACTION ACTION_DATA_AVAILABLE_READ.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "readCharacteristic: not connected or no characteristic");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Writes the value already set on the characteristic.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "writeCharacteristic: not connected or no characteristic");
            return false;
        }
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes the text (UTF-8) to the characteristic, an AT command for example.
     */
    public boolean writeStringCharacteristic(BluetoothGattCharacteristic characteristic, String text) {
        if (characteristic == null) {
            Log.w(TAG, "writeStringCharacteristic: no characteristic");
            return false;
        }
        characteristic.setValue(text.getBytes(StandardCharsets.UTF_8));
        return writeCharacteristic(characteristic);
    }

    /**
     * Switches notifications of the characteristic on or off, on the phone and, through its client
     * configuration descriptor where it has one, on the device. The descriptor is written only
     * when it changes.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "setCharacteristicNotification: not connected or no characteristic");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            return;
        }
        byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        if (!Arrays.equals(value, descriptor.getValue())) {
            descriptor.setValue(value);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * The services found on the connected device, or null before a connection.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getServices();
    }
}
