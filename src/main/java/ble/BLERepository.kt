/*
 * Wraps Android service binding and broadcast registration as cold flows: connect binds
 * BluetoothLeService and emits the BleState values that BleServiceConnection reports, and
 * observeEvents registers a GattEventReceiver that turns GATT broadcasts into GattEvent values.
 * Each flow holds its binding or receiver only while it is collected, because awaitClose runs the
 * matching release action when the collector cancels or the channel closes.
 */
package ble

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.Network.BluetoothLeService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class BleRepository(
    private val context: Context,
) {
     suspend fun connect(): Flow<BleState> = callbackFlow {
        val connection = BleServiceConnection(this)
        val gattServiceIntent = Intent(context, BluetoothLeService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running, so the first BleState arrives
        // later through onServiceConnected.
        context.bindService(gattServiceIntent, connection, Context.BIND_AUTO_CREATE)
        awaitClose(UnbindServiceAction(context, connection))
    }

     fun observeEvents(service: BluetoothLeService): Flow<GattEvent> = callbackFlow {
        val receiver = GattEventReceiver(this, service)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Tiramisu onward the export flag is passed, and RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out.
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
        awaitClose(UnregisterReceiverAction(context, receiver))
    }
}
