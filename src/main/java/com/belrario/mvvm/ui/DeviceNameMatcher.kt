/*
 * Predicate that matches a Bluetooth device whose name equals the held string, ignoring case.
 */
package com.belrario.mvvm.ui

import android.bluetooth.BluetoothDevice

internal class DeviceNameMatcher(private val device: String) : (BluetoothDevice) -> Boolean {
    override fun invoke(it: BluetoothDevice): Boolean = it.name.equals(device, ignoreCase = true)
}
