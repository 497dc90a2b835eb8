package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Provides the phone's Bluetooth adapter to the graph (HiltComponents); null on a phone without
 * Bluetooth.
 */
object BluetoothModule {

    @JvmStatic
    fun provideBluetoothAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
