/*
 * Runs BleRepository against a SmartProbe advertised by StandInBleDevice. connect() emits BleState
 * values. On Connected, the bound service is told to connect to the probe's address, and
 * observeEvents for that service is merged into one collection. Discovery turns on notifications
 * for TEMPERATURE, and each notification triggers a read of HEALTH. The test waits for the first
 * Read event, cancels the scope, and checks the order of the recorded events and their bytes.
 */
package ble

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ble.PhoneBluetooth
import standin.ble.SmartProbe
import standin.ble.StandInBleDevice
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The Smart Probe's way in: the service bound through BleRepository, connected, its events read
 * back from the broadcasts, as SmartProbeService collects them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleRepositoryTest {

    /**
     * Appended by the collector on a Dispatchers.IO thread and read by the test thread, hence
     * synchronized.
     */
    private val events = Collections.synchronizedList(mutableListOf<GattEvent>())

    /**
     * Runs up to 300 rounds of 10 ms main-looper time plus a 5 ms real sleep, so both the looper
     * and the IO thread can move on. It returns quietly on timeout, and the asserts below then
     * fail on missing events.
     */
    private fun waitFor(what: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 300) {
            if (what()) return
            looper.idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun probeReadingsArriveWithTheirBytesAndHealthIsRead() {
        PhoneBluetooth.turnOn()
        val probe = SmartProbe()
        // 75.3 °C is 1153 tenths above -40: bytes 0x81 0x04, the first above 0x7F; the probe holds a
        // target of 63 °C: 0x06 0x04.
        probe.setFoodTemperature(75.3f)
        probe.setBatteryLow(true)
        StandInBleDevice("BBQ Probe", "C0:FF:EE:00:00:01", probe).switchOn()
        val repository = BleRepository(ApplicationProvider.getApplicationContext())
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // onEach sits before the filter, so connect is called on the same Connected value
            // whose events flatMapMerge then collects.
            repository.connect()
                .onEach { if (it is BleState.Connected) it.bleService.connect("C0:FF:EE:00:00:01") }
                .filterIsInstance<BleState.Connected>()
                .flatMapMerge { repository.observeEvents(it.bleService) }
                .collect { event ->
                    events.add(event)
                    if (event is GattEvent.ServicesDiscovered) {
                        val characteristics = event.gattServices.flatMap { it.characteristics }
                        // first throws NoSuchElementException when no discovered characteristic
                        // has that UUID, which ends the collection.
                        event.bleService.setCharacteristicNotification(characteristics.first { it.uuid == SmartProbe.TEMPERATURE }, true)
                    }
                    if (event is GattEvent.Notified) {
                        // This runs on every notification, so several reads may be issued; only
                        // the first Read is awaited.
                        event.bleService.readCharacteristic(event.bleService.supportedGattServices
                            .flatMap { it.characteristics }.first { it.uuid == SmartProbe.HEALTH })
                    }
                }
        }
        waitFor { events.any { it is GattEvent.Read } }
        // Cancelling ends the collecting coroutine before the asserts.
        scope.cancel()

        assertTrue(events.first() is GattEvent.Connected)
        val reading = events.filterIsInstance<GattEvent.Notified>().first()
        assertArrayEquals(byteArrayOf(0, 0, 0x81.toByte(), 0x04, 0x06, 0x04), reading.value)
        assertArrayEquals(byteArrayOf(0, 1), events.filterIsInstance<GattEvent.Read>().first().value)
    }
}
