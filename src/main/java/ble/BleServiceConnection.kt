/*
 * Turns ServiceConnection callbacks into BleState values on the flow's channel: a bound service
 * that reports isConnected becomes Connected, and a null service or a later disconnect becomes
 * Disconnected.
 */
package ble

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.Network.BluetoothLeService
import kotlinx.coroutines.channels.ProducerScope

class BleServiceConnection(
    private val producer: ProducerScope<BleState>,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Any binder other than LocalBinder makes this cast throw ClassCastException.
        val bleService = (service as BluetoothLeService.LocalBinder).getService()
        bleService?.takeIf { it.isConnected() }
            ?.let { producer.trySend(BleState.Connected(it)) }
            ?: producer.trySend(BleState.Disconnected)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        producer.trySend(BleState.Disconnected)
    }
}
