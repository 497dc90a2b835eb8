/*
 * Stand-in part of the device families that are put on Wi-Fi over Bluetooth (the probe hub, the
 * light): sent a network's name and password and then the end of the setup, such a device joins
 * that network (standin.phone.WifiNetworks says whether it can) and from then on reports to the
 * cloud (standin.cloud.CloudStandIn) under its Bluetooth name, with the network (SSID) and its
 * address on it (IP) in its deviceInfo. Not given a network and a cloud, it stays off-line.
 */
package standin.ble;

import java.nio.charset.StandardCharsets;

import standin.cloud.CloudStandIn;
import standin.phone.WifiNetworks;

final class WifiLink {

    private WifiNetworks networks;
    private CloudStandIn cloud;
    private String ssid;
    private String password;

    synchronized void connect(WifiNetworks networks, CloudStandIn cloud) {
        this.networks = networks;
        this.cloud = cloud;
    }

    /**
     * A write to the device's configuration characteristic: the network as one frame (two digits
     * giving the SSID's length, the SSID, the password), or the single byte 0x04 ending the setup.
     *
     * @return whether the write was a network frame, which the device now keeps
     */
    synchronized boolean onWrite(StandInBleDevice device, byte[] value) {
        if (value.length == 1 && value[0] == 0x04) {
            join(device, ssid, password);
            return false;
        }
        String frame = new String(value, StandardCharsets.UTF_8);
        if (frame.length() < 2 || !frame.substring(0, 2).matches("\\d\\d")) return false;
        int length = Integer.parseInt(frame.substring(0, 2));
        if (frame.length() < 2 + length) return false;
        ssid = frame.substring(2, 2 + length);
        password = frame.substring(2 + length);
        return true;
    }

    synchronized String getSsid() {
        return ssid;
    }

    synchronized String getPassword() {
        return password;
    }

    /** The setup is over: the device joins the network it was given, and reports on it. */
    synchronized void join(StandInBleDevice device, String ssid, String password) {
        if (networks == null || cloud == null) return;
        String address = networks.join(ssid, password);
        if (address == null) return;
        cloud.report(device.getName(), "{\"deviceInfo\": {\"DeviceID\": \"" + device.getName()
                + "\", \"SSID\": \"" + ssid + "\", \"IP\": \"" + address + "\"}}");
    }
}
