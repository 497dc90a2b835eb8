/*
 * Robolectric tests drive the Smart Probe screen against a StandInBleDevice wrapping a SmartProbe,
 * with a CloudStandIn holding the user's device list. start() prepares everything the screen needs
 * before it opens: cloud and sign-in, location and Bluetooth permissions, the phone's Bluetooth
 * on, Celsius stored as the unit, the probe's first reading set and the probe switched on, and the
 * grill registered under the user. stop() undoes this in reverse order. Each test calls open(),
 * which returns only once the first reading is on screen, then acts through views, the options
 * menu or probe setters and checks texts and posted notifications.
 */
package com.belrario.Device.smartprobe

import com.belrario.ComposeMainDispatcher
import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.Network.BluetoothLeService
import com.belrario.Device.HomeCard
import com.google.android.material.button.MaterialButton
import com.google.android.material.timepicker.MaterialTimePicker
import com.smartshade_pro.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import repository.DataStoreRepository
import standin.ble.PhoneBluetooth
import standin.ble.SmartProbe
import standin.ble.StandInBleDevice
import standin.cloud.CloudStandIn

/**
 * The Smart Probe's screen, opened from its card on the main screen once the phone's scan has
 * found the probe, on a stand-in probe at 75.3 °C whose second reading (the oven's) is 63 °C.
 */
@RunWith(AndroidJUnit4::class)
class SmartProbeActivityTest {

    /**
     * Order -2 is lower than the compose rule's default order, so JUnit applies this rule outside
     * it: its setup runs first and its teardown last.
     */
    @get:Rule(order = -2)
    val composeDispatcher = ComposeMainDispatcher()

    /**
     * An empty compose rule launches no activity of its own; each test builds its activity from
     * the intent that HomeCard.open(compose) returns.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var cloud: CloudStandIn
    private lateinit var device: StandInBleDevice
    /**
     * JUnit makes a new instance for every test, so each test gets a fresh probe whose readings
     * don't carry over.
     */
    private val probe = SmartProbe()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        cloud = CloudStandIn.start()
        HomeCard.signIn()
        // Robolectric denies permissions unless they are granted on the application's shadow, so
        // these are granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        PhoneBluetooth.turnOn()
        // The unit the user chose last time: Celsius.
        runBlocking { DataStoreRepository(app).setFahrenheit(false) }
        // Set before the device is switched on, so the first reading the screen shows is 75.3 °C,
        // which open() waits for as "75.30°C".
        probe.setFoodTemperature(75.3f)
        device = StandInBleDevice(PROBE, "C0:FF:EE:00:00:01", probe).switchOn()
        // Registers the probe under the signed-in user, which gives the main screen its card.
        cloud.addGrill(HomeCard.USER, PROBE, "", "Brisket")
    }

    @After
    fun stop() {
        // Teardown runs in the reverse order of start(): device, then cloud, then sign-out.
        device.switchOff()
        cloud.close()
        HomeCard.signOut()
    }

    private fun open(): SmartProbeActivity {
        // setup() runs create, start and resume, so the screen is live before the wait.
        val activity = Robolectric.buildActivity(SmartProbeActivity::class.java, HomeCard.open(compose)).setup().get()
        // The phone's clock moves slowly while the probe connects: the service hears of the
        // connection only once it listens, on a thread of its own.
        HomeCard.waitFor(stepMs = 10) { text(activity, R.id.tvFoodTemperature) == "75.30°C" }
        return activity
    }

    private fun text(activity: SmartProbeActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Idling the main looper after the click runs whatever the click posted, so an assertion on
     * the next line sees its effect.
     */
    private fun click(activity: SmartProbeActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The same menu item toggles its title between the disconnect and connect strings, and the
     * tests read the link state from that title.
     */
    private fun menuTitle(activity: SmartProbeActivity) =
        shadowOf(activity).optionsMenu.findItem(R.id.action_connect).title.toString()

    /**
     * Each notification's EXTRA_TEXT as a string; Kotlin's toString on a null text yields "null"
     * instead of failing.
     */
    private fun notices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    @Test
    fun menuDisconnectsAndConnectsAgain() {
        val activity = open()
        // The disconnect title only shows once the link is up, so the menu click below acts on a
        // connected probe.
        HomeCard.waitFor { menuTitle(activity) == app.getString(R.string.disconnect) }
        shadowOf(activity).clickMenuItem(R.id.action_connect)
        // The screen unbinds the probe's service; the system then ends it, and it lets the link go.
        assertTrue(shadowOf(app).unboundServiceConnections.isNotEmpty())
        // Ends the screen's unbound service as the system would; the menu title then flips to
        // connect.
        PhoneBluetooth.endUnbound(SmartProbeService::class.java)
        HomeCard.waitFor { menuTitle(activity) == app.getString(R.string.connect) }
        // The BLE service is ended as well; only then does the probe itself report the link gone.
        PhoneBluetooth.endUnbound(BluetoothLeService::class.java)
        HomeCard.waitFor { !device.isConnected }

        // A second tap on the same item connects again; both the device link and the title must
        // come back.
        shadowOf(activity).clickMenuItem(R.id.action_connect)
        HomeCard.waitFor(stepMs = 10) { device.isConnected && menuTitle(activity) == app.getString(R.string.disconnect) }
    }

    @Test
    fun readingsAndHealthFromTheProbeInEitherUnit() {
        val activity = open()
        // The oven reading of 63 °C is shown with two decimals like the food reading.
        assertEquals("63.00°C", text(activity, R.id.tvOvenTemperature))
        HomeCard.waitFor { text(activity, R.id.tvBatteryStatus) == app.getString(R.string.good) }

        click(activity, R.id.btnUnit)
        // 75.3 × 9/5 + 32 = 135.54 + 32 = 167.54, still with two decimals.
        HomeCard.waitFor { text(activity, R.id.tvFoodTemperature) == "167.54°F" }
        // The oven reading converts too: 63 × 9/5 + 32 = 145.40.
        assertEquals("145.40°F", text(activity, R.id.tvOvenTemperature))

        // A low battery both changes the status text and posts a notice naming the probe.
        probe.setBatteryLow(true)
        HomeCard.waitFor { text(activity, R.id.tvBatteryStatus) == app.getString(R.string.low) }
        HomeCard.waitFor { app.getString(R.string.your_s_probe_health_is_low_please_recharge_your_meat_probe_now, PROBE) in notices() }
    }

    @Test
    fun targetIsSetWithUpAndDownAndNoticedOnceReachedUnlessCancelled() {
        val activity = open()
        val reached = app.getString(R.string.s_reached_set_food_temperature, PROBE)
        // The editor starts at 75 °C with the food at 75.3 °C.
        click(activity, R.id.btnSetTemperature)
        assertEquals("75°C", text(activity, R.id.tvFoodTemperatureSet))
        click(activity, R.id.btnUp)
        click(activity, R.id.btnUp)
        click(activity, R.id.btnDown)
        // Two steps up and one down leave a net gain of one: 75 + 1 + 1 − 1 = 76.
        assertEquals("76°C", text(activity, R.id.tvFoodTemperatureSet))
        click(activity, R.id.btnSet)
        // Editing again and cancelling drops the target.
        click(activity, R.id.btnSetTemperature)
        click(activity, R.id.btnCancel)
        probe.setFoodTemperature(80f)
        HomeCard.waitFor { text(activity, R.id.tvFoodTemperature) == "80.00°C" }
        // The food at 80 °C is above the dropped 76 °C target, so the absence of the notice shows
        // that cancelling removed it.
        assertFalse(reached in notices())

        click(activity, R.id.btnSetTemperature)
        // One step up from wherever the editor now starts, then set; the food then rises to 81 °C
        // and the reached notice must appear.
        click(activity, R.id.btnUp)
        click(activity, R.id.btnSet)
        probe.setFoodTemperature(81f)
        HomeCard.waitFor { reached in notices() }
    }

    /** Picks 0 hours and the given minutes on the timer's clock. */
    private fun pickTimer(activity: SmartProbeActivity, minutes: Int) {
        click(activity, R.id.btnTimer)
        // last() takes the newest picker, so a second call acts on the one just opened and not on
        // one left from an earlier call.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().last()
        picker.minute = minutes
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun timerNoticesWhenDueAndCountsDownThePickedTime() {
        val activity = open()
        // A zero-minute timer is due at once, so its notice comes without the clock being
        // advanced.
        pickTimer(activity, 0)
        HomeCard.waitFor { app.getString(R.string.timer_for_s_is_up, PROBE) in notices() }
        pickTimer(activity, 1)
        // With one minute picked, "00:58" shows that the countdown has started and ticked.
        HomeCard.waitFor { text(activity, R.id.tvTimerCountDown) == "00:58" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvTimerCountDown).visibility)
    }

    @Test
    fun recipeOfMeatAndDonenessSetsTheTarget() {
        val activity = open()
        click(activity, R.id.btnRecipe)
        // Read again after every transaction, because the container swaps its fragment as the user
        // moves through the recipe.
        fun shown(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view)!!
        shown().requireView().findViewById<View>(R.id.btnBeef).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val doneness = shown().requireView() as ViewGroup
        val rows = (0 until doneness.childCount).map { doneness.getChildAt(it) }
        // MaterialButton is itself a TextView, so it is excluded to find the plain label whose
        // text starts "74°C".
        val label = rows.indexOfFirst { it is TextView && it !is MaterialButton && it.text.startsWith("74°C") }
        // The view just before that label is the one clicked to choose that doneness.
        rows[label - 1].performClick()
        doneness.findViewById<View>(R.id.btnStartGrill).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shown() is SmartProbeControlFragment)
        assertEquals("74°C", text(activity, R.id.tvFoodTemperatureSet))
        assertEquals(app.getString(R.string.well_done), text(activity, R.id.tvDoneness))
        // 74.5 °C is at or above the 74 °C target chosen through the recipe, so the reached notice
        // follows.
        probe.setFoodTemperature(74.5f)
        HomeCard.waitFor { app.getString(R.string.s_reached_set_food_temperature, PROBE) in notices() }
    }

    private companion object {
        /**
         * Used as the device's name, the cloud grill's number and the name formatted into the
         * notice strings.
         */
        const val PROBE = "MPS-00A1B2"
    }
}
