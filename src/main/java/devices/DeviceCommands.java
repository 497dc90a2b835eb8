package devices;

import android.net.Uri;

/**
 * Where a device's commands go over the network.
 */
public final class DeviceCommands {

    private DeviceCommands() {
    }

    /** The address of the thermostat's register service on the host found on the network. */
    public static String resolveCloudName(String host) {
        return new Uri.Builder().scheme("http").authority(host).build().toString();
    }
}
