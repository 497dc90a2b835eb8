/*
 * Starts BelnoDexActivity for a device and zone, passing both as extras and an optional bundle
 * under DEVICE_BUNDLE, with a scene transition.
 */
package com.belrario.Device.belnodex

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.devices.Device
import com.belrario.Zone
import com.belrario.ZoneContentsActivity

class BelnoDexLauncher(private val device: Device) : Device(device) {

    override fun openDeviceActivity(context: Context?, contentsActivity: ZoneContentsActivity, zone: Zone) {
        // Passing Bundle.EMPTY means the activity receives no DEVICE_BUNDLE extra.
        launchWithBundle(context, contentsActivity, zone, Bundle.EMPTY)
    }
    fun launchWithBundle(context: Context?, contentsActivity: ZoneContentsActivity, zone: Zone, bundle: Bundle?) {
        val intent = Intent(context, BelnoDexActivity::class.java)
        intent.putExtra("Device", Device(this))
        intent.putExtra("Zone", zone)
        if(bundle!=null && bundle !=Bundle.EMPTY) {
            intent.putExtra("DEVICE_BUNDLE", bundle)
        }
        // A non-null context must be an Activity for the transition cast; with a null context
        // nothing starts.
        context?.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle())
    }
}
