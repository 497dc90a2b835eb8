/*
 * Stand-in for Google Play services (see PlayServices): the fused location provider
 * (LocationServices.FusedLocationApi, class zzau of play-services-location 21.0.1) reports the
 * last location set with PlayServices.setLastLocation to a connected client.
 */
package standin.gms;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzau")
public class ShadowFusedLocationApi {

    @Implementation
    public Location getLastLocation(GoogleApiClient client) {
        return client.isConnected() ? PlayServices.lastLocation() : null;
    }
}
