package com.belrario.Device.belnodex

import android.os.Bundle
import app.ui.binding.BelnodexBinding

/**
 * BelnoDexActivity is a subclass of [BelnoDexBaseActivity] and represents the main activity for the BelnoDex device.
 * It is responsible for initializing the binding for the activity.
 */
class BelnoDexActivity : BelnoDexBaseActivity() {
    private lateinit var binding: BelnodexBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         binding = BelnodexBinding.inflate(layoutInflater)
         setContentView(binding.rootView)
        // Extras are read only on first creation; a recreated activity passes a non-null state and
        // skips this block.
        if(savedInstanceState == null) {
            // DEVICE_BUNDLE is absent when the launcher got null or Bundle.EMPTY, so this falls
            // back to an empty list.
            val ssidList = intent.getBundleExtra("DEVICE_BUNDLE")?.get("BLE List") ?: emptyList<Pair<String, String>>()
            val body = intent.getBundleExtra("DEVICE_BUNDLE")?.get("CLOUD BODY")
          }
    }
}
