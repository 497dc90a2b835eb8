package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.util.Log
import ble.BleState
import ble.GattEvent
import com.Network.BluetoothLeService
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformWhile
import java.util.UUID

/**
 * Bluetooth for the Wi-Fi setup screens: scans for devices, and talks to one device through
 * BluetoothLeService (bound through ble.BleRepository while connect is collected).
 */
class BleRepository(
    private val context: Context,
) {
    private val serviceRepository = ble.BleRepository(context)

    /**
     * The service of the connection being collected, null before it is bound.
     */
    @Volatile
    private var bleService: BluetoothLeService? = null
    @Volatile
    private var disconnecting = false

    /**
     * Every device the scan reports, for as long as the flow is collected; an error ends the flow.
     */
    @SuppressLint("MissingPermission")
    fun scanDevices(): Flow<BluetoothDevice> = callbackFlow {
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
            .adapter?.bluetoothLeScanner
        if (scanner == null) {
            close(IllegalStateException("Bluetooth is off"))
            return@callbackFlow
        }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                trySend(result.device)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach { trySend(it.device) }
            }

            override fun onScanFailed(errorCode: Int) {
                close(IllegalStateException("Scan failed: $errorCode"))
            }
        }
        scanner.startScan(callback)
        awaitClose { scanner.stopScan(callback) }
    }

    /**
     * Binds the service, connects it to the device at this address and passes on its events. The
     * events end with the link: after a disconnect asked for, with nothing more, so whatever the
     * collector is doing goes on; after a drop, or when the service goes away, with Stopped.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun connect(address: String): Flow<GattEvent> = flow { emitAll(serviceRepository.connect()) }
        .flatMapLatest { state ->
            when (state) {
                is BleState.Connected -> {
                    bleService = state.bleService
                    disconnecting = false
                    state.bleService.connect(address)
                    serviceRepository.observeEvents(state.bleService).transformWhile<GattEvent, GattEvent> { event ->
                        if (event is GattEvent.Disconnected) {
                            if (!disconnecting) emit(GattEvent.Stopped)
                            false
                        } else {
                            emit(event)
                            true
                        }
                    }
                }
                else -> {
                    bleService = null
                    flowOf<GattEvent>(GattEvent.Stopped)
                }
            }
        }

    /**
     * Writes the bytes to the characteristic of the connected device; nothing is written before
     * its services are discovered.
     */
    @OptIn(ExperimentalUnsignedTypes::class)
    fun writeCommand(uuid: UUID, value: UByteArray) {
        val service = bleService
        val characteristic = service?.supportedGattServices
            ?.flatMap { it.characteristics }
            ?.firstOrNull { it.uuid == uuid }
        if (service == null || characteristic == null) {
            Log.e("BleRepository", "writeCommand: no characteristic $uuid")
            return
        }
        characteristic.value = value.toByteArray()
        service.writeCharacteristic(characteristic)
    }

    fun disconnect() {
        disconnecting = true
        bleService?.disconnect()
    }
}
