package probeservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.devices.Device
import com.belrario.Device.smartprobe.SmartProbeService
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest

/**
 * The Smart Probe screen's way to SmartProbeService: binds the service and hands on its readings.
 * The flows follow whichever service instance is bound, and wait while none is.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SmartProbeRepository(
    private val context: Context
) {

    private val service = MutableStateFlow<SmartProbeService?>(null)

    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service.value = (binder as SmartProbeService.LocalBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service.value = null
        }
    }

    /**
     * Binding creates the service if it is not running. A second call while bound does nothing.
     */
    fun bind() {
        if (!bound) {
            bound = context.applicationContext.bindService(
                Intent(context, SmartProbeService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Binds first if needed, then waits for the service before it connects to the probe.
     */
    suspend fun connect(device: Device) {
        bind()
        service.filterNotNull().first().connect(device)
    }

    /**
     * Unbinding stops the service, which ends its connection to the probe.
     */
    fun disconnect() {
        if (bound) {
            bound = false
            context.applicationContext.unbindService(connection)
            service.value = null
        }
    }

    /**
     * Without a bound service the target is dropped.
     */
    fun setTargetTemperature(temperature: Float) {
        service.value?.setTargetTemperature(temperature)
    }

    fun connectionStateFlow(): Flow<SmartProbeService.ConnectionState> =
        service.filterNotNull().flatMapLatest { it.getConnectionState() }

    /**
     * The food temperature in degrees Celsius.
     */
    fun temperatureFlow(): Flow<Float> =
        service.filterNotNull().flatMapLatest { it.getTemperature() }

    /**
     * The probe's second temperature in degrees Celsius.
     */
    fun offsetFlow(): Flow<Float> =
        service.filterNotNull().flatMapLatest { it.getTargetTemperatureState() }

    /**
     * True while the probe's health is good.
     */
    fun powerModeFlow(): Flow<Boolean> =
        service.filterNotNull().flatMapLatest { it.getHealthStatus() }

    /**
     * Waits for the bound service, whose countdown then runs on its own.
     */
    suspend fun startCountDown(name: String?, seconds: Long) {
        service.filterNotNull().first().startCountDown(name, seconds)
    }

    fun countDownFlow(): Flow<Long> =
        service.filterNotNull().flatMapLatest { it.getElapsedSeconds() }
}
