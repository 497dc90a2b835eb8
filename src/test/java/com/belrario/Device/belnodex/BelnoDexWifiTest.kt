/*
 * Drives BelnoDexActivity over Wi-Fi. Every control's command is posted to the cloud's
 * "/send-command-w-auth", and commands() decodes each one's desired state and orders them by CID.
 * Before each test the cloud starts and a sub and token are stored. The light is registered under
 * that token with a reported state, and the screen opens from the state body DeviceStatusService
 * fetches, with an empty BLE list. openFromHomeCard also waits out the screen's two sports
 * lookups. Each test then works one control and checks the commands sent, the state kept on
 * reopening, the dialogs or the notification.
 */
package com.belrario.Device.belnodex

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ble.DeviceStatusService
import auth.AuthStore
import com.belrario.Device.belnodex.LightScreen.chooseItem
import com.belrario.Device.belnodex.LightScreen.dialog
import com.belrario.Device.belnodex.LightScreen.inDialog
import com.belrario.Device.belnodex.LightScreen.waitFor
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.timepicker.MaterialTimePicker
import com.skydoves.colorpickerview.ColorPickerView
import com.smartshade_pro.R
import device.model.BleDevice
import device.model.CloudDevice
import belnodex.schedule.dao.DbRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import standin.cloud.CloudStandIn
import java.util.concurrent.TimeUnit

/**
 * The light over Wi-Fi, opened from its home card: each control of its screen sends its command
 * through the cloud, numbered on from the light's last command id (41 here).
 */
@RunWith(RobolectricTestRunner::class)
class BelnoDexWifiTest {

    private val name = "LBS-0001"
    private lateinit var cloud: CloudStandIn
    private lateinit var screen: ActivityController<BelnoDexActivity>
    private val activity get() = screen.get()

    @Before
    fun openTheLightOverWifi() {
        cloud = CloudStandIn.start()
        // The light is registered next under this same token, so the cloud counts it among this
        // user's devices.
        AuthStore.storeSub("sub-1", "token-1", AuthStore.AuthProvider.Cognito)
        cloud.addGrill("token-1", name, "C0:FF:EE:00:00:08", "Lamp")
        // With LastCID 41 reported, the screen numbers its first command 42.
        cloud.report(name, """{"LastCID": 41, "deviceInfo": {"SSID": "home", "IP": "10.0.0.8"}}""")
        LightScreen.forgetSettings()
        openFromHomeCard()
    }

    /** The home card passes the light's state as the cloud gave it to the home screen. */
    private fun openFromHomeCard() {
        val body = DeviceStatusService().fetchStateBody(name)
        // Counted after the state fetch, so only requests the screen makes itself are counted in
        // the wait below.
        val asked = cloud.received().size
        screen = LightScreen.open(CloudDevice(name, "Lamp", "LBS", deviceAddress = "C0:FF:EE:00:00:08"),
            bundleOf("BLE List" to listOf<BleDevice>(), "CLOUD BODY" to body))
        // The screen asks the sports API for the light's team in both leagues.
        waitFor { cloud.received().drop(asked).count { it.path.startsWith("/sports/") } == 2 }
        // and gives their "no team" answers time to reach the screen, so that none lands after a
        // team the test sets
        var rounds = 0
        // Counts calls of the condition up to 41, so this waits for a set number of polls rather
        // than on any state.
        waitFor { ++rounds > 40 }
    }

    @After
    fun closeTheScreen() {
        LightScreen.close(screen)
        cloud.close()
    }

    /** What the commands sent so far asked of the light. */
    private fun commands(): List<JSONObject> = cloud.received()
        .filter { it.path == "/send-command-w-auth" }
        .map { JSONObject(JSONObject(it.body).getString("Command")).getJSONObject("state").getJSONObject("desired") }
        .sortedBy { it.getString("CID").toInt() }

    /**
     * Decodes all commands again after the wait, so the list may hold more than count, in CID
     * order rather than arrival order.
     */
    private fun waitForCommands(count: Int): List<JSONObject> {
        waitFor { commands().size >= count }
        return commands()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickInDialog(id: Int) {
        inDialog<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Presses a button of the latest dialog, the positive one unless another is named, then drains
     * the looper.
     */
    private fun ok(which: Int = DialogInterface.BUTTON_POSITIVE) {
        dialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Zero-pads each channel, so red 10, green 128 and blue 255 gives "010,128,255".
     */
    private fun rgb(color: Int) = "%03d,%03d,%03d".format(Color.red(color), Color.green(color), Color.blue(color))

    @Test
    fun colourFromTheWheelWhiteTypedAndOff() {
        val wheel = activity.findViewById<ColorPickerView>(R.id.colorPickerView)
        // Picks a colour at 90% of the wheel's width; the colour is read back after the tap so it
        // can be compared with the first command.
        LightScreen.tap(wheel, wheel.width * 0.9f, wheel.height / 2f)
        val picked = wheel.color
        waitForCommands(1)
        click(R.id.btnWhite)
        waitForCommands(2)
        // The settings dialog takes a colour as three typed channels.
        click(R.id.btnSettings)
        inDialog<TextInputEditText>(R.id.textInputR).setText("10")
        // A channel above 255 is refused as it is typed.
        inDialog<TextInputEditText>(R.id.textInputG).setText("256")
        assertEquals("", inDialog<TextInputEditText>(R.id.textInputG).text.toString())
        inDialog<TextInputEditText>(R.id.textInputG).setText("128")
        inDialog<TextInputEditText>(R.id.textInputB).setText("255")
        // OK sends the typed channels, padded to "010,128,255".
        ok()
        waitForCommands(3)
        click(R.id.btnOff)

        val sent = waitForCommands(4)
        // Four commands in CID order: the wheel colour, white, the typed colour, then off sent as
        // black.
        assertEquals(listOf(rgb(picked), "255,255,255", "010,128,255", "000,000,000"), sent.map { it.getString("RGB") })
        // CIDs 42 to 45 show one command per control, with no gaps.
        assertEquals(listOf("42", "43", "44", "45"), sent.map { it.getString("CID") })
        // The off command also carries LBS_MODE 1, the mode the glow and blink test gets once both
        // are off.
        assertEquals(1, sent[3].getInt("LBS_MODE"))
        // The cloud's reported state keeps the last colour sent, black.
        assertEquals("000,000,000", cloud.state(name).getAsJsonObject("data").getAsJsonObject("state").getAsJsonObject("reported").get("RGB").asString)
    }

    @Test
    fun glowAndBlinkOnAndOffWithTheirSpeeds() {
        click(R.id.btnGlow)
        clickInDialog(R.id.switch_material)
        // Waiting for the stored flags first means the speed is sent with glow on.
        LightScreen.waitForStored(glowOn = true, blinkOn = false)
        LightScreen.slide(inDialog(R.id.slider), 4f)
        waitForCommands(1)
        ok()
        click(R.id.btnBlink)
        clickInDialog(R.id.switch_material)
        LightScreen.waitForStored(glowOn = false, blinkOn = true)
        LightScreen.slide(inDialog(R.id.slider), 1000f)
        waitForCommands(2)
        // Switching blink off while glow is already off sends the third command.
        clickInDialog(R.id.switch_material)

        // CID is removed so the commands compare on their other fields only.
        val sent = waitForCommands(3).map { it.remove("CID"); it.toString() }
        // Speeds go out inverted: glow 4 of 12 as 9, a blink of 1000 ms as 3400; with both off the
        // light is solid again.
        assertEquals(listOf("""{"LBS_MODE":3,"GLOW_D":9}""", """{"LBS_MODE":2,"BLINK_D":3400}""", """{"LBS_MODE":1}"""), sent)
    }

    @Test
    fun brightnessIsSentAndKept() {
        click(R.id.btnBrightness)
        LightScreen.slide(inDialog(R.id.slider), 200f)
        ok()
        // Brightness 200 goes out once the dialog's OK is pressed.
        assertEquals(200, waitForCommands(1)[0].getInt("BRIGHT"))

        LightScreen.close(screen)
        // Closing and reopening from the home card shows whether the brightness was kept; the
        // slider must start at 200.
        openFromHomeCard()
        click(R.id.btnBrightness)
        assertTrue(waitFor { inDialog<Slider>(R.id.slider).value == 200f })
    }

    @Test
    fun theSixMoodsAndTheFourMusicGenres() {
        click(R.id.btnMood)
        val moods = listOf(R.id.btnCocktailHour, R.id.btnXmas, R.id.btnDinner, R.id.btnParty, R.id.btnRomance, R.id.btnRelaxing)
        // Each mood sends one command, so the wait for index + 1 tracks the running total.
        moods.forEachIndexed { index, id -> clickInDialog(id); waitForCommands(index + 1) }
        assertEquals(activity.getString(R.string.relax), inDialog<TextView>(R.id.tvMoodText).text.toString())
        // Only the last mood picked stays checked.
        assertTrue(moods.dropLast(1).none { inDialog<MaterialButton>(it).isChecked })
        ok()
        click(R.id.btnMusic)
        // The genres follow the six moods, so their totals run from 7 to 10.
        listOf(R.id.btnPop, R.id.btnDisco, R.id.btnR_amp_B, R.id.btnRomantic).forEachIndexed { index, id -> clickInDialog(id); waitForCommands(index + 7) }

        val sent = waitForCommands(10)
        // The moods go out as themes 1 to 6 in button order, and every genre is theme 10.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 10, 10, 10, 10), sent.map { it.getInt("LBS_THEME") })
        // The genres differ only in BLINK_D: pop 500, disco 400, R&B 1800 and romantic 4000.
        assertEquals(listOf(500, 400, 1800, 4000), sent.drop(6).map { it.getInt("BLINK_D") })
    }

    @Test
    fun customMoodIsSentAndKept() {
        click(R.id.btnCustomMoood)
        val picker = activity.findViewById<ColorPickerView>(R.id.colorPicker)
        // The colour at 90% of the width is read back and added with plus as the first swatch.
        LightScreen.tap(picker, picker.width * 0.9f, picker.height / 2f)
        val picked = picker.color
        click(R.id.btnPlus)
        // A second colour at 10% of the width is added; two more plus presses and one minus leave
        // two colours, which NUM_RGB 2 confirms below.
        LightScreen.tap(picker, picker.width * 0.1f, picker.height / 2f)
        click(R.id.btnPlus)
        click(R.id.btnPlus)
        // the minus button takes the last colour off
        click(R.id.btnMinus)
        LightScreen.slide(activity.findViewById(R.id.slider), 1000f)
        click(R.id.btnOK)

        val mood = waitForCommands(1)[0]
        assertEquals(7, mood.getInt("LBS_THEME"))
        assertEquals(2, mood.getInt("NUM_RGB"))
        // RGB1 and RGB2 hold the two kept colours in the order they were added.
        assertEquals(listOf(rgb(picked), rgb(picker.color)), listOf(mood.getString("RGB1"), mood.getString("RGB2")))
        assertEquals(1000, mood.getInt("TIMER_RGB"))
        // Back on the main page; the page shows the kept colours when opened again.
        assertTrue(activity.findViewById<View>(R.id.btnOff).isShown)
        click(R.id.btnCustomMoood)
        val flow = activity.findViewById<androidx.constraintlayout.helper.widget.Flow>(R.id.flow)
        // The flow's referenced ids, less plus and minus, are the two kept colour swatches.
        assertEquals(2, flow.referencedIds.count { it != R.id.btnPlus && it != R.id.btnMinus })
        assertEquals(1000f, activity.findViewById<Slider>(R.id.slider).value)
    }

    @Test
    fun timerIsSentCountedDownAndNotifiedWhenUp() {
        click(R.id.btnTimer)
        // One minute on the picker gives a command whose START_TIME lies 60 s after its GMT stamp.
        inDialog<TimePicker>(R.id.time_picker).minute = 1
        ok()
        val timer = waitForCommands(1)[0]
        assertEquals(1, timer.getInt("TimerCommand"))
        assertEquals(60, timer.getJSONObject("CMD_TIMER").getLong("START_TIME") - timer.getLong("GMT"))
        assertTrue(waitFor { inDialog<TextView>(R.id.tvCountDown).text.toString() == "00:59" })

        // 61 s of virtual time runs the countdown out to 00:00 and posts the notification.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        assertEquals("00:00", inDialog<TextView>(R.id.tvCountDown).text.toString())
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // single() fails if the timer posted no notification or more than one.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals(activity.getString(R.string.timer_for_s_is_up, name), shown.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun schedulesAreAddedListedAndRemoved() {
        val otherLight = DbRepository(ApplicationProvider.getApplicationContext())
        // A schedule stored for the other light must survive this light's removal below.
        runBlocking { otherLight.saveSchedule("LBS-0002", 0, 6, 15) }
        click(R.id.btnSchedule)
        // Dismisses the empty schedule list; start stays disabled before a schedule mode is
        // chosen.
        ok()
        assertFalse(activity.findViewById<View>(R.id.btnStart).isEnabled)
        click(R.id.cardScheduleMode)
        // Item 1 of the mode list is the one that shows "Weekends".
        chooseItem(1)
        assertEquals("Weekends", activity.findViewById<TextView>(R.id.tvScheduleModeSet).text.toString())
        click(R.id.btnStart)
        // The time picker is the only MaterialTimePicker fragment; 18:30 is confirmed through its
        // own OK button.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        picker.hour = 18
        picker.minute = 30
        picker.requireDialog().findViewById<View>(R.id.material_timepicker_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val schedule = waitForCommands(1)[0]
        // Adding a schedule sends SchCommand 4, with the hour and minute in CMD_SCH.
        assertEquals(4, schedule.getInt("SchCommand"))
        assertEquals(18, schedule.getJSONObject("CMD_SCH").getInt("Hr"))
        assertEquals(30, schedule.getJSONObject("CMD_SCH").getInt("Min"))
        assertTrue(activity.findViewById<View>(R.id.btnOff).isShown)

        // Reopens the list until the new schedule shows as its only row.
        waitFor { clickAndCountRows() == 1 }
        val row = inDialog<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertEquals("Weekends", row.findViewById<TextView>(R.id.tvScheduleMode).text.toString())
        // The negative button removes the row, and the second command sent is SchCommand 9.
        ok(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(9, waitForCommands(2)[1].getInt("SchCommand"))
        waitFor { clickAndCountRows() == 0 }
        assertEquals(0, inDialog<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        // Only this light's schedules go.
        assertEquals(1, runBlocking { otherLight.getSchedules("LBS-0002").first() }.size)
    }

    /**
     * Dismisses any open dialog, opens the schedule list again and returns its row count, so each
     * call sees rows saved or removed since.
     */
    private fun clickAndCountRows(): Int {
        (LightScreen.latestDialogOrNull())?.dismiss()
        click(R.id.btnSchedule)
        return inDialog<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
    }

    @Test
    fun sportsTeamIsSetShownAndUnset() {
        click(R.id.btnSports)
        // Two picks from the lists lead to the second entry of nfl_teams, which the cloud then
        // holds as the light's "nfl" team.
        chooseItem(1)
        chooseItem(1)
        val team = activity.resources.getStringArray(R.array.nfl_teams)[1]
        val label = activity.findViewById<TextView>(R.id.tvSportTeam)
        waitFor { label.isShown }
        assertEquals(team, label.text.toString())
        assertEquals(team, cloud.team(name, "nfl"))

        // Pressing sports again while a team is set clears it, hiding the label and removing the
        // cloud's entry.
        click(R.id.btnSports)
        waitFor { !label.isShown }
        assertEquals(null, cloud.team(name, "nfl"))
    }

    @Test
    fun aTeamTheCloudRefusesShowsItsMessage() {
        // The light left the user's devices on another phone while its screen was open.
        cloud.removeGrill("token-1", name)
        // Picking a team for the removed light draws the cloud's refusal, and its message shows in
        // a dialog.
        click(R.id.btnSports)
        chooseItem(0)
        chooseItem(0)

        assertTrue(waitFor { LightScreen.latestDialogOrNull()?.findViewById<TextView>(android.R.id.message) != null })
        assertEquals("$name is not one of your devices", inDialog<TextView>(android.R.id.message).text.toString())
        assertFalse(activity.findViewById<View>(R.id.tvSportTeam).isShown)
    }

    @Test
    fun theAudioPageOpensAndGoesBack() {
        click(R.id.btnAudio)
        assertEquals(activity.getString(R.string.belnodex_audio),
            activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.topAppBar).title.toString())
        assertTrue(activity.findViewById<View>(R.id.btnPlay).isShown)
        // Popping the back stack leaves the audio page and brings back the main controls.
        activity.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<View>(R.id.btnOff).isShown)
    }
}
