/*
 * Drives BelnoDexActivity over Bluetooth. Before each test a LightController is advertised as a
 * StandInBleDevice. Each test opens the screen through LightScreen with a CloudDevice, a "BLE
 * List" holding this light and a null "CLOUD BODY". The click helpers press a view on the screen
 * or in the latest dialog, then drain the main looper. waitForWrites compares against the device's
 * total number of writes, so each later wait uses a running total. LightScreen.close shuts the
 * screen after every test.
 */
package com.belrario.Device.belnodex

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belrario.Device.belnodex.LightScreen.dialog
import com.belrario.Device.belnodex.LightScreen.inDialog
import com.belrario.Device.belnodex.LightScreen.waitFor
import com.skydoves.colorpickerview.ColorPickerView
import com.smartshade_pro.R
import device.model.BleDevice
import device.model.CloudDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.ble.LightController
import standin.ble.PhoneBluetooth
import standin.ble.StandInBleDevice
import java.util.concurrent.TimeUnit

/**
 * The light over Bluetooth, opened from its home card while the phone sees it: the screen connects
 * to it and writes each control's command to the light's characteristics.
 */
@RunWith(RobolectricTestRunner::class)
class BelnoDexBluetoothTest {

    private val name = "LBS-0002"
    private val address = "C0:FF:EE:00:00:09"
    private val light = LightController()
    private lateinit var device: StandInBleDevice
    private lateinit var screen: ActivityController<BelnoDexActivity>
    /**
     * Read through the controller on each use, so it works only after open() has set screen.
     */
    private val activity get() = screen.get()

    @Before
    fun switchOnTheLight() {
        PhoneBluetooth.turnOn()
        device = StandInBleDevice(name, address, light).switchOn()
    }

    @After
    fun closeTheScreen() {
        // Every test calls open() first, since screen is lateinit and closing needs it.
        LightScreen.close(screen)
    }

    private fun open() {
        LightScreen.forgetSettings()
        // The light appears in "BLE List" and "CLOUD BODY" is null; BelnoDexWifiTest passes the
        // reverse.
        screen = LightScreen.open(CloudDevice(name, "Lamp", "LBS", deviceAddress = address),
            bundleOf("BLE List" to listOf(BleDevice(name, address)), "CLOUD BODY" to null))
    }

    private fun openConnected() {
        open()
        // Waits for the first write as well as the connection, so the write totals used later
        // start from at least one.
        waitFor { device.isConnected && device.written.isNotEmpty() }
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Draining the main looper lets the work the click posted run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickInDialog(id: Int) {
        inDialog<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the light has taken this many writes in all. */
    private fun waitForWrites(count: Int) = assertTrue(waitFor { device.written.size >= count })

    @Test
    fun spinnerWhileConnectingThenTheWifiOnlyControlsAreDisabled() {
        open()
        val spinner = activity.findViewById<View>(R.id.circularProgressIndicator)
        // The progress spinner shows while the connection is still being made.
        assertTrue(spinner.isShown)

        // Once the first write arrives, the spinner is hidden and no dialog has been raised.
        waitForWrites(1)
        assertFalse(spinner.isShown)
        assertEquals(null, LightScreen.latestDialogOrNull())
        // The colour the wheel shows goes out once the light answers.
        val shown = activity.findViewById<ColorPickerView>(R.id.colorPickerView).color
        // The first write is the wheel's colour as zero-padded red,green,blue; pure red, for
        // example, would read "255,000,000".
        assertEquals("%03d,%03d,%03d".format(Color.red(shown), Color.green(shown), Color.blue(shown)), light.colour)
        // Sports, timer, schedule, custom mood and music are disabled over Bluetooth, while off,
        // glow, mood and audio stay enabled.
        listOf(R.id.btnSports, R.id.btnTimer, R.id.btnSchedule, R.id.btnCustomMoood, R.id.btnMusic)
            .forEach { assertFalse(activity.findViewById<View>(it).isEnabled) }
        listOf(R.id.btnOff, R.id.btnGlow, R.id.btnMood, R.id.btnAudio).forEach { assertTrue(activity.findViewById<View>(it).isEnabled) }
    }

    @Test
    fun aLightOutOfRangeEndsInTheFailureDialog() {
        device.switchOff()
        open()
        // With the light switched off, thirty seconds of virtual time lets the connection attempts
        // end in the failure dialog.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)

        assertEquals(activity.getString(R.string.unable_to_connect_please_ensure_your_device_is_charged_or_batteries_are_in_good_health_try_connecting_again_and_make_sure_your_device_is_close_to_your_smart_device),
            inDialog<TextView>(android.R.id.message).text.toString())
        assertFalse(activity.findViewById<View>(R.id.circularProgressIndicator).isShown)
        // Confirming the failure dialog finishes the activity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun colourWhiteAndOffAreWritten() {
        openConnected()
        val wheel = activity.findViewById<ColorPickerView>(R.id.colorPickerView)
        // A tap at 90% of the width on the middle line picks a colour other than the one first
        // sent, so a second write follows.
        LightScreen.tap(wheel, wheel.width * 0.9f, wheel.height / 2f)
        val picked = wheel.color
        // The counts are totals: two after the colour and three after white, while off takes two
        // more writes to reach five.
        waitForWrites(2)
        assertEquals("%03d,%03d,%03d".format(Color.red(picked), Color.green(picked), Color.blue(picked)), light.colour)
        click(R.id.btnWhite)
        waitForWrites(3)
        assertEquals("255,255,255", light.colour)
        click(R.id.btnOff)
        waitForWrites(5)
        assertFalse(light.isLit)
    }

    @Test
    fun brightnessEffectsAndMoodsAreWritten() {
        openConnected()
        click(R.id.btnBrightness)
        // A brightness of 100 on the slider must reach the light as 100.
        LightScreen.slide(inDialog(R.id.slider), 100f)
        assertTrue(waitFor { light.brightness == 100 })

        dialog().dismiss()
        click(R.id.btnBlink)
        // Turns blink on, then waits until the stored flags read blink on and glow off before the
        // slider moves.
        clickInDialog(R.id.switch_material)
        LightScreen.waitForStored(glowOn = false, blinkOn = true)
        LightScreen.slide(inDialog(R.id.slider), 1000f)
        assertTrue(waitFor { light.mode == 2 })
        LightScreen.slide(inDialog(R.id.slider), 2000f)
        // A blink of 2000 arrives as a delay of 2400; with the 1000 to 3400 in BelnoDexWifiTest,
        // each slider value and its delay add up to 4400.
        assertTrue(waitFor { light.delay == 2400 })

        dialog().dismiss()
        click(R.id.btnGlow)
        clickInDialog(R.id.switch_material)
        LightScreen.waitForStored(glowOn = true, blinkOn = false)
        LightScreen.slide(inDialog(R.id.slider), 4f)
        // Glow sets mode 3 on the light, the same LBS_MODE the Wi-Fi glow command carries.
        assertTrue(waitFor { light.mode == 3 })

        dialog().dismiss()
        click(R.id.btnMood)
        clickInDialog(R.id.btnParty)
        // Party is mood 4, its place as the fourth theme in BelnoDexWifiTest.
        assertTrue(waitFor { light.mood == 4 })
    }
}
