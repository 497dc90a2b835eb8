/*
 * Events decoded from GATT broadcasts. Notified and Read carry a characteristic UUID and raw
 * bytes, ServicesDiscovered carries the service list, and all three keep the service so collectors
 * can make follow-up calls on it.
 */
package ble

import android.bluetooth.BluetoothGattService
import com.Network.BluetoothLeService
import java.util.UUID

sealed class GattEvent {
    object Disconnected : GattEvent()
    object Connected : GattEvent()
    /** The service connection behind the events is gone. */
    object Stopped : GattEvent()
    class Notified(val bleService: BluetoothLeService, val uuid: UUID, val value: ByteArray) : GattEvent()
    class Read(val bleService: BluetoothLeService, val uuid: UUID, val value: ByteArray) : GattEvent()
    class ServicesDiscovered(val bleService: BluetoothLeService, val gattServices: List<BluetoothGattService>) : GattEvent()
}
