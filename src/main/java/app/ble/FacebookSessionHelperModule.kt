package app.ble

import android.content.Context

/**
 * Graph module for the sign-out helper that NavMainViewModel receives.
 */
object FacebookSessionHelperModule {

    /**
     * A new helper on each call, bound to the given (application) context.
     */
    @JvmStatic
    fun provideFacebookSessionHelper(context: Context): FacebookSessionHelper =
        FacebookSessionHelper(context)
}
