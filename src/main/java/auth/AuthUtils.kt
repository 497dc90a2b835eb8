package auth

import com.amplifyframework.auth.AuthException

/**
 * The sign-in screen's writes to the signed-in state (AuthStore), and the text it shows for a
 * failed sign-in.
 */
object AuthUtils {

    /** The sign-in screen's names for AuthStore's providers. */
    enum class AuthProvider { Cognito, Facebook, Google }

    fun saveUserId(userId: String) {
        AuthStore.setUsername(userId)
    }

    fun saveProvider(provider: AuthProvider) {
        AuthStore.setProvider(AuthStore.AuthProvider.valueOf(provider.name))
    }

    fun saveAccessToken(token: String) {
        AuthStore.setToken(token)
    }

    /** The error's message, then what Amplify suggests doing about it, when it suggests anything. */
    fun formatException(error: AuthException): String {
        val suggestion = error.recoverySuggestion
        return if (suggestion.isNullOrBlank()) error.message ?: error.toString() else "${error.message}\n$suggestion"
    }
}
