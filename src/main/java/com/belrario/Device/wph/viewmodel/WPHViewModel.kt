/*
 * Exposes a grill hub's probe readings, a temperature setpoint, a reconnect countdown and the unit
 * preference to the UI. connectDevice fetches the hub's shadow once and also hands updater.start a
 * callback that refetches, but only while the current state is Success. Each fetch moves the state
 * to Idle, then to Success with the parsed probes or to Error. The init collector checks each
 * Success against the selection made by setSelection. sendReconnectCommands sends one command per
 * probe, counts down, refetches, and clears the loading flag once every listed probe reports
 * readings.
 */
package com.belrario.Device.wph.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject
import model.ErrorBody
import model.Probe
import model.ProbeState
import repository.DataStoreRepository
import cloud.CloudApi
import service.DeviceUpdater
import service.TimerNotifier

class WPHViewModel(
    private val api: CloudApi,
    private val updater: DeviceUpdater,
    private val timerNotification: TimerNotifier,
    private val dataStoreRepository: DataStoreRepository
) : ViewModel() {

    companion object

    /**
     * Starts as Idle. Each getShadow call resets it to Idle before fetching.
     */
    private val _state = MutableStateFlow<ProbeState>(ProbeState.Idle)
    val stateFlow : StateFlow<ProbeState> get() = _state

    private val _temp = MutableStateFlow(0f)
    val temperatureFlow : StateFlow<Float> get() = _temp

    private val _countdown = MutableStateFlow(0)
    val countdownFlow : StateFlow<Int> get() = _countdown

    /**
     * When this flag is true, the temperature steps are 1; when it is false, they are 1.8.
     */
    val invertedFlag : Flow<Boolean> = dataStoreRepository.isFahrenheit()

    val isPaused : Boolean get() = paused
    private var paused = false

    val isPowerOn : Boolean get() = powerOn
    private var powerOn = false

    val isLoading : Boolean get() = loading
    private var loading = false

    /**
     * A value of -1 means nothing is selected. The init collector skips its check while selectedId
     * or targetTemp is negative.
     */
    private var selectedId = -1
    /**
     * Goes up once for each command sent and keeps counting across calls, so every command carries
     * a new CID.
     */
    private var cid = 0
    private var targetTemp = -1

    var isEnabled = true

    /**
     * Turns remaining milliseconds into whole seconds by integer division, so 90500 becomes 90.
     */
    val probeDurations : Flow<Map<Int, Long>>
        get() = timerNotification.remainingTimes().map {
            it.mapValues { pair ->
                pair.value / 1000
            }
        }


    private fun getShadow(
        thingName: String
    ) = viewModelScope.launch {
        try {
            // While the state is Idle or Error, the updater callback set up in connectDevice does
            // not refetch. It stays off until another call brings back a Success.
            _state.value = ProbeState.Idle

            val response = api.fetchShadow(thingName)

            if (response.isSuccessful) {
                // If parseProbes throws, the catch below turns that into the Error state.
                _state.value = ProbeState.Success(thingName, parseProbes(response.body()?.string()))
                return@launch
            }

            // A failed fetch ends in the error state with the cloud's message.
            throw Exception(Gson().fromJson(
                    response.errorBody()?.string(),
                    ErrorBody::class.java
                )?.message)
        }

        catch(e : Exception) {
            // The message can be null, for example when there is no error body to parse.
            _state.value = ProbeState.Error(e.message)
        }
    }

    /**
     * The hub's shadow reports its probes under data.state.reported: NAME1..NAMEn, and in
     * "temperatures" their count TOTAL and, per probe n, FOODn and OVENn (999 when the probe sends
     * no reading), TARGETn and BATTERYn. A missing TARGETn or BATTERYn reads as 0; any other
     * missing entry fails the fetch.
     */
    private fun parseProbes(body: String?): List<Probe> {
        val reported = JSONObject(body ?: throw Exception("empty shadow"))
            .getJSONObject("data")
            .getJSONObject("state")
            .getJSONObject("reported")
        val temperatures = reported.getJSONObject("temperatures")
        // A TOTAL of 0 gives the empty range 1..0, so the list is empty.
        return (1..temperatures.getInt("TOTAL")).map { n ->
            Probe(
                name = reported.getString("NAME$n"),
                foodTemperature = temperatures.getInt("FOOD$n"),
                ovenTemperature = temperatures.getInt("OVEN$n"),
                targetTemperature = temperatures.optInt("TARGET$n"),
                batteryLevel = temperatures.optInt("BATTERY$n")
            )
        }
    }

    init {
        viewModelScope.launch {
            stateFlow.collectLatest {
                if(it is ProbeState.Success) {
                    // Both fields are -1 after clearSelection, which turns this check off.
                    if(selectedId >= 0 && targetTemp >= 0) {
                        // selectedId is a zero-based list index, so 0 is the probe read from NAME1
                        // and FOOD1. An index outside the list skips the check.
                        val probe = it.probes.getOrNull(selectedId) ?: return@collectLatest

                        // With a target of 70, a food reading of 72 triggers the notification for
                        // the selected index.
                        if(probe.foodTemperature >= targetTemp) {
                            updater.notifyTargetReached(selectedId)
                        }
                    }
                }
            }
        }
    }

    fun connectDevice(
        device: String
    ) {
        updater.start {
            if(_state.value is ProbeState.Success) {
                getShadow(device)
            }
        }

        // This first fetch runs whatever the current state is.
        getShadow(device)
    }

    fun sendReconnectCommands (
        device: String,
        probeList: List<Pair<Int, String>>
    ) {
        // The method does nothing unless the last fetch succeeded. Switching to Idle stops the
        // updater callback from refetching during the countdown.
        viewModelScope.launch(Dispatchers.IO) {
            if (_state.value !is ProbeState.Success) {
                return@launch
            }

            _state.value = ProbeState.Idle

            for (i in probeList.indices) {
                cid++

                val command = mapOf(
                    "state" to mapOf(
                        "desired" to mapOf(
                            "CID" to cid.toString(),
                            "PMODE" to (probeList[i].first + 4),
                            "NAME" to probeList[i].second
                        )
                    )
                )

                // The desired-state map becomes a JSON string, which is sent as the value of the
                // "Command" field.
                val commandJson = Gson().toJson(
                    command
                )

                api.sendCommand(
                    device,
                    mapOf(
                        "Command" to commandJson
                    )
                )

                // Counts down 20 seconds per probe, including the ones still to be sent
                for (second in 20 downTo 0) {
                    // Each probe runs 21 one-second steps, from 20 down to 0. With three probes,
                    // the first shows 60 down to 40, and the last shows 20 down to 0.
                    _countdown.value = second + 20 * (probeList.size - 1 - i)

                    delay(1000)
                }
            }

            // join waits for the fetch to finish, so the check below sees its result rather than
            // Idle.
            getShadow(device).join()

            if(stateFlow.value is ProbeState.Success) {
                val probes = (stateFlow.value as ProbeState.Success).probes

                // A reading of 999 means the probe sent nothing. probeList's first value is used
                // both as the probes index here and, plus 4, as PMODE.
                val res = probeList.all { probes[it.first].foodTemperature != 999 && probes[it.first].ovenTemperature != 999 }

                if(res) {
                    // If any listed probe still lacks a reading, loading keeps its current value.
                    setLoading(false)
                }
            }
        }
    }



    /**
     * These are plain fields, not flows, so observers only see changes when they read them again.
     */
    fun setLoading(value: Boolean) {
        loading = value
    }

    fun setPaused(value: Boolean) {
        paused = value
    }



    fun setPowerOn(value: Boolean) {
        powerOn = value
    }

    /**
     * Takes effect on the next Success that the init collector sees.
     */
    fun setSelection(id: Int, temp: Int) {
        selectedId = id
        targetTemp = temp
    }

    fun setTemperature(value: Int) {
        _temp.value = value.toFloat()
    }

    fun clearSelection() {
        selectedId = -1
        targetTemp = -1
    }

    fun increaseTemperature() {
        viewModelScope.launch {
            val step = if(invertedFlag.first()) 1f else 1.8f

            _temp.value += step
        }
    }

    fun decreaseTemperature() {
        viewModelScope.launch {
            val step = if(invertedFlag.first()) 1f else 1.8f

            _temp.value -= step
        }
    }

    fun scheduleTimer(id: Int, hours: Int, minutes: Int) {
        val h = Duration.ofHours(hours.toLong())
        val m = Duration.ofMinutes(minutes.toLong())

        // For example, 1 hour and 30 minutes gives 5,400,000 ms.
        val totalTime = h.toMillis() + m.toMillis()

        // cancel runs for the same id before start gets the new total, with a 1000 ms interval.
        timerNotification.cancel(id)

        timerNotification.start(
            id,
            totalTime,
            1000L
        )
    }

    fun toggleUnit() {
        viewModelScope.launch {
            // Reads the stored flag once and writes back its opposite.
            val current = dataStoreRepository.isFahrenheit().first()

            dataStoreRepository.setFahrenheit(!current)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the updater that connectDevice started.
        updater.stop()
    }
}
