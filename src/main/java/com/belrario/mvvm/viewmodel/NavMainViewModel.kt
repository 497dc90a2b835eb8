/*
 * Holds the state behind the device screens: a live BLE scan list, per-device Wi-Fi status and
 * cloud bodies, a one-device pairing scan result and a shared busy flag. It also serves fixed
 * per-type tables of routes, icons, bundle builders and composables. Saved devices are listed,
 * added and deleted through GrillApi on the IO dispatcher, and each call clears the done flag when
 * it starts and sets it again when it ends. scanBLEDevices fills allScanResultList under a mutex,
 * and the bundle builders read that list together with wifiSettings, so a device's cloud body
 * appears only after checkDeviceWiFiStates has recorded it. scanBluetooth runs a separate 10 s
 * scan whose outcome is published through getScanState.
 */
package com.belrario.mvvm.viewmodel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthState
import com.belrario.BleTapAddDevice
import com.belrario.Device.belnodex.BelnoDexActivity
import com.belrario.Device.smartprobe.SmartProbeActivity
import com.belrario.Device.smartrf.SmartRFRemoteActivity
import com.belrario.Device.smartprobe2.WPHActivity
import com.belrario.mvvm.ui.NavRoute
import com.belrario.mvvm.ui.BelnoDexDeviceSettingsComposables
import com.belrario.mvvm.ui.buildUrlQuery
import com.belrario.mvvm.ui.SmartRFDeviceSettingsComposables
import com.belrario.mvvm.ui.isDeviceOnline
import com.belrario.mvvm.ui.WPHDeviceSettingsLambdas
import com.smartshade_pro.R
import cloud.grill.GrillApi
import app.devices.Device
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import device.model.BleDevice
import device.model.CloudDevice
import device.model.ConnectResult
import device.model.ScanState
import app.ble.AppNameProvider
import app.ble.DeviceStatusService
import app.ble.FacebookSessionHelper
import app.ble.WifiScanListener
import smartrf.smartRFRemoteActivityArguments
import androidx.navigation.NavController
import wph.wphActivityArguments
import kotlin.reflect.KFunction2

/**
 * productMap gives each product type the pair returned by getProductSize, and the order of its
 * keys fixes the order of getProductKeys.
 */
class NavMainViewModel(
    private val productMap: Map<String, Pair<Int, Int>>,
    private val bluetoothAdapter: BluetoothAdapter,
    private val wifiScanRepo: WifiScanListener,
    private val cloudRepo: DeviceStatusService,
    private val cloudDBRepo: GrillApi,
    private val signOutRepo: FacebookSessionHelper,
    private val stringResRepo: AppNameProvider
) : ViewModel() {

    /**
     * Per-type lookup tables shared by every instance; a type missing from a table falls back in
     * its getter below, or yields null.
     */
    companion object {
        /**
         * Only "Smart Probe" has its own route here; getTypeName returns ProductSelectedRoute for
         * every other type.
         */
        private val TYPE_NAMES: Map<String, String> = mapOf(
            "Smart Probe" to NavRoute.SmartProbeSelectedRoute.route
        )

        /**
         * These keys also decide isKnownType, so "Smart RF Remote" counts as unknown even though
         * it has a bundle builder and a composable.
         */
        private val TYPE_LABELS: Map<String, String> = mapOf(
            "WPH" to NavRoute.WphSetupRoute.route,
            "light Bug" to NavRoute.GenericWifiSetupRoute.route,
            "Smart RF Hub" to NavRoute.GenericWifiSetupRoute.route
        )

        /**
         * Each value is a composable that takes the nav controller, the device, a string, the BLE
         * list and a wrapper composable; getArgumentFactory returns null for any other type.
         */
        private val ARGUMENT_FACTORIES: Map<String, @Composable (NavController, CloudDevice, String, List<BleDevice>, @Composable (() -> Boolean, @Composable () -> Unit) -> Unit) -> Unit> =
            mapOf(
                "WPH" to WPHDeviceSettingsLambdas.viewModelContent,
                "light Bug" to BelnoDexDeviceSettingsComposables.content,
                "Smart RF Remote" to SmartRFDeviceSettingsComposables.deviceSettingsContent
            )

        /**
         * The cloud body is looked up by device name and stays null until checkDeviceWiFiStates
         * has stored a connected result with a body for that name.
         */
        private val ARGUMENT_BUILDER: (CloudDevice, NavMainViewModel) -> Bundle = { cloudDevice, viewModel ->
            bundleOf(
                "BLE List" to viewModel.getScanResultList(),
                "CLOUD BODY" to viewModel.getWifiSettings()[cloudDevice.name]
            )
        }

        /**
         * Three types have builders; "Smart Probe", although present in ACTIVITY_CLASSES, has
         * none.
         */
        private val ARGUMENT_BUILDERS: Map<String, (CloudDevice, NavMainViewModel) -> Bundle> = mapOf(
            "WPH" to wphActivityArguments,
            "light Bug" to ARGUMENT_BUILDER,
            "Smart RF Remote" to ::smartRFRemoteActivityArguments
        )

        val ACTIVITY_CLASSES: Map<String, Class<out AppCompatActivity>> = mapOf(
            "Smart Probe" to SmartProbeActivity::class.java,
            "WPH" to WPHActivity::class.java,
            "light Bug" to BelnoDexActivity::class.java,
            "Smart RF Remote" to SmartRFRemoteActivity::class.java
        )

        /**
         * Only getIgnoredTypes returns this list, while the identical PRODUCT_HUB_TYPES drives
         * saveDevice.
         */
        private val IGNORED_TYPES = listOf("Smart RF Hub")

        private val PRODUCT_HUB_TYPES = listOf("Smart RF Hub")

        private val TYPE_ICONS: Map<String, Int> = mapOf(
            "Smart RF Remote" to R.drawable.smart_rf_hub
        )

        /**
         * Joins the raw cloud body and the JSON-encoded BLE list into a "cloudBody=…&bleList=…"
         * string; the body is inserted without encoding.
         */
        private val DEVICE_QUERY_FORMATTER: (CloudDevice, NavMainViewModel) -> String = { device, viewModel ->
            val bleList = viewModel.getScanResultList()
            val cloudBody = viewModel.getWifiSettings()[device.name]
            "cloudBody=" + cloudBody + "&bleList=" + Json.encodeToString(bleList)
        }

        /**
         * True only when a scanned name equals the device name and wifiStates holds true for it; a
         * missing map entry counts as false.
         */
        private val IS_DEVICE_SAVED_CHECKER: (CloudDevice, NavMainViewModel) -> Boolean = { device, viewModel ->
            val found = viewModel.getScanResultList().any { it.name == device.name }
            val connected = viewModel.getWifiStates()[device.name] == true
            found && connected
        }

        /**
         * Each triple holds a route, a query builder and an online checker, stored as function
         * references that callers invoke with (device, viewModel).
         */
        private val TYPE_STATUS_PROVIDERS: Map<String, Triple<String, KFunction2<CloudDevice, NavMainViewModel, String>, KFunction2<CloudDevice, NavMainViewModel, Boolean>>> = mapOf(
            "Smart RF Remote" to Triple(
                NavRoute.SmartRfInfoRoute.route,
                ::buildUrlQuery,
                ::isDeviceOnline
            )
        )
    }

    /**
     * Assigned on each scanBLEDevices call, so a later call overwrites it, and cancelBleJob
     * reaches only the job stored last.
     */
    private lateinit var bleJob: Job

    private val productTypes: List<String> = productMap.keys.toList()

    // Replaces a known legacy name prefix with its current one
    private val nameNormalizer: (String) -> String = { deviceName ->
        mapOf("BBQ ProbeE " to "MPS-00").toList()
            .firstOrNull { (prefix, _) -> deviceName.startsWith(prefix, ignoreCase = true) }
            ?.let { (prefix, replacement) -> deviceName.replace(prefix, replacement, ignoreCase = true) }
            ?: deviceName
    }

    /**
     * getSelectedDevice hands out this same list, so screens change the selection by mutating it
     * directly.
     */
    private var selectedDeviceList: SnapshotStateList<CloudDevice> = mutableStateListOf()

    /**
     * Only scanBluetooth writes this, and callers observe it read-only through scanState.
     */
    private val mutableScanState = MutableStateFlow<ConnectResult>(ConnectResult.Idle)

    private val scanState: StateFlow<ConnectResult> = mutableScanState

    /**
     * Every cloud call writes this one flag, so while calls overlap it shows whichever call wrote
     * last.
     */
    private val isDoneState: MutableState<Boolean> = mutableStateOf(false)

    // Name, address and time last seen of each scanned BLE device
    private val allScanResultList: SnapshotStateList<Triple<String, String, Long>> = mutableStateListOf()

    /**
     * derivedStateOf recomputes when allScanResultList changes and drops the timestamp, so ("P1",
     * addr, t) becomes BleDevice("P1", addr).
     */
    private val scanResultList: State<List<BleDevice>> = derivedStateOf {
        allScanResultList.map { BleDevice(it.first, it.second) }
    }

    /**
     * Serializes the callback coroutines that add or update entries and the coroutine that prunes
     * old entries, since these run on different threads.
     */
    private val mutex = Mutex()

    /**
     * Both maps are keyed by device name, and nothing in this class removes their entries.
     */
    private val wifiStates: SnapshotStateMap<String, Boolean> = mutableStateMapOf()

    private val wifiSettings: SnapshotStateMap<String, String> = mutableStateMapOf()

    /**
     * A cold flow, so each collection sends a new request and emits exactly one list; the third
     * CloudDevice field is always left empty.
     */
    private fun listGrills(): Flow<List<CloudDevice>> = flow {
        setDone(false)
        val response = cloudDBRepo.getGrills("PBC-XXXXXXXX")
        val devices = response.grills.map { grill ->
            CloudDevice(grill.name, grill.nickName, "", deviceAddress = grill.address)
        }
        setDone(true)
        emit(devices)
    }.flowOn(Dispatchers.IO).catch {
        setDone(true)
        emit(emptyList())
    }

    /**
     * Request errors are swallowed, and the finally block sets done back to true whether the add
     * succeeded or not.
     */
    private fun saveGrill(
        name: String,
        address: String,
        nickname: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            setDone(false)
            // A name with no known series is saved with the model "Unknown".
            val model = BleTapAddDevice.findSeriesName(name) ?: "Unknown"
            val body = mapOf(
                "NickName" to nickname,
                "address" to address,
                "Model" to model,
                "AppName" to stringResRepo.getAppName(),
                "AppPlatform" to "Android"
            )
            try {
                cloudDBRepo.addGrill(name, body)
            } catch (e: Exception) {
                // The grill stays unsaved when the request fails
            } finally {
                setDone(true)
            }
        }
    }

    private fun saveGrill(device: CloudDevice) {
        saveGrill(device.name, device.deviceAddress, device.nickName)
    }

    private fun deleteGrill(device: CloudDevice) {
        viewModelScope.launch(Dispatchers.IO) {
            setDone(false)
            try {
                cloudDBRepo.deleteGrill(device.name)
            } catch (e: Exception) {
                // The grill stays saved when the request fails
            } finally {
                setDone(true)
            }
        }
    }

    /**
     * Emits only devices that report a name; trySend does not suspend, so a result is dropped if
     * the flow's buffer is full.
     */
    @SuppressLint("MissingPermission")
    private fun doScanning(): Flow<BluetoothDevice> = callbackFlow {
        val scanner = bluetoothAdapter.bluetoothLeScanner
        val scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                if (result.device.name != null) {
                    trySend(result.device)
                }
            }
        }
        scanner.startScan(scanCallback)
        // When the collector stops, for example once firstOrNull has found a match, the scan is
        // stopped here.
        awaitClose { scanner.stopScan(scanCallback) }
    }

    fun getNameNormalizer(): (String) -> String = nameNormalizer

    /**
     * Returns an empty string for any other login type, or when no user name is stored.
     */
    fun getUserName(): String = when (AuthState.getLoginType()) {
        AuthState.LoginType.Cognito,
        AuthState.LoginType.Google,
        AuthState.LoginType.Facebook -> AuthState.getUserName() ?: ""
        else -> ""
    }

    fun getArgumentBuilders(): Map<String, (CloudDevice, NavMainViewModel) -> Bundle> = ARGUMENT_BUILDERS

    fun getArgumentFactory(type: String): (@Composable (NavController, CloudDevice, String, List<BleDevice>, @Composable (() -> Boolean, @Composable () -> Unit) -> Unit) -> Unit)? =
        ARGUMENT_FACTORIES[type]

    fun getIgnoredTypes(): List<String> = IGNORED_TYPES

    fun getTypeName(type: String): String = TYPE_NAMES[type] ?: NavRoute.ProductSelectedRoute.route

    fun getProductSize(type: String): Pair<Int, Int> = productMap[type] ?: Pair(0, 0)

    fun getProductKeys(): List<String> = productTypes

    /**
     * Unknown types get the same generic route as "light Bug", so use isKnownType to tell them
     * apart.
     */
    fun getTypeLabel(type: String): String = TYPE_LABELS[type] ?: NavRoute.GenericWifiSetupRoute.route

    fun getTypeIcon(type: String): Int? = TYPE_ICONS[type]

    fun getTypeStatusProvider(type: String): Triple<String, KFunction2<CloudDevice, NavMainViewModel, String>, KFunction2<CloudDevice, NavMainViewModel, Boolean>>? =
        TYPE_STATUS_PROVIDERS[type]

    fun getWifiStates(): SnapshotStateMap<String, Boolean> = wifiStates

    fun isBluetoothEnabled(): Boolean = bluetoothAdapter.isEnabled

    fun isDone(): Boolean = isDoneState.value

    /**
     * The first null marks a pending check; the second value is the first element of
     * checkDeviceOnline's result, queried with no SSID.
     */
    fun isDeviceGotWiFiSettings(deviceName: String): Flow<Boolean?> = flow {
        emit(null)
        emit(cloudRepo.checkDeviceOnline(deviceName, ssid = null).first)
    }.flowOn(Dispatchers.IO)

    /**
     * For hub types, every other saved device of the same type is deleted. That listing runs in
     * its own coroutine, so it is not ordered against the save made below.
     */
    fun saveDevice(
        deviceName: String,
        deviceAddress: String,
        nickName: String = deviceName
    ) {
        val type = Device.getModelType(deviceName)
        if (PRODUCT_HUB_TYPES.contains(type)) {
            // Removes other saved devices of the same hub type
            viewModelScope.launch {
                // listGrills emits once, so collectLatest here acts as a single collect.
                listGrills().collectLatest { devices ->
                    devices
                        .filter { it.type == type }
                        .forEach {
                            if (it.name != deviceName) {
                                removeDevice(it)
                            }
                        }
                }
            }
        }
        saveGrill(deviceName, deviceAddress, nickName)
    }

    /**
     * Runs a continuous low-power scan, optionally filtered by device name. Every 60 s it prunes
     * entries older than 60 s and restarts the scanner if onScanFailed has reported a code.
     */
    @SuppressLint("MissingPermission")
    fun scanBLEDevices(devices: List<String> = emptyList()) {
        // Shared by the callback and the loop below; any scan result resets it to 0, so a restart
        // happens only when no result has arrived since the failure.
        var scanError = 0
        val callback = object : ScanCallback() {
            override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                super.onBatchScanResults(results)
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                scanError = errorCode
            }

            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                scanError = 0
                viewModelScope.launch(Dispatchers.Default) {
                    // A null result is ignored.
                    val device = result?.device ?: return@launch
                    mutex.withLock {
                        // Only the first sighting of a name adds an entry. Later results with that
                        // name update only its time, so the first address seen is kept.
                        val index = allScanResultList.indexOfFirst { it.first == device.name }
                        if (index >= 0) {
                            allScanResultList[index] =
                                allScanResultList[index].copy(third = System.currentTimeMillis())
                        } else {
                            // New entries with a null or blank name are skipped.
                            if (!device.name.isNullOrBlank()) {
                                allScanResultList.add(
                                    Triple(device.name, device.address, System.currentTimeMillis())
                                )
                            }
                        }
                    }
                }
            }
        }
        // A report delay of 0 delivers each result at once through onScanResult rather than in
        // batches.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
            .setReportDelay(0L)
            .build()
        // One filter per requested name; an empty list means no filters, so every advertising
        // device is reported.
        val filters = devices.map {
            ScanFilter.Builder().setDeviceName(it).build()
        }
        // The interval is both the loop period and the age limit: with now = 75 000, an entry seen
        // at 10 000 (age 65 000) is removed and one seen at 20 000 (age 55 000) stays.
        val scanInterval = 60000L
        bleJob = viewModelScope.launch(Dispatchers.IO) {
            val scanner = bluetoothAdapter.bluetoothLeScanner
            scanner.startScan(filters, settings, callback)
            try {
                while (isActive) {
                    delay(scanInterval)
                    // Drops results not seen within the interval
                    viewModelScope.launch(Dispatchers.Default) {
                        val now = System.currentTimeMillis()
                        mutex.withLock {
                            allScanResultList.removeIf { now - it.third > scanInterval }
                        }
                    }
                    // Restarts the scan after it failed
                    if (scanError != 0) {
                        scanner.stopScan(callback)
                        delay(10000L)
                        scanner.startScan(filters, settings, callback)
                    }
                }
            } catch (e: Exception) {
                // Failure or cancellation ends the scan below
            }
            // Cancelling the job throws from delay, and the exception is caught above, so
            // execution still reaches this stop call; stopScan does not suspend.
            scanner.stopScan(callback)
        }
    }

    /**
     * Resets the state to Idle, then looks for 10 s for a device whose whole name matches the
     * type's first pattern that does not start with "MPS". A pattern like "AB-\d+" matches "AB-12"
     * but not "AB-12X".
     */
    @SuppressLint("MissingPermission")
    fun scanBluetooth(type: String) {
        mutableScanState.value = ConnectResult.Idle
        val namePattern = Device.findModelPatterns(type)?.firstOrNull { !it.startsWith("MPS") }
        namePattern?.let {
            viewModelScope.launch {
                // This runs in its own scope, not viewModelScope, so only the cancel below stops
                // it, after 10 s or when this coroutine is cancelled. If it is cancelled,
                // firstOrNull throws before the assignment and the
                // state stays Scanning.
                val job = CoroutineScope(Job() + Dispatchers.IO).launch {
                    // firstOrNull stops collecting at the first match, which closes the
                    // callbackFlow and stops the scanner.
                    mutableScanState.value = doScanning()
                        .firstOrNull { device -> Pattern.matches(namePattern, device.name) }
                        ?.let { device -> ConnectResult.Success(device.name, device.address) }
                        ?: ConnectResult.Idle
                }
                // The finally block cancels the scan even when this coroutine is cancelled during
                // the wait.
                try {
                    delay(10000L)
                } finally {
                    job.cancel()
                }
                // A state still at Idle after the wait means no match, so it becomes Failure; a
                // Success stays as it is.
                if (mutableScanState.value is ConnectResult.Idle) {
                    mutableScanState.value = ConnectResult.Failure
                }
            }
        } ?: run {
            // Types without a usable pattern fail at once, without scanning.
            mutableScanState.value = ConnectResult.Failure
        }
    }

    fun setDone(value: Boolean) {
        isDoneState.value = value
    }

    /**
     * For example, "WPH" gives true and "Smart Probe" gives false.
     */
    fun isKnownType(type: String): Boolean = TYPE_LABELS.keys.contains(type)

    /**
     * Login types other than these three do nothing.
     */
    fun signOut() {
        when (AuthState.getLoginType()) {
            AuthState.LoginType.Cognito -> signOutRepo.clearSessionData()
            AuthState.LoginType.Google -> signOutRepo.signOutGoogle()
            AuthState.LoginType.Facebook -> signOutRepo.logOutFacebook()
            else -> {}
        }
    }

    /**
     * The guard makes this a no-op if scanBLEDevices has never run.
     */
    fun cancelBleJob() {
        if (::bleJob.isInitialized) {
            bleJob.cancel()
        }
    }

    fun saveCloudDevice(device: CloudDevice) {
        saveGrill(device)
    }

    /**
     * stopWifiScan calls stopListening, so it ends the listening started here rather than the scan
     * begun by startWifiScan.
     */
    fun setCallback(callback: (ScanState) -> Unit) {
        wifiScanRepo.startListening(callback)
    }

    fun startWifiScan() {
        wifiScanRepo.startScan()
    }

    fun stopWifiScan() {
        wifiScanRepo.stopListening()
    }

    /**
     * Results are matched to inputs by position, so the service must return one entry per name, in
     * the same order; the second element of each input pair is not sent.
     */
    fun checkDeviceWiFiStates(devices: List<Pair<String, String>>) {
        viewModelScope.launch(Dispatchers.IO) {
            val names = devices.map { it.first }
            cloudRepo.checkDevicesOnline(names).forEachIndexed { index, (connected, _, cloudBody) ->
                val name = devices[index].first
                wifiStates[name] = connected
                // A disconnected result keeps any body stored earlier for that name.
                if (connected && cloudBody != null) wifiSettings[name] = cloudBody
            }
        }
    }

    fun removeDevice(device: CloudDevice) {
        deleteGrill(device)
    }

    /**
     * Each collection sends a fresh request and toggles the done flag.
     */
    fun observeGrills(): Flow<List<CloudDevice>> = listGrills()

    /**
     * Returns the current derived snapshot; a caller outside composition gets no later updates.
     */
    fun getScanResultList(): List<BleDevice> = scanResultList.value

    fun getScanState(): StateFlow<ConnectResult> = scanState

    fun getWifiSettings(): SnapshotStateMap<String, String> = wifiSettings

    fun getSelectedDevice(): SnapshotStateList<CloudDevice> = selectedDeviceList
}
