/*
 * Stand-in for the Bluetooth LE devices the app drives (the remotes of fireplaces, blinds, toggles
 * and thermostats, the light, the Smart Probe, the probe hub, the ESP32 Wi-Fi hub), on
 * Robolectric's Bluetooth shadows: it is not one of those devices, only a small peripheral that
 * the app's own Bluetooth code can find, connect to and talk to as it would to one of them.
 *
 * Switched on, it shows up in the phone's scans (BluetoothAdapter.startLeScan and
 * BluetoothLeScanner) under the name and address given to it, accepts a GATT connection, offers
 * the services of its family and passes what the app writes, reads and switches on to its family,
 * which keeps the device's state and answers the way that kind of device does.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class StandInBleDevice {

    /** The client configuration descriptor, through which the app switches notifications on. */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL_MS = 500;
    private static final long CONNECTION_DELAY_MS = 100;
    /** How long the phone tries to reach a device that does not answer before it gives up. */
    private static final long CONNECTION_TIMEOUT_MS = 30_000;
    /** The status the phone reports for a connection that timed out (GATT_ERROR). */
    private static final int GATT_ERROR = 133;
    private static final int RSSI = -60;

    /** What makes a device of one kind: its services, and how it answers. */
    public interface Family {
        /** The services the device offers, built once per device. */
        List<BluetoothGattService> services();

        /** The app wrote this value to the characteristic. */
        void onWrite(StandInBleDevice device, UUID characteristic, byte[] value);

        /** What a read of the characteristic gives now. */
        byte[] onRead(StandInBleDevice device, UUID characteristic);

        /** The app switched notifications of the characteristic on. */
        default void onNotificationsOn(StandInBleDevice device, UUID characteristic) {
        }

        /** The app asked for a packet size, and the link now has it. */
        default void onMtuChanged(StandInBleDevice device, int mtu) {
        }
    }

    private final String name;
    private final String address;
    private final Family family;
    private final List<BluetoothGattService> services;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final Set<UUID> notifying = Collections.synchronizedSet(new HashSet<>());
    private final List<String> written = Collections.synchronizedList(new ArrayList<>());
    private BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean on;
    private volatile boolean connected;
    private volatile boolean answering = true;
    private volatile int mtu = 23;
    private volatile int rssi = RSSI;

    public StandInBleDevice(String name, String address, Family family) {
        this.name = name;
        this.address = address;
        this.family = family;
        this.services = family.services();
        // A read the shadow finds no value for is never answered, so each value starts empty.
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getValue() == null) characteristic.setValue(new byte[0]);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @SuppressWarnings("unchecked")
    public <F extends Family> F getFamily() {
        return (F) family;
    }

    /** The phone's view of this device (the adapter hands out one object per address). */
    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Starts advertising and accepting connections. */
    public StandInBleDevice switchOn() {
        device = getDevice();
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        on = true;
        radio.post(advertising);
        return this;
    }

    /** Drops the connection, if any, and goes quiet. */
    public void switchOff() {
        on = false;
        radio.removeCallbacksAndMessages(null);
        BluetoothGatt link = gatt;
        if (link != null && connected) {
            shadowOf(link).notifyDisconnection(address);
        }
    }

    /** With false the device still takes writes but never answers them, as one out of range. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** The signal strength the phone hears the device's advertisements at (-60 dBm unless set). */
    public StandInBleDevice setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /** Connected, and the app has not closed its side of the link (which drops it, as on Android). */
    public boolean isConnected() {
        BluetoothGatt link = gatt;
        return connected && link != null && !shadowOf(link).isClosed();
    }

    /** Everything the app wrote, each write as text (ISO-8859-1), oldest first. */
    public List<String> getWritten() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /**
     * Sends the value as notifications of the characteristic if the app switched them on, cut to
     * the packet size of the link.
     */
    public void notify(UUID characteristic, byte[] value) {
        if (notifying.contains(characteristic)) send(characteristic, value);
    }

    /**
     * Sends the value as notifications whether or not the app switched them on (a serial module
     * pushes its output this way).
     */
    public void send(UUID characteristic, byte[] value) {
        final BluetoothGattCharacteristic target = find(characteristic);
        int size = mtu - 3;
        for (int start = 0; start < value.length; start += size) {
            final byte[] piece = Arrays.copyOfRange(value, start, Math.min(value.length, start + size));
            radio.post(() -> {
                if (isConnected()) app.onCharacteristicChanged(gatt, target, piece);
            });
        }
    }

    public void send(UUID characteristic, String text) {
        send(characteristic, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Runs the task on the device's clock after the delay, while it stays connected. */
    public void later(long delayMs, Runnable task) {
        radio.postDelayed(() -> {
            if (isConnected()) task.run();
        }, delayMs);
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        throw new IllegalArgumentException("No characteristic " + uuid);
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!on) return;
            if (!connected) advertise();
            radio.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** One advertisement, heard by every scan running on the phone. */
    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = advertisingData();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
        if (adapter.getBluetoothLeScanner() == null) return;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans())) {
            if (scan.scanCallback() != null && matches(scan.scanFilters(), result)) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) return true;
        }
        return false;
    }

    /** Flags (general discoverable, LE only) and the complete local name. */
    private byte[] advertisingData() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        return record;
    }

    /**
     * A new connection from the app: the device stands between the app's callback and the
     * connection, so that it sees what the app does, and answers a moment later.
     */
    private void accept(BluetoothGatt newGatt) {
        if (!on) {
            timeOut(newGatt);
            return;
        }
        ShadowBluetoothGatt link = shadowOf(newGatt);
        gatt = newGatt;
        app = link.getGattCallback();
        link.setGattCallback(peripheral);
        for (BluetoothGattService service : services) {
            link.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    link.allowCharacteristicNotification(characteristic);
                }
            }
        }
        radio.postDelayed(() -> {
            if (on && gatt == newGatt && !link.isClosed()) link.notifyConnection(address);
        }, CONNECTION_DELAY_MS);
    }

    /**
     * A connection to the device while it is switched off (out of range): nothing answers, and the
     * phone gives up after its timeout with a disconnection, as Android reports it.
     */
    private void timeOut(BluetoothGatt newGatt) {
        ShadowBluetoothGatt link = shadowOf(newGatt);
        BluetoothGattCallback caller = link.getGattCallback();
        radio.postDelayed(() -> {
            if (!link.isClosed()) caller.onConnectionStateChange(newGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
        }, CONNECTION_TIMEOUT_MS);
    }

    private final BluetoothGattCallback peripheral = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) {
                notifying.clear();
                mtu = 23;
            }
            app.onConnectionStateChange(link, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt link, int status) {
            app.onServicesDiscovered(link, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            written.add(new String(value, StandardCharsets.ISO_8859_1));
            radio.post(() -> app.onCharacteristicWrite(link, characteristic, status));
            if (answering) family.onWrite(StandInBleDevice.this, characteristic.getUuid(), value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt link, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            final byte[] now = family.onRead(StandInBleDevice.this, characteristic.getUuid());
            characteristic.setValue(now);
            radio.post(() -> app.onCharacteristicRead(link, characteristic, now, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(link, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
                UUID characteristic = descriptor.getCharacteristic().getUuid();
                boolean wanted = !Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                if (wanted && notifying.add(characteristic)) {
                    family.onNotificationsOn(StandInBleDevice.this, characteristic);
                } else if (!wanted) {
                    notifying.remove(characteristic);
                }
            }
            radio.post(() -> app.onDescriptorWrite(link, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt link, int newMtu, int status) {
            mtu = newMtu;
            radio.post(() -> app.onMtuChanged(link, newMtu, status));
            family.onMtuChanged(StandInBleDevice.this, newMtu);
        }
    };

    /** A characteristic with these properties, and a client configuration descriptor if it notifies. */
    public static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    /** A primary service holding these characteristics. */
    public static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }
}
