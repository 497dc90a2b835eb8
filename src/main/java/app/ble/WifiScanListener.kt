/*
 * Relays Wi-Fi scan results to one callback. The caller registers a broadcast receiver with
 * startListening, triggers scans with startScan and unregisters with stopListening.
 */
package app.ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import device.model.ScanState

class WifiScanListener(
    private val context: Context
) {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Calling startScan, or receiving a broadcast, before startListening sets this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: (ScanState) -> Unit

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra is false when the scan did not produce fresh results, which is reported as
            // Stopped.
            val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
            if (success) {
                val results = wifiManager.scanResults
                callback(ScanState.Success(results))
            } else {
                callback(ScanState.Stopped)
            }
        }
    }

    fun startListening(callback: (ScanState) -> Unit) {
        this.callback = callback
        context.registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    }

    fun startScan() {
        callback(ScanState.Idle)
        wifiManager.startScan()
    }

    fun stopListening() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this only after startListening.
        context.unregisterReceiver(scanReceiver)
    }
}
