/*
 * Stand-in for a map drawn by Google Play services (see PlayServices): the GoogleMap the app gets
 * talks to this object in place of the maps engine. It keeps where the app moved the camera and
 * whether it switched the my-location layer on; the rest of the engine's calls do nothing.
 */
package standin.gms;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class StandInMap {

    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private final GoogleMap googleMap;

    StandInMap() {
        // Camera updates are made by the engine too: CameraUpdateFactory.newCameraPosition wraps
        // the position, which moveCamera then hands back here.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICameraUpdateFactoryDelegate.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("newCameraPosition")) {
                        return ObjectWrapper.wrap(args[0]);
                    }
                    throw new UnsupportedOperationException("Map stand-in: " + method.getName());
                }));
        googleMap = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class},
                (proxy, method, args) -> engineCall(method, args)));
    }

    public GoogleMap googleMap() {
        return googleMap;
    }

    /** @return where the app last moved the camera, or null if it never did */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    private Object engineCall(Method method, Object[] args) {
        switch (method.getName()) {
            case "moveCamera":
                cameraPosition = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return null;
            case "getCameraPosition":
                return cameraPosition;
            case "setMyLocationEnabled":
                myLocationEnabled = (Boolean) args[0];
                return null;
            case "isMyLocationEnabled":
                return myLocationEnabled;
            default:
                return defaultValue(method.getReturnType());
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        return null;
    }
}
