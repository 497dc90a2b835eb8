/*
 * A device name paired with an address, serializable by both kotlinx.serialization and Java
 * serialization.
 */
package device.model

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
@SerialName("com.belrario.mvvm.model.BLEDevice")
data class BleDevice(
    val name: String,
    val address: String
) : java.io.Serializable
