/*
 * Starts Thermostat2Activity from a copy of the intent the thermostat's tile produces, retargeted
 * to this class, on a ModbusThermostat found over Bluetooth. The test presses Heat, the 30 and 10
 * buttons and Off in turn, and after each waits for reconnectEnabled to clear. It then reads the
 * register that press should have set, and at the end the report text.
 */
package com.belrario.Device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belrario.Zone;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.ModbusThermostat;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.cloud.CloudStandIn;

/**
 * The second thermostat screen, which nothing in the app opens, started with the extras the
 * thermostat's tile gives its screen: its four buttons send their Modbus frames.
 */
@RunWith(RobolectricTestRunner.class)
public class Thermostat2ActivityTest {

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

    @Test
    public void fourButtonsSendTheirFrames() throws Exception {
        ModbusThermostat thermostat = new ModbusThermostat();
        new StandInBleDevice("TST-0002", "20:C3:8F:00:00:0A", thermostat).switchOn();
        Zone zone = ZoneFixture.addZone("Home", 51.5, -0.1);
        ZoneFixture.addDevice(zone, "TST-0002", "Thermostat", "20:C3:8F:00:00:0A");
        Intent tile = ZoneFixture.tap(ZoneFixture.open(zone), "TST-0002");
        // new Intent(tile) copies the tile's extras, and setClassName points the copy at
        // Thermostat2Activity in the same package.
        Thermostat2Activity screen = ZoneFixture.start(new Intent(tile).setClassName(tile.getComponent().getPackageName(),
                Thermostat2Activity.class.getName()));
        ZoneFixture.idleUntil(() -> screen.gattManager != null && !screen.reconnectEnabled);

        // The Heat button is found by its text.
        ZoneFixture.withText(screen, "Heat").performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        assertEquals(2, (int) thermostat.getRegister(ModbusThermostat.MODE));
        screen.findViewById(R.id.tvThem30).performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        // 0x50 is 80, which fits 2 × 30 + 20 for the 30 button.
        assertEquals(0x50, (int) thermostat.getRegister(0x10));
        screen.findViewById(R.id.tvThem10).performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        // 0x28 is 40, which fits 2 × 10 + 20 for the 10 button.
        assertEquals(0x28, (int) thermostat.getRegister(0x10));
        screen.findViewById(R.id.tvThemOff).performClick();
        ZoneFixture.idleUntil(() -> !screen.reconnectEnabled);
        assertEquals(0, (int) thermostat.getRegister(ModbusThermostat.MODE));
        // Off clears the mode register and shows "thermostat off" in the report.
        assertEquals("thermostat off", ((TextView) screen.findViewById(R.id.tvThermRep)).getText().toString());
    }
}
