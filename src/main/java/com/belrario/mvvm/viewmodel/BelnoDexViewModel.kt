package com.belrario.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The light's part of the device settings screen.
 */
class BelnoDexViewModel : ViewModel() {

    /**
     * The firmware version the light reports in its cloud state body
     * (data.state.reported.deviceInfo.Firmware); empty when there is no body or no such entry.
     */
    suspend fun getFirmwareVersion(body: String?): String = withContext(Dispatchers.Default) {
        try {
            JSONObject(body ?: return@withContext "")
                .getJSONObject("data")
                .getJSONObject("state")
                .getJSONObject("reported")
                .getJSONObject("deviceInfo")
                .optString("Firmware")
        } catch (exception: Exception) {
            ""
        }
    }
}
