/*
 * Copies two stored mode flags into the model's powerOnFlow and blinkOnOffFlow, treating the flags
 * as mutually exclusive.
 */
package com.belrario.Device.belnodex.viewmodel

import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel.ConnectionState

// 根据存储的两个模式标志同步开关状态；两者都为 true 时不做处理
class DataStoreSync(private val model: BelnoDexViewModel) {
    fun invoke(state: Triple<Boolean, Boolean, ConnectionState>) {
        // The connection state is dropped, so only the two flags decide the outcome.
        val (isGlow, isBlink, _) = state
        when {
            // Glow alone turns power on and blink off; for example, (true, false, CONNECTED) sets
            // powerOn=true and blinkOnOff=false.
            isGlow == true && isBlink == false -> {
                model.powerOnFlow.value = true
                model.blinkOnOffFlow.value = false
            }
            isGlow == false && isBlink == true -> {
                model.blinkOnOffFlow.value = true
                model.powerOnFlow.value = false
            }
            // With neither flag set, both flows are cleared.
            isGlow == false && isBlink == false -> {
                model.powerOnFlow.value = false
                model.blinkOnOffFlow.value = false
            }
        }
    }
}
