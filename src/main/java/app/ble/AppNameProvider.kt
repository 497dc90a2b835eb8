package app.ble

import android.content.Context
import com.amazonaws.iot.R

class AppNameProvider(
    private val context: Context
) {
    /**
     * R is imported from com.amazonaws.iot, so app_name is looked up through that class.
     */
    fun getAppName(): String =
        context.resources.getString(R.string.app_name)
}
