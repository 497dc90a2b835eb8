package com.belrario.mvvm.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onParent
import auth.AuthUtils
import com.Login.LoginActivity
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import standin.ble.SmartProbe
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.devices.Device
import auth.AuthCallback
import auth.AuthManager
import auth.AuthStore
import com.amplifyframework.core.Amplify
import com.belrario.Device.smartprobe2.WPHActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ble.PhoneBluetooth
import standin.ble.ProbeHub
import standin.ble.StandInBleDevice
import standin.cloud.CloudStandIn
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

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var cloud: CloudStandIn
    private lateinit var user: String
    private lateinit var screen: ActivityScenario<NavMainActivity>

    @Before
    fun signIn() {
        cloud = CloudStandIn.start()
        cloud.userPool().addUser("ann@mail.example", "ann@mail.example", "password1")
        val signedIn = CountDownLatch(1)
        Amplify.Auth.signIn("ann@mail.example", "password1", { signedIn.countDown() }, { throw AssertionError(it) })
        signedIn.await(10, TimeUnit.SECONDS)
        val stored = CountDownLatch(1)
        AuthManager.fetchCognitoAuthStatus(object : AuthCallback {
            override fun onAuthChanged() = stored.countDown()
        })
        stored.await(10, TimeUnit.SECONDS)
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
        if (::screen.isInitialized) screen.close()
        cloud.close()
    }

    private fun open() {
        screen = ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), NavMainActivity::class.java))
    }

    /** A device of the user's list that reports to the cloud on a Wi-Fi network now. */
    private fun online(name: String) {
        cloud.report(name, """{"deviceInfo": {"DeviceID": "$name", "SSID": "home", "IP": "192.168.1.20"}}""")
    }

    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Lets the phone's radio, the cloud calls and the screen go on until the condition holds. */
    private fun waitFor(seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out on " + compose.onRoot().printToString() }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    private fun startedActivity(): Intent? {
        var intent: Intent? = null
        screen.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /** The clickable nodes next to the text: the buttons of its card or row. */
    private fun buttonsBy(text: String) =
        compose.onNodeWithText(text, useUnmergedTree = true).onParent().onChildren().filter(hasClickAction())

    /** The round button that the label stands under. */
    private fun buttonOver(label: String) {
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
        cloud.addGrill(user, "WPH-0001", "", "Patio")
        cloud.addGrill(user, "LBS-0002", "", "Porch")
        online("WPH-0001")
        StandInBleDevice("WPH-0001", "AA:BB:CC:00:00:01", ProbeHub()).switchOn()
        open()

        // Near the phone and online: its image, the Bluetooth and the Wi-Fi icon; the other only its image.
        waitFor { shown("PATIO") && imagesBy("PATIO") == 3 }
        compose.onNodeWithText("Smart Probe Hub").assertExists()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PORCH"))
        assertEquals(1, imagesBy("PORCH"))
        buttonsBy("PORCH").onLast().performClick()
        waitFor { shown("Unable to connect", substring = true) }
        assertNull(startedActivity())
        compose.onNodeWithText("OK").performClick()

        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("PATIO"))
        buttonsBy("PATIO").onLast().performClick()
        var intent: Intent? = null
        waitFor { startedActivity()?.also { intent = it } != null }
        assertEquals(WPHActivity::class.java.name, intent!!.component!!.className)
        val device = intent!!.getSerializableExtra("Device") as Device
        assertEquals("WPH-0001", device.name)
        assertEquals("AA:BB:CC:00:00:01", device.address)
        assertEquals(listOf("WPH-0001"), intent!!.getBundleExtra("DEVICE_BUNDLE")!!.getStringArrayList("BBQ_PROBE_LIST"))
    }

    @Test
    fun moreOpensSettingsPagesContactsAndSignsOut() {
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "1001", null, null, null, null, null, null, null)
        AccessToken.setCurrentAccessToken(token)
        // As the sign-in screen stores a Facebook sign-in.
        AuthUtils.saveUserId("FB_1001")
        AuthUtils.saveProvider(AuthUtils.AuthProvider.Facebook)
        AuthUtils.saveAccessToken(token.token)
        open()
        compose.onNodeWithText("More").performClick()

        waitFor { shown("FB_1001") }
        compose.onNodeWithText("SmartShade Pro v", substring = true).assertExists()
        compose.onNodeWithText("Bluetooth notification").performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, startedActivity()!!.action)
        val contacts = buttonsBy("Contact")
        contacts[0].performClick()
        assertEquals("mailto:support@contact.example", startedActivity()!!.dataString)
        contacts[1].performClick()
        assertEquals(Intent.ACTION_DIAL, startedActivity()!!.action)

        compose.onNodeWithText("Privacy policy").performClick()
        waitFor { webView() != null }
        assertEquals("https://example.com/privacy-policy", shadowOf(webView()).lastLoadedUrl)
        screen.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shown("Sign out") }

        compose.onNodeWithText("Sign out").performClick()
        compose.onAllNodesWithText("Sign out")[1].performClick()
        waitFor { startedActivity()?.component?.className == LoginActivity::class.java.name }
        assertNull(AccessToken.getCurrentAccessToken())
        screen.onActivity { assertTrue(it.isFinishing) }
    }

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
        compose.onNodeWithText("Add").performClick()
        waitFor { shown("SELECT YOUR PRODUCT") }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(product))
        compose.onNodeWithText(product).performClick()
        waitFor { shown("Next") }
        buttonOver("Next")
    }

    @Test
    fun aProductFoundNearbyIsSavedToTheCloudAndListed() {
        StandInBleDevice("BBQ ProbeE 7", "AA:BB:CC:00:00:07", SmartProbe()).switchOn()
        open()
        waitFor { shown("Add") }
        scanFor("Smart Probe")
        // The Smart Probe's second step: charging it.
        waitFor { shown("CHARGE YOUR PROBE") }
        compose.onNodeWithContentDescription("Next Button").performClick()

        waitFor { shown("Found Smart Probe MPS-007") }
        buttonOver("Done")
        waitFor { shown("MPS-007") && shown("CONTROL") }

        val saved = cloud.grills(user).single()
        assertEquals("BBQ ProbeE 7", saved.get("name").asString)
        assertEquals("MPS-007", saved.get("NickName").asString)
        assertEquals("Android", saved.get("AppPlatform").asString)
        assertEquals("SmartShade Pro", saved.get("AppName").asString)
    }

    @Test
    fun aProductNotFoundLeadsBackToProductSelection() {
        open()
        waitFor { shown("Add") }
        scanFor("Smart RF Remote")

        waitFor { shown("Oops!") }
        compose.onNodeWithText("OK").performClick()
        waitFor { shown("SELECT YOUR PRODUCT") }
        assertTrue(cloud.grills(user).isEmpty())
    }
}
