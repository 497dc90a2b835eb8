package app.ble

import android.content.Context
import auth.AuthManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.facebook.login.LoginManager
import session.SessionManager

class FacebookSessionHelper(
    private val context: Context
) {

    fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    fun clearSessionData() {
        AuthManager.signOutCognito()
    }

    /**
     * Signs the Google account out of this app; the result is not waited for.
     */
    fun signOutGoogle() {
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
    }

    /**
     * The subscription only starts observation. Emitted values are ignored, and the subscription
     * is not kept.
     */
    fun observeStatus() {
        SessionManager
            .getInstance()
            .observeStatus(context)
            .subscribe {
                // The result is not used.
            }
    }
}
