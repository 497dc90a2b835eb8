/*
 * Checks that fireplace screens whose remote is never found over Bluetooth send their commands
 * through the zone's Wi-Fi hub, by writing the hub's desired state in the cloud. The command id is
 * seeded at 7. Each screen is opened with found false, On is tapped, and the desired state is read
 * back. Each command raises the id by one. Its steps hold a CON step, the pin commands, then NAME?
 * and RESET.
 */
package com.belrario.Device.Blind;

import static com.belrario.Device.Blind.FireplaceRig.click;
import static com.belrario.Device.Blind.FireplaceRig.until;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smartshade_pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ble.PhoneBluetooth;
import standin.cloud.CloudStandIn;

/**
 * Fireplaces out of Bluetooth range are driven through the zone's Wi-Fi hub: each screen asks the
 * cloud for the hub's state and sends its commands as the hub's desired state.
 */
@RunWith(RobolectricTestRunner.class)
public class HubModeTest {

    /**
     * The hub's shadow name; its 123456 matches the hub stored as HUB-X123456.
     */
    private static final String HUB_SHADOW = "WiFi_HUB-G_123456";
    private CloudStandIn cloud;

    @After
    public void leave() {
        FireplaceRig.leave();
        FireplaceRig.signOut();
        cloud.close();
    }

    /**
     * Digs data.state.desired out of the hub's stored state.
     */
    private JsonObject desired() {
        return cloud.state(HUB_SHADOW).getAsJsonObject("data").getAsJsonObject("state").getAsJsonObject("desired");
    }

    /**
     * Collects the C field of each entry in CMD_LST.CMD_steps, in order.
     */
    private List<String> steps() {
        List<String> steps = new ArrayList<>();
        JsonArray list = desired().getAsJsonObject("CMD_LST").getAsJsonArray("CMD_steps");
        list.forEach(step -> steps.add(step.getAsJsonObject().get("C").getAsString()));
        return steps;
    }

    @Test
    public void screensOutOfRangeSendTheirCommandsThroughTheHub() throws Exception {
        cloud = CloudStandIn.start();
        // Seeding CID at 7 lets each command's increment be checked: 8 after the first On, 9 after
        // the second.
        cloud.desire(HUB_SHADOW, "{\"CID\": \"7\"}");
        FireplaceRig.signIn("ann@example.com");
        PhoneBluetooth.turnOn();
        // Neither remote is placed near the phone, so each tile gives up on Bluetooth.
        FireplaceRig rig = new FireplaceRig().add("WB2-I0002", "iFlame Series", "20:C3:8F:00:10:02")
                .add("MRT-0002", "Firetik Series", "20:C3:8F:00:70:02")
                .add("HUB-X123456", "Hub", "default_make", "Unknown");

        // With found false, tap waits for the tile's connection mode to become 1 before tapping
        // it.
        BlindActivity iFlame = rig.<BlindActivity>tap(0, false).get();
        View waiting = iFlame.findViewById(R.id.waitingscreenLayout);
        // The screen is ready for On once its waiting layout is gone.
        until(() -> waiting.getVisibility() == View.GONE, 10000);
        click(iFlame, "On");
        until(() -> desired().get("CID").getAsString().equals("8"), 10000);
        assertEquals("ON", desired().get("state").getAsString());
        assertEquals("123456", desired().getAsJsonObject("CMD_LST").get("hubID").getAsString());
        assertEquals("WB2-I0002", desired().getAsJsonObject("CMD_LST").get("BT_ID").getAsString());
        // The first step is CON followed by the address without colons. The pin commands appear
        // without their AT+PIO prefix; for example, AT+PIO20 is sent as "20".
        assertEquals(Arrays.asList("CON20C38F001002", "20", "21", "NAME?", "RESET"), steps());

        // Tapping tile 1 reuses the zone contents that were opened for tile 0.
        BlindActivityValor valor = rig.<BlindActivityValor>tap(1, false).get();
        View valorWaiting = valor.findViewById(R.id.waitingscreenLayout);
        until(() -> valorWaiting.getVisibility() == View.GONE, 10000);
        click(valor, "On");
        until(() -> desired().get("CID").getAsString().equals("9"), 10000);
        // The Valor's On sends the same four pin commands that the Bluetooth test expects, between
        // the CON step and NAME?, RESET.
        assertEquals(Arrays.asList("CON20C38F007002", "81", "A1", "80", "A0", "NAME?", "RESET"), steps());
    }
}
