package command

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A plain alert on the activity: a title, a message and two buttons, each of which only closes it.
 */
class CommandDialog {

    fun show(activity: Activity, title: String, message: String, positive: String, negative: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(negative) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
