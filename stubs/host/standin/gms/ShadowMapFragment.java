/*
 * Stand-in for Google Play services (see PlayServices): a map fragment shows a plain map area
 * and hands its caller a StandInMap, on the main thread after the call, as the maps engine does
 * once it is loaded.
 */
package standin.gms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MapFragment.class)
public class ShadowMapFragment {

    /** The colour of water on a map, so the map area shows as such without the engine. */
    private static final int MAP_AREA_COLOUR = 0xFFAAD3DF;

    @Implementation
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapArea = new View(inflater.getContext());
        mapArea.setBackgroundColor(MAP_AREA_COLOUR);
        return mapArea;
    }

    @Implementation
    public void getMapAsync(OnMapReadyCallback callback) {
        StandInMap map = PlayServices.newMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.googleMap()));
    }

    @Resetter
    public static void reset() {
        PlayServices.reset();
    }
}
