package bluetooth

import com.smartshade_pro.R

/**
 * Graph module for the product list that NavMainViewModel takes as its productMap.
 */
object ScanModule {

    /**
     * Each product type the app can add and show, as the type names Device.getModelType gives,
     * mapped to its name string and its image. The order is the order of the product selection
     * list.
     */
    @JvmStatic
    fun provideScanner(): Map<String, Pair<Int, Int>> = linkedMapOf(
        "Smart Probe" to Pair(R.string.product_smart_probe, R.drawable.product_smart_probe),
        "WPH" to Pair(R.string.product_wph, R.drawable.product_wph),
        "light Bug" to Pair(R.string.product_light_bug, R.drawable.product_light_bug),
        "Smart RF Hub" to Pair(R.string.product_smart_rf_hub, R.drawable.product_smart_rf_hub),
        "Smart RF Remote" to Pair(R.string.product_smart_rf_remote, R.drawable.product_smart_rf_remote)
    )
}
