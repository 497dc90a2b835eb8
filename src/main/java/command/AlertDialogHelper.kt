package command

import android.app.AlertDialog
import android.content.Context

/**
 * A plain message dialog with a positive and a negative button, both of which only close it.
 */
class AlertDialogHelper(private val context: Context) {

    fun show(title: String, message: String, positiveText: String, negativeText: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(negativeText) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
