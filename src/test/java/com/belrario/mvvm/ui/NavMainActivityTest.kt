/*
 * Robolectric tests of NavMainActivity's Compose screens, each run against a CloudStandIn cloud
 * and Bluetooth devices switched on near the phone. signIn adds a user to the pool, signs in with
 * Amplify and waits for AuthManager's status callback, then keeps the user's sub and turns
 * Bluetooth on. Each test seeds devices for that sub and only then calls open, or a helper that
 * calls it. Because background work runs on real threads, waitFor and pass advance the paused main
 * looper in step with real time. Other helpers locate nodes by text, screen position or role.
 */
package com.belrario.mvvm.ui

import com.belrario.ComposeMainDispatcher
import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.devices.Device
import auth.AuthCallback
import auth.AuthManager
import auth.AuthStore
import auth.AuthUtils
import com.Login.LoginActivity
import com.amplifyframework.core.Amplify
import com.belrario.Device.belnodex.BelnoDexActivity
import com.belrario.Device.smartprobe.SmartProbeActivity
import com.belrario.Device.smartprobe2.WPHActivity
import com.belrario.Device.smartrf.SmartRFRemoteActivity
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.google.android.material.textfield.TextInputEditText
import com.smartshade_pro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import standin.ble.LightController
import standin.ble.PhoneBluetooth
import standin.ble.ProbeHub
import standin.ble.SmartProbe
import standin.ble.StandInBleDevice
import standin.cloud.CloudStandIn
import standin.phone.WifiNetworks
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The main screen's jobs, each from NavMainActivity as the sign-in screen starts it, for a user
 * signed in through the user pool (the cloud stand-in's, as the sign-in screen does it: Amplify's
 * sign-in, then AuthManager's session check), with the user's devices in the cloud stand-in and
 * near the phone as stand-in Bluetooth devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class NavMainActivityTest {

    /**
     * Rule order -2 puts this rule outside the compose rule, which has the default order.
     */
    @get:Rule(order = -2)
    val composeDispatcher = ComposeMainDispatcher()

    /**
     * An empty rule, because open() launches the activity through ActivityScenario once each test
     * has seeded its data.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var cloud: CloudStandIn
    private lateinit var user: String
    /**
     * Set only by open(); stopCloud checks it before closing.
     */
    private lateinit var screen: ActivityScenario<NavMainActivity>

    @Before
    fun signIn() {
        cloud = CloudStandIn.start()
        cloud.userPool().addUser("ann@mail.example", "ann@mail.example", "password1")
        val signedIn = CountDownLatch(1)
        // The success callback releases the latch; await returns after 10 seconds at most, either
        // way.
        Amplify.Auth.signIn("ann@mail.example", "password1", { signedIn.countDown() }, { throw AssertionError(it) })
        signedIn.await(10, TimeUnit.SECONDS)
        val stored = CountDownLatch(1)
        // Runs after Amplify's sign-in; getUserSub is read only once this callback has fired.
        AuthManager.fetchCognitoAuthStatus(object : AuthCallback {
            override fun onAuthChanged() = stored.countDown()
        })
        stored.await(10, TimeUnit.SECONDS)
        // The sub keys every addGrill and grills call in the tests.
        user = AuthStore.getUserSub()!!
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        PhoneBluetooth.turnOn()
    }

    @After
    fun stopCloud() {
        // The screen is closed first, then the cloud.
        if (::screen.isInitialized) screen.close()
        cloud.close()
    }

    private fun open() {
        screen = ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), NavMainActivity::class.java))
    }

    /** A device of the user's list that reports to the cloud on a Wi-Fi network now. */
    private fun online(name: String) {
        // A report whose deviceInfo has an SSID and IP; the home card then shows the Wi-Fi icon
        // for that device.
        cloud.report(name, """{"deviceInfo": {"DeviceID": "$name", "SSID": "home", "IP": "192.168.1.20"}}""")
    }

    /**
     * Counts matches instead of asserting, so an absent text yields false rather than a thrown
     * assertion.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Lets the phone's radio, the cloud calls and the screens go on until the condition holds, the
     * phone's clock keeping pace with the real one that the app's background work runs on.
     */
    private fun waitFor(seconds: Long = 10, condition: () -> Boolean) {
        // Polls every 20 ms until the deadline. On timeout, check throws IllegalStateException
        // with the whole semantics tree printed. After success, 40 more passes, about 0.8 s plus
        // idle time, still run.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out on " + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE) }
            pass(20)
        }
        // Lets a screen's entering transition end before it is acted on.
        repeat(40) { pass(20) }
    }

    private fun pass(millis: Long) {
        // Sleeps in real time, then advances the main looper's clock by the measured time, e.g.
        // 21.3 ms for a 20 ms sleep that overran. Compose then settles, so scheduled frames and
        // posted work run in step with the background threads.
        val start = System.nanoTime()
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - start))
        compose.waitForIdle()
    }

    /** The device screen that the card's Control button opens. */
    private fun controlOf(nickName: String): Intent {
        // The Control button is taken as the card's last clickable node. Its OnClick action is
        // called directly, with no touch input.
        buttonsBy(nickName).onLast().performSemanticsAction(SemanticsActions.OnClick)
        var intent: Intent? = null
        // The lambda keeps the intent as soon as one appears, because reading nextStartedActivity
        // removes it from the shadow's queue.
        waitFor { startedActivity()?.also { intent = it } != null }
        return intent!!
    }

    private fun startedActivity(): Intent? {
        var intent: Intent? = null
        // Runs on the main thread; null when nothing was started since the last read, since each
        // read consumes one intent.
        screen.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /** The clickable nodes next to the text: the buttons of its card or row. */
    private fun buttonsBy(text: String) =
        compose.onNodeWithText(text, useUnmergedTree = true).onParent().onChildren().filter(hasClickAction())

    /** The top bar's back arrow. */
    private fun topBarArrow() {
        // The clickable node with the smallest top plus left, i.e. the one nearest the top-left
        // corner: a node at (0, 0) beats one at (0, 300). It has no text, so it is matched again
        // by its semantics id.
        val arrow = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().minBy { it.boundsInRoot.top + it.boundsInRoot.left }
        compose.onNode(SemanticsMatcher("node ${arrow.id}") { it.id == arrow.id }).performClick()
    }

    /** The round button that the label stands under. */
    private fun buttonOver(label: String) {
        // Candidates share the label's left edge and end at or above its top, with 1 px of slack.
        // The lowest one wins: with the label's top at 500 and candidate bottoms at 480 and 200,
        // the node ending at 480 is clicked.
        val under = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.left == under.left && it.boundsInRoot.bottom <= under.top + 1 }
            .maxBy { it.boundsInRoot.bottom }
            .let { button -> compose.onNode(SemanticsMatcher("node ${button.id}") { it.id == button.id }).performClick() }
    }

    /** The images next to the text, in its card: the product image and the state icons. */
    private fun imagesBy(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).onParent().onChildren()
        .filter(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)).fetchSemanticsNodes().size

    @Test
    fun homeShowsTheCloudDevicesWithTheirStateAndOpensTheOneTapped() {
        // Blank addresses; nicknames appear upper-cased on the cards, "Patio" as PATIO.
        cloud.addGrill(user, "WPH-0001", "", "Patio")
        cloud.addGrill(user, "LBS-0002", "", "Porch")
        online("WPH-0001")
        // The hub advertises at this address, which later reaches the Device extra although the
        // cloud entry has none.
        StandInBleDevice("WPH-0001", "AA:BB:CC:00:00:01", ProbeHub()).switchOn()
        open()

        // Near the phone and online: its image, the Bluetooth and the Wi-Fi icon; the other only its image.
        waitFor { shown("PATIO") && imagesBy("PATIO") == 3 }
        compose.onNodeWithText("Smart Probe Hub").assertExists()
        // The screen is 360x640 dp, so the second card is scrolled to before it is queried.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PORCH"))
        assertEquals(1, imagesBy("PORCH"))
        // Porch is neither online nor nearby, so Control only brings up the "Unable to connect"
        // dialog, and no activity starts.
        buttonsBy("PORCH").onLast().performClick()
        waitFor { shown("Unable to connect", substring = true) }
        assertNull(startedActivity())
        compose.onNodeWithText("OK").performClick()

        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PATIO"))
        val intent = controlOf("PATIO")
        assertEquals(WPHActivity::class.java.name, intent.component!!.className)
        val device = intent.getSerializableExtra("Device") as Device
        assertEquals("WPH-0001", device.name)
        assertEquals("AA:BB:CC:00:00:01", device.address)
        // The hub's own name is passed as the probe list in DEVICE_BUNDLE.
        assertEquals(listOf("WPH-0001"), intent.getBundleExtra("DEVICE_BUNDLE")!!.getStringArrayList("BBQ_PROBE_LIST"))
    }

    @Test
    fun homeAsksToTurnBluetoothOnThenFindsTheDevicesNearby() {
        cloud.addGrill(user, "WPH-0001", "", "Patio")
        // Disabled after signIn turned it on, so the home screen sends ACTION_REQUEST_ENABLE.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        open()
        waitFor { shown("PATIO") }

        var request: ShadowActivity.IntentForResult? = null
        waitFor {
            // Polled inside waitFor; the read consumes the request.
            screen.onActivity { request = shadowOf(it).nextStartedActivityForResult }
            request != null
        }
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request!!.intent.action)
        // The adapter is enabled and the hub switched on before RESULT_OK is delivered, so the
        // scan that follows can see it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        StandInBleDevice("WPH-0001", "AA:BB:CC:00:00:01", ProbeHub()).switchOn()
        screen.onActivity { shadowOf(it).receiveResult(request!!.intent, Activity.RESULT_OK, null) }
        // Its image and, once seen in the scan, the Bluetooth icon.
        waitFor { imagesBy("PATIO") == 2 }
    }

    @Test
    fun moreOpensSettingsPagesContactsAndSignsOut() {
        // The application id comes from FacebookSdk; making this the current token lets the
        // sign-out check that it is cleared.
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "1001", null, null, null, null, null, null, null)
        AccessToken.setCurrentAccessToken(token)
        // As the sign-in screen stores a Facebook sign-in.
        AuthUtils.saveUserId("FB_1001")
        AuthUtils.saveProvider(AuthUtils.AuthProvider.Facebook)
        AuthUtils.saveAccessToken(token.token)
        open()
        compose.onNodeWithText("More").performClick()

        // The More tab shows the stored user id as saved.
        waitFor { shown("FB_1001") }
        // Matched with substring = true, by the prefix of the version line.
        compose.onNodeWithText("SmartShade Pro v", substring = true).assertExists()
        compose.onNodeWithText("Bluetooth notification").performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, startedActivity()!!.action)
        // The first clickable beside "Contact" starts a mailto intent, the second a dial intent;
        // each startedActivity read consumes the previous intent.
        val contacts = buttonsBy("Contact")
        contacts[0].performClick()
        assertEquals("mailto:support@contact.example", startedActivity()!!.dataString)
        contacts[1].performClick()
        assertEquals(Intent.ACTION_DIAL, startedActivity()!!.action)

        compose.onNodeWithText("Privacy policy").performClick()
        // The policy page is a View-based WebView, so it is found by walking the view tree rather
        // than the semantics tree.
        waitFor { webView() != null }
        assertEquals("https://example.com/privacy-policy", shadowOf(webView()).lastLoadedUrl)
        // Back returns to the More tab.
        screen.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shown("Sign out") }

        compose.onNodeWithText("Sign out").performClick()
        // The first "Sign out" opens a confirmation; the second node with that text is the
        // dialog's button.
        compose.onAllNodesWithText("Sign out")[1].performClick()
        waitFor { startedActivity()?.component?.className == LoginActivity::class.java.name }
        assertNull(AccessToken.getCurrentAccessToken())
        // Sign-out starts LoginActivity, clears the Facebook token and finishes the main screen.
        screen.onActivity { assertTrue(it.isFinishing) }
    }

    /**
     * A breadth-first walk from the decor view on the main thread, stopping at the first WebView;
     * null if there is none.
     */
    private fun webView(): WebView? {
        var found: WebView? = null
        screen.onActivity { activity ->
            val views = ArrayDeque<View>(listOf(activity.window.decorView))
            while (views.isNotEmpty() && found == null) {
                val view = views.removeFirst()
                if (view is WebView) found = view
                if (view is ViewGroup) (0 until view.childCount).forEach { views.add(view.getChildAt(it)) }
            }
        }
        return found
    }

    /** Product selection to the Bluetooth scan of that product, as the add button leads. */
    private fun scanFor(product: String) {
        // Add opens product selection. The list is scrolled to the product before it is tapped,
        // and Next is clicked through the button above its label.
        compose.onNodeWithText("Add").performClick()
        waitFor { shown("SELECT YOUR PRODUCT") }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(product))
        compose.onNodeWithText(product).performClick()
        waitFor { shown("Next") }
        buttonOver("Next")
    }

    @Test
    fun aProductFoundNearbyIsSavedToTheCloudAndListed() {
        // The only device nearby; the app is expected to list it as MPS-007 while saving the
        // advertised name.
        StandInBleDevice("BBQ ProbeE 7", "AA:BB:CC:00:00:07", SmartProbe()).switchOn()
        open()
        waitFor { shown("Add") }
        scanFor("Smart Probe")
        // The Smart Probe's second step: charging it.
        waitFor { shown("CHARGE YOUR PROBE") }
        // This button is matched by its content description, not by text.
        compose.onNodeWithContentDescription("Next Button").performClick()

        waitFor { shown("Found Smart Probe MPS-007") }
        buttonOver("Done")
        // Listed with its image and, seen nearby, the Bluetooth icon.
        waitFor { shown("MPS-007") && imagesBy("MPS-007") == 2 }
        val intent = controlOf("MPS-007")
        assertEquals(SmartProbeActivity::class.java.name, intent.component!!.className)
        // A lone probe gets no DEVICE_BUNDLE, unlike the hub at the top of the file.
        assertFalse(intent.hasExtra("DEVICE_BUNDLE"))

        // single() fails unless exactly one device is saved for the user.
        val saved = cloud.grills(user).single()
        assertEquals("BBQ ProbeE 7", saved.get("name").asString)
        assertEquals("AA:BB:CC:00:00:07", saved.get("address").asString)
        assertEquals("MPS-007", saved.get("NickName").asString)
        assertEquals("Android", saved.get("AppPlatform").asString)
        assertEquals("SmartShade Pro", saved.get("AppName").asString)
    }

    @Test
    fun aProductNotFoundLeadsBackToProductSelection() {
        // No device is switched on, so the RF remote scan finds nothing; the wait below allows 20
        // s for it.
        open()
        waitFor { shown("Add") }
        scanFor("Smart RF Remote")

        waitFor(20) { shown("Oops!") }
        compose.onNodeWithText("OK").performClick()
        waitFor { shown("SELECT YOUR PRODUCT") }
        // A failed scan saves nothing to the cloud.
        assertTrue(cloud.grills(user).isEmpty())
    }

    /** From the product found nearby to the networks the phone finds, as Set up Wi-Fi leads. */
    private fun wifiSetupOf(product: String, networks: WifiNetworks) {
        // Calls open() itself, so callers don't. networks.scanned() runs only once the Wi-Fi Setup
        // screen shows.
        open()
        waitFor { shown("Add") }
        scanFor(product)
        waitFor { shown("Set up Wi-Fi") }
        compose.onNodeWithText("Set up Wi-Fi").performClick()
        waitFor { shown("Wi-Fi Setup") }
        networks.scanned()
        waitFor { shown("home") }
    }

    @Test
    fun aLightIsPutOnTheWifiNetworkChosenAndListedOnceOnline() {
        // The two networks differ in their third argument, and only home is expected to be
        // offered.
        val networks = WifiNetworks().add("home", "pw123", 2437).add("office", "pw456", 5180)
        // The light is given the same networks and cloud it joins and reports to.
        StandInBleDevice("LBS-0002", "AA:BB:CC:00:00:02", LightController().onWifi(networks, cloud)).switchOn()
        wifiSetupOf("Light Bug", networks)
        // A second scan finds the networks again.
        compose.onNodeWithText("Rescan").performClick()
        waitFor { shown("home") }
        assertFalse(shown("Unable to scan for Wi-Fi networks."))

        // Only 2.4 GHz networks are offered, and both the network and its password are asked for.
        assertFalse(shown("office"))
        // Connect with no network chosen shows the name-and-password message.
        compose.onNodeWithText("Connect").performClick()
        waitFor { shown("Please enter the network name and password.") }
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("home").performClick()
        // The password field is the only text-input node on the screen.
        compose.onNode(hasSetTextAction()).performTextInput("pw123")
        compose.onNodeWithText("Connect").performClick()

        // Up to 30 s for the light to join, report, and show a card with CONTROL.
        waitFor(30) { shown("LBS-0002") && shown("CONTROL") }
        val reported = cloud.state("LBS-0002").getAsJsonObject("data").getAsJsonObject("state").getAsJsonObject("reported")
        assertEquals("home", reported.getAsJsonObject("deviceInfo").get("SSID").asString)
        assertEquals("LBS-0002", cloud.grills(user).single().get("name").asString)
    }

    @Test
    fun aProbeHubIsSentItsNetworkThenItsProbesAreAddedOnceOnline() {
        val networks = WifiNetworks().add("home", "pw123", 2437)
        // Kept so the test can read the setup state, network and password that the hub receives.
        val hub = ProbeHub().onWifi(networks, cloud)
        StandInBleDevice("WPH-0001", "AA:BB:CC:00:00:01", hub).switchOn()
        StandInBleDevice("BBQ ProbeE 7", "AA:BB:CC:00:00:07", SmartProbe()).switchOn()
        wifiSetupOf("Smart Probe Hub", networks)
        compose.onNodeWithText("home").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("pw123")
        compose.onNodeWithText("Connect").performClick()

        waitFor { hub.isSetupEnded }
        assertEquals("home", hub.ssid)
        assertEquals("pw123", hub.password)
        // The hub is given half a minute to come online before the cloud is asked.
        waitFor(60) { shown("MPS-007") }
        // Tapping the listed probe selects it, and Add writes the probe's advertised name and a
        // PMODE of 1 to the hub's desired state.
        compose.onNodeWithText("MPS-007").performClick()
        compose.onNodeWithText("Add").performClick()
        // desired() stays null until the app writes a state, hence the safe calls.
        waitFor { desired("WPH-0001")?.get("NAME")?.asString == "BBQ ProbeE 7" }
        assertEquals(1, desired("WPH-0001")!!.get("PMODE").asInt)
    }

    @Test
    fun aProbeHubAlreadyOnlineCanKeepItsWifiAndGoStraightToItsProbes() {
        // Already reporting, so Set up Wi-Fi first asks whether to set it up again; No goes
        // straight to the probe step.
        online("WPH-0001")
        StandInBleDevice("WPH-0001", "AA:BB:CC:00:00:01", ProbeHub()).switchOn()
        StandInBleDevice("BBQ ProbeE 7", "AA:BB:CC:00:00:07", SmartProbe()).switchOn()
        open()
        waitFor { shown("Add") }
        scanFor("Smart Probe Hub")
        waitFor { shown("Set up Wi-Fi") }
        compose.onNodeWithText("Set up Wi-Fi").performClick()

        waitFor { shown("Set up Wi-Fi again?") }
        compose.onNodeWithText("No").performClick()
        waitFor { shown("MPS-007") }
        compose.onNodeWithText("SMART PROBE HUB SETUP").assertExists()
    }

    /**
     * Null if the device has no state in the cloud or no desired section.
     */
    private fun desired(device: String) =
        cloud.state(device)?.getAsJsonObject("data")?.getAsJsonObject("state")?.getAsJsonObject("desired")

    /** The settings of the device on this card, as its share icon opens them. */
    private fun settingsOf(nickName: String) {
        waitFor { shown(nickName) }
        // The share icon: the card's rightmost icon button.
        val share = buttonsBy(nickName).fetchSemanticsNodes()
            .filter { SemanticsProperties.Text !in it.config }.maxBy { it.boundsInRoot.right }
        // Clickables that carry text, such as CONTROL, are dropped before the rightmost is chosen;
        // the OnClick action is called directly.
        compose.onNode(SemanticsMatcher("node ${share.id}") { it.id == share.id }).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shown("Device settings") }
    }

    @Test
    fun deviceSettingsSaveTheNicknameAndDeleteTheDevice() {
        cloud.addGrill(user, "WPH-0001", "", "Patio")
        open()
        settingsOf("PATIO")
        compose.onNodeWithText("Product: Smart Probe Hub").assertExists()
        compose.onNodeWithText("Device number: WPH-0001").assertExists()

        // The field holds the nickname as stored; the card upper-cases it.
        compose.onNodeWithText("Patio").performTextReplacement("Garden")
        // Back leaves settings; the new nickname is then on the card and in the cloud's "nickName"
        // field.
        screen.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shown("GARDEN") }
        assertEquals("Garden", cloud.grills(user).single().get("nickName").asString)

        settingsOf("GARDEN")
        compose.onNodeWithText("Delete").performClick()
        // With the only device deleted, the empty-list prompt shows.
        waitFor { shown("Connect your first device") }
        assertTrue(cloud.grills(user).isEmpty())
        // The hub is put back in Bluetooth search mode before it leaves the list.
        assertEquals(5, desired("WPH-0001")!!.get("MODE").asInt)
    }

    /** The probe hub online with one probe, as it reports them to the cloud. */
    private fun hubWithProbe() {
        // The hub reports a TOTAL of 1 and a NAME1. It opens on its settings, where that probe is
        // listed as MPS-007.
        cloud.addGrill(user, "WPH-0001", "", "Patio")
        online("WPH-0001")
        cloud.report("WPH-0001", """{"temperatures": {"TOTAL": 1}, "NAME1": "BBQ ProbeE 7"}""")
        open()
        settingsOf("PATIO")
    }

    @Test
    fun probeHubSettingsListTheProbesAndDeleteThemAll() {
        hubWithProbe()
        waitFor { shown("MPS-007") }

        // After confirmation, the hub's desired PMODE becomes 3.
        compose.onNodeWithText("Delete all probes").performClick()
        waitFor { shown("Are you sure you want to delete all probes?") }
        compose.onNodeWithText("OK").performClick()
        waitFor { desired("WPH-0001")?.get("PMODE")?.asInt == 3 }
    }

    @Test
    fun probeHubSettingsAddMoreProbesFoundNearby() {
        // A second probe near the phone, besides the one the hub reports.
        StandInBleDevice("BBQ ProbeE 8", "AA:BB:CC:00:00:08", SmartProbe()).switchOn()
        hubWithProbe()
        compose.onNodeWithText("Add more Smart Probes").performClick()

        waitFor { shown("ADD SMART PROBE") && shown("MPS-008") }
        // the hub's own probe is listed too; a tap on it selects nothing
        compose.onNodeWithText("MPS-007").performClick()
        // The nearby probe is selected; Add then sends its advertised name with a PMODE of 1.
        compose.onNodeWithText("MPS-008").performClick()
        compose.onNodeWithText("Add").performClick()
        waitFor { desired("WPH-0001")?.get("NAME")?.asString == "BBQ ProbeE 8" }
        assertEquals(1, desired("WPH-0001")!!.get("PMODE").asInt)
    }

    @Test
    fun lightSettingsShowTheFirmwareAndResetItsWifi() {
        // The firmware report comes before the online one; the test expects both of its fields to
        // remain.
        cloud.addGrill(user, "LBS-0002", "AA:BB:CC:00:00:02", "Porch")
        cloud.report("LBS-0002", """{"deviceInfo": {"Firmware": "1.4.2"}}""")
        online("LBS-0002")
        open()
        // Online but with no Bluetooth device switched on: the product image and one state icon.
        waitFor { shown("PORCH") && imagesBy("PORCH") == 2 }
        val intent = controlOf("PORCH")
        assertEquals(BelnoDexActivity::class.java.name, intent.component!!.className)
        // The cloud body passed to the light's screen includes the reported firmware.
        assertTrue(intent.getBundleExtra("DEVICE_BUNDLE")!!.getString("CLOUD BODY")!!.contains("1.4.2"))
        settingsOf("PORCH")

        waitFor { shown("1.4.2") }
        // After the OK confirmation, the light goes straight to Wi-Fi Setup.
        compose.onNodeWithText("Reset Wi-Fi connection").performClick()
        waitFor { shown("OK") }
        compose.onNodeWithText("OK").performClick()
        // Straight to the networks: the light is not asked whether to keep its Wi-Fi.
        waitFor { shown("Wi-Fi Setup") }
        assertFalse(shown("Set up Wi-Fi again?"))
    }

    @Test
    fun smartRfRemoteSettingsAndItsHubsInfo() {
        // An RF hub and a remote, with only the hub reporting online.
        cloud.addGrill(user, "RFT-0009", "", "Hub")
        cloud.addGrill(user, "BND-RL01", "", "Fan")
        online("RFT-0009")
        open()

        // The hub is not listed; its remote is, with the hub's info on its card once the hub is online.
        waitFor { shown("FAN") && buttonsBy("FAN").fetchSemanticsNodes().size == 3 }
        // The hub's nickname never gets a card.
        assertFalse(shown("HUB"))
        // The first clickable beside FAN opens the hub's info page with both device numbers.
        buttonsBy("FAN").onFirst().performClick()
        waitFor { shown("RF hub ID:") }
        compose.onNodeWithText("RFT-0009").assertExists()
        compose.onNodeWithText("BND-RL01").assertExists()
        // No hub is switched on near the phone, so the reset stops at the not-nearby message.
        compose.onNodeWithText("Reset Wi-Fi").performClick()
        waitFor { shown("The hub is not nearby.") }
        compose.onNodeWithText("OK").performClick()
        waitFor { !shown("The hub is not nearby.") }
        // The back arrow has no text, so it is found by position.
        topBarArrow()

        // Its commands go through the hub, whose state it is opened with.
        waitFor { imagesBy("FAN") == 2 }
        val intent = controlOf("FAN")
        assertEquals(SmartRFRemoteActivity::class.java.name, intent.component!!.className)
        // The remote's screen gets the hub's id and its cloud body.
        assertEquals("RFT-0009", intent.getBundleExtra("DEVICE_BUNDLE")!!.getString("hub"))
        assertTrue(intent.getBundleExtra("DEVICE_BUNDLE")!!.getString("cloud_body")!!.contains("RFT-0009"))

        settingsOf("FAN")
        // This settings page is View-based, so its text field is found by view id rather than
        // through Compose.
        waitFor { editText() != null }
        assertEquals("Single channel remote control with light", editText()!!.text.toString())
    }

    /**
     * Looked up on the main thread; null until the settings view is inflated.
     */
    private fun editText(): TextInputEditText? {
        var found: TextInputEditText? = null
        screen.onActivity { found = it.findViewById(R.id.textInputEditText) }
        return found
    }

}
