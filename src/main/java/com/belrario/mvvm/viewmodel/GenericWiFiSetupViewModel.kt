package com.belrario.mvvm.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.BleRepository
import app.ble.DeviceStatusService
import ble.GattEvent
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Puts a light or a Smart RF hub on the user's Wi-Fi: sends the network over Bluetooth, then
 * waits until the cloud reports the device online on that network.
 */
class GenericWiFiSetupViewModel(
    private val bleRepo: BleRepository,
    private val cloudRepo: DeviceStatusService
) : ViewModel() {

    enum class State { LOADING, ONLINE, ERROR }

    var state by mutableStateOf(State.LOADING)
        private set

    /**
     * Shown under the spinner while loading: the seconds left before the wait for the device
     * gives up.
     */
    var errorMessage by mutableStateOf("")
        private set

    private var setupJob: Job? = null

    /**
     * A call while a setup is running is ignored.
     */
    @OptIn(ExperimentalUnsignedTypes::class)
    fun startSetup(deviceName: String, ssid: String, password: String, deviceAddress: String) {
        if (setupJob?.isActive == true) return
        state = State.LOADING
        errorMessage = ""
        setupJob = viewModelScope.launch(Dispatchers.IO) {
            // The same frame as the probe hub's: two-digit SSID length, SSID, password, then the
            // end byte 0x04, on the device's configuration characteristic.
            val sent = withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
                bleRepo.connect(deviceAddress)
                    .filterIsInstance<GattEvent.ServicesDiscovered>()
                    .map {
                        val payload = ssid.length.toString().padStart(2, '0') + ssid + password
                        bleRepo.writeCommand(WIFI_CHARACTERISTIC, payload.toByteArray().toUByteArray())
                        delay(2000)
                        bleRepo.writeCommand(WIFI_CHARACTERISTIC, ubyteArrayOf(0x04u))
                    }
                    .first()
                true
            } ?: false
            bleRepo.disconnect()
            if (!sent) {
                state = State.ERROR
                return@launch
            }
            // Asks the cloud every few seconds whether the device reports this network.
            for (secondsLeft in ONLINE_WAIT_SECONDS downTo 0) {
                errorMessage = secondsLeft.toString()
                if (secondsLeft % CHECK_INTERVAL_SECONDS == 0 &&
                    cloudRepo.checkDeviceOnline(deviceName, ssid = ssid).first
                ) {
                    state = State.ONLINE
                    return@launch
                }
                if (secondsLeft > 0) delay(1000)
            }
            state = State.ERROR
        }
    }

    private companion object {
        private val WIFI_CHARACTERISTIC = UUID.fromString("0000aa01-0000-1000-8000-00805f9b34fb")
        private const val CONNECT_TIMEOUT_MS = 20_000L
        private const val ONLINE_WAIT_SECONDS = 60
        private const val CHECK_INTERVAL_SECONDS = 5
    }
}
