/*
 * Stand-in family: the Smart Probe meat thermometer. Once the app switches notifications of
 * 0000fb02 on, it reports every second: bytes 2-3 the food temperature and bytes 4-5 the target
 * it holds, each unsigned 16-bit little-endian in tenths of a degree Celsius above -40. A read of
 * 0000fb05 gives its health: byte 1 is 0 while the battery is good, 1 once it runs low.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class SmartProbe implements StandInBleDevice.Family {

    public static final UUID TEMPERATURE = UUID.fromString("0000fb02-0000-1000-8000-00805f9b34fb");
    public static final UUID HEALTH = UUID.fromString("0000fb05-0000-1000-8000-00805f9b34fb");
    private static final long REPORT_INTERVAL_MS = 1000;

    private float foodTemperature = 20f;
    private float targetTemperature = 63f;
    private boolean batteryLow;

    @Override
    public List<BluetoothGattService> services() {
        return Collections.singletonList(StandInBleDevice.service("0000fb00-0000-1000-8000-00805f9b34fb",
                StandInBleDevice.characteristic(TEMPERATURE.toString(), BluetoothGattCharacteristic.PROPERTY_NOTIFY),
                StandInBleDevice.characteristic(HEALTH.toString(), BluetoothGattCharacteristic.PROPERTY_READ)));
    }

    @Override
    public void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
    }

    @Override
    public synchronized byte[] onRead(StandInBleDevice device, UUID characteristic) {
        return new byte[]{0, (byte) (batteryLow ? 1 : 0)};
    }

    @Override
    public void onNotificationsOn(StandInBleDevice device, UUID characteristic) {
        if (TEMPERATURE.equals(characteristic)) report(device);
    }

    private void report(StandInBleDevice device) {
        device.notify(TEMPERATURE, reading());
        device.later(REPORT_INTERVAL_MS, () -> report(device));
    }

    private synchronized byte[] reading() {
        int food = Math.round((foodTemperature + 40) * 10);
        int target = Math.round((targetTemperature + 40) * 10);
        return new byte[]{0, 0, (byte) food, (byte) (food >> 8), (byte) target, (byte) (target >> 8)};
    }

    public synchronized void setFoodTemperature(float celsius) {
        foodTemperature = celsius;
    }

    public synchronized void setTargetTemperature(float celsius) {
        targetTemperature = celsius;
    }

    public synchronized void setBatteryLow(boolean low) {
        batteryLow = low;
    }
}
