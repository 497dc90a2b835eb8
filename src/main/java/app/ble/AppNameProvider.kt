/*
 * Reads the app's display name from string resources through the Context supplied at construction.
 */
package app.ble

import android.content.Context
import com.smartshade_pro.R

class AppNameProvider(
    private val context: Context
) {
    /**
     * The app's own app_name string.
     */
    fun getAppName(): String =
        context.resources.getString(R.string.app_name)
}
