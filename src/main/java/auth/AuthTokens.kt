package auth

/**
 * What the cloud calls put in their headers, read from the signed-in state (AuthStore): the token
 * as the Authorization value and the provider that issued it.
 */
object AuthTokens {

    /** The stored token, or an empty string before anyone signed in. */
    fun getAccessTokenString(): String = AuthStore.getToken() ?: ""

    fun getIdentityProvider(): AuthStore.AuthProvider? = AuthStore.getProvider()
}
