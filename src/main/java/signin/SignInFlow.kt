package signin

/**
 * The sign-in screen's request for a provider's sign-in page: the providers the user may pick
 * from (Google's, with the ID token and email that AuthManager reads afterwards).
 * SignInResultContract turns the request into the provider's sign-in intent and its answer into a
 * GoogleActivityResult.
 */
class SignInFlow private constructor() {

    fun builder(): RequestBuilder = RequestBuilder()

    /** One provider offered on the sign-in page: Google's account sign-in. */
    class Provider private constructor() {
        class Builder {
            fun build(): Provider = Provider()
        }
    }

    /** What the sign-in page is asked for; made by RequestBuilder. */
    class Request internal constructor(val providers: List<Provider>)

    class RequestBuilder internal constructor() {
        private var providers: List<Provider> = emptyList()

        fun setProviders(providers: List<Provider>): RequestBuilder {
            this.providers = providers
            return this
        }

        /** Throws IllegalStateException when no provider was set: there would be nothing to sign in with. */
        fun build(): Request {
            check(providers.isNotEmpty()) { "No sign-in provider set" }
            return Request(providers)
        }
    }

    companion object {
        private val instance = SignInFlow()

        @JvmStatic
        fun getInstance(): SignInFlow = instance
    }
}
