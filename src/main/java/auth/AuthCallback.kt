package auth

/**
 * The default body lets implementers ignore onAuthChanged.
 */
interface AuthCallback  {

    // Called when the authentication state changes; does nothing by default
    fun onAuthChanged() {
    }
}
