/*
 * Runs a bound Android service that connects to a Bluetooth LE meat probe, turns its notifications
 * into observable temperature, target, health and connection flows, and runs a countdown timer.
 * The connect coroutine chains a BleRepository connection flow into GATT events: service discovery
 * enables notifications on the temperature characteristic, each temperature notification updates
 * the flows and triggers a read of the health characteristic, and each health read may raise an
 * alert. Clients bind through LocalBinder, collect the StateFlow getters and arm alerts with
 * setTargetTemperature. Alerts post on a channel created in onCreate, which must run before any
 * alert is sent.
 */
package com.belrario.Device.smartprobe

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.devices.Device
import ble.BleRepository
import ble.GattEvent
import ble.BleState as BluetoothLEServiceConnectionStatus
import com.smartshade_pro.R
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class SmartProbeService : SmartProbeServiceBase() {

    /**
     * Binder handed to clients so they can reach this service instance directly.
     */
    inner class LocalBinder : Binder()
    {
        /**
         * Returns the outer service itself, so a bound client calls its methods directly rather
         * than through messages.
         */
        fun getService() = this@SmartProbeService
    }

    private var binder = LocalBinder()

    /**
     * Must be assigned before connect is called, or the launched coroutine fails on first use and
     * the catch block sets the state to CANCELED.
     */
    lateinit var bleRepository: BleRepository
    private val notificationChannelId = "SmartProbeChannelID"
    private val notificationChannelName = "SmartProbeChannelName"
    /**
     * Seconds left in the countdown, not seconds elapsed: startCountDown sets it to the full delay
     * and counts it down to zero.
     */
    private var elapsedSeconds = MutableStateFlow(0L)
    /**
     * Each job holder keeps the running job so a second start call can see it is still active, and
     * so onDestroy can cancel it.
     */
    private val connectJobHolder by lazy {
        AtomicReference<Job>()
    }
    private val countDownJobHolder by lazy {
        AtomicReference<Job>()
    }
    /**
     * Stays 0, so each alert replaces the one shown before it instead of stacking.
     */
    private var notificationId: Int = 0

    private val connectionStateFlow by lazy {
        MutableStateFlow(ConnectionState.LOADING)
    }
    private val temperatureFlow by lazy {
        // Starting value shown until the first temperature notification arrives.
        MutableStateFlow(-17.777779f)
    }
    private val targetTemperatureFlow by lazy {
        MutableStateFlow(-17.777779f)
    }
    private val healthFlow by lazy {
        MutableStateFlow(true)
    }

    /**
     * Float.MAX_VALUE means disarmed, because no reading can reach it; the connect loop resets it
     * to that after one alert, so each target fires once.
     */
    val targetTemperature = AtomicReference(Float.MAX_VALUE)

    private val temperatureCharacteristicUuid = "0000fb02-0000-1000-8000-00805f9b34fb"
    private val healthCharacteristicUuid = "0000fb05-0000-1000-8000-00805f9b34fb"

    fun getElapsedSeconds(): StateFlow<Long> = elapsedSeconds
    fun getTargetTemperatureState(): StateFlow<Float> = targetTemperatureFlow
    fun getTemperature(): StateFlow<Float> = temperatureFlow
    fun getConnectionState(): StateFlow<ConnectionState> = connectionStateFlow
    fun getHealthStatus(): StateFlow<Boolean> = healthFlow

    fun setTargetTemperature(temp: Float)  {
        targetTemperature.set(temp)
    }

    fun connect(device: Device) {
        // Ignores the call while a previous connect job is still active, so only one event
        // pipeline runs at a time.
        if (connectJobHolder.get()?.isActive != true) {
            connectionStateFlow.update { ConnectionState.LOADING }
            connectJobHolder.set(
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        bleRepository.connect()
                            .distinctUntilChanged()
                            .onEach {
                                // Any state other than Connected cancels this coroutine; the
                                // resulting CancellationException is caught below and the state
                                // becomes CANCELED.
                                when (it) {
                                    is BluetoothLEServiceConnectionStatus.Connected -> {
                                        // distinctUntilChanged above ensures the device connect is
                                        // issued once per new Connected value, not on every
                                        // repeated emission.
                                        it.bleService.connect(device.address)
                                    }
                                    else -> cancel()
                                }
                            }
                            .filter { it is BluetoothLEServiceConnectionStatus.Connected }
                            .map { it as BluetoothLEServiceConnectionStatus.Connected }
                            .flatMapMerge {
                                // Each Connected value contributes its own GATT event stream, and
                                // the streams are merged into one.
                                bleRepository.observeEvents(it.bleService)
                            }
                            .collectLatest { event ->
                                when (event) {
                                    is GattEvent.ServicesDiscovered -> {
                                        // Looks through all discovered characteristics; if none
                                        // has the temperature UUID, notifications are never
                                        // enabled and no readings arrive.
                                        val characteristic =
                                            event.gattServices?.flatMap { it.characteristics }
                                                ?.firstOrNull {
                                                    it.uuid == UUID.fromString(temperatureCharacteristicUuid)
                                                }
                                        if (characteristic != null) {
                                            event.bleService.setCharacteristicNotification(characteristic, true)
                                        }
                                    }
                                    is GattEvent.Notified -> {
                                        if (event.uuid == UUID.fromString(temperatureCharacteristicUuid)) {
                                            // Bytes 2–3 hold the current temperature and bytes 4–5
                                            // the probe's own target; for example 0x2C, 0x02 gives
                                            // 44 + 2·256 = 556, so 55.6 − 40 = 15.6.
                                            temperatureFlow.update { decodeTemperature(event.value[2], event.value[3]) }
                                            targetTemperatureFlow.update { decodeTemperature(event.value[4], event.value[5]) }

                                            // Compares against the target set through
                                            // setTargetTemperature, not the probe-reported target
                                            // in targetTemperatureFlow.
                                            if (getTemperature().value >= targetTemperature.get()) {
                                                sendAlert(resources.getString(
                                                    R.string.s_reached_set_food_temperature,
                                                    device.name
                                                ))
                                                targetTemperature.set(Float.MAX_VALUE)
                                            }
                                        }
                                        val characteristic =
                                            event.bleService.supportedGattServices?.flatMap { it.characteristics }
                                                ?.firstOrNull {
                                                    it.uuid == UUID.fromString(healthCharacteristicUuid)
                                                }
                                        // Every notification, whatever its UUID, triggers a health
                                        // read, so health is polled at the rate notifications
                                        // arrive.
                                        event.bleService.readCharacteristic(characteristic)
                                    }
                                    is GattEvent.Read -> {
                                        if (event.uuid == UUID.fromString(healthCharacteristicUuid)) {
                                            val prevStatus = getHealthStatus().value
                                            // Byte 1 equal to zero counts as healthy.
                                            healthFlow.update { event.value[1] == 0.toByte() }
                                            // Alerts only on the change from healthy to unhealthy,
                                            // so repeated low readings send one notification.
                                            if (prevStatus && !healthFlow.value) {
                                                sendAlert(resources.getString(
                                                    R.string.your_s_probe_health_is_low_please_recharge_your_meat_probe_now,
                                                    device.name
                                                ))

                                            }
                                        }
                                    }
                                    is GattEvent.Connected -> {
                                        connectionStateFlow.update { ConnectionState.CONNECTED }
                                    }
                                    is GattEvent.Disconnected, is GattEvent.Stopped -> {
                                        connectionStateFlow.update { ConnectionState.DISCONNECTED }
                                    }
                                }
                            }
                    } catch (e: Exception) {
                        // Catches both failures in the pipeline and the cancellation caused by a
                        // non-Connected BLE state, reporting both as CANCELED.
                        connectionStateFlow.update { ConnectionState.CANCELED }
                    }
                }

            )
        }

    }

    override fun onBind(intent: Intent?): IBinder {
            return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(notificationChannelId, notificationChannelName, importance)
            mChannel.description = notificationChannelName
            // Register the channel with the system
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both background jobs, since they run in their own CoroutineScope rather than one
        // tied to the service.
        connectJobHolder.get()?.cancel()
        countDownJobHolder.get()?.cancel()

    }

    /**
     * Like connect, a call while a countdown is still active is ignored, so the running timer
     * keeps its original delay.
     */
    fun startCountDown(activityName: String?, delayInSeconds:Long)  {
        if (countDownJobHolder.get()?.isActive != true) {
            countDownJobHolder.set(
                CoroutineScope(Dispatchers.IO).launch {
                    elapsedSeconds.update { delayInSeconds }
                    // The value drops before each one-second wait; with a delay of 3 it reads 2,
                    // 1, 0 over about three seconds, then the alert is sent.
                    while (getElapsedSeconds().value > 0) {
                        elapsedSeconds.update { it - 1 }
                        delay(1000)
                    }
                    // Switches to the main thread to build the message and post the alert.
                    withContext(Dispatchers.Main) {
                        val name = activityName ?: getString(R.string.app_name)
                        val msg = resources.getString(R.string.timer_for_s_is_up, name)
                        sendAlert(msg)
                        name
                    }
                    cancel()
                }
            )
        }
    }
    /**
     * Stops the timer without an alert; elapsedSeconds keeps whatever value it had reached.
     */
    fun cancelCountDown()  {
        countDownJobHolder.get()?.let {
            it.cancel()
        }

    }

    /**
     * Decodes an unsigned little-endian 16-bit value given in tenths of a degree, offset by -40.
     */
    private fun decodeTemperature(byte1: Byte, byte2: Byte): Float =
        (byte1.toUByte().toUInt() + byte2.toUByte().toUInt() * 256u).toFloat() / 10.0f - 40


    /**
     * Send a notification
     *
     * @param text the message to display
     */
    private fun sendAlert(text: String) {
        // Build the notification
        val notification: Notification = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.drawable.ic_baseline_notifications_24)
            .setContentTitle(resources.getText(R.string.app_name))
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory("alarm")
            .build()

        with(NotificationManagerCompat.from(this@SmartProbeService)) {
            notify(notificationId, notification)
        }
    }


    /**
     * LOADING while a connect starts, CONNECTED and DISCONNECTED from GATT events, and CANCELED
     * when the connect coroutine ends through an exception.
     */
    enum class ConnectionState {LOADING, CONNECTED, DISCONNECTED, CANCELED}

    companion object
}
