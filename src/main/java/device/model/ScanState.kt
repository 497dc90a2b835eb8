/*
 * A scan state: idle, stopped, or succeeded with a list of Wi-Fi scan results.
 */
package device.model

import android.net.wifi.ScanResult

sealed class ScanState {
    data class Success(val results: List<ScanResult>) : ScanState()
    object Idle : ScanState()
    object Stopped : ScanState()
}
