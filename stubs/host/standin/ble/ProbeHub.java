/*
 * Stand-in family: the Wi-Fi probe hub while it is being set up over Bluetooth. It takes its Wi-Fi
 * network on 0000aa01 as one frame, two digits giving the SSID's length and then the SSID and the
 * password ("04homepw123"), and keeps them; the single byte 0x04 ends the setup. Given the Wi-Fi
 * networks around and the cloud (onWifi), it then joins the network and reports to the cloud.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.cloud.CloudStandIn;
import standin.phone.WifiNetworks;

public final class ProbeHub implements StandInBleDevice.Family {

    public static final UUID CONFIG = UUID.fromString("0000aa01-0000-1000-8000-00805f9b34fb");

    private boolean setupEnded;
    private final WifiLink wifi = new WifiLink();

    /** The networks the hub can join at the end of its setup, and the cloud it then reports to. */
    public ProbeHub onWifi(WifiNetworks networks, CloudStandIn cloud) {
        wifi.connect(networks, cloud);
        return this;
    }

    @Override
    public List<BluetoothGattService> services() {
        return Collections.singletonList(StandInBleDevice.service("0000aa00-0000-1000-8000-00805f9b34fb",
                StandInBleDevice.characteristic(CONFIG.toString(),
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE)));
    }

    @Override
    public synchronized void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
        if (!CONFIG.equals(characteristic)) return;
        if (value.length == 1 && value[0] == 0x04) setupEnded = true;
        if (wifi.onWrite(device, value)) setupEnded = false;
    }

    @Override
    public synchronized byte[] onRead(StandInBleDevice device, UUID characteristic) {
        String ssid = wifi.getSsid();
        return (ssid == null ? "" : ssid).getBytes(StandardCharsets.UTF_8);
    }

    public String getSsid() {
        return wifi.getSsid();
    }

    public String getPassword() {
        return wifi.getPassword();
    }

    public synchronized boolean isSetupEnded() {
        return setupEnded;
    }
}
