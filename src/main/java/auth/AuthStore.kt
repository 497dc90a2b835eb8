package auth

/**
 * The signed-in state: who is signed in, through which provider, and the token that the cloud calls
 * send. AuthManager and the sign-in screens write it; AuthUtils, AuthTokens, UserSession,
 * AuthState and AuthManager.getToken/getAuthType read and write this same state under their names.
 * It lives as long as the process; every start of the sign-in check fills it again.
 */
object AuthStore {

    enum class AuthProvider { Cognito, Facebook, Google }

    @Volatile private var provider: AuthProvider? = null
    @Volatile private var token: String? = null
    @Volatile private var userSub: String? = null
    @Volatile private var username: String? = null
    @Volatile private var email: String? = null

    @JvmStatic fun getProvider(): AuthProvider? = provider

    @JvmStatic fun setProvider(value: AuthProvider?) {
        provider = value
    }

    @JvmStatic fun getToken(): String? = token

    @JvmStatic fun setToken(value: String?) {
        token = value
    }

    @JvmStatic fun getUserSub(): String? = userSub

    @JvmStatic fun setUserSub(value: String?) {
        userSub = value
    }

    @JvmStatic fun getUsername(): String? = username

    @JvmStatic fun setUsername(value: String?) {
        username = value
    }

    @JvmStatic fun getEmail(): String? = email

    @JvmStatic fun setEmail(value: String?) {
        email = value
    }

    /**
     * The Cognito sub that the auth API returns for a social sign-in, stored with the token and
     * provider it was fetched for.
     */
    @JvmStatic fun storeSub(sub: String, token: String, provider: AuthProvider) {
        userSub = sub
        this.token = token
        this.provider = provider
    }
}
