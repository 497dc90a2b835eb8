/*
 * Writes each debug or error message to the Android log under the given tag, then forwards it to a
 * private sink.
 */
package command

import android.util.Log

object Logger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
        sink(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
        sink(tag, msg)
    }



    // Intentionally does nothing.
    private fun sink(tag: String, msg: String) {
    }
}
