/*
 * Opens WeatherActivity by tapping the zone's "Springfield" tile, which ZoneFixture.addZone stores
 * as a Weather device in each new zone. The first test serves a ModbusThermostat through
 * RegisterHost, waits for the screen's nsdHelper to resolve it, and reads a register by function
 * code and address. The second starts an MqttBroker, opens mqttTest from the weather screen, and
 * checks that its client subscribes on Start and leaves on Stop. Both share the cloud, Bluetooth
 * and sign-in setup, and settle background work before the cloud closes.
 */
package com.belrario.Device.WeatherHideTests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.belrario.Device.ZoneFixture;
import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.ble.ModbusThermostat;
import standin.ble.PhoneBluetooth;
import standin.cloud.CloudStandIn;
import standin.lan.RegisterHost;
import standin.mqtt.MqttBroker;

/**
 * The test screen behind a zone's weather tile: a register read from the device it finds on the
 * local network, and the MQTT test screen's client on the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudStandIn.start();
        PhoneBluetooth.turnOn();
        ZoneFixture.signIn();
    }

    @After
    public void stop() throws InterruptedException {
        ZoneFixture.settle();
        cloud.close();
    }

    /**
     * Each call adds a fresh "Home" zone, so the tile tapped is that zone's own weather device.
     */
    private WeatherActivity openWeatherTile() throws Exception {
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        return ZoneFixture.start(ZoneFixture.tap(ZoneFixture.open(zone), "Springfield"));
    }

    @Test
    public void registerReadFromTheDeviceFound() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat();
        // Register MODE holds 2, the value the read must bring back.
        thermostat.setRegister(ModbusThermostat.MODE, 2);
        try (RegisterHost host = RegisterHost.start("AL-0001", thermostat)) {
            WeatherActivity screen = openWeatherTile();
            // The read can go out only after service discovery has found the host, so the fields
            // are filled after this wait.
            ZoneFixture.idleUntil(() -> screen.nsdHelper.getServiceInfo() != null);
            ((EditText) screen.findViewById(R.id.modbus_function_code1)).setText("3");
            ((EditText) screen.findViewById(R.id.modbus_data_address1)).setText("1");
            screen.findViewById(R.id.weather_bOffThermo).performClick();
            TextView reply = screen.findViewById(R.id.tvDataResponse);
            // Polls until the reply starts with "{"; empty or earlier text would fail the exact
            // match below.
            ZoneFixture.idleUntil(() -> reply.getText().toString().startsWith("{"));

            // The expected text is the JSON reply, then the status and then the value, each on its
            // own line; the value 2 is the register set above.
            assertEquals("{\"status\": 0, \"val\": 2}\n0\n2", reply.getText().toString());
        }
    }

    @Test
    public void mqttTestClientSubscribesOnTheBroker() throws Exception {
        try (MqttBroker broker = MqttBroker.start()) {
            WeatherActivity weather = openWeatherTile();
            weather.findViewById(R.id.weather_test_mqtt).performClick();
            // ZoneFixture.start builds mqttTest with the weather screen paused and stopped beneath
            // it.
            mqttTest screen = ZoneFixture.start(shadowOf(weather).getNextStartedActivity());

            ZoneFixture.withText(screen, "Start").performClick();
            // Waits for all three subscriptions of client IGTST_3, because the list is compared in
            // full below.
            ZoneFixture.idleUntil(() -> broker.subscriptions("IGTST_3").size() == 3);
            assertEquals(Collections.singletonList("IGTST_3 (IGTST_3)"), broker.clients());
            assertEquals(Arrays.asList("device/smt_770/IGTST_1/connected:1", "device/smt_770/IGTST_1/state:1",
                    "device/smt_770/IGTST_1/executed:1"), broker.subscriptions("IGTST_3"));
            ZoneFixture.withText(screen, "Stop").performClick();
            // Stop must disconnect the client, which the broker shows as an empty client list.
            ZoneFixture.idleUntil(() -> broker.clients().isEmpty());
            assertEquals(Collections.emptyList(), broker.clients());
        }
    }
}
