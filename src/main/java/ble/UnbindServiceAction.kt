/*
 * Release callback for connect's awaitClose, which logs and unbinds the connection from the
 * context that bound it.
 */
package ble

import android.content.Context
import android.util.Log

class UnbindServiceAction(
    private val context: Context,
    private val connection: BleServiceConnection,
) : () -> Unit {
    override fun invoke() {
        Log.d("TAG", "awaitClose bindService")
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this must run only once.
        context.unbindService(connection)
    }
}
