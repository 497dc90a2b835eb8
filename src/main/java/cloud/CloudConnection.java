package cloud;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback.ResultCallback;

/**
 * Finds a device's service on the local network by service discovery (DNS-SD): the first HTTP
 * service whose name starts with serviceName is resolved, and its host is then known through
 * getServiceInfo. The callback's onCancel is called, on the main thread, once it is resolved.
 */
public class CloudConnection {

    public static final String SERVICE_TYPE = "_http._tcp.";

    private final String tag = "CloudConnection";
    private final NsdManager nsdManager;
    private final ResultCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String serviceName;
    private NsdServiceInfo serviceInfo;
    private NsdManager.DiscoveryListener discoveryListener;
    private boolean resolving = false;
    private boolean tornDown = false;

    public CloudConnection(Context context, String serviceName) {
        this(context, serviceName, null);
    }

    public CloudConnection(Context context, String serviceName, ResultCallback callback) {
        this.nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        this.serviceName = serviceName;
        this.callback = callback;
    }

    /** Starts looking for the service. */
    public void start() {
        tornDown = false;
        discover();
    }

    /** Stops looking while the screen is away. */
    public void pause() {
        stopDiscovery();
    }

    /** Looks again, unless the service is already resolved or the connection was torn down. */
    public void resume() {
        if (!tornDown && serviceInfo == null) {
            discover();
        }
    }

    /** Stops looking for good; a resolved service stays known. */
    public void tearDown() {
        tornDown = true;
        stopDiscovery();
    }

    /** @return the resolved service (host and port), or null while it is not resolved */
    public NsdServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    private void discover() {
        if (discoveryListener != null) {
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(tag, "onDiscoveryStarted: " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.d(tag, "onServiceFound: " + service.getServiceName());
                if (service.getServiceName() != null && service.getServiceName().startsWith(serviceName)) {
                    resolve(service);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Log.d(tag, "onServiceLost: " + service.getServiceName());
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(tag, "onDiscoveryStopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(tag, "onStartDiscoveryFailed: " + errorCode);
                discoveryListener = null;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(tag, "onStopDiscoveryFailed: " + errorCode);
            }
        };
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    private void stopDiscovery() {
        if (discoveryListener != null) {
            NsdManager.DiscoveryListener listener = discoveryListener;
            discoveryListener = null;
            nsdManager.stopServiceDiscovery(listener);
        }
    }

    private void resolve(NsdServiceInfo service) {
        if (resolving || serviceInfo != null) {
            return;
        }
        resolving = true;
        nsdManager.resolveService(service, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                Log.e(tag, "onResolveFailed: " + info.getServiceName() + " " + errorCode);
                resolving = false;
            }

            @Override
            public void onServiceResolved(final NsdServiceInfo info) {
                Log.d(tag, "onServiceResolved: " + info.getServiceName() + " at " + info.getHost());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resolving = false;
                        serviceInfo = info;
                        stopDiscovery();
                        if (callback != null && !tornDown) {
                            callback.onCancel();
                        }
                    }
                });
            }
        });
    }
}
