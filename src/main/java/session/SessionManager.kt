package session

import android.content.Context
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.FacebookSdk

/**
 * Watches the Facebook session that the sign-out helper (app.ble.FacebookSessionHelper) looks
 * after: whether a live Facebook access token is held.
 */
class SessionManager private constructor() {

    enum class Status { SignedIn, SignedOut }

    /** One watch of the status; subscribe starts it. */
    class StatusObservation internal constructor(private val context: Context) {

        /**
         * The listener hears the status at once and again each time the Facebook access token
         * changes (sign-in, sign-out, refresh). The watch runs for the life of the process.
         */
        fun subscribe(listener: (Status) -> Unit) {
            if (!FacebookSdk.isInitialized()) {
                @Suppress("DEPRECATION")
                FacebookSdk.sdkInitialize(context.applicationContext)
            }
            listener(statusOf(AccessToken.getCurrentAccessToken()))
            object : AccessTokenTracker() {
                override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                    listener(statusOf(currentAccessToken))
                }
            }
        }

        private fun statusOf(token: AccessToken?): Status =
            if (token != null && !token.isExpired) Status.SignedIn else Status.SignedOut
    }

    fun observeStatus(context: Context): StatusObservation = StatusObservation(context)

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
