/*
 * The phone's side of Bluetooth for runs and tests under Robolectric, which neither switches the
 * adapter on nor starts a bound service by itself: turnOn switches the adapter on and lets the
 * app's Bluetooth services (BluetoothLeService, BluetoothLeServiceESP32) be bound, as the system
 * would start them. startDevices switches on stand-in devices described in one line, for the
 * start command's -Dble: "NAME@ADDRESS=FAMILY,..." with FAMILY one of fireplace-ecf,
 * fireplace-mrt, toggle, remote, wifi-controller, weather-blind, light, probe, probe-hub,
 * esp32-hub, thermostat.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.Network.BluetoothLeService;
import com.obvatix.BluetoothLeServiceESP32;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public final class PhoneBluetooth {

    private PhoneBluetooth() {
    }

    public static void turnOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindable(app, BluetoothLeService.class);
        bindable(app, BluetoothLeServiceESP32.class);
    }

    private static void bindable(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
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
