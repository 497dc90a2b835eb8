package device.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * A GATT connection to one device for the light's screens: connect gives true once the device's
 * services hold every characteristic asked for, and false while it is not connected; writes go out
 * one at a time.
 */
@SuppressLint("MissingPermission")
class BleClient(private val context: Context) {

    @Volatile
    private var gatt: BluetoothGatt? = null
    private val writeLock = Mutex()
    @Volatile
    private var pendingWrite: CompletableDeferred<Boolean>? = null

    /**
     * The connection lives as long as the scope, and is closed with it. Nothing is emitted before
     * the device answers, so a collector sees false only for a failed or lost connection.
     */
    fun connect(address: String, uuids: List<UUID>, scope: CoroutineScope): Flow<Boolean> = callbackFlow {
        val callback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    pendingWrite?.complete(false)
                    trySend(false)
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val found = gatt.services.flatMap { it.characteristics }.map { it.uuid }
                trySend(status == BluetoothGatt.GATT_SUCCESS && found.containsAll(uuids))
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                pendingWrite?.complete(status == BluetoothGatt.GATT_SUCCESS)
            }
        }
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (adapter == null) {
            trySend(false)
        } else {
            gatt = adapter.getRemoteDevice(address)
                .connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
        }
        awaitClose { disconnect() }
    }.shareIn(scope, SharingStarted.Eagerly, replay = 1)

    fun disconnect() {
        gatt?.let {
            it.disconnect()
            it.close()
        }
        gatt = null
    }

    /**
     * The characteristic of that UUID on the connected device, null before its services are known.
     */
    fun getGATTCharacteristic(uuid: UUID): BluetoothGattCharacteristic? =
        gatt?.services?.flatMap { it.characteristics }?.firstOrNull { it.uuid == uuid }

    /**
     * Writes the characteristic's value and waits for the device to take it.
     *
     * @return false if it was not written
     */
    suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean = writeLock.withLock {
        val connection = gatt ?: return false
        val done = CompletableDeferred<Boolean>()
        pendingWrite = done
        if (!connection.writeCharacteristic(characteristic)) {
            Log.e("BleClient", "writeCharacteristic: ${characteristic.uuid} not written")
            return false
        }
        done.await()
    }
}
