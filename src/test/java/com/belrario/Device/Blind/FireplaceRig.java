package com.belrario.Device.Blind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.devices.Device;
import database.DeviceDatabase;
import database.ZoneDatabase;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;

/**
 * What the fireplace and blind screens' tests share: a zone with its devices stored as the add
 * screens store them, the stand-in remote near the phone, and the device screen opened the way the
 * user opens it, by tapping the device's tile in the zone contents.
 */
final class FireplaceRig {

    final Context app = ApplicationProvider.getApplicationContext();
    final Zone zone = new Zone("Lodge", "Banff");
    private int lastDeviceId;

    FireplaceRig() {
        ZoneDatabase zones = new ZoneDatabase(app);
        zones.open();
        zone.setZoneId((int) zones.insertZone(zone));
        zones.close();
    }

    /** A device of the series the user picked, stored under the type its name gives. */
    FireplaceRig add(String name, String series, String address) {
        return add(name, Device.getModelType(name), series, address);
    }

    FireplaceRig add(String name, String type, String series, String address) {
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        devices.insertDevice(app, ++lastDeviceId, zone.getZoneId(), "default_make", name, type, series, "Off",
                address, "default_password", 0, name + " room", "dealer", "Channel 1", 0, "Channel 2", 0,
                "Channel 3", 0, "Channel 4", 0, "Channel 5", 0, false);
        devices.close();
        return this;
    }

    /** Switches the phone's Bluetooth on and the stand-in device on near it. */
    static StandInBleDevice near(String name, String address, StandInBleDevice.Family family) {
        PhoneBluetooth.turnOn();
        return new StandInBleDevice(name, address, family).switchOn();
    }

    /**
     * Opens the zone contents, waits for its scan to find the zone's remotes, taps the tile at
     * that position and starts the screen the tap asked for.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> tap(int position, boolean found) {
        Intent open = new Intent(app, ZoneContentsActivity.class).putExtra("Zone", zone);
        ActivityController<ZoneContentsActivity> contents = Robolectric.buildActivity(ZoneContentsActivity.class, open).setup();
        GridView grid = contents.get().findViewById(R.id.lists);
        Device tile = (Device) grid.getAdapter().getItem(position);
        until(() -> found ? tile.isBleFound() : tile.getConnectionMode() == 1, 15000);
        idle(1000);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(600);
        Intent next = shadowOf(contents.get()).getNextStartedActivity();
        contents.pause().stop();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, while the app's Bluetooth
     * tasks run on their threads, until done.
     */
    static void until(BooleanSupplier done, long maxMs) {
        long start = System.currentTimeMillis();
        long ran = 0;
        while (!done.getAsBoolean()) {
            long now = System.currentTimeMillis() - start;
            assertTrue("timed out", now < maxMs);
            shadowOf(Looper.getMainLooper()).idleFor(now - ran, TimeUnit.MILLISECONDS);
            ran = now;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on both clocks. */
    static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps the button that shows this text or has it as its description. */
    static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (view.isClickable() && text.contentEquals(shown == null ? "" : shown)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits until the device took these writes (AT commands or serial data), in this order. */
    static void untilWritten(StandInBleDevice remote, List<String> expected) {
        until(() -> remote.getWritten().containsAll(expected), 20000);
    }
}
