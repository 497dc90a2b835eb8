/*
 * The phone's local network for runs and tests under Robolectric, whose NsdManager finds nothing
 * by itself: a shadow of NsdManager (named in src/test/resources/robolectric.properties) on top of
 * Robolectric's own, through which the stand-in hosts on this machine (standin.lan) are found by
 * service discovery (DNS-SD) as devices on the network would be. announce() puts a service on the
 * network: every discovery of its type running or started later finds it by name, and resolving
 * it gives its address and port. withdraw() takes it off (a discovery running is told it was
 * lost). Services the app registers itself stay on the phone, as before.
 */
package standin.lan;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NsdManager.class)
public class LocalNetwork extends ShadowNsdManager {

    private static final List<NsdServiceInfo> services = new CopyOnWriteArrayList<>();
    private static final Map<NsdManager.DiscoveryListener, String> discoveries = new ConcurrentHashMap<>();

    /** Puts the service (name, type, host and port set) on the network. */
    public static void announce(NsdServiceInfo service) {
        services.add(service);
        for (Map.Entry<NsdManager.DiscoveryListener, String> discovery : discoveries.entrySet()) {
            if (sameType(discovery.getValue(), service.getServiceType())) found(discovery.getKey(), service, true);
        }
    }

    public static void withdraw(NsdServiceInfo service) {
        if (!services.remove(service)) return;
        for (Map.Entry<NsdManager.DiscoveryListener, String> discovery : discoveries.entrySet()) {
            if (sameType(discovery.getValue(), service.getServiceType())) found(discovery.getKey(), service, false);
        }
    }

    @Resetter
    public static void reset() {
        ShadowNsdManager.reset();
        services.clear();
        discoveries.clear();
    }

    @Implementation
    @Override
    protected void discoverServices(String serviceType, int protocolType, NsdManager.DiscoveryListener listener) {
        super.discoverServices(serviceType, protocolType, listener);
        discoveries.put(listener, serviceType);
        for (NsdServiceInfo service : services) {
            if (sameType(serviceType, service.getServiceType())) found(listener, service, true);
        }
    }

    @Implementation
    @Override
    protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
        discoveries.remove(listener);
        super.stopServiceDiscovery(listener);
    }

    @Implementation
    @Override
    protected void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        super.resolveService(serviceInfo, listener);
        for (NsdServiceInfo service : services) {
            if (service.getServiceName().equals(serviceInfo.getServiceName())
                    && sameType(service.getServiceType(), serviceInfo.getServiceType())) {
                NsdServiceInfo resolved = copy(service);
                resolved.setHost(service.getHost());
                resolved.setPort(service.getPort());
                post(() -> listener.onServiceResolved(resolved));
                return;
            }
        }
        post(() -> listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR));
    }

    /** A discovery learns the name and type only; the address comes with resolving. */
    private static void found(NsdManager.DiscoveryListener listener, NsdServiceInfo service, boolean found) {
        NsdServiceInfo seen = copy(service);
        post(() -> {
            if (!discoveries.containsKey(listener)) return;
            if (found) listener.onServiceFound(seen);
            else listener.onServiceLost(seen);
        });
    }

    private static NsdServiceInfo copy(NsdServiceInfo service) {
        NsdServiceInfo copy = new NsdServiceInfo();
        copy.setServiceName(service.getServiceName());
        copy.setServiceType(service.getServiceType());
        return copy;
    }

    private static boolean sameType(String one, String other) {
        return strip(one).equals(strip(other));
    }

    private static String strip(String type) {
        String stripped = type == null ? "" : type;
        while (stripped.endsWith(".")) stripped = stripped.substring(0, stripped.length() - 1);
        return stripped;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
