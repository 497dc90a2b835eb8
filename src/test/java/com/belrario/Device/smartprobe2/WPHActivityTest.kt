/*
 * Robolectric tests of the probe hub's screen, whose readings come from a shadow the tests report
 * to a CloudStandIn, not from Bluetooth. open() reports that shadow with the probe fields given,
 * registers the hub as the user's grill, gets the card's intent, runs an optional hook and only
 * then builds the activity. Tests read the overview fragment's cards, the latest AlertDialog,
 * posted notifications and the commands the cloud received; probeScreen() goes one level down to
 * the SmartProbeFragment inside WphProbeContainerFragment. Later report calls change readings
 * while the screen is open, and the tests wait for the screen to follow.
 */
package com.belrario.Device.smartprobe2

import com.belrario.ComposeMainDispatcher
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belrario.Device.HomeCard
import com.belrario.mvvm.ui.NavMainActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.gson.JsonParser
import com.smartshade_pro.R
import auth.AuthStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import repository.DataStoreRepository
import standin.ble.PhoneBluetooth
import standin.cloud.CloudStandIn
import java.util.concurrent.TimeUnit

/**
 * The probe hub's screen, opened from its card on the main screen, on the hub's shadow in the cloud
 * stand-in: two probes, the first at 150 °F food and 250 °F oven with a target of 160 °F, the
 * second without readings (999).
 */
@RunWith(AndroidJUnit4::class)
class WPHActivityTest {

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
        // Celsius is stored after sign-in and before any screen opens, so every test starts in
        // that unit.
        cloud = CloudStandIn.start()
        HomeCard.signIn()
        // The unit the user chose last time: Celsius.
        runBlocking { DataStoreRepository(context).setFahrenheit(false) }
    }

    @After
    fun stopCloud() {
        cloud.close()
        HomeCard.signOut()
    }

    /**
     * probes is spliced in as extra top-level fields, so callers pass fields without braces;
     * beforeStart runs after the card's intent exists but before the activity is built.
     */
    private fun open(probes: String = TWO_PROBES, beforeStart: () -> Unit = {}): WPHActivity {
        // LastCID, the device info and the probe fields all go into one reported shadow before the
        // grill is registered.
        cloud.report(HUB, """{"LastCID": 3, "deviceInfo": {"DeviceID": "$HUB", "SSID": "Home"}, $probes}""")
        cloud.addGrill(HomeCard.USER, HUB, "", "Grill")
        val intent = HomeCard.open(compose)
        beforeStart()
        val activity = Robolectric.buildActivity(WPHActivity::class.java, intent).setup().get()
        // Runs the work the activity posted during setup before the caller looks at it.
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The root view of the first WPHOverviewFragment, cast so its direct children can be listed.
     */
    private fun overview(activity: WPHActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<WPHOverviewFragment>().first().requireView() as ViewGroup

    /**
     * Cards appear only after the screen has read the shadow, so this waits for at least one
     * before collecting them.
     */
    private fun cards(activity: WPHActivity): List<MaterialCardView> {
        HomeCard.waitFor { overview(activity).children().any { it is MaterialCardView } }
        // Only direct children of the overview's root are counted as cards.
        return overview(activity).children().filterIsInstance<MaterialCardView>()
    }

    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun dialog(): AlertDialog {
        // The safe cast keeps waiting while the latest dialog is missing, not an AlertDialog or
        // not yet showing.
        HomeCard.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads the platform message view; the !! fails when the dialog has no message.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun notices() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    /** The first probe's own screen, opened from its card. */
    private fun probeScreen(activity: WPHActivity): View {
        // Clicking the first card opens that probe's own screen inside the container fragment.
        cards(activity)[0].performClick()
        idle()
        lateinit var screen: View
        HomeCard.waitFor {
            val probe = activity.supportFragmentManager.fragments.filterIsInstance<WphProbeContainerFragment>()
                .firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<SmartProbeFragment>()?.firstOrNull()
            // The screen is captured inside the condition, and it counts as ready only once its
            // food text holds a degree sign, that is, once a reading has arrived.
            probe?.view?.let { screen = it; it.text(R.id.tvFoodTemperature).contains('°') } == true
        }
        return screen
    }

    @Test
    fun overviewShowsOneCardPerProbeAndBackLeadsToTheMainScreen() {
        val activity = open()
        val cards = cards(activity)
        assertEquals(2, cards.size)
        assertEquals("Probe 1", cards[0].text(R.id.probe))
        // The shadow holds °F: (150 − 32) × 5/9 = 65.6, shown as 66; (250 − 32) × 5/9 = 121.1,
        // shown as 121.
        assertEquals("Food:66°C", cards[0].text(R.id.text1))
        assertEquals("Oven:121°C", cards[0].text(R.id.text2))
        // The second probe's 999 is shown as "---" instead of a temperature.
        assertEquals("Food:---", cards[1].text(R.id.text1))

        // Back starts NavMainActivity and finishes this screen.
        activity.onBackPressed()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NavMainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reconnectSendsTheProbesModeAndCountsDownUntilItReports() {
        val activity = open()
        // An answer while the screen refetches the shadow (as it does after its own reconnect pass
        // on the first readings) sends nothing: the user taps again.
        var turns = 0
        HomeCard.waitFor {
            // A tap on turns 0, 20, 40 and so on repeats the card tap and confirmation without
            // tapping on every poll.
            if (turns++ % 20 == 0) {
                cards(activity)[1].performClick()
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            cloud.received().any { it.path == "/send-command-w-auth" }
        }
        val command = cloud.received().first { it.path == "/send-command-w-auth" }
        // The request body's "Command" field is a JSON string holding another document, so it is
        // parsed twice to reach state.desired.
        val desired = JsonParser.parseString(JsonParser.parseString(command.body).asJsonObject["Command"].asString)
            .asJsonObject["state"].asJsonObject["desired"].asJsonObject
        assertEquals(5, desired["PMODE"].asInt)
        // The name comes from the second probe's NAME2 in the reported shadow.
        assertEquals("MPS-002", desired["NAME"].asString)
        val countdown = overview(activity).findViewById<TextView>(R.id.countdownText)
        HomeCard.waitFor { countdown.visibility == View.VISIBLE }
        // The countdown shows whole seconds and starts at no more than 20.
        assertTrue(countdown.text.toString().toInt() in 1..20)

        // The hub has the probe back while the countdown runs; afterwards its card shows the readings.
        cloud.report(HUB, """{"temperatures": {"FOOD2": 95, "OVEN2": 212}}""")
        // 95 °F is 35 °C and 212 °F is 100 °C; the card must show the new reading only after the
        // countdown has gone.
        HomeCard.waitFor(30) { countdown.visibility == View.GONE && cards(activity)[1].text(R.id.text1) == "Food:35°C" }
        assertEquals("Oven:100°C", cards(activity)[1].text(R.id.text2))
    }

    @Test
    fun aHubWithoutProbesAsksForOneAndCloses() {
        // TOTAL 0 with no probe fields makes the screen ask for a probe.
        val activity = open(""""temperatures": {"TOTAL": 0}""")
        val dialog = dialog()
        assertEquals(context.getString(R.string.you_must_add_a_probe_before_continue), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the dialog finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCloudErrorIsShown() {
        // The session ends between the main screen and the hub's screen: the cloud refuses the shadow.
        open { AuthStore.setToken(null) }
        // With the token gone the screen shows the cloud-trouble message.
        assertEquals(context.getString(R.string.we_are_having_trouble_receiving_data_from_the_cloud_please_try_again_later),
            dialog().message())
    }

    @Test
    fun probeScreenShowsItsReadingsInEitherUnit() {
        val activity = open()
        val screen = probeScreen(activity)
        // The action bar takes the probe's label, as on its card.
        assertEquals("Probe 1", activity.supportActionBar!!.title)
        assertEquals("66°C", screen.text(R.id.tvFoodTemperature))
        assertEquals("121°C", screen.text(R.id.tvOvenTemperature))
        // With BATTERY1 at 0 the status reads good.
        assertEquals(context.getString(R.string.good), screen.text(R.id.tvBatteryStatus))

        screen.findViewById<View>(R.id.btnUnit).performClick()
        // In Fahrenheit the shadow's own values show unchanged, whole and without decimals.
        HomeCard.waitFor { screen.text(R.id.tvFoodTemperature) == "150°F" }
        assertEquals("250°F", screen.text(R.id.tvOvenTemperature))
    }

    @Test
    fun probeScreenTargetIsNoticedWhenTheFoodReachesIt() {
        val activity = open()
        val screen = probeScreen(activity)
        screen.findViewById<View>(R.id.btnSetTemperature).performClick()
        // The editor starts at the probe's target: 160 °F is 71.1 °C, shown as 71.
        HomeCard.waitFor { screen.text(R.id.tvFoodTemperatureSet) == "71°C" }
        screen.findViewById<View>(R.id.btnUp).performClick()
        screen.findViewById<View>(R.id.btnUp).performClick()
        screen.findViewById<View>(R.id.btnDown).performClick()
        // Two steps up and one down: 71 + 1 + 1 − 1 = 72.
        HomeCard.waitFor { screen.text(R.id.tvFoodTemperatureSet) == "72°C" }
        screen.findViewById<View>(R.id.btnSet).performClick()

        val notice = context.getString(R.string.wph_probe_target_reached, 1)
        // 161 °F is 71.7 °C, which displays as 72 °C yet is below the 72 °C target, so the screen
        // shows 72 but no notice may follow.
        cloud.report(HUB, """{"temperatures": {"FOOD1": 161}}""")
        // Advances the main looper's clock six seconds so delayed work scheduled on it runs.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS)
        HomeCard.waitFor { screen.text(R.id.tvFoodTemperature) == "72°C" }
        assertTrue(notice !in notices())
        // 162 °F is 72.2 °C, which reaches the target, so the notice for probe 1 must appear.
        cloud.report(HUB, """{"temperatures": {"FOOD1": 162}}""")
        HomeCard.waitFor { notice in notices() }
    }

    @Test
    fun probeTimerCountsDownAndNotices() {
        val activity = open()
        val screen = probeScreen(activity)
        screen.findViewById<View>(R.id.btnTimer).performClick()
        idle()
        val probe = activity.supportFragmentManager.fragments.filterIsInstance<WphProbeContainerFragment>().first()
        // The time picker lives in the container's child fragment manager, not in the activity's.
        val picker = probe.childFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().first()
        // OK is pressed on the picker's preset time.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // "00:59" one second after OK shows that the preset time was one minute.
        assertEquals("00:59", screen.text(R.id.tvTimerCountDown))
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS)
        // Sixty more seconds run past the end: the countdown is hidden and the timer-up notice for
        // probe 1 is posted.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvTimerCountDown).visibility)
        assertTrue(context.getString(R.string.wph_probe_timer_up, 1) in notices())
    }

    @Test
    fun recipeThroughTheMeatGridSetsTheTarget() {
        // The doneness screen reads the unit through the Smart Probe's view model, which binds its service.
        PhoneBluetooth.turnOn()
        val activity = open()
        val screen = probeScreen(activity)
        screen.findViewById<View>(R.id.btnRecipe).performClick()
        idle()
        val probe = activity.supportFragmentManager.fragments.filterIsInstance<WphProbeContainerFragment>().first()
        // Read from the container's child manager each time, because the recipe steps replace the
        // fragment there.
        fun shown(): Fragment = probe.childFragmentManager.findFragmentById(R.id.fragment_container_view)!!
        shown().requireView().findViewById<View>(R.id.btnBeef).performClick()
        idle()
        val doneness = shown().requireView() as ViewGroup
        // The doneness rows fill in after the screen opens, so this waits for the 57 °C label
        // before searching.
        HomeCard.waitFor { doneness.children().any { it is TextView && it.text.startsWith("57°C") } }
        // MaterialButton is a TextView too, so it is excluded to find the plain label.
        val label = doneness.children().indexOfFirst { it is TextView && it !is MaterialButton && it.text.startsWith("57°C") }
        // The view just before the label chooses that doneness.
        doneness.getChildAt(label - 1).performClick()
        doneness.findViewById<View>(R.id.btnStartGrill).performClick()
        idle()

        // Starting the grill replaces the doneness screen with the probe's screen again.
        HomeCard.waitFor { probe.childFragmentManager.findFragmentById(R.id.fragment_container_view) is SmartProbeFragment }
        val back = shown().requireView()
        // The target shows 57 °C with medium rare as its doneness.
        HomeCard.waitFor { back.text(R.id.tvFoodTemperatureSet) == "57°C" }
        assertEquals(context.getString(R.string.medium_rare), back.text(R.id.tvDoneness))
    }

    private companion object {
        /**
         * Used as the shadow's DeviceID and the registered grill's number.
         */
        const val HUB = "WPH-00C0FFEE"
        /**
         * Fields without surrounding braces, spliced into open()'s shadow; the temperatures are in
         * °F.
         */
        const val TWO_PROBES = """"NAME1": "MPS-001", "NAME2": "MPS-002",
            "temperatures": {"TOTAL": 2, "FOOD1": 150, "OVEN1": 250, "TARGET1": 160, "BATTERY1": 0, "FOOD2": 999, "OVEN2": 999}"""
    }
}
