/*
 * Builds one RequestQueue lazily. Only the first getInstance call's context is used, through its
 * application context, and contexts passed later are ignored.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, created on first use with the application context.
 */
public final class AppInitializer {

    private static AppInitializer instance;
    private final RequestQueue requestQueue;

    private AppInitializer(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads making the first call at once still build only one queue.
     */
    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    /**
     * Returns whatever the queue's add returns; addToRequestQueue makes the same call and drops
     * that result.
     */
    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
