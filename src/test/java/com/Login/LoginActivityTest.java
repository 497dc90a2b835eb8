/*
 * Drives LoginActivity through sign-up, wrong password, reset, Google, Facebook, live-session and
 * redirect cases under Robolectric, with CloudStandIn answering the account calls. Each test
 * starts and ends signed out and builds the screen through its controller. startedForResult builds
 * by hand a screen the sign-in screen opened for a result: it pauses and stops the sign-in screen
 * and remembers the request in pending. returnTo hands the result back and brings the sign-in
 * screen to the front. waitFor polls between main-looper idles and fails on timeout; waitForStart
 * uses it to find a started screen of a given class.
 */
package com.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.amplifyframework.core.Amplify;
import com.belrario.mvvm.ui.NavMainActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.devices2.AppConfig;
import auth.AuthStore;
import auth.AuthTokens;
import auth.UserSession;
import standin.cloud.CloudStandIn;
import standin.signin.FacebookLoginStandIn;
import standin.signin.GoogleSignInStandIn;

/**
 * The sign-in screen's jobs against the stand-ins of the user pool, the verification host and
 * Google's and Facebook's sign-in pages: sign up, confirm and log in; a wrong password; a password
 * reset; Google and Facebook sign-in; a live session; the hosted sign-up's redirect without a
 * session; a wrong confirmation code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CloudStandIn cloud;
    /**
     * Drives the lifecycle of the first sign-in screen. Tests that build a fresh screen later
     * replace only login, and then use neither startedForResult nor returnTo.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;
    /** The screen opened for a result that hasn't returned yet. */
    private ShadowActivity.IntentForResult pending;

    @Before
    public void start() throws Exception {
        // Signing out comes before the screen is built, so LoginActivity finds no session when it
        // is created.
        signOut();
        cloud = CloudStandIn.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void stop() throws Exception {
        signOut();
        cloud.close();
    }

    /** Nobody signed in with any provider: the sessions last as long as the test process. */
    private static void signOut() throws InterruptedException {
        // The latch counts down on success and on error alike, so await returns either way; it has
        // no timeout.
        CountDownLatch done = new CountDownLatch(1);
        Amplify.Auth.signOut(done::countDown, error -> done.countDown());
        done.await();
        AccessToken.setCurrentAccessToken(null);
        // The Task this signOut returns is not awaited.
        GoogleSignIn.getClient((Context) ApplicationProvider.getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // Each AuthStore field is cleared, so asserts on provider, username and email see only
        // what the test's own sign-in set.
        AuthStore.setProvider(null);
        AuthStore.setToken(null);
        AuthStore.setUsername(null);
        AuthStore.setUserSub(null);
        AuthStore.setEmail(null);
    }

    @Test
    public void aNewUserSignsUpConfirmsTheCodeAndLogsIn() throws Exception {
        login.findViewById(R.id.signUpWithEmail).performClick();
        // The sign-up button opens RegisterUser for a result, and the screen is built here from
        // that intent.
        RegisterUser register = startedForResult(RegisterUser.class);
        ((EditText) register.findViewById(R.id.editTextRegEmail)).setText("ann@mail.example");
        ((EditText) register.findViewById(R.id.editTextRegUserPassword)).setText("password1");
        register.findViewById(R.id.signUp).performClick();
        // Registration completes off the main thread, so finishing is waited for.
        waitFor(register::isFinishing);
        returnTo(register);

        // back on the sign-in screen, which sends the new user on to confirm the code sent
        SignUpConfirm confirm = startedForResult(SignUpConfirm.class);
        ((EditText) confirm.findViewById(R.id.editTextConfirmCode)).setText(cloud.verificationCode("ann@mail.example"));
        confirm.findViewById(R.id.confirm_button).performClick();
        // A showing AlertDialog marks the confirmation's outcome; its positive button leads to the
        // confirm screen finishing, which returnTo asserts.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a good confirmation the saved USERNAME is empty, unlike the wrong-code case, where
        // it is kept.
        assertEquals("", AppConfig.getString("USERNAME", ""));
        returnTo(confirm);
        // After the confirm screen returns, the email field already holds the new address, so only
        // the password is typed next.
        assertEquals("ann@mail.example", text(R.id.etUserEmail));

        ((EditText) login.findViewById(R.id.etPassword)).setText("password1");
        login.findViewById(R.id.bLogin).performClick();

        waitForStart(NavMainActivity.class);
        assertEquals(AuthStore.AuthProvider.Cognito, AuthStore.getProvider());
    }

    @Test
    public void aWrongPasswordShowsThePoolsRefusal() throws Exception {
        // The user exists with a different password, so the refusal comes from the user pool
        // itself.
        cloud.userPool().addUser("bob@mail.example", "bob@mail.example", "password1");
        ((EditText) login.findViewById(R.id.etUserEmail)).setText("bob@mail.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("password2");
        login.findViewById(R.id.bLogin).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sign in failed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Failed since user is not authorized."));
        // No screen was started: a failed sign-in stays here.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeAndTheUserSignedIn() throws Exception {
        // The reset starts from the email already typed into the sign-in field.
        cloud.userPool().addUser("cy@mail.example", "cy@mail.example", "password1");
        ((EditText) login.findViewById(R.id.etUserEmail)).setText("cy@mail.example");
        login.findViewById(R.id.bForgetPassword).performClick();

        ForgotPasswordActivity reset = startedForResult(ForgotPasswordActivity.class);
        // The subtext masks the address, keeping only the first letter of the name and of the
        // domain.
        assertEquals("A verification code was sent to c***@m*** via email",
                ((TextView) reset.findViewById(R.id.textViewResetSubtext)).getText().toString());
        ((EditText) reset.findViewById(R.id.editTextResetCode)).setText(cloud.userPool().resetCode("cy@mail.example"));
        ((EditText) reset.findViewById(R.id.editTextResetNewPassword)).setText("password3");
        reset.findViewById(R.id.reset_password_button).performClick();
        // returnTo asserts finishing right after the click with no wait, so the reset screen must
        // already be finishing.
        returnTo(reset);

        waitForStart(NavMainActivity.class);
    }

    @Test
    public void aGoogleAccountSignsIn() throws Exception {
        login.findViewById(R.id.googleButton).performClick();

        // startedPage takes the provider's page without checking its class; its result is fed back
        // as a signed-in account.
        ShadowActivity.IntentForResult page = startedPage();
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, GoogleSignInStandIn.signIn(login, "dee@mail.example"));

        waitForStart(NavMainActivity.class);
        assertEquals(AuthStore.AuthProvider.Google, AuthStore.getProvider());
        // The username is the account's subject with a Google_ prefix.
        assertEquals("Google_" + GoogleSignInStandIn.subjectOf("dee@mail.example"), AuthStore.getUsername());
        assertEquals("dee@mail.example", AuthStore.getEmail());
        // The sub arrives after NavMainActivity starts, so it is waited for; it must match what
        // the cloud derives from the stored token.
        waitFor(() -> UserSession.INSTANCE.getSub() != null);
        assertEquals(CloudStandIn.subFor("google", AuthStore.getToken()), UserSession.INSTANCE.getSub());
    }

    @Test
    public void aFacebookUserLogsIn() throws Exception {
        login.findViewById(R.id.facebookButton).performClick();

        ShadowActivity.IntentForResult page = startedPage();
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, FacebookLoginStandIn.logIn(page.intent, cloud, "1017", "fay@mail.example"));

        waitForStart(NavMainActivity.class);
        assertEquals(AuthStore.AuthProvider.Facebook, AuthStore.getProvider());
        // The username is FB_ plus the user id passed to logIn.
        assertEquals("FB_1017", AuthStore.getUsername());
        // AuthTokens carries the Facebook access token itself.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), AuthTokens.INSTANCE.getAccessTokenString());
    }

    @Test
    public void aLiveSessionOnStartGoesStraightOn() throws Exception {
        cloud.userPool().addUser("eve@mail.example", "eve@mail.example", "password1");
        CountDownLatch signedIn = new CountDownLatch(1);
        // The error callback leaves the latch alone, so await returns only after a successful
        // sign-in.
        Amplify.Auth.signIn("eve@mail.example", "password1", result -> signedIn.countDown(), error -> { });
        signedIn.await();

        // A fresh screen is built after the sign-in so that it finds the live session on creation.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        waitForStart(NavMainActivity.class);
        assertEquals(AuthStore.AuthProvider.Cognito, AuthStore.getProvider());
    }

    @Test
    public void aLiveFacebookSessionOnStartGoesStraightOnAndFetchesTheUsersEmailAndSub() throws Exception {
        String token = cloud.issueFacebookToken("1017", "fay@mail.example");
        // The token issued by the cloud becomes the current Facebook session before the screen is
        // built.
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), "1017",
                null, null, null, null, null, null, null));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        waitForStart(NavMainActivity.class);
        assertEquals("FB_1017", AuthStore.getUsername());
        // Email and sub are fetched after the start, so both are waited for.
        waitFor(() -> AuthStore.getEmail() != null && UserSession.INSTANCE.getSub() != null);
        assertEquals("fay@mail.example", AuthStore.getEmail());
        assertEquals(CloudStandIn.subFor("facebook", token), UserSession.INSTANCE.getSub());
    }

    @Test
    public void aWrongConfirmationCodeIsRefusedAndTheUserStaysUnconfirmed() throws Exception {
        // With these two entries set, the confirmation button opens SignUpConfirm for that user.
        AppConfig.putString("USERNAME", "gus@mail.example");
        AppConfig.putString("USER EMAIL", "gus@mail.example");
        // The cloud expects one code, and a different one is entered below.
        cloud.expectVerificationCode("gus@mail.example", "123456");
        login.findViewById(R.id.confirmation_button).performClick();

        SignUpConfirm confirm = startedForResult(SignUpConfirm.class);
        ((EditText) confirm.findViewById(R.id.editTextConfirmCode)).setText("654321");
        confirm.findViewById(R.id.confirm_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirmation failed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(!confirm.isFinishing() && !cloud.isConfirmed("gus@mail.example"));
        assertEquals("gus@mail.example", AppConfig.getString("USERNAME", ""));
    }

    /** The hosted sign-up page's redirect signs nobody in with a code alone, and shows the failure without one. */
    @Test
    public void theHostedSignUpsRedirectAloneSignsNobodyIn() throws Exception {
        // This redirect carries only a code. About a second of 20 ms sleeps and main-looper idles
        // passes, after which no screen may have been started.
        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://callback?code=6d2f"))).setup().get();
        for (int wait = 0; wait < 50; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(login).getNextStartedActivity());

        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://callback?error=access_denied"))).setup().get();
        // The error redirect's dialog is already showing right after setup, with no waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oauth failed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The provider's sign-in page that the sign-in screen opened for a result. */
    private ShadowActivity.IntentForResult startedPage() throws InterruptedException {
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // Taking the request removes it, so later peeks see only requests made after it.
        return shadowOf(login).getNextStartedActivityForResult();
    }

    /** The screen that the sign-in screen opened for a result, built from the intent it started. */
    private <T extends Activity> T startedForResult(Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Kept so returnTo can answer this request with its own intent.
        pending = started;
        // The sign-in screen is paused and stopped as it would be under a screen opened over it;
        // returnTo restarts and resumes it.
        controller.pause().stop();
        // The new screen is set up from the started intent, so it sees whatever extras the sign-in
        // screen put there.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** The screen finished: its result goes back to the sign-in screen, which comes to the front again. */
    private void returnTo(Activity finished) {
        assertTrue(finished.isFinishing());
        // The result is delivered against the pending request's intent, with the finished screen's
        // result code and data.
        shadowOf(login).receiveResult(pending.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller.restart().resume();
        // Idling lets the result's handling run, such as the sign-in screen opening SignUpConfirm
        // after RegisterUser.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the sign-in screen starts this screen (the screens it opened for a result are passed over). */
    private void waitForStart(Class<? extends Activity> screen) throws InterruptedException {
        waitFor(() -> {
            // Each getNextStartedActivity call removes an intent, so the screens passed over here
            // are gone for later checks; returning false sends waitFor round again.
            for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(screen.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** The user pool and the hosts answer on worker threads, and the screens on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Checks once before any sleep, then allows up to 250 rounds of a 20 ms sleep and an idle,
        // about five seconds, before failing with "timed out".
        for (int wait = 0; wait < 250 && !met; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
