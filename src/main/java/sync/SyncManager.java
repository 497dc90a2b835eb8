package sync;

import android.content.Context;

/**
 * Kept by the zone contents screen for the zone it shows; holds the application context.
 */
public class SyncManager {

    private final Context context;

    public SyncManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
