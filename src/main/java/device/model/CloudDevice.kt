/*
 * A device record of name, nickname, model and address that kotlinx.serialization can serialize;
 * when no type is given, it comes from Device.getModelType(name).
 */
package device.model

import app.devices.Device
import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
@SerialName("com.belrario.mvvm.model.CloudDevice")
data class CloudDevice(
    val name:String,
    val nickName:String,
    val model:String,
    // Derived from the name when not given
    val type:String = Device.getModelType(name),
    val deviceAddress:String,
)
