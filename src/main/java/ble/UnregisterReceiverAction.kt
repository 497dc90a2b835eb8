/*
 * Release callback for observeEvents' awaitClose, which logs and unregisters the receiver from its
 * context and ends broadcast delivery.
 */
package ble

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

class UnregisterReceiverAction(
    private val context: Context,
    private val receiver: BroadcastReceiver,
) : () -> Unit {
    override fun invoke() {
        Log.d("TAG", "awaitClose registerReceiver")
        // unregisterReceiver throws IllegalArgumentException for an unregistered receiver, so this
        // must run once per registration.
        context.unregisterReceiver(receiver)
    }
}
