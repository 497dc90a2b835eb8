/*
 * Tests CloudConnection's service discovery through Robolectric's ShadowNsdManager, and Device's
 * default command and schedule URIs. start() registers a discovery listener for SERVICE_TYPE. The
 * test feeds that listener two found services and completes the resolve requested for IGTST-01. It
 * then checks the callback, the stored service info and that discovery was stopped.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;

import app.callback.ResultCallback;
import app.devices.Device;

@RunWith(RobolectricTestRunner.class)
public class CloudConnectionTest {

    /**
     * Counts onCancel calls; the resolve test expects exactly one.
     */
    private int resolved;

    /** Only a service named after the device is resolved; its host is then known and discovery ends. */
    @Test
    public void deviceServiceIsResolvedAndReported() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        CloudConnection connection = new CloudConnection(context, "IGTST", new ResultCallback() {
            @Override
            public void onResult(String text, String[] items, int i) {
            }

            @Override
            public void onCancel() {
                resolved++;
            }
        });
        connection.start();
        ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        // start() must have registered a listener for SERVICE_TYPE, or get(0) throws.
        NsdManager.DiscoveryListener discovery = nsd.getDiscoveryListeners(CloudConnection.SERVICE_TYPE).get(0);

        discovery.onServiceFound(service("AL-weather"));
        discovery.onServiceFound(service("IGTST-01"));
        // A second NsdServiceInfo with the same name and type is used to look up the resolve
        // listener registered for the found one.
        NsdServiceInfo found = service("IGTST-01");
        assertEquals(1, nsd.getResolveListeners(found).size());
        assertNull(connection.getServiceInfo());

        found.setHost(InetAddress.getByName("127.0.0.1"));
        found.setPort(8080);
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        // Idling runs any work posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, resolved);
        assertEquals("127.0.0.1", connection.getServiceInfo().getHost().getHostAddress());
        // A null service type means the shadow holds no registration for this listener any more.
        assertNull(nsd.getDiscoveryListenerServiceType(discovery));
    }

    /** Commands and schedules go to the devices host over https when no setting points elsewhere. */
    @Test
    public void devicesHostIsReachedOverHttps() {
        assertEquals("https://devices.example/app/cgi-bin/s.php", Device.buildCommandUri().toString());
        assertEquals("https://devices.example/app/schedule/create.php", Device.buildScheduleUri().toString());
    }

    /**
     * Sets name and type only; host and port stay unset until a test sets them.
     */
    private static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(CloudConnection.SERVICE_TYPE);
        return info;
    }
}
