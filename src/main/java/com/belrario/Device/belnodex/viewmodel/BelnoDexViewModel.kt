/*
 * Drives one light either through the cloud (Wi-Fi) or over a Bluetooth link, with the mode picked
 * once in init from the saved navigation state. Stored preferences flow from dataStoreRepo into
 * private state flows, and setDeviceFromSetting watches those flows. While the connection is
 * CONNECTED, it pushes brightness and one of blink, glow or solid mode to the repository that
 * matches connectionMode. lbsMode, lastBlinkDelay and lastGlowDelay are shared by the apply
 * methods to skip repeats and to choose between a mode switch and a speed command. The public save
 * methods only write preferences, and the device changes when those values come back through the
 * same flows.
 */
package com.belrario.Device.belnodex.viewmodel

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import device.ble.BelnoDexBleRepository
import belnodex.cloud.repo.BelnoDexCloudRepository
import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule
import com.smartshade_pro.R
import belnodex.datastore.BelnoDexPreferencesRepository
import app.devices.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import device.model.BleDevice
import app.notify.NotificationHelper
import resources.ResourcesRepository
import belnodex.schedule.dao.DbRepository
import java.util.TimeZone

/**
 * savedStateHandle is expected to hold a Device under "Device" and a Bundle under "DEVICE_BUNDLE";
 * init reads both before anything is sent.
 */
class BelnoDexViewModel(
    private val cloudRepo: BelnoDexCloudRepository,
    private val bleRepo: BelnoDexBleRepository,
    private val dataStoreRepo: BelnoDexPreferencesRepository,
    private val resourcesRepo: ResourcesRepository,
    private val dbRepo: DbRepository,
    private val notificationRepo: NotificationHelper,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Chosen once in init; each command method branches on it and does nothing in a mode it does
     * not handle.
     */
    enum class ConnectionMode {
        WIFI_MODE, BLUETOOTH_MODE
    }

    private val device: Device? = savedStateHandle.get<Device>("Device")
    /**
     * Assigned only in init and read by every command method and by onCleared.
     */
    lateinit var connectionMode: ConnectionMode
    /**
     * Holds the last mode sent by an apply method; it stays null until the first one runs, so the
     * first applySolidMode always sends.
     */
    private var lbsMode: LbsMode? = null
    /**
     * Holds the coroutine that sets the cloud timer and runs its countdown; setTimer cancels it
     * before starting another.
     */
    private var timerJob: Job? = null

    /**
     * Stays null until the glow preference is read while CONNECTED; in setDeviceFromSetting a true
     * value selects glow mode when blink is off.
     */
    private val powerOn = MutableStateFlow<Boolean?>(null)
    fun getPowerOn(): StateFlow<Boolean?> = powerOn

    /**
     * Over Bluetooth this is driven by connectBLE; over Wi-Fi init sets it to CONNECTED once the
     * collectors are started.
     */
    private val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.UNCONNECTED)
    fun getConnectionState(): StateFlow<ConnectionState> = connectionState

    // -1 means no value has been loaded yet
    private val brightness = MutableStateFlow<Int>(-1)
    fun getBrightness(): StateFlow<Int> = brightness

    /**
     * When true, blink mode wins over glow in setDeviceFromSetting.
     */
    private val blinkOnOff = MutableStateFlow<Boolean?>(null)
    fun getBlinkOnOff(): StateFlow<Boolean?> = blinkOnOff

    /**
     * Starts at -1, which applyBlinkDelay ignores until a stored value arrives.
     */
    private val blinkDelay = MutableStateFlow<Int>(-1)
    fun getBlinkDelay(): StateFlow<Int> = blinkDelay

    private val glowDelay = MutableStateFlow<Int>(-1)
    fun getGlowDelay(): StateFlow<Int> = glowDelay

    private val sportTeam = MutableStateFlow<String?>(null)
    fun getSelectedSportTeam(): StateFlow<String?> = sportTeam

    /**
     * Holds the message from a failed setSportTeam until closeDialog clears it.
     */
    private val sportTeamError = MutableStateFlow<String?>(null)
    fun getSportTeamError(): StateFlow<String?> = sportTeamError

    private val scheduleList = MutableStateFlow<List<BelnoDexSchedule>>(emptyList())
    fun getScheduleList(): StateFlow<List<BelnoDexSchedule>> = scheduleList

    /**
     * Seconds left on the running timer, lowered by one each second by startTimerCountDown.
     */
    private val countDown = MutableStateFlow<Long>(0)
    fun getCountDown(): StateFlow<Long> = countDown

    // The flows above under the names that the collector classes of this package set them by
    internal val connectionStateFlow get() = connectionState
    internal val powerOnFlow get() = powerOn
    internal val brightnessFlow get() = brightness
    internal val blinkOnOffFlow get() = blinkOnOff
    internal val blinkDelayFlow get() = blinkDelay
    internal val glowDelayFlow get() = glowDelay
    internal val scheduleListFlow get() = scheduleList

    init {
        val bundle = savedStateHandle.get<Bundle>("DEVICE_BUNDLE")
        val cloudBody = bundle?.getString("CLOUD BODY")
        val bleList = bundle?.get("BLE List") as List<BleDevice>

        // A cloud body takes precedence, so Wi-Fi is chosen even if the device also appears in the
        // scanned list; Bluetooth is chosen only when a scanned device has the same name as
        // device.
        if (cloudBody != null) {
            connectionMode = ConnectionMode.WIFI_MODE
        } else if (bleList.any { it.name == device?.name }) {
            connectionMode = ConnectionMode.BLUETOOTH_MODE
        }

        if (connectionMode == ConnectionMode.BLUETOOTH_MODE) connectBLE()
        readDataStore()
        setDeviceFromSetting()
        checkSportTeam()
        readScheuldeList()
        // Over Wi-Fi the cloud reaches the light at once: the stored settings go out as they do
        // once a Bluetooth link has connected.
        if (connectionMode == ConnectionMode.WIFI_MODE) connectionState.value = ConnectionState.CONNECTED
    }

    /**
     * These hold the delays last sent to the light; -1 means nothing has been sent since start or
     * since a reset.
     */
    private var lastGlowDelay = -1
    private var lastBlinkDelay = -1

    private fun checkSportTeam() {
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) {
                val team = cloudRepo.checkSportTeam()
                sportTeam.value = team
            }
        }
    }

    /**
     * Drops alpha and zero-pads each channel to three digits. For example, 0xFF0A8000 gives red
     * 10, green 128 and blue 0, so the result is "010,128,000".
     */
    private fun formatColorRgb(color: Int): String {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return "%03d".format(r) + "," + "%03d".format(g) + "," + "%03d".format(b)
    }

    /**
     * Maps each boolean from bleRepo's connection flow to CONNECTED or UNCONNECTED; the state
     * reads CONNECTING until the first value arrives.
     */
    private fun connectBLE() = viewModelScope.launch {
        connectionState.value = ConnectionState.CONNECTING
        bleRepo.observeConnection(this).collectLatest {
            when (if (it) ConnectionState.CONNECTED else ConnectionState.UNCONNECTED) {
                ConnectionState.CONNECTING -> connectionState.value = ConnectionState.CONNECTING
                ConnectionState.CONNECTED -> {
                    connectionState.value = ConnectionState.CONNECTED
                }

                ConnectionState.UNCONNECTED -> connectionState.value = ConnectionState.UNCONNECTED
            }
        }
    }

    /**
     * The on/off pair is copied only while CONNECTED. Because the state is part of the combine,
     * the stored pair is re-emitted at the moment of connecting, which triggers
     * setDeviceFromSetting. Delays and brightness are copied at any time, with nulls dropped.
     */
    private fun readDataStore() {
        viewModelScope.launch() {
            combine(
                dataStoreRepo.glowOnOffFlow,
                dataStoreRepo.blinkOnOffFlow,
                getConnectionState()
            ) { glowOn, blinkOn, state -> Triple(glowOn, blinkOn, state) }
                .collectLatest { (glowOn, blinkOn, state) ->
                    if (state != ConnectionState.CONNECTED) return@collectLatest
                    powerOn.value = glowOn
                    blinkOnOff.value = blinkOn
                }
        }
        viewModelScope.launch {
            dataStoreRepo.glowDelayFlow.filterNotNull().collectLatest {
                glowDelay.value = it
            }
        }
        viewModelScope.launch {
            dataStoreRepo.blinkDelayFlow.filterNotNull().collectLatest {
                blinkDelay.value = it
            }
        }

        viewModelScope.launch {
            dataStoreRepo.brightnessFlow.filterNotNull().collectLatest {
                brightness.value = it
            }
        }
    }

    /**
     * Keeps scheduleList mirrored to the database rows for the device's name, on the IO
     * dispatcher; with no device nothing is read.
     */
    private fun readScheuldeList() {
        viewModelScope.launch(Dispatchers.IO) {
            device ?: return@launch
            dbRepo.getSchedules(device.name).collectLatest {
                scheduleList.value = it
            }
        }
    }

    /**
     * Sends 4400 minus delay, so a delay of 400 sends 4000. Over Bluetooth, the first call (last
     * -1) or a return to the same delay sends setModeTwo instead of setDelay. lastBlinkDelay is
     * updated only after the send inside the coroutine, so a second call made before it finishes
     * still sees the old value.
     */
    internal fun applyBlinkDelay(delay: Int) {
        if (lbsMode == LbsMode.BLINK_MODE && lastBlinkDelay == delay) return
        if (delay == -1) return
        lbsMode = LbsMode.BLINK_MODE

        val value = 4400 - delay
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setBlinkDelay(value)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) {
                if (lastBlinkDelay == delay || lastBlinkDelay == -1) bleRepo.setModeTwo()
                else bleRepo.setDelay(value)
            }
            lastBlinkDelay = delay
        }
    }

    /**
     * Has no repeat guard, so every emission of the settings combine resends brightness.
     */
    internal fun applyBrightness(level: Int) {
        if (level == -1) return
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setBrightness(level)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setBrightness(
                level
            )
        }
    }

    /**
     * Sends 13 minus delay, so a delay of 5 sends 8. Over Bluetooth it chooses between
     * setModeThree and setSpeed the same way applyBlinkDelay chooses between setModeTwo and
     * setDelay.
     */
    internal fun applyGlowDelay(delay: Int) {
        if (lbsMode == LbsMode.GLOW_MODE && lastGlowDelay == delay) return
        if (delay == -1) return
        lbsMode = LbsMode.GLOW_MODE
        val value = 13 - delay
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setGlowDelay(value)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) {
                if (lastGlowDelay == delay || lastGlowDelay == -1) bleRepo.setModeThree()
                else bleRepo.setSpeed(value)
            }
            lastGlowDelay = delay
        }
    }

    /**
     * Any change to power, blink, brightness or blink delay re-evaluates the whole state: blink
     * first, then glow, otherwise solid, so a null or false power leads to solid mode. Glow delay
     * is not in this combine; the second collector handles it.
     */
    private fun setDeviceFromSetting() {
        viewModelScope.launch {
            combine(
                getPowerOn(),
                getBlinkOnOff(),
                getBrightness(),
                getBlinkDelay()
            ) { _, _, _, _ -> }
                .collectLatest {
                    if (getConnectionState().value != ConnectionState.CONNECTED) return@collectLatest
                    applyBrightness(getBrightness().value)
                    when {
                        getBlinkOnOff().value == true -> applyBlinkDelay(getBlinkDelay().value)
                        getPowerOn().value == true -> applyGlowDelay(getGlowDelay().value)
                        else -> applySolidMode()
                    }
                }
        }

        viewModelScope.launch {
            getGlowDelay().collectLatest {
                when (getConnectionState().value) {
                    ConnectionState.UNCONNECTED -> return@collectLatest
                    ConnectionState.CONNECTING -> return@collectLatest
                    ConnectionState.CONNECTED -> {
                        // Resetting to -1 gets applyGlowDelay past its duplicate guard, and over BLE
                        // it makes applyGlowDelay send the mode switch rather than the speed.
                        lastGlowDelay = -1
                        applyGlowDelay(it)
                    }
                }
            }
        }
    }

    /**
     * Sends nothing if solid was the last mode sent, which keeps repeated settings emissions from
     * resending it.
     */
    internal fun applySolidMode() {
        if (lbsMode == LbsMode.SOLID_MODE) return
        lbsMode = LbsMode.SOLID_MODE
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setSolidMode()
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setModeOne()
        }
    }

    /**
     * Only a Bluetooth link is closed here; Wi-Fi mode holds no link to release.
     */
    override fun onCleared() {
        super.onCleared()
        if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.disconnect()
    }

    /**
     * Ticks once per second, so a duration of 90 takes about 90 seconds. The notification is shown
     * only when the count reaches zero, not when the loop ends because the scope became inactive.
     */
    private suspend fun startTimerCountDown(scope: CoroutineScope, duration: Long) {
        countDown.value = duration
        while (scope.isActive && countDown.value > 0) {
            countDown.value = countDown.value - 1
            delay(1000)
        }
        if (countDown.value <= 0) {
            device?.let {
                notificationRepo.showFormattedMessage(
                    R.string.timer_for_s_is_up, it.name
                )
            }
        }
    }

    /**
     * Clearing the error lets the UI dismiss the sport-team error dialog.
     */
    fun closeDialog() {
        viewModelScope.launch {
            sportTeamError.value = null
        }
    }

    /**
     * Deletes whatever list is currently mirrored from the database, then clears the cloud
     * schedule; neither step checks connectionMode.
     */
    fun deleteAllSchedule() {
        viewModelScope.launch {
            device ?: return@launch
            dbRepo.deleteSchedules(getScheduleList().value)
            cloudRepo.removeSchedule()
        }
    }

    /**
     * The save methods only write preferences; the light changes when readDataStore picks the
     * value up and setDeviceFromSetting applies it.
     */
    fun saveBlinkDelay(value: Int) {
        viewModelScope.launch {
            dataStoreRepo.saveBlinkDelay(value)
        }
    }

    fun saveBlinkOnOff(value: Boolean) {
        viewModelScope.launch {
            dataStoreRepo.saveBlinkOnOff(value)
        }
    }

    fun saveBrightness(value: Int) {
        viewModelScope.launch {
            dataStoreRepo.saveBrightness(value)
        }
    }

    fun saveGlowDelay(value: Int) {
        viewModelScope.launch {
            dataStoreRepo.saveGlowDelay(value)
        }
    }

    fun saveGlowOnOff(value: Boolean) {
        viewModelScope.launch {
            dataStoreRepo.saveGlowOnOff(value)
        }
    }

    /**
     * Runs on the IO dispatcher and sends the same formatted text in either mode.
     */
    fun setColor(color: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val formattedColor = formatColorRgb(color)
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setColor(formattedColor)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setColor(
                formattedColor
            )
        }
    }

    fun setMood(mood: Int) {
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setMood(mood)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setMood(mood)
        }
    }

    /**
     * Each genre maps to a fixed code that either repository receives unchanged.
     */
    fun setMusicGenre(genre: MusicGenre) {
        val musicCode = when (genre) {
            MusicGenre.POP -> 500
            MusicGenre.DISCO -> 400
            MusicGenre.R_AND_B -> 1800
            MusicGenre.ROMANTIC -> 4000
        }
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setMusicGenre(musicCode)
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setMusicGenre(
                musicCode
            )
        }
    }

    fun setOff() {
        viewModelScope.launch {
            if (connectionMode == ConnectionMode.WIFI_MODE) cloudRepo.setOff()
            else if (connectionMode == ConnectionMode.BLUETOOTH_MODE) bleRepo.setOff()
        }
    }

    /**
     * Works only over Wi-Fi; the pair's first value is the success flag and its second is the
     * error message shown through sportTeamError.
     */
    fun setSportTeam(game: SportLeague, team: String) {
        viewModelScope.launch {
            if (connectionMode != ConnectionMode.WIFI_MODE) return@launch
            val cloudResult = cloudRepo.setSportsTeam(game, team)
            if (cloudResult.first) sportTeam.value = team
            else sportTeamError.value = cloudResult.second
        }
    }

    /**
     * Times are Unix seconds; for example, 1 hour 30 minutes gives 90 minutes, which is 5400
     * seconds, so jStop is jStart plus 5400. Without a color it sends "000,000,000".
     */
    fun setTimer(withColor: Boolean, selectedColor: Int, hour: Int, minute: Int, repeat: Boolean) {
        val jStart = System.currentTimeMillis() / 1000
        val durationInMinutes = (hour * 60 + minute).toLong()
        val duration = durationInMinutes * 60
        val jStop = jStart + duration
        val formattedColor = if (withColor) formatColorRgb(selectedColor) else "000,000,000"

        // This is in seconds and includes the zone's DST amount only while DST is in effect at
        // jStart. For example, raw 3600000 ms plus DST 3600000 ms gives 7200.
        val offset: Int =
            TimeZone.getDefault().getOffset(jStart * 1000) / 1000

        // Cancels any earlier timer so that only one countdown writes countDown.
        if (countDown.value <= 0 || timerJob != null) {
            timerJob?.cancel()
            timerJob = null
        }
        // A zero duration starts nothing; over Bluetooth the job returns at once, so countDown is
        // left unchanged.
        if (duration > 0) timerJob = viewModelScope.launch {
            if (connectionMode != ConnectionMode.WIFI_MODE) return@launch
            cloudRepo.setTimer(formattedColor, jStart, jStop, offset, repeat)
            startTimerCountDown(this, duration)
        }
    }

    /**
     * Resolves the league from the team name through resourcesRepo, and clears the shown team only
     * when the cloud reports success.
     */
    fun unSetSportTeam(team: String) {
        viewModelScope.launch {
            if (connectionMode != ConnectionMode.WIFI_MODE) return@launch
            val league = resourcesRepo.findLeague(team)
            val cloudResult = cloudRepo.unSetSportTeam(league)
            if (cloudResult) sportTeam.value = null
        }
    }

    enum class MusicGenre {
        POP, DISCO, R_AND_B, ROMANTIC
    }

    enum class SportLeague {
        NONE, MLB, NFL, NBA
    }

    enum class ConnectionState {
        UNCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Records which of the apply methods last ran, so repeats can be skipped.
     */
    private enum class LbsMode {
        SOLID_MODE, BLINK_MODE, GLOW_MODE
    }

    companion object
}
