/*
 * Robolectric tests of the Smart RF remote's screen, driven through Compose nodes, views and
 * sliders while a CloudStandIn records what the screen sends. startCloud() reports the hub's
 * shadow with LastCID 41 before sign-in, so the first command a test sees carries CID 42. open()
 * registers the remote and the hub as the user's grills, then builds the activity from the card's
 * intent. Sent commands are read back from the cloud's received requests as string maps; the
 * stored calibration is read from SmartRFRemoteRepository, and the stopwatch is read from the
 * Compose semantics tree.
 */
package com.belrario.Device.smartrf

import com.belrario.ComposeMainDispatcher
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belrario.Device.HomeCard
import com.google.android.material.slider.Slider
import com.google.gson.JsonParser
import com.smartshade_pro.R
import kotlinx.coroutines.runBlocking
import localstore.SmartRFRemoteRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandIn
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * The Smart RF remote's screen, opened from its card on the main screen: every command goes to the
 * hub's shadow in the cloud stand-in, numbered on from the hub's last command id; the calibration
 * is kept in Room.
 */
@RunWith(AndroidJUnit4::class)
class SmartRFRemoteActivityTest {

    /**
     * Order -2 places this rule outside the compose rule, so its setup runs first and its teardown
     * last.
     */
    @get:Rule(order = -2)
    val composeDispatcher = ComposeMainDispatcher()

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var cloud: CloudStandIn
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun startCloud() {
        cloud = CloudStandIn.start()
        // The shadow is reported before the screen exists, so the command numbering starts from
        // 41.
        cloud.report(HUB, """{"LastCID": 41, "deviceInfo": {"SSID": "Home", "IP": "10.0.0.20"}}""")
        HomeCard.signIn()
    }

    @After
    fun stopCloud() {
        cloud.close()
        HomeCard.signOut()
    }

    /**
     * Both the remote and the hub are registered under the user before the card's intent is
     * fetched.
     */
    private fun open(remote: String): SmartRFRemoteActivity {
        cloud.addGrill(HomeCard.USER, remote, "", "Awning")
        cloud.addGrill(HomeCard.USER, HUB, "", "Hub")
        val intent = HomeCard.open(compose)
        return Robolectric.buildActivity(SmartRFRemoteActivity::class.java, intent).setup().get()
    }

    /** The desired states the hub's shadow received, in order. */
    private fun commands(count: Int): List<Map<String, String>> {
        // Waits for at least count commands but returns every command sent so far, so callers
        // index into the full list.
        HomeCard.waitFor { sent().size >= count }
        return sent()
    }

    /**
     * Keeps only command requests whose GrillNumber query is the hub; the body's "Command" string
     * holds another JSON document, parsed a second time.
     */
    private fun sent() = cloud.received()
        .filter { it.path == "/send-command-w-auth" && it.query["GrillNumber"] == HUB }
        .map { received ->
            val desired = JsonParser.parseString(JsonParser.parseString(received.body).asJsonObject["Command"].asString)
                .asJsonObject["state"].asJsonObject["desired"].asJsonObject
            // Every value is taken as a string, so numbers such as CID compare as "42".
            desired.entrySet().associate { it.key to it.value.asString }
        }

    /**
     * Null when no calibration is stored for the remote, 0 when one of zero seconds was saved.
     */
    private fun calibration(remote: String) = runBlocking { SmartRFRemoteRepository(context).getCalibration(remote) }

    /** The seconds the stopwatch shows ("%.1fs"). */
    private fun shownSeconds(): Float = compose.onNode(SemanticsMatcher("stopwatch") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { STOPWATCH.matches(it.text) } == true
    }).fetchSemanticsNode().config[SemanticsProperties.Text][0].text.removeSuffix("s").toFloat()

    /**
     * A down and an up at the same x and half the slider's height, both stamped at time 0; no
     * looper idle follows, so callers wait for the result themselves.
     */
    private fun touch(slider: Slider, x: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        }
    }

    @Test
    fun calibrationTimesTheOpeningAndThePartialOpeningSendsItsShare() {
        val activity = open(REMOTE)
        compose.onNodeWithText(context.getString(R.string.start)).performClick()
        compose.onNodeWithText(context.getString(R.string.it_is_closed)).performClick()
        // The first command gets 41 + 1 = 42 and opens the awning.
        assertEquals(mapOf("CID" to "42", "RF_ADDR" to REMOTE, "RF_CMD" to "OPEN"), commands(1)[0])

        // Twenty seconds of main-looper time pass while the stopwatch runs.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS)
        compose.waitForIdle()
        // The whole seconds the stopwatch shows are what the stored calibration must equal after
        // Stop.
        val seconds = shownSeconds().toInt()
        assertTrue("stopwatch at $seconds s", seconds >= 20)
        compose.onNodeWithText(context.getString(R.string.stop)).performClick()
        HomeCard.waitFor { calibration(REMOTE) == seconds }

        // Back on the main screen, the slider opens the awning for its share of the calibrated time.
        val slider = activity.findViewById<Slider>(R.id.partialOpenSlider)
        HomeCard.waitFor { slider.visibility == View.VISIBLE && slider.width > 0 }
        // Touches three quarters along the slider's full width.
        touch(slider, slider.width * 0.75f)
        val share = commands(2)[1]
        assertEquals("PARTIAL_OPEN", share["RF_CMD"])
        // The share is the rounded slider value times the calibrated seconds over 100 in integer
        // division: 74 and 21 s give 1554 / 100 = 15.
        assertEquals((slider.value.roundToInt() * seconds / 100).toString(), share["RF_VAL"])
        assertEquals(seconds.toString(), share["RF_MAX"])
        // The second command gets the next id, 43.
        assertEquals("43", share["CID"])
    }

    @Test
    fun closeItForMeSendsCloseAndStartsNoStopwatch() {
        open(REMOTE)
        compose.onNodeWithText(context.getString(R.string.start)).performClick()
        compose.onNodeWithText(context.getString(R.string.close_it_for_me)).performClick()
        assertEquals("CLOSE", commands(1)[0]["RF_CMD"])
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        // After three seconds the stopwatch still reads 0, so Close started none.
        assertEquals(0f, shownSeconds())
    }

    @Test
    fun mainScreenSendsEachCommandAndDeletesOrRedoesTheCalibration() {
        val activity = open(REMOTE)
        // Stopping before starting stores a calibration of zero seconds.
        compose.onNodeWithText(context.getString(R.string.stop)).performClick()
        HomeCard.waitFor { calibration(REMOTE) == 0 }
        val buttons = listOf(R.id.closeButton, R.id.stopButton, R.id.openButton, R.id.lightButton)
        buttons.forEachIndexed { index, id ->
            activity.findViewById<Button>(id).performClick()
            // Waiting for each command before the next click fixes their order.
            commands(index + 1)
        }
        assertEquals(listOf("CLOSE", "STOP", "OPEN", "LIGHT"), sent().map { it["RF_CMD"] })
        // The four commands are numbered on from 41: 42 to 45.
        assertEquals(listOf("42", "43", "44", "45"), sent().map { it["CID"] })
        // With a zero calibration the partial-open slider stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.partialOpenSlider).visibility)

        activity.findViewById<Button>(R.id.deleteCalibrationButton).performClick()
        // Deleting the calibration leaves nothing stored for the remote, so the read gives null.
        HomeCard.waitFor { calibration(REMOTE) == null }
        activity.findViewById<Button>(R.id.calibrateButton).performClick()
        // Calibrating again starts from the start step, not from the closed question.
        compose.onNodeWithText(context.getString(R.string.it_is_closed)).assertDoesNotExist()
        compose.onNodeWithText(context.getString(R.string.start)).assertExists()
    }

    @Test
    fun onlyBndRlRemotesShowTheLightControls() {
        // An address with "BND-R2" in place of REMOTE's "BND-RL" prefix.
        val activity = open("BND-R20042")
        compose.onNodeWithText(context.getString(R.string.stop)).performClick()
        compose.waitForIdle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bndRlControls).visibility)
    }

    private companion object {
        const val HUB = "RFT-00A1B2"
        const val REMOTE = "BND-RL0042"
        /**
         * One or more digits, a point, one digit and "s", as the stopwatch formats its time.
         */
        val STOPWATCH = Regex("""\d+\.\ds""")
    }
}
