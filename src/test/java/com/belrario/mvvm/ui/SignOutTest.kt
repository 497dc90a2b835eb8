/*
 * Drives sign-out under Robolectric in two ways. The first test signs a user in through Amplify
 * against the user pool that CloudStandIn serves, then taps More, Sign out and the dialog's Sign
 * out. It checks that LoginActivity is started, that the main activity finishes and that Amplify
 * then reports no signed-in session. The second test calls NavMainViewModel.signOut directly with
 * Google and Facebook both signed in. Between the calls it changes the provider saved through
 * AuthUtils, to show which session each call ends.
 */
package com.belrario.mvvm.ui

import com.belrario.ComposeMainDispatcher
import android.app.Application
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import auth.AuthManager
import auth.AuthStore
import auth.AuthUtils
import com.Login.LoginActivity
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.core.Amplify
import com.belrario.mvvm.viewmodel.NavMainViewModel
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.smartshade_pro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.cloud.CloudStandIn
import standin.signin.GoogleSignInStandIn
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Sign-out from the main screen (on a phone-sized screen, where the More screen's sign-out button
 * shows): the session of the stored login type ends and the sign-in screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignOutTest {

    /**
     * An order below the compose rule's default makes this rule the outer one, so it is in place
     * before the compose rule starts and is removed only after it ends.
     */
    @get:Rule(order = -2)
    val composeDispatcher = ComposeMainDispatcher()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var cloud: CloudStandIn

    @Before
    fun startCloud() {
        cloud = CloudStandIn.start()
    }

    @After
    fun stopCloud() {
        // The provider and token that a test's sign-in may have recorded through AuthStore are
        // cleared before the cloud is closed.
        AuthStore.setProvider(null)
        AuthStore.setToken(null)
        cloud.close()
    }

    @Test
    fun aCognitoUserSignsOutThroughTheMoreScreen() {
        cloud.userPool().addUser("ann@mail.example", "ann@mail.example", "password1")
        val signedIn = CountDownLatch(1)
        // The error callback is empty and await's result is not checked. A failed sign-in
        // therefore shows up only later, as waitFor's "timed out".
        Amplify.Auth.signIn("ann@mail.example", "password1", { signedIn.countDown() }, { })
        signedIn.await(5, TimeUnit.SECONDS)
        AuthManager.fetchCognitoAuthStatus()
        waitFor { AuthStore.getProvider() == AuthStore.AuthProvider.Cognito }

        ActivityScenario.launch(NavMainActivity::class.java).use { scenario ->
            compose.onNodeWithText(app.getString(R.string.more)).performClick()
            compose.onNodeWithText(app.getString(R.string.sign_out)).performClick()
            // After the first tap a second node with the same text appears inside a dialog, and
            // hasAnyAncestor(isDialog()) picks that one rather than the More screen's button.
            compose.onNode(hasText(app.getString(R.string.sign_out)) and hasAnyAncestor(isDialog())).performClick()

            scenario.onActivity { main ->
                assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
                assertTrue(main.isFinishing)
            }
        }
        val session = ArrayBlockingQueue<AuthSession>(1)
        Amplify.Auth.fetchAuthSession({ session.add(it) }, { })
        // poll gives null after five seconds without an answer, and the !! then fails the test
        // before isSignedIn is read.
        assertFalse(session.poll(5, TimeUnit.SECONDS)!!.isSignedIn)
    }

    @Test
    fun onlyTheStoredLoginTypesSessionEnds() {
        ActivityScenario.launch(NavMainActivity::class.java).use { scenario ->
            scenario.onActivity { main ->
                val viewModel = ViewModelProvider(main)[NavMainViewModel::class.java]
                GoogleSignInStandIn.signIn(app, "dee@mail.example")
                AccessToken.setCurrentAccessToken(AccessToken("EAA1017", FacebookSdk.getApplicationId(), "1017",
                    null, null, null, null, null, null, null))

                // With Facebook stored, signOut must clear the Facebook token and leave the Google
                // account set above in place.
                AuthUtils.saveProvider(AuthUtils.AuthProvider.Facebook)
                viewModel.signOut()
                assertNull(AccessToken.getCurrentAccessToken())
                assertNotNull(GoogleSignIn.getLastSignedInAccount(app))

                AuthUtils.saveProvider(AuthUtils.AuthProvider.Google)
                viewModel.signOut()
                assertNull(GoogleSignIn.getLastSignedInAccount(app))
            }
        }
    }

    /** The user pool answers on Amplify's worker thread. */
    private fun waitFor(condition: () -> Boolean) {
        // Runs up to 250 checks 20 ms apart, about five seconds in all, then makes one last check
        // that fails with "timed out".
        for (wait in 0 until 250) {
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }
}
