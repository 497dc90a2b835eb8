/*
 * Keeps one BluetoothGatt connection for the activities bound through LocalBinder, and turns its
 * callbacks into broadcasts and main-thread reports. initialize() must succeed before connect2(),
 * which closes any earlier connection and opens a new one with gattCallback. A connected state
 * starts service discovery, and getServices() lists the hub's characteristics once
 * ACTION_GATT_SERVICES_DISCOVERED has been sent. Read results and notifications both end in
 * broadcastUpdate(byte[]), while write completions go to the BleCallback. The bluetoothGatt field
 * is the shared state: every GATT method checks it for null, and close() or unbinding clears it.
 */
package com.obvatix;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import callbacks.BleCallback;

import ble.command.BleUuids;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * GATT client service for the ESP32 Wi-Fi hub, bound by BaseBleActivity. The hub takes commands
 * as RPC frames: the frame's length is written to RPC_SIZE_UUID, then the frame in pieces to
 * RPC_DATA_UUID; it tells the length of its reply on RPC_LENGTH_NOTIFY_UUID, and the reply is read
 * from RPC_DATA_UUID. READINGS_UUID carries the hub's own notifications. Events go out as the same
 * broadcasts as BluetoothLeService's, with the received text (UTF-8) in EXTRA_DATA; each finished
 * write is reported to the callback set with setCallback.
 */
public class BluetoothLeServiceESP32 extends Service {
    private final static String TAG = BluetoothLeServiceESP32.class.getSimpleName();

    /**
     * Receivers tell events apart only by these action strings, and EXTRA_DATA is the key of a
     * String extra on ACTION_DATA_AVAILABLE.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * Parsed when the class loads; UUID.fromString throws IllegalArgumentException on a malformed
     * string, which would fail loading the class.
     */
    public final static UUID READINGS_UUID = UUID.fromString(BleUuids.gattServiceUuid);
    public final static UUID RPC_DATA_UUID = UUID.fromString(BleUuids.dataUuid);
    public final static UUID RPC_SIZE_UUID = UUID.fromString(BleUuids.uartTxUuid);
    public final static UUID RPC_LENGTH_NOTIFY_UUID = UUID.fromString(BleUuids.uartRxUuid);
    /**
     * The client configuration descriptor that setNotification writes so the hub itself starts or
     * stops sending notifications.
     */
    private final static UUID CLIENT_CONFIG_UUID = UUID.fromString(BleUuids.clientConfigUuid);

    /**
     * A local binder, so a bound activity in the same process gets this service object directly
     * through getService().
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Used to move write completions from the GATT callback thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The single live connection: null before connect2 and after close, and each public GATT
     * method returns early while it is null.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Set from setCallback and read in onCharacteristicWrite; while it is null, write completions
     * are dropped.
     */
    private BleCallback callback;

    public class LocalBinder extends Binder {
        public BluetoothLeServiceESP32 getService() {
            return BluetoothLeServiceESP32.this;
        }
    }

    /**
     * The platform calls these methods on a Binder thread, not the main thread; only the write
     * report is handed to the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState decides what happens and status is not checked; the connecting and
            // disconnecting states do nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts as soon as the link is up, and its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                // The BluetoothGatt object stays open here; only close() releases it.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // On failure no broadcast is sent, so a screen waiting for
                // ACTION_GATT_SERVICES_DISCOVERED gets nothing further.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // Both forms of the read callback are overridden so the value reaches broadcastUpdate
        // whichever form the platform calls; a failed read sends nothing.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(value);
            }
        }

        // Notifications carry no status, so every change, from any characteristic, is broadcast as
        // text.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            broadcastUpdate(value);
        }

        /**
         * Reported on the main thread, where the screen's command queue is kept.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // Copied into a local so the posted Runnable reports to the callback in place when the
            // write ended, even if setCallback changes the field before it runs.
            final BleCallback target = callback;
            if (target == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The UUID string lets the receiver tell whether the size write or a data
                    // segment write has ended.
                    target.onActionCommandComplete(status == BluetoothGatt.GATT_SUCCESS, characteristic.getUuid().toString());
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The new MTU is only logged; no other code is told the size.
            Log.d(TAG, "onMtuChanged: mtu " + mtu + " status " + status);
        }
    };

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(byte[] value) {
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        // A null value becomes an empty string; otherwise the bytes are decoded as UTF-8, so for
        // example the bytes 65 and 66 arrive as "AB".
        intent.putExtra(EXTRA_DATA, value == null ? "" : new String(value, StandardCharsets.UTF_8));
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding ends the connection, so a later bind must call connect2 again; super returns
        // false, so onRebind is not requested.
        close();
        return super.onUnbind(intent);
    }

    /**
     * @return false when the phone has no Bluetooth
     */
    public boolean initialize() {
        // The manager is fetched once and kept, while the adapter is fetched again on each call.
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
     * Opens a new Bluetooth LE connection to the hub at this address, dropping any earlier one.
     *
     * @return true if the connection was started
     */
    public boolean connect2(final String address) {
        // Fails when initialize() was never called or did not succeed.
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException when the string is not a valid
            // Bluetooth hardware address.
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Device not found. Unable to connect to " + address);
            return false;
        }
        // Releasing the earlier connection first stops its callbacks, which share gattCallback
        // with the new one.
        close();
        // autoConnect false makes one direct attempt and TRANSPORT_LE forces Bluetooth LE; true
        // only means the attempt started, as the outcome arrives in onConnectionStateChange.
        bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The disconnection is reported through onConnectionStateChange, and the object remains
        // until close().
        bluetoothGatt.disconnect();
    }

    public void close() {
        // Calling it again, or before any connection, does nothing.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        // Cleared so the other methods treat the service as unconnected.
        bluetoothGatt = null;
    }

    /**
     * Asks for a larger packet size, so that a reply fits in fewer reads.
     */
    public boolean requestMtu(int mtu) {
        if (bluetoothGatt == null) {
            return false;
        }
        // True only means the request was accepted; the result arrives in onMtuChanged.
        return bluetoothGatt.requestMtu(mtu);
    }

    /**
     * The value arrives as ACTION_DATA_AVAILABLE.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "readCharacteristic: not connected or no characteristic");
            return;
        }
        // The boolean result is dropped, so a read the stack refuses gives neither a broadcast nor
        // an error.
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * The end of the write is reported to the callback.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "writeCharacteristic: not connected or no characteristic");
            return false;
        }
        // The bytes are stored on the characteristic object itself and then sent from there.
        characteristic.setValue(value);
        // False when the stack refuses the write; true means it is under way, and its end comes
        // through onCharacteristicWrite.
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Switches notifications of the characteristic on or off, on the phone and on the hub.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "setNotification: not connected or no characteristic");
            return;
        }
        // This only routes the characteristic's notifications to gattCallback on the phone; the
        // hub is switched by the descriptor write below.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        // A characteristic without the client configuration descriptor is switched on the phone
        // only.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The result of this write is not checked, and no callback reports when it ends.
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Where the end of each write is reported.
     */
    public void setCallback(BleCallback callback) {
        // Replaces any earlier callback; passing null stops the reports.
        this.callback = callback;
    }

    /**
     * The services found on the hub, or null before a connection.
     */
    public List<BluetoothGattService> getServices() {
        // Before discovery has succeeded, the returned list may be empty.
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getServices();
    }
}
