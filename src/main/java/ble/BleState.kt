/*
 * Binding outcome: Connected carries the bound service instance, and Disconnected carries nothing.
 */
package ble

import com.Network.BluetoothLeService

sealed class BleState {
    object Disconnected : BleState()
    data class Connected(val bleService: BluetoothLeService) : BleState()
}
