/*
 * Maps the four actions registered in observeEvents to GattEvent values sent with trySend. Data
 * broadcasts carry a sub-action, a string payload and a UUID. Only complete ones whose sub-action
 * is notified or read become events, and the rest are dropped without notice.
 */
package ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.Network.BluetoothLeService
import kotlinx.coroutines.channels.ProducerScope
import java.util.UUID

class GattEventReceiver(
    private val producer: ProducerScope<GattEvent>,
    private val service: BluetoothLeService,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.example.bluetooth.le.ACTION_GATT_CONNECTED" ->  producer.trySend(GattEvent.Connected)
            "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" -> producer.trySend(GattEvent.ServicesDiscovered(service, service.supportedGattServices))
            "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED" -> producer.trySend(GattEvent.Disconnected)
            "com.example.bluetooth.le.ACTION_DATA_AVAILABLE" -> {
                val action = intent?.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_ACTION")
                val byteArray = intent?.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")?.toByteArray(Charsets.ISO_8859_1)
                // A missing extra gives null, but an extra of another type makes the cast throw.
                val uuid = intent?.getSerializableExtra("com.example.bluetooth.le.EXTRA_DATA_UUID") as UUID?
                if (uuid != null && byteArray != null) {
                    when (action) {
                        "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_NOTIFIED" -> producer.trySend(
                            GattEvent.Notified(
                                service,
                                uuid, byteArray
                            )
                        )
                        "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_READ" -> producer.trySend(GattEvent.Read(service, uuid, byteArray))
                    }
                }
            }
        }
    }
}
