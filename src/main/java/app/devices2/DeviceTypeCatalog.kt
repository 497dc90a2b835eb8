/*
 * Maps each device-type label, matched exactly including case, to its string resource id and
 * drawable id.
 */
package app.devices2

import androidx.core.util.Pair
import com.smartshade_pro.R

object DeviceTypeCatalog {

    val deviceTypes = mapOf(
        "light Bug" to Pair(R.string.light_bug, R.drawable.light_bug),
        "Smart RF Hub" to Pair(R.string.smart_rf_hub, R.drawable.smart_rf_hub),
        "Smart RF Remote" to Pair(R.string.smart_rf_remote, R.drawable.smart_rf_remote)
    )
}
