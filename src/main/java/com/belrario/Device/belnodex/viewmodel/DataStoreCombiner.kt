/*
 * Packs two flags and a connection state into a Triple in argument order, which DataStoreSync then
 * destructures.
 */
package com.belrario.Device.belnodex.viewmodel

import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel.ConnectionState

class DataStoreCombiner {
    fun combine(first: Boolean, second: Boolean, third: ConnectionState) =
        Triple(first, second, third)
}
