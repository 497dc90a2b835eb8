package startup;

import android.content.Context;

/**
 * The start-up work that the splash screen does before anything else: the app's one request
 * queue (network.AppInitializer) is made ready with the application context, so that the screens
 * after sign-in find it running.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        network.AppInitializer.getInstance(context.getApplicationContext());
    }
}
