/*
 * A stand-in for Google Play services, the app on a phone that draws Google maps and tells apps
 * the phone's location: the play-services maps and location clients in the app hand their work to
 * it. Robolectric has no such app, so the clients' calls that would reach it are shadowed
 * (ShadowMapFragment, ShadowGoogleApiClientBuilder, ShadowFusedLocationApi, registered in
 * robolectric.properties) and answered here: a map fragment hands out a StandInMap, which keeps
 * the camera position and the my-location switch the app set; a Google API client connects at
 * once; the fused location provider's last location is the one set with setLastLocation (none
 * until set, as on a phone that has not located itself yet).
 */
package standin.gms;

import android.location.Location;

public final class PlayServices {

    private static Location lastLocation;
    private static StandInMap lastMap;

    private PlayServices() {
    }

    /** The phone's last location, as the fused location provider will report it. */
    public static void setLastLocation(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        lastLocation = location;
    }

    static Location lastLocation() {
        return lastLocation;
    }

    /** @return the map the app was handed last, or null before any map fragment asked for one */
    public static StandInMap lastMap() {
        return lastMap;
    }

    static StandInMap newMap() {
        lastMap = new StandInMap();
        return lastMap;
    }

    static void reset() {
        lastLocation = null;
        lastMap = null;
    }
}
