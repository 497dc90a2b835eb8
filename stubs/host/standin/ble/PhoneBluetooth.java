/*
 * The phone's side of Bluetooth for runs and tests under Robolectric, which neither switches the
 * adapter on nor starts a bound service by itself: turnOn switches the adapter on and lets the
 * app's Bluetooth services (BluetoothLeService, BluetoothLeServiceESP32, SmartProbeService) be
 * bound, as the system would start them; endUnbound ends one that the app unbound, as the system
 * does. startDevices switches on stand-in devices described in one line, for the
 * start command's -Dble: "NAME@ADDRESS=FAMILY,..." with FAMILY one of fireplace-ecf,
 * fireplace-mrt, fireplace-iflame, fireplace-mertik, sky-smart, star-trek, toggle, remote,
 * wifi-controller, weather-blind, light, probe, probe-hub, esp32-hub, thermostat.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.Network.BluetoothLeService;
import com.belrario.Device.smartprobe.SmartProbeService;
import com.obvatix.BluetoothLeServiceESP32;

import dagger.hilt.internal.GeneratedComponentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhoneBluetooth {

    private PhoneBluetooth() {
    }

    public static void turnOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindable(app, BluetoothLeService.class);
        bindable(app, BluetoothLeServiceESP32.class);
        // The probe's service takes its repository from the app's graph, which a plain test
        // Application doesn't have.
        if (app instanceof GeneratedComponentManager) bindable(app, SmartProbeService.class);
    }

    private static void bindable(Application app, Class<? extends Service> type) {
        ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
        bindableServices.put(type, controller);
        Service service = controller.get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** The service that a bind of each type reaches now. */
    private static final Map<Class<? extends Service>, ServiceController<? extends Service>> bindableServices = new HashMap<>();

    /**
     * What the system does once the last client of a bound service has unbound it: onUnbind, then
     * onDestroy; the next bind creates a new one. Robolectric leaves the service running, so a test
     * calls this for a service the app unbound.
     */
    public static void endUnbound(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = bindableServices.remove(type);
        if (controller != null) controller.unbind().destroy();
        bindable(RuntimeEnvironment.getApplication(), type);
    }

    /** Turns Bluetooth on and switches on the devices of the description; an empty one gives none. */
    public static List<StandInBleDevice> startDevices(String description) {
        List<StandInBleDevice> devices = new ArrayList<>();
        if (description == null || description.trim().isEmpty()) return devices;
        turnOn();
        for (String entry : description.split(",")) {
            String[] nameAndRest = entry.trim().split("@", 2);
            String[] addressAndFamily = nameAndRest[1].split("=", 2);
            devices.add(new StandInBleDevice(nameAndRest[0], addressAndFamily[0], family(addressAndFamily[1])).switchOn());
        }
        return devices;
    }

    private static StandInBleDevice.Family family(String word) {
        switch (word) {
            case "fireplace-ecf": return Hm10Remote.fireplaceEcf();
            case "fireplace-mrt": return Hm10Remote.fireplaceMrt();
            case "fireplace-iflame": return Hm10Remote.iFlame();
            case "fireplace-mertik": return Hm10Remote.mertik();
            case "sky-smart": return Hm10Remote.skySmart();
            case "star-trek": return Hm10Remote.starTrek();
            case "toggle": return Hm10Remote.toggle();
            case "remote": return Hm10Remote.plain();
            case "wifi-controller": return Hm10Remote.wifiController();
            case "weather-blind": return Hm10Remote.weatherBlind();
            case "light": return new LightController();
            case "probe": return new SmartProbe();
            case "probe-hub": return new ProbeHub();
            case "esp32-hub": return new Esp32Hub();
            case "thermostat": return new ModbusThermostat();
            default: throw new IllegalArgumentException("Unknown device family: " + word);
        }
    }
}
