package cloud;

import android.net.Uri;

import app.devices.Device;

/**
 * The predefined cloud address of a device: the devices host's command address, for the device
 * named.
 */
public final class CloudAddressHelper {

    private CloudAddressHelper() {
    }

    public static String apply(String deviceName) {
        Uri.Builder builder = Device.buildCommandUri();
        builder.appendQueryParameter("d", deviceName);
        return builder.build().toString();
    }
}
