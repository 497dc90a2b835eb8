/*
 * Holds the view model and, on each call, overwrites its connectionStateFlow with the mapped
 * state.
 */
package com.belrario.Device.belnodex.viewmodel

import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel.ConnectionState

// 将蓝牙连接标志映射为连接状态
class ConnectStateCollector(private val model: BelnoDexViewModel) {
    fun invoke(isConnected: Boolean) {
        // Only two states come out of here, so no other ConnectionState is set by this path.
        model.connectionStateFlow.value = if (isConnected) ConnectionState.CONNECTED else ConnectionState.UNCONNECTED
    }
}
