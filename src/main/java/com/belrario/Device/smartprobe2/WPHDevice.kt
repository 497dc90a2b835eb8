/*
 * Opens WPHActivity for this device with a scene transition. The intent carries a copy of the
 * device, the zone and, when one is given, an extra bundle.
 */
package com.belrario.Device.smartprobe2

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belrario.Zone
import com.belrario.ZoneContentsActivity
import app.devices.Device

class WPHDevice(private val device: Device) : Device(device) {
    override fun openDeviceActivity(context: Context?, caller: ZoneContentsActivity?, zn: Zone?) {
        launchWithBundle(context, caller, zn, Bundle.EMPTY)
    }

    fun launchWithBundle(
        context: Context?,
        caller: ZoneContentsActivity?,
        zn: Zone?,
        bundle: Bundle?,
    ) {
        val intent = Intent(context, WPHActivity::class.java)
        intent.putExtra("Device", Device(this))
        intent.putExtra("Zone", zn)
        // openDeviceActivity passes Bundle.EMPTY, which is left out, so WPHActivity falls back to
        // an empty probe list.
        if (bundle != null && bundle != Bundle.EMPTY) {
            intent.putExtra("DEVICE_BUNDLE", bundle)
        }
        // A context that is not an Activity makes this cast throw; a null context skips the whole
        // call.
        context?.startActivity(
            intent,
            ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle()
        )
    }
}
