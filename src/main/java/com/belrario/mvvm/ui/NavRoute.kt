/*
 * Names each navigation destination as one object of a sealed class, each holding the route string
 * that navigate and popUpTo calls match against.
 */
package com.belrario.mvvm.ui

/**
 * Routes are matched by exact string, so renaming one changes every path built from it, including
 * the "/type" suffix that ProductSelectedScreen appends.
 */
sealed class NavRoute(val route: String) {
    object ProductSelectRoute : NavRoute("product_select")
    object ProductSelectedRoute : NavRoute("product_selected")
    object SmartProbeSelectedRoute : NavRoute("smart_probe_selected")
    object SmartRfInfoRoute : NavRoute("smart_rf_info")
    object BluetoothScanRoute : NavRoute("bluetooth_scan")
    object DeviceSettingRoute : NavRoute("device_setting")
    object BottomNavRoute : NavRoute("bottomNav")
    object WifiSetupRoute : NavRoute("wifi_setup")
    object WebViewRoute : NavRoute("web_view")
    object WphSetupRoute : NavRoute("wph_setup")
    object WphAddMoreProbesRoute : NavRoute("wph_add_more_probes")
    object GenericWifiSetupRoute : NavRoute("generic_wifi_setup")
}
