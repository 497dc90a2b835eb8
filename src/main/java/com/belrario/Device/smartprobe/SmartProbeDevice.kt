package com.belrario.Device.smartprobe

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent

import app.devices.Device
import com.belrario.Zone
import com.belrario.ZoneContentsActivity

/**
 * Object to represent the smart probe (Device) inside the App
 */
class SmartProbeDevice(private val device: Device?) :
    Device(device) {
    /**
     * The probe starts in the "Off" power mode.
     */
    init {
        // Every new instance starts in "Off", whatever power mode the passed device had.
        powerMode = "Off"
    }

    /**
     * Opens [SmartProbeActivity] for a copy of this device and the given zone.
     */
    override fun openDeviceActivity(
        context: Context?,
        activity: ZoneContentsActivity?,
        zone: Zone?
    ) {
        val intent = Intent(context, SmartProbeActivity::class.java)
        intent.putExtra("Device", Device(this))
        intent.putExtra("Zone", zone)
        // With a null context nothing is started. A non-null context must be an Activity, or the
        // cast throws before the activity opens.
        if (context != null) {
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context as Activity).toBundle()
            )
        }
    }
}
