/*
 * Bridges a smart probe repository to observable UI state. After connect, coroutines in
 * viewModelScope collect the repository's connection, temperature, offset and power flows and push
 * each value into private MutableLiveData, which public getters expose read-only. The readings are
 * paired with the unit flag from DataStoreRepository in two MediatorLiveData outputs. A separate
 * editable display value is changed by the step, editing and recipe methods. The Device comes from
 * SavedStateHandle under the key "Device", and the repository is bound once at construction.
 */
package com.belrario.Device.smartprobe.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.belrario.Device.smartprobe.SmartProbeService

import app.devices.Device

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.launch

import probeservice.SmartProbeRepository
import repository.DataStoreRepository

class SmartProbeViewModel(
    smartProbeServiceRepository: SmartProbeRepository,
    private val dataStoreRepository: DataStoreRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val smartProbeRepository = smartProbeServiceRepository

    private val TAG = SmartProbeViewModel::class.java.simpleName

    private val powerModeState by lazy { MutableLiveData<PowerMode>() }
    private val connectionStateLive by lazy { MutableLiveData(ConnectionState.LOADING) }
    private val countDownLive by lazy { MutableLiveData(0L) }
    private val temperatureLive by lazy { MutableLiveData<Float?>() }
    private val displayTemperatureLive by lazy { MutableLiveData(0f) }
    /**
     * Null when the saved state lacks the key; connect then returns before launching any
     * collector, and countDown passes a null name.
     */
    private val device = savedStateHandle.get<Device>("Device")
    private val offsetLive by lazy { MutableLiveData<Float?>() }

    val batteryLevel: LiveData<PowerMode> get() = powerModeState
    val connectionState: LiveData<ConnectionState> get() = connectionStateLive
    val timerSeconds: LiveData<Long> get() = countDownLive

    /**
     * The stored flag is negated here, and setFahrenheit negates on write, so both sides
     * must change together or the unit flips.
     */
    private val isCelsiusState: LiveData<Boolean> =
        dataStoreRepository.isCelsiusFlow().asLiveData().map {
            !it
        }

    /**
     * True means Fahrenheit, because isCelsiusState already holds the negated stored flag.
     */
    val isFahrenheit: LiveData<Boolean> get() = isCelsiusState

    init {
        // Binding happens once per ViewModel instance, before any connect call can reach the
        // repository.
        smartProbeServiceRepository.bind()
    }

    fun applyTargetTemperature(temperatureCelsius: Float) {
        smartProbeRepository.setTargetTemperature(temperatureCelsius)
    }

    fun setFahrenheit(newValue: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreRepository.writeCelsius(!newValue)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun resetTargetTemperature() {
        smartProbeRepository.setTargetTemperature(Float.MAX_VALUE)
    }

    // SmartProbeBluetoothスマートプローブへ接続したら、ServiceからのLiveDataを流す。
    fun connect() {
        // The child launches below share this scope, so every collector stops when the ViewModel
        // is cleared; they start only after repository.connect returns.
        viewModelScope.launch {
            if (device != null) {
                smartProbeRepository.connect(device)
            } else
                return@launch

            launch {
                smartProbeRepository.connectionStateFlow().collectLatest {
                    when (it) {
                        SmartProbeService.ConnectionState.CONNECTED -> connectionStateLive.value = ConnectionState.CONNECTED
                        SmartProbeService.ConnectionState.LOADING -> connectionStateLive.value = ConnectionState.LOADING
                        // A disconnect reported by the service also makes the repository
                        // disconnect, after the UI state is updated.
                        SmartProbeService.ConnectionState.DISCONNECTED -> {
                            connectionStateLive.value = ConnectionState.DISCONNECTED
                            smartProbeRepository.disconnect()
                        }
                        SmartProbeService.ConnectionState.CANCELED -> connectionStateLive.value = ConnectionState.CANCELED
                    }
                }
            }

            launch {
                // dropWhile discards only the leading readings equal to this constant; once
                // another value arrives, later equal readings pass through.
                smartProbeRepository.temperatureFlow().dropWhile {
                    it == -17.777779f
                }.collectLatest {
                    temperatureLive.value = it
                }
            }

            launch {
                smartProbeRepository.offsetFlow().dropWhile {
                    it == -17.777779f
                }.collectLatest {
                    offsetLive.value = it
                }
            }

            launch {
                smartProbeRepository.powerModeFlow().collectLatest {
                    // A true flag maps to NORMAL and false maps to LOW.
                    powerModeState.value = if (it) PowerMode.NORMAL else PowerMode.LOW
                }
            }
        }
    }

    fun countDown(hour: Int, min: Int) {
        viewModelScope.launch {
            // 秒数
            val time = ((hour * 60) + min) * 60L
            smartProbeRepository.startCountDown(device?.getName(), time)
            // collectLatest keeps this coroutine alive, pushing each remaining-time value until
            // viewModelScope is cancelled.
            smartProbeRepository.countDownFlow().collectLatest {
                countDownLive.value = it
            }
        }
    }

    fun disconnect() {
        smartProbeRepository.disconnect()
    }

    fun refreshTemperatures() {
        // 温度が変化してなく表示時に更新してなさそうなら
        temperatureLive.value = temperatureLive.value
        offsetLive.value = offsetLive.value
        displayTemperatureLive.value = displayTemperatureLive.value
    }

    fun increaseTargetTemperature() {
        // A false value here means the stored Celsius flag is set. In that case the value rounds
        // to the nearest whole degree and then adds one, so 20.4 becomes 21.0. Otherwise 1/1.8
        // (about 0.556) is added without rounding, and a still-null flag also takes this branch. A
        // null display value stays null.
        displayTemperatureLive.value = if (isCelsiusState.value == false)
            displayTemperatureLive.value?.let { (it.roundToInt() + 1).toFloat() }
        else
            displayTemperatureLive.value?.plus(1f / 1.8f)
    }

    fun decreaseTargetTemperature() {
        // Mirrors increaseTargetTemperature: 20.6 becomes 20.0 in the rounding branch, and the
        // other branch subtracts about 0.556.
        displayTemperatureLive.value = if (isCelsiusState.value == false)
            displayTemperatureLive.value?.let { (it.roundToInt() - 1).toFloat() }
        else
            displayTemperatureLive.value?.minus(1f / 1.8f)
    }

    val foodTemperature: LiveData<Pair<Float, Boolean>> = MediatorLiveData<Pair<Float, Boolean>>().apply {
        // Emits only once both the reading and the unit flag are known; the mediator subscribes to
        // its sources only while it has active observers.
        addSource(temperatureLive) { value = isCelsiusState.value?.let { isCelsius -> temperatureLive.value?.let { Pair(it, isCelsius) } } }
        addSource(isCelsiusState) { isCelsius -> value = temperatureLive.value?.let { Pair(it, isCelsius) } }
    }

    val targetTemperature: LiveData<Float> get() = displayTemperatureLive

    fun startTemperatureEditing() {
        // Seeds the editable value from the latest reading; it becomes null if no reading has
        // arrived yet.
        displayTemperatureLive.value = temperatureLive.value
    }

    fun setRecipeTemperature(temperature: Float) {
        displayTemperatureLive.value = temperature
    }

    val ovenTemperature: LiveData<Pair<Float, Boolean>> = MediatorLiveData<Pair<Float, Boolean>>().apply {
        // Same pairing as foodTemperature, but fed by the offset flow.
        addSource(offsetLive) { value = isCelsiusState.value?.let { isCelsius -> offsetLive.value?.let { Pair(it, isCelsius) } } }
        addSource(isCelsiusState) { isCelsius -> value = offsetLive.value?.let { Pair(it, isCelsius) } }
    }

    /**
     * State types exposed to views; in connect, ConnectionState mirrors the service's four states
     * one to one.
     */
    companion object State {
        enum class PowerMode {
            NORMAL,
            LOW
        }

        enum class ConnectionState {
            CONNECTED,
            DISCONNECTED,
            LOADING,
            CANCELED,
        }
    }
}
