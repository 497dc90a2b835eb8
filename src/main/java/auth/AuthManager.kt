/*
 * Checks Facebook, Google and Cognito (through Amplify) for a live sign-in, and copies the active
 * session's provider, token, user id and email into AuthStore. startAuthCheck stores the caller's
 * AuthCallback in the shared callback field, then asks each provider in turn. Each provider that
 * finds a session writes AuthStore, calls callback.onAuthChanged, and then starts a follow-up
 * fetch: user attributes for Cognito, or CognitoSubFetcher for social tokens. Facebook writes at
 * once, while Google silent sign-in and Cognito answer later, so AuthStore holds whichever
 * provider wrote last. Signing out always logs out of Facebook, then Cognito or Google, and
 * reopens LoginActivity.
 */
package auth

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.Login.LoginActivity
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.core.Amplify
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.smartshade_pro.R

import java.util.Locale

import org.json.JSONObject

import token.IdToken

object AuthManager {
    /**
     * Log tag shared by most messages in this object.
     */
    private const val Authenticator = "SSS Authenticator"

    /**
     * Leaves the string as it is when it already starts upper-case, otherwise upper-cases only the
     * first character ("samsung" becomes "Samsung"); an empty string stays empty.
     */
    private fun String.capitalize() =
        if (firstOrNull()?.isUpperCase() == true) toString() else replaceFirstChar { it.uppercaseChar() }

    /**
     * One listener shared by all three providers, so a later registration replaces the earlier
     * one; while it is null, state changes are stored without any notification.
     */
    private var callback: AuthCallback? = null

    // fetches the auth state from all providers
    @JvmStatic
    fun startAuthCheck(activity: Activity, authenticationCallBackInterface: AuthCallback) {
        Log.d(Authenticator, "fetchAuthStatusFromAllProviders: ")
        callback = authenticationCallBackInterface
        // The Facebook and Google checks can write AuthStore before Cognito's asynchronous session
        // result arrives.
        fetchFacebookAuthStatus()
        fetchGoogleAuthStatus(activity)
        fetchCognitoAuthStatus()
    }

    //fetches the user attr
    private fun fetchUserAttributes() {
        // Amplify reports the outcome through these two handlers rather than through a return
        // value.
        Amplify.Auth.fetchUserAttributes(::onUserAttributesFetched, ::onUserAttributesError)
    }
    //response
    private fun onUserAttributesFetched(it: List<AuthUserAttribute>) {
        Log.i("AuthDemo", "User attributes = $it")
        // An attribute with the custom email_verified key whose value is not "true" starts a
        // Cognito sign-out, but the loop goes on and the email below is still stored.
        for (attribute in it) {
            if (attribute.key == AuthUserAttributeKey.custom("email_verified") && attribute.value != "true") {
                print("Cognito user not confirmed. Signing out")
                signOutCognito()
            }
            Log.d(Authenticator, "The key : " + attribute.key +
                    " value is " + attribute.value + ".")
        }
        // first throws NoSuchElementException if the list holds no email attribute.
        val email = it.first {
            it.key == AuthUserAttributeKey.email()
        }.value
        AuthStore.setEmail(email)
    }

    private fun onUserAttributesError(it: AuthException) {
        Log.e("AuthDemo", "Failed to fetch user attributes.")
    }

    /**
     * With the default null, the callback registered earlier stays in place.
     */
    fun fetchCognitoAuthStatus(callbackInterface: AuthCallback? = null) {
        Log.d(Authenticator, "fetchCongitoAuthStatus: ")

        if(callbackInterface!=null )
        {
            callback=callbackInterface
        }

        Amplify.Auth.fetchAuthSession(::onCognitoSession, ::onCognitoError)
    }

    // stores the Cognito session data when the user is signed in
    private fun onCognitoSession(result: AuthSession) {
        // The cast relies on the Cognito plugin producing the session.
        val session = result as AWSCognitoAuthSession
        // AuthStore is written only when the identity id was fetched and the user is signed in; a
        // signed-out session returns without changes, and FAILURE is only logged.
        when (session.identityId.type) {
            AuthSessionResult.Type.SUCCESS -> {
                Log.d(Authenticator, "fetchCongitoAuthStatus: isLogged=${session.isSignedIn}")
                if (!session.isSignedIn) {
                    return
                }
                Log.i(Authenticator, "fetchCongitoAuthStatus IdentityId: ${session.identityId.value}")
                Log.d(Authenticator, "fetchCongitoAuthStatus: sub=${session.userSub.value}")
                Log.d(Authenticator, "fetchCongitoAuthStatus: user pool token present=${session.userPoolTokens.value?.idToken != null}")
                Log.d(Authenticator, "fetchCongitoAuthStatus: user pool access token present=${session.userPoolTokens.value?.accessToken != null}")
                Log.d(Authenticator, "fetchCongitoAuthStatus: user pool refresh token present=${session.userPoolTokens.value?.refreshToken != null}")
                // Provider, sub and token are stored before onAuthChanged so the listener can read
                // them, while the email arrives later through fetchUserAttributes.
                AuthStore.setProvider(AuthStore.AuthProvider.Cognito)
                AuthStore.setUserSub(session.userSub.value)
                AuthStore.setToken(session.userPoolTokens.value?.idToken)
                callback?.onAuthChanged()
                fetchUserAttributes()
            }

            AuthSessionResult.Type.FAILURE -> Log.i(Authenticator, "fetchCongitoAuthStatus: IdentityId not present because: ${session.identityId.error}")
            else -> {}
        }
    }
    private fun onCognitoError(error: AuthException) {
        Log.e(Authenticator, "fetchCongitoAuthStatus: $error")
    }

    /**
     * A callback configured to handle GraphRequests to Facebook to retrieve the signed-in user's
     * email address.
     */
    private object FacebookEmailCallback : GraphRequest.GraphJSONObjectCallback {
        override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
            // The email is stored whenever the asynchronous Graph request finishes, which may be
            // after onAuthChanged has already fired.
            val email = obj?.get("email") as String
            AuthStore.setEmail(email)
        }
    }

    /**
     * Fetches the current state for Facebook SDK.
     */
    private fun fetchFacebookAuthStatus() {
        var isFacebookLoggedIn: Boolean
        var isFacebookTokenExpired: Boolean
        val token = AccessToken.getCurrentAccessToken()
        // A missing token means not logged in; its expiry flag then defaults to false.
        isFacebookLoggedIn = token !== null
        isFacebookTokenExpired = token?.isExpired ?: false

        if (token != null && isFacebookLoggedIn && !isFacebookTokenExpired) {
            val graphRequest = GraphRequest.newMeRequest(token, FacebookEmailCallback)
            val parameters = Bundle()
            // The Graph "me" request asks only for the id and email fields.
            parameters.putString("fields", "id,email")
            graphRequest.parameters = parameters
            graphRequest.executeAsync()
            Log.e(Authenticator, "fetch: facebook user id=${token.userId}")
            // The username is "FB_" plus the Facebook user id, so user id 123 gives "FB_123".
            AuthStore.setUsername("FB_" + token.userId)
            AuthStore.setProvider(AuthStore.AuthProvider.Facebook)
            AuthStore.setToken(token.token)
            Log.d(Authenticator, "onStart: Facebook token is alive. $token")
            callback?.onAuthChanged()
            // The path is the lower-cased provider name; CognitoSubFetcher stores a sub only when
            // the path is "google" or "facebook".
            CognitoSubFetcher.fetchCognitoSub(token.token,AuthStore.AuthProvider.Facebook.toString().lowercase(Locale.getDefault()))
        }
        else
        {
            Log.d(Authenticator, "fetchFacebookAuthStatus: not logged in")
        }
    }

    fun fetchGoogleAuthStatus(context:  Activity) {
        val googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN
        // These options request an ID token for the server client id, plus the email, and are used
        // only for silent sign-in.
        val googleSignInOptionsSilent = GoogleSignInOptions
                .Builder(googleSignInOptions)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build()
        // Returns null when no Google account has signed in on this device.
        val lastGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if( lastGoogleSignInAccount !== null)
        {
            val idToken = lastGoogleSignInAccount.idToken
            val idTokenObj = IdToken(idToken!!)
            Log.d(Authenticator, "fetchGoogleAuthStatus: id token received")
            Log.d(Authenticator, "fetchGoogleAuthStatus: id token exp = ${lastGoogleSignInAccount.isExpired}")
            // An expired account starts a silent sign-in; on completion this method runs again and
            // reads the refreshed last account instead of storing the old token.
            if(lastGoogleSignInAccount.isExpired)
            {
                // token has expired
                Log.d(Authenticator, "fetchGoogleAuthStatus: Silently signing in...")
                val silentBackOnLogin = GoogleSignIn.getClient(context, googleSignInOptionsSilent)
                        .silentSignIn()
                silentBackOnLogin.addOnCompleteListener(context) { silentSignIn: Task<GoogleSignInAccount> ->
                    onGoogleSilentSignIn(context, silentSignIn)
                }
            }
            else
            {
                // token ready for use
                AuthStore.setProvider(AuthStore.AuthProvider.Google)
                AuthStore.setToken(idToken)
                // The username is "Google_" plus the subject from the ID token.
                AuthStore.setUsername("Google_" + idTokenObj.subject())
                AuthStore.setEmail(lastGoogleSignInAccount.email)
                callback?.onAuthChanged()
                // The literal "google" path makes CognitoSubFetcher store the sub under the Google
                // provider.
                CognitoSubFetcher.fetchCognitoSub(idToken, path = "google")
            }
        }
        else
        {
            // no signed-in Google account
            Log.d(Authenticator, "fetchGoogleAuthStatus: Google signed in, no account")
        }
    }

    /**
     * The task's result is ignored; the state is read again from
     * GoogleSignIn.getLastSignedInAccount.
     */
    private fun onGoogleSilentSignIn(context: Activity, it: Task<GoogleSignInAccount>) {
        fetchGoogleAuthStatus(context)
    }


    /**
     * When the model already contains the manufacturer, only the model is used. For example,
     * "Google"/"Pixel 7" gives "Pixel 7" and "samsung"/"SM-G991B" gives "Samsung SM-G991B".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.lowercase(Locale.getDefault()).contains(manufacturer.lowercase(Locale.getDefault()))) {
            model.capitalize()
        } else {
            manufacturer.capitalize() + " " + model
        }
    }

    /** The smart-home calls' names for AuthStore's providers. */
    enum class AuthType { Cognito, Facebook, Google }

    /** The provider of the signed-in state (AuthStore), null before anyone signed in. */
    @JvmStatic
    fun getAuthType(): AuthType? = AuthStore.getProvider()?.let { AuthType.valueOf(it.name) }

    /** The token of the signed-in state (AuthStore). */
    @JvmStatic
    fun getToken(): String? = AuthStore.getToken()

    fun signOutCognito() {
        // Asynchronous; the result goes only to the logging handlers below.
        Amplify.Auth.signOut(::onCognitoSignedOut, ::onSignOutError)
    }

    private fun onCognitoSignedOut() {
        Log.i(Authenticator, "Cognito Signed out successfully")
    }

    private fun onSignOutError(error: AuthException) {
        Log.e("AuthQuickstart", error.toString())
    }

    fun signOut(context: Activity) {
        val facebookLogOut = LoginManager.getInstance()
        // The Facebook logout runs whatever provider is stored.
        facebookLogOut.logOut()
        // For Cognito, LoginActivity opens at once without waiting for the sign-out to finish;
        // every other provider goes through Google sign-out, and navigation waits for its
        // completion.
        if(AuthStore.getProvider() === AuthStore.AuthProvider.Cognito) {
            signOutCognito()
            context.startActivity(Intent(context, LoginActivity::class.java))
            context.finish()
        }
        else
        {
            // Builds the same options as fetchGoogleAuthStatus so the client matches the one that
            // signed in.
            val googleSignInOptionsSilent = GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.server_client_id))
                    .requestEmail()
                    .build()
            val googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptionsSilent)
            Log.d("SSSS ", "Preparing sign out")
            googleSignInClient.signOut().addOnCompleteListener(context) { signOut: Task<Void?>  ->
                onGoogleSignOutComplete(
                    context,
                    signOut
                )
            }
        }
    }
    /**
     * The completion listener runs whether the sign-out succeeded or failed, so the login screen
     * always opens.
     */
    private fun onGoogleSignOutComplete(context: Activity, it: Task<Void?>) {
        Log.d("SSSS ", " SIGN OUT onComplete: ")
        context.startActivity(
            Intent(context, LoginActivity::class.java)
        )
        context.finish()
    }
}
