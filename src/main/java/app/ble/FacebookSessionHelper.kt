package app.ble

import android.content.Context
import auth.AuthManager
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
