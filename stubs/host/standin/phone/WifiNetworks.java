/*
 * Stand-in for the Wi-Fi networks around the phone, for runs and tests under Robolectric, whose
 * WifiManager neither finds networks nor tells the app that a scan finished. add() puts a network
 * in range with its password and band; scanned() ends the scan that the app started as the phone
 * does: the networks in range become the scan results and SCAN_RESULTS_AVAILABLE_ACTION is sent
 * (results updated), and every later scan that the app starts ends the same way (WifiScans). A
 * device sent a network's name and password over Bluetooth joins it only if the network is in
 * range and the password is its own (join), and is then given an address on it.
 */
package standin.phone;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WifiNetworks {

    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, Integer> frequencies = new LinkedHashMap<>();
    private final List<String> joined = new ArrayList<>();

    /** A network in range of the phone and of the devices, on the given channel's frequency (MHz). */
    public synchronized WifiNetworks add(String ssid, String password, int frequencyMhz) {
        passwords.put(ssid, password);
        frequencies.put(ssid, frequencyMhz);
        return this;
    }

    /** The phone's scan finishes: the app is told, and finds the networks in range. */
    public void scanned() {
        List<ScanResult> results = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Integer> network : frequencies.entrySet()) {
                ScanResult result = new ScanResult();
                result.SSID = network.getKey();
                result.BSSID = String.format("02:00:00:00:00:%02x", results.size() + 1);
                result.frequency = network.getValue();
                result.level = -50;
                results.add(result);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        WifiScans phone = Shadow.extract(app.getSystemService(Context.WIFI_SERVICE));
        phone.setScanResults(results);
        phone.answerWith(this);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
    }

    /**
     * A device tries to join the network with this password: its address on the network, or null
     * when the network is not in range or the password is wrong.
     */
    public synchronized String join(String ssid, String password) {
        if (ssid == null || !passwords.containsKey(ssid) || !passwords.get(ssid).equals(password)) {
            return null;
        }
        joined.add(ssid);
        return "192.168.1." + (100 + joined.size());
    }
}
