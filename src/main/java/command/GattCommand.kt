package command

import android.bluetooth.BluetoothGattCharacteristic

/**
 * One segment waiting in BaseBleActivity's command queue: the bytes for one characteristic write.
 * isSending is set while the write is out, so the segment is not written twice.
 */
class GattCommand(val characteristic: BluetoothGattCharacteristic, val data: ByteArray) {
    var isSending = false
}
