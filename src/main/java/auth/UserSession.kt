package auth

/**
 * The signed-in user as the device screens name them, read from the signed-in state (AuthStore):
 * the Cognito sub and the user id ("FB_…", "Google_…" or the Cognito user name).
 */
object UserSession {

    val sub: String?
        get() = AuthStore.getUserSub()

    fun getUserId(): String? = AuthStore.getUsername()
}
