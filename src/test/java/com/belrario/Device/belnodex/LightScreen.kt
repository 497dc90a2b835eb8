package com.belrario.Device.belnodex

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import belnodex.datastore.BelnoDexPreferencesRepository
import belnodex.datastore.getDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController
import com.google.android.material.slider.Slider
import device.model.CloudDevice
import device.model.startDeviceActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * The light's screen as the home screen opens it, and the user's hand on it.
 */
object LightScreen {

    /** Clears the light's settings kept on the phone (they outlive the test's Application). */
    fun forgetSettings() {
        runBlocking { getDataStore(ApplicationProvider.getApplicationContext()).edit { it.clear() } }
    }

    /** Opens the light's screen from a home card of this device with the card's extras. */
    fun open(device: CloudDevice, extras: Bundle): ActivityController<BelnoDexActivity> {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        device.startDeviceActivity(home, extras)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(BelnoDexActivity::class.java, intent).setup()
    }

    /** Leaves the screen, so that its view models stop before the next test's stand-ins start. */
    fun close(screen: ActivityController<BelnoDexActivity>) {
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread until the condition holds, letting the cloud's and the light's threads answer. */
    fun waitFor(what: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 400) {
            if (what()) return true
            looper.idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        return what()
    }

    /** Waits until the light's stored settings have taken the switch (both effects' flags written). */
    fun waitForStored(glowOn: Boolean, blinkOn: Boolean) = waitFor {
        val stored = runBlocking { getDataStore(ApplicationProvider.getApplicationContext()).data.first() }
        stored[BelnoDexPreferencesRepository.getGlowOnOffKey()] == glowOn &&
            stored[BelnoDexPreferencesRepository.getBlinkOnOffKey()] == blinkOn
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun latestDialogOrNull(): Dialog? = ShadowDialog.getLatestDialog()

    fun <T : View> inDialog(id: Int): T = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)

    fun chooseItem(index: Int) {
        val list = dialog().listView
        list.performItemClick(null, index, list.adapter.getItemId(index))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger put down and lifted on the view at (x, y). */
    fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The slider's thumb dragged to the value and let go. */
    fun slide(slider: Slider, value: Float) {
        val share = (value - slider.valueFrom) / (slider.valueTo - slider.valueFrom)
        tap(slider, slider.trackSidePadding + share * slider.trackWidth, slider.height / 2f)
    }
}
