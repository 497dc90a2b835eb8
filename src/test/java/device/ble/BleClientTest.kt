package device.ble

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ble.LightController
import standin.ble.PhoneBluetooth
import standin.ble.StandInBleDevice
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The light's Bluetooth link, as the light's view model uses it through BelnoDexBleRepository: the
 * connection state it reports and a write reaching the stand-in light.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleClientTest {

    private val address = "C0:FF:EE:00:00:08"
    private val light = LightController()
    private val client = BleClient(ApplicationProvider.getApplicationContext())
    private val scope = CoroutineScope(Dispatchers.IO)
    private val states = Collections.synchronizedList(mutableListOf<Boolean>())

    private fun waitFor(what: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 300) {
            if (what()) return
            looper.idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    private fun connect(uuids: List<UUID>) {
        scope.launch { client.connect(address, uuids, scope).collect { states.add(it) } }
        waitFor { states.isNotEmpty() }
    }

    @Before
    fun switchOnTheLight() {
        PhoneBluetooth.turnOn()
        StandInBleDevice("Light Bug", address, light).switchOn()
    }

    @After
    fun closeTheLink() {
        scope.cancel()
    }

    @Test
    fun connectedOnlyOnceTheLightAnswersAndAColourWrittenReachesIt() {
        connect(listOf(LightController.PRIMARY, LightController.CONTROL, LightController.MOOD,
            LightController.DELAY, LightController.BRIGHTNESS))
        // A false before the device answers would read as a failed connection on the light's screen.
        assertEquals(listOf(true), states)

        val control = client.getGATTCharacteristic(LightController.CONTROL)!!
        control.setValue("010,128,255")
        val written = Collections.synchronizedList(mutableListOf<Boolean>())
        scope.launch { written.add(client.writeCharacteristic(control)) }
        waitFor { written.isNotEmpty() }

        assertEquals(listOf(true), written)
        assertEquals("010,128,255", light.colour)
    }

    @Test
    fun aDeviceWithoutEveryCharacteristicAskedForIsNotConnected() {
        connect(listOf(LightController.CONTROL, UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")))
        assertEquals(listOf(false), states)
    }
}
