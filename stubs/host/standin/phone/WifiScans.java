/*
 * The phone's Wi-Fi scans, as a shadow named in robolectric.properties. Once the networks in range
 * (WifiNetworks) have answered a scan, every later scan that the app starts ends the same way:
 * the networks in range become the results and SCAN_RESULTS_AVAILABLE_ACTION is sent with results
 * updated. Robolectric's own WifiManager sends that broadcast without the flag, which the app
 * takes for a failed scan; it still answers where no WifiNetworks is in use.
 */
package standin.phone;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class WifiScans extends ShadowWifiManager {

    private volatile WifiNetworks around;

    /** The networks that answer this phone's scans from now on. */
    void answerWith(WifiNetworks networks) {
        around = networks;
    }

    @Implementation
    @Override
    protected boolean startScan() {
        WifiNetworks networks = around;
        if (networks == null) return super.startScan();
        new Handler(Looper.getMainLooper()).post(networks::scanned);
        return true;
    }
}
