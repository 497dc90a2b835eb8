/*
 * Builds the settings body for a smart RF device. When a cloud device is given, it calls content
 * with a condition lambda and a composable that inflates an XML layout and puts a remote-control
 * description in its text field. The third and fourth parameters are ignored, and a null device
 * emits nothing.
 */
package com.belrario.mvvm.ui

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.google.android.material.textfield.TextInputEditText
import com.smartshade_pro.R
import device.model.BleDevice
import device.model.CloudDevice

object SmartRFDeviceSettingsComposables {

    val deviceSettingsContent: @Composable (NavController, CloudDevice?, String?, List<BleDevice>?, content: @Composable (() -> Boolean, @Composable () -> Unit) -> Unit) -> Unit =
        { navController, cloudDevice, _, _, content ->
        cloudDevice?.let {
            // The first argument passed to content returns true every time.
            content({ true }) {
                // The name check is case-sensitive. A name such as "BND-RL2" picks the with-light
                // text, while "bnd-rl2" or any name without BND-RL gets the plain one.
                val textRes =
                    if (it.name.contains("BND-RL"))
                        R.string.single_channel_remote_control_with_light
                    else
                        R.string.single_channel_remote_control
                // The text is set only in factory, which runs when the view is first created, not
                // on later recompositions. Inflating with a null root means any layout params set
                // on the layout's root are not applied.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth(),
                    factory = { context ->
                        val view =
                            LayoutInflater.from(context)
                                .inflate(R.layout.layout_smart_rf_device_settings, null, false)
                        view.apply {
                            val editText = findViewById<TextInputEditText>(R.id.textInputEditText)
                            editText.setText(textRes)
                        }
                    }
                )
            }
        }
    }
}
