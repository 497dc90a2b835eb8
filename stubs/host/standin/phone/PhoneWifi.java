/*
 * The phone's Wi-Fi for runs and tests under Robolectric, where the phone is on no Wi-Fi network
 * and its scans find none: join() puts it on a network (Wi-Fi on and connected, the network's
 * name reported in quotes as the system reports it), inRange() gives the networks a Wi-Fi scan
 * finds around it.
 */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

public final class PhoneWifi {

    private PhoneWifi() {
    }

    public static void join(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    public static void inRange(String... ssids) {
        Context context = RuntimeEnvironment.getApplication();
        List<ScanResult> found = new ArrayList<>();
        int channel = 0;
        for (String ssid : ssids) {
            found.add(ShadowScanResult.newInstance(ssid, String.format("02:00:00:00:00:%02x", channel), "[WPA2-PSK-CCMP][ESS]",
                    -50 - channel, 2412 + 5 * channel));
            channel++;
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(found);
    }
}
