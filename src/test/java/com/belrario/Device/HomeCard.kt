package com.belrario.Device

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import auth.AuthStore
import com.belrario.mvvm.ui.NavMainActivity
import com.smartshade_pro.R
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * A device screen opened as a user opens it: signed in (the state the sign-in screens leave), the
 * main screen lists the user's devices from the cloud stand-in, and the first card's Control
 * button starts the device's activity once the main screen knows the device is reachable.
 */
object HomeCard {

    const val USER = "probe-tester"

    fun signIn() {
        AuthStore.setToken(USER)
        AuthStore.setProvider(AuthStore.AuthProvider.Cognito)
    }

    /** The signed-in state outlives a test in the same process: sign out after each. */
    fun signOut() {
        AuthStore.setToken(null)
        AuthStore.setProvider(null)
    }

    /** The intent that the first card's Control button started; the main screen is closed. */
    fun open(compose: ComposeTestRule): Intent {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val control = context.getString(R.string.control).uppercase()
        val ok = context.getString(android.R.string.ok)
        val scenario = ActivityScenario.launch(NavMainActivity::class.java)
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        var started: Intent? = null
        // Until the main screen has heard from the cloud (or the scan), the button shows its
        // "unable to connect" dialog: dismiss it and tap again, as a user would.
        waitFor {
            compose.onAllNodesWithText(ok).fetchSemanticsNodes().forEachIndexed { index, _ ->
                compose.onAllNodesWithText(ok)[index].performClick()
            }
            if (compose.onAllNodesWithText(control).fetchSemanticsNodes().isNotEmpty()) {
                compose.onAllNodesWithText(control)[0].performScrollTo().performClick()
            }
            // The screen may also have asked to turn Bluetooth on: the device's screen is the one
            // started with the device.
            started = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.hasExtra("Device") }
            started != null
        }
        scenario.close()
        return started ?: throw AssertionError("The main screen started no device screen")
    }

    /**
     * Runs the main looper until what holds, for up to the given seconds of real time, moving the
     * phone's clock on by stepMs each turn (0: only what is due now runs).
     */
    fun waitFor(seconds: Int = 30, stepMs: Long = 50, what: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (what()) return
            looper.idleFor(stepMs, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        throw AssertionError("Timed out")
    }
}
