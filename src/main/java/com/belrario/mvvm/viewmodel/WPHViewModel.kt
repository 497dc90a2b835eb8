/*
 * Sets up a WPH device's WiFi over BLE, then lists, adds, connects and deletes its BBQ probes
 * through a cloud service, exposing the progress as Compose state that the UI reads through the
 * getters. init connects over BLE. Once services are discovered, it writes the credentials and
 * disconnects, then asks the cloud whether the device came online, which turns on connectedFlow
 * and starts the probe scan that fills scannedDevices. The add methods always run
 * addBBQProbeListToCloud and then sendBBQProbeConnectCommand, in that order, and set connected
 * from the resulting state. commandId is shared by every command and is reset from the cloud's
 * reported value before new commands go out.
 */
package com.belrario.mvvm.viewmodel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ble.BleRepository
import app.ble.DeviceStatusService
import ble.GattEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import utils.probeDisplayName
import java.util.UUID

class WPHViewModel(
    private val cloudRepo: DeviceStatusService,
    private val bleRepo: BleRepository
) : ViewModel() {

    /**
     * LOADING is the starting value, and PROBE_ADDING covers both the adding and the connecting
     * phases.
     */
    enum class ProbeState() { LOADING, ONLINE, OFFLINE, ERROR, PROBE_ADDING }

    /**
     * Each command increments it to form the next CID, and it is overwritten with the cloud's last
     * reported CID after every status read, so the next command's CID is one higher.
     */
    private var commandId = 0

    private val probeState = mutableStateOf(ProbeState.LOADING)
    private val statusMessage = mutableStateOf("")
    private val progress = mutableStateOf<Int>(0)
    private val scannedDevices = mutableStateListOf<BluetoothDevice>()
    private val isScanFinished = mutableStateOf(false)
    private val selectedDevices = mutableStateListOf<BluetoothDevice>()
    private val deviceName = mutableStateOf("")
    private val deviceAddress = mutableStateOf("")
    private val connected = mutableStateOf(false)
    /**
     * Kept apart from connected: it turns true only in init when the cloud reports the device
     * online, and its collector in init starts the probe scan.
     */
    private val connectedFlow = MutableStateFlow(false)

    private val probeNames = mutableStateListOf<String>()

    /**
     * This is a cold flow, so each collection starts a fresh scan that yields only devices whose
     * name starts with "BBQ ProbeE", ignoring case. withTimeout limits the scan to 10 seconds, and
     * the onCompletion hooks in init and rescan then mark the scan finished.
     */
    @SuppressLint("MissingPermission")
    private val bbqProbe: Flow<BluetoothDevice> = flow {
        withTimeout(10_000) {
            bleRepo.scanDevices()
                .filter { device -> device.name?.startsWith("BBQ ProbeE", ignoreCase = true) == true }
                .cancellable()
                .onEach { emit(it) }
                .collect()
        }
    }

    fun setScanFinished(finished: Boolean) {
        isScanFinished.value = finished
    }

    fun isScanFinished(): Boolean = isScanFinished.value

    fun isConnected(): Boolean = connected.value

    private fun setDeviceNameState(name: String) {
        deviceName.value = name
    }

    private fun setDeviceAddressState(address: String) {
        deviceAddress.value = address
    }

    fun getProbeState(): ProbeState = probeState.value

    fun getProgress(): Int = progress.value

    fun getStatusMessage(): String = statusMessage.value

    fun getScannedDevices(): SnapshotStateList<BluetoothDevice> = scannedDevices

    fun getSelectedDevices(): SnapshotStateList<BluetoothDevice> = selectedDevices

    fun getProbeNames(): SnapshotStateList<String> = probeNames

    private fun setProbeState(state: ProbeState) {
        probeState.value = state
    }

    private fun setProgress(prog: Int) {
        progress.value = prog
    }

    private fun setStatusMessage(msg: String) {
        statusMessage.value = msg
    }

    private fun setConnected(isConnected: Boolean) {
        connected.value = isConnected
    }

    // ── probe list from cloud ──
    private fun parseProbeNames(json: String): List<String> {
        // Reads the count from data.state.reported.temperatures.TOTAL, then the names NAME1 to
        // NAMEn from data.state.reported; for example, TOTAL 2 yields NAME1 and NAME2. A missing
        // key or bad JSON gives an empty list, which callers count as zero probes.
        return try {
            val obj = JSONObject(json)
            val total = obj.getJSONObject("data").getJSONObject("state")
                .getJSONObject("reported").getJSONObject("temperatures").getInt("TOTAL")
            val names = mutableListOf<String>()
            for (i in 0 until total) {
                val key = "NAME${i + 1}"
                val reported = obj.getJSONObject("data").getJSONObject("state").getJSONObject("reported")
                names.add(reported.getString(key))
            }
            names
        } catch (_: Exception) {
            emptyList()
        }
    }

    // ── device mode / last CID ──
    private fun readDeviceState(device: String): Pair<Int, Int> {
        // Returns the desired MODE and the reported LastCID. A null body or a parse failure gives
        // (0, 0), and a mode of 0 ends the wait loop in setWPHDeviceOnlineModeAndGetProbeList.
        return try {
            val body = cloudRepo.fetchStateBody(device)
            val mode = if (body != null)
                JSONObject(body).getJSONObject("data").getJSONObject("state")
                    .getJSONObject("desired").getInt("MODE")
            else 0
            val cid = if (body != null)
                JSONObject(body).getJSONObject("data").getJSONObject("state")
                    .getJSONObject("reported").getInt("LastCID")
            else 0
            Pair(mode, cid)
        } catch (_: Exception) {
            Pair(0, 0)
        }
    }

    // ── unified cloud command ──
    private fun sendProbeCommand(wphDevice: String, mode: Int?, pmode: Int?, name: String?): Boolean {
        // The increment comes before the payload is built, so the CID sent is one above the last
        // value the cloud reported.
        commandId++
        val desired = JSONObject().put("CID", commandId.toString()).apply {
            mode?.let { put("MODE", it) }
            pmode?.let { put("PMODE", it) }
            name?.let { put("NAME", it) }
        }
        // Builds {"state":{"desired":{"CID":"n", ...}}}, where CID is a string, MODE and PMODE are
        // numbers, and any null argument is left out.
        val payload = JSONObject().put("state", JSONObject().put("desired", desired)).toString()
        return cloudRepo.sendCommand(wphDevice, payload)
    }

    private fun sendBbqCommand(wphDevice: String, bbqDevice: String?, pmode: Int): Boolean {
        // The probe name travels in the NAME slot; callers use pmode 1 to add a probe, i + 4 to
        // connect one and 3 with no name to delete all.
        return sendProbeCommand(wphDevice, null, pmode, bbqDevice)
    }

    // ── WiFi setup ──
    private fun sendWifiCredentials(ssid: String, password: String) {
        // The frame is the SSID length as two digits, then the SSID, then the password, so "Home"
        // with "pw" becomes "04Homepw".
        val payload = ssid.length.toString().padStart(2, '0') + ssid + password
        val frame = payload.toByteArray().toUByteArray()
        val cfgChar = UUID.fromString("0000aa01-0000-1000-8000-00805f9b34fb")
        bleRepo.writeCommand(cfgChar, frame)
    }

    private fun sendWifiCancel() {
        val cfgChar = UUID.fromString("0000aa01-0000-1000-8000-00805f9b34fb")
        // A single byte 0x04 goes to the same characteristic; init sends it two seconds after the
        // credentials.
        bleRepo.writeCommand(cfgChar, ubyteArrayOf(0x04u))
    }

    // ── BBQ probe connection flows ──
    private suspend fun addBBQProbeListToCloud(wphDevice: String, probes: List<String>) {
        // The probe count read before any command is the baseline for the per-probe checks below.
        setProbeState(ProbeState.PROBE_ADDING)
        val result = cloudRepo.checkDeviceOnline(wphDevice, "WPH")
        commandId = result.second
        val initialCount = result.third?.let { parseProbeNames(it).size } ?: 0
        for (i in probes.indices) {
            // resend until the cloud reports one more probe than before
            do {
                val ok = sendBbqCommand(wphDevice, probes[i], 1)
                val name = probeDisplayName(probes[i])
                if (!ok) {
                    setStatusMessage("Error in adding $name")
                    setProbeState(ProbeState.ERROR)
                    return
                }
                // Each attempt waits 41 seconds, counting 40 down to 0, before the cloud is
                // checked again.
                for (k in 40 downTo 0) {
                    setStatusMessage("(${i + 1}/${probes.size}) Adding $name")
                    // The value is the total seconds left across the add and connect phases. With
                    // two probes, the first add starts at 40 + 40 + 40 = 120 and the last add ends
                    // at 40, which is where the connect phase begins.
                    setProgress(k + (probes.size - i - 1) * 40 + (probes.size * 20))
                    delay(1000)
                }
                val status = cloudRepo.checkDeviceOnline(wphDevice, "WPH")
                // A state the cloud doesn't give, or gives unreadable, ends the adding as a failed send does.
                val body = status.third ?: run {
                    setStatusMessage("Error in adding $name")
                    setProbeState(ProbeState.ERROR)
                    return
                }
                // Resynced before a possible resend so that the retried command carries a fresh
                // CID.
                commandId = status.second
                // The loop ends once the count exceeds the baseline plus i; with a baseline of 1,
                // the first probe needs a count of 2 and the second a count of 3.
                val probeCount = parseProbeNames(body).size
            } while (probeCount <= initialCount + i)
        }
        setProbeState(ProbeState.ONLINE)
    }

    private suspend fun sendBBQProbeConnectCommand(wphDevice: String, probes: List<String>) {
        // After a failed adding there is nothing to connect, and the error stays shown.
        if (getProbeState() == ProbeState.ERROR) return
        setProbeState(ProbeState.PROBE_ADDING)
        for (i in probes.indices) {
            // PMODE grows with the probe's position: 4 for the first, 5 for the second, and so on.
            val ok = sendBbqCommand(wphDevice, probes[i], i + 4)
            val name = probeDisplayName(probes[i])
            if (!ok) {
                setStatusMessage("Error in connecting $name")
                setProbeState(ProbeState.ERROR)
                return
            }
            for (k in 20 downTo 0) {
                setStatusMessage("(${i + 1}/${probes.size}) Adding $name")
                // Each probe takes 21 seconds; with two probes the count starts at 20 + 20 = 40
                // and reaches 0 at the end.
                setProgress(k + (probes.size - i - 1) * 20)
                delay(1000)
            }
        }
        setProbeState(ProbeState.ONLINE)
    }

    @SuppressLint("MissingPermission")
    fun addSelected(device: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Names are read from selectedDevices when the coroutine runs, not when the call is
            // made.
            val names = selectedDevices.map { it.name }
            addBBQProbeListToCloud(device, names)
            sendBBQProbeConnectCommand(device, names)
            // Set to true only if neither phase ended in ERROR.
            setConnected(getProbeState() != ProbeState.ERROR)
        }
    }

    @SuppressLint("MissingPermission")
    fun addAll(device: String) {
        // Skips scanned devices whose name already appears in probeNames, ignoring case, and then
        // caps the total at four; with three known probes and two candidates, only the first
        // candidate is added.
        val candidates = scannedDevices.filter { scanned ->
            probeNames.none { it.equals(scanned.name, ignoreCase = true) }
        }
        val limited = if (candidates.size + probeNames.size > 4)
            candidates.take(4 - probeNames.size)
        else
            candidates
        viewModelScope.launch(Dispatchers.IO) {
            val names = limited.map { it.name }
            addBBQProbeListToCloud(device, names)
            sendBBQProbeConnectCommand(device, names)
            setConnected(getProbeState() != ProbeState.ERROR)
        }
    }

    /**
     * Runs the same add-then-connect sequence on the names as given, with no filtering or cap.
     */
    fun addProbeList(deviceName: String, list: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            addBBQProbeListToCloud(deviceName, list)
            sendBBQProbeConnectCommand(deviceName, list)
            setConnected(getProbeState() != ProbeState.ERROR)
        }
    }

    fun deleteAll(deviceName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setProbeState(ProbeState.LOADING)
            // The 41-second countdown runs whether or not the send succeeded; the result only
            // picks the final state.
            val ok = sendBbqCommand(deviceName, null, 3)
            for (i in 40 downTo 0) {
                setStatusMessage(i.toString())
                setProgress(i)
                delay(1000)
            }
            setStatusMessage("")
            setProbeState(if (ok) ProbeState.ONLINE else ProbeState.ERROR)
        }
    }

    fun disconnectBle() {
        bleRepo.disconnect()
    }

    // ── load probe list via cloud ──
    fun getProbeList(deviceName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setProbeState(ProbeState.LOADING)
            val status = cloudRepo.checkDeviceOnline(deviceName, "WPH")
            val online = status.first; val cid = status.second; val body = status.third
            if (body != null) {
                val names = parseProbeNames(body)
                probeNames.clear()
                probeNames.addAll(names)
            }
            commandId = cid
            setProbeState(if (online) ProbeState.ONLINE else ProbeState.ERROR)
        }
    }

    /**
     * Stores the name and address, then starts two coroutines: one handles the GATT events and the
     * other starts scanning once the cloud reports the device online.
     */
    fun init(deviceName: String, deviceAddress: String, ssid: String, password: String) {
        setDeviceNameState(deviceName)
        setDeviceAddressState(deviceAddress)
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest restarts the handler for each new event, dropping whatever the
            // previous event's handler had not finished.
            bleRepo.connect(deviceAddress).collectLatest { event ->
                when (event) {
                    is GattEvent.Connected,
                    is GattEvent.Stopped -> setProbeState(ProbeState.OFFLINE)
                    is GattEvent.ServicesDiscovered -> {
                        setProgress(-1)
                        setProbeState(ProbeState.LOADING)
                        sendWifiCredentials(ssid, password)
                        // There is a two-second gap between the credentials and the cancel byte;
                        // after the BLE disconnect, a 31-second countdown runs before the cloud is
                        // checked.
                        delay(2000)
                        sendWifiCancel()
                        disconnectBle()
                        for (c in 30 downTo 0) {
                            delay(1000)
                            setProgress(c)
                        }
                        setStatusMessage("")
                        // check the cloud whether the device came online
                        val status = cloudRepo.checkDeviceOnline(deviceName, "WPH")
                        if (status.first) {
                            setProbeState(ProbeState.ONLINE)
                            // Switching this flag to true starts the scan collector further down
                            // in init.
                            connectedFlow.value = true
                            commandId = status.second; val body = status.third
                            if (body != null) {
                                probeNames.clear()
                                probeNames.addAll(parseProbeNames(body))
                            }
                        } else {
                            setProbeState(ProbeState.OFFLINE)
                        }
                    }
                    else -> {}
                }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // When the flag becomes false, collectLatest cancels a running scan; setting it to
            // true again while it is already true does not restart the scan, because
            // MutableStateFlow ignores equal values.
            connectedFlow.collectLatest {
                if (it) {
                    bbqProbe
                        .onCompletion { setScanFinished(true) }
                        .collectLatest { device ->
                            if (!scannedDevices.any { it.address.equals(device.address, ignoreCase = true) })
                                scannedDevices.add(device)
                        }
                }
            }
        }
    }

    fun rescan() {
        // The list and the flag are cleared before the launch, so the UI shows an empty,
        // unfinished scan straight away.
        scannedDevices.clear()
        setScanFinished(false)
        viewModelScope.launch(Dispatchers.IO) {
            bbqProbe.onCompletion { setScanFinished(true) }
                .collectLatest { device ->
                    if (!scannedDevices.contains(device)) scannedDevices.add(device)
                }
        }
    }

    /**
     * Only the state, the message and connected are reset; the lists, progress, connectedFlow and
     * commandId keep their values.
     */
    fun reset() {
        setProbeState(ProbeState.OFFLINE)
        setStatusMessage("")
        setConnected(false)
    }

    fun setWPHDeviceBluetoothSearchMode(deviceName: String) {
        // Sends MODE 5, the value that setWPHDeviceOnlineModeAndGetProbeList waits for the device
        // to leave; the send result is not used.
        viewModelScope.launch(Dispatchers.IO) { sendProbeCommand(deviceName, 5, null, null) }
    }

    // ── leave search mode (5) if needed, then load probe list ──
    fun setWPHDeviceOnlineModeAndGetProbeList(deviceName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var mode = 0
            // While the desired MODE reads as 5, it sends MODE 1, counts down for 16 seconds and
            // reads again; a failed read counts as mode 0 and ends the loop.
            do {
                val state = readDeviceState(deviceName)
                mode = state.first
                commandId = state.second
                if (mode == 5) {
                    sendProbeCommand(deviceName, 1, null, null)
                    setProbeState(ProbeState.LOADING)
                    for (c in 15 downTo 0) {
                        delay(1000)
                        setProgress(c)
                    }
                }
            } while (mode == 5)

            // After leaving that mode, it loads the probe list and sets the state the same way
            // getProbeList does.
            val status = cloudRepo.checkDeviceOnline(deviceName, "WPH")
            val online = status.first; val cid = status.second; val body = status.third
            if (body != null) {
                probeNames.clear()
                probeNames.addAll(parseProbeNames(body))
            }
            commandId = cid
            setProbeState(if (online) ProbeState.ONLINE else ProbeState.ERROR)
        }
    }
}
