package command

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

/**
 * The Wi-Fi networks the phone sees: asks for a fresh scan and returns the last results.
 */
object WifiScanner {

    fun getScanResults(context: Context): List<ScanResult> {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return try {
            @Suppress("DEPRECATION")
            wifiManager.startScan()
            wifiManager.scanResults ?: emptyList()
        } catch (e: SecurityException) {
            // without the Wi-Fi and location permissions there are no results
            Logger.error("WifiScanner", "getScanResults: $e")
            emptyList()
        }
    }
}
