/*
 * Converts a CloudDevice into a Device and opens the activity registered for that device's type.
 */
package device.model

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.devices.Device
import com.belrario.mvvm.viewmodel.NavMainViewModel

fun CloudDevice.toDevice(): Device{
    val device = Device("default_make", this.name, this.type, this.model)
    // The nickname becomes the type label, the id is set to 0 and the schedule name is cleared.
    device.setTypeLabel(this.nickName)
    device.deviceId = 0
    device.address = this.deviceAddress
    device.scheduleName = ""
    // Returns whatever Device.toChildDevice produces for the filled-in device.
    return Device.toChildDevice(device)
}

fun CloudDevice.startDeviceActivity(context: Context, bundle: Bundle = Bundle.EMPTY): Device {
    val device = this.toDevice()

    // If the type has no entry in ACTIVITY_CLASSES, nothing starts, but the device is still
    // returned.
    val activityClass = NavMainViewModel.ACTIVITY_CLASSES[device.type]
    activityClass?.let {
        val intent = Intent(context, it).apply {
            putExtra("Device", device)
            // DEVICE_BUNDLE is attached only when the caller passed a bundle other than the
            // Bundle.EMPTY default.
            if (bundle != Bundle.EMPTY) {
                putExtra("DEVICE_BUNDLE", bundle)
            }
        }

        context.startActivity(
            intent,
            ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle()
        )
    }
    return device
}

fun String.toChildrenType(): MutableList<String>{
    return Device.findModelPatterns(this)
}
