package com.belrario;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import database.DeviceDatabase;
import database.ZoneDatabase;

/**
 * For the zone tests: zones and devices put on the phone the way the zone list and the add-device
 * screens store them, and a wait that lets the phone's main thread and the background threads
 * (scans, Volley, the stand-ins) run.
 */
public final class TestZones {

    private TestZones() {
    }

    /** A zone as the zone list stores it, with its id. */
    public static Zone zone(String name, String location, double latitude, double longitude) {
        Zone zone = new Zone(name, location);
        zone.setLatitude(latitude);
        zone.setLongitude(longitude);
        ZoneDatabase zones = new ZoneDatabase(ApplicationProvider.getApplicationContext());
        zones.open();
        zone.setZoneId((int) zones.insertZone(zone));
        zones.close();
        return zone;
    }

    /** A device row as the add-device screens store it (model: the series; label: the user's name). */
    public static void device(Zone zone, int deviceId, String name, String type, String model, String address, String label) {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceDatabase devices = new DeviceDatabase(context);
        devices.open();
        devices.insertDevice(context, deviceId, zone.getZoneId(), "default_make", name, type, model, "Off", address,
                "default_password", 0, label, "", "Channel 1", 0, "Channel 2", 0, "Channel 3", 0, "Channel 4", 0,
                "Channel 5", 0, false);
        devices.close();
    }

    /** Runs the main looper in small steps, giving other threads time, until done (at most ~10 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
