package auth

/**
 * The signed-in state as the main screen reads it (AuthStore): the login type, null when nobody
 * is signed in, and the user name.
 */
object AuthState {

    /** The main screen's names for AuthStore's providers. */
    enum class LoginType { Cognito, Google, Facebook }

    fun getLoginType(): LoginType? = AuthStore.getProvider()?.let { LoginType.valueOf(it.name) }

    fun getUserName(): String? = AuthStore.getUsername()
}
