package com.belrario.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.devices.Device;
import auth.AuthStore;
import auth.CognitoSubFetcher;
import app.thermostat.ThermostatOption;
import database.DatabaseSession;
import database.DeviceDatabase;
import database.ThermostatStorage;
import database.ZoneDatabase;

/**
 * A zone as the zone screens store it (with its weather tile), its devices as the add-device
 * screens store them, and the zone screen opened on it the way the zone list opens it.
 */
public final class ZoneFixture {

    private static ActivityController<? extends Activity> shown;

    private ZoneFixture() {
    }

    /** Runs the main looper (and lets background tasks run) until done, for at most 4 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Lets the phone finish what it is doing in the background (the app's Bluetooth tasks run one
     * after another), so that the next test starts on a quiet phone.
     */
    public static void settle() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        for (int i = 0; i < 5 && !done.get(); i++) idleUntil(done::get);
    }

    /**
     * The user signed in with Google, as the sign-in screen leaves it: the account's token was
     * changed for the user's Cognito sub at the (stand-in) auth API.
     */
    public static void signIn() throws InterruptedException {
        // header {"alg":"none"}, claims {"sub":"1234"}
        CognitoSubFetcher.INSTANCE.fetchCognitoSub("eyJhbGciOiJub25lIn0.eyJzdWIiOiIxMjM0In0.c2ln", "google");
        for (int wait = 0; wait < 100 && AuthStore.getUserSub() == null; wait++) {
            Thread.sleep(20);
        }
    }

    /** A zone at this place, with the weather tile ZonesActivity adds to each new zone. */
    public static Zone addZone(String name, double latitude, double longitude) {
        Context context = ApplicationProvider.getApplicationContext();
        Zone zone = new Zone(name, "Springfield");
        zone.setLatitude(latitude);
        zone.setLongitude(longitude);
        ZoneDatabase zones = new ZoneDatabase(context);
        zones.open();
        zone.setZoneId((int) zones.insertZone(zone));
        zones.close();
        addDevice(zone, "Springfield", "Weather", "Unknown");
        return zone;
    }

    /** A device of the zone, with the type the add-device screens give its name. */
    public static void addDevice(Zone zone, String name, String type, String address) {
        Context context = ApplicationProvider.getApplicationContext();
        DatabaseSession session = new DatabaseSession(context);
        DeviceDatabase devices = new DeviceDatabase(context);
        session.open();
        devices.open();
        int deviceId = session.getLastDeviceId() + 1;
        devices.insertDevice(context, deviceId, zone.getZoneId(), "default_make", name, type, "default_make",
                "Off", address, "default_password", 0, name, "", "Channel 1", 0, "Channel 2", 0, "Channel 3", 0,
                "Channel 4", 0, "Channel 5", 0, false);
        session.setLastDeviceId(deviceId);
        devices.close();
        session.close();
        if (type.equals("Thermostat")) {
            // BleTapAddDevice keeps a new thermostat's options too
            ThermostatStorage storage = new ThermostatStorage(context);
            storage.open();
            storage.saveOption(new ThermostatOption(name));
            storage.close();
        }
    }

    /** The zone's screen, opened as the zone list opens it. */
    public static ZoneContentsActivity open(Zone zone) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ZoneContentsActivity.class)
                .putExtra("Zone", zone);
        shown = Robolectric.buildActivity(ZoneContentsActivity.class, intent).setup();
        return (ZoneContentsActivity) shown.get();
    }

    /** Taps the tile of the device once the zone screen's Bluetooth scan is over. */
    public static void tapTile(ZoneContentsActivity zoneScreen, String name) throws InterruptedException {
        GridView grid = zoneScreen.findViewById(R.id.lists);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Device) grid.getAdapter().getItem(i)).getName())) position = i;
        }
        final int tile = position;
        idleUntil(() -> {
            Device device = (Device) grid.getAdapter().getItem(tile);
            return device.isBleFound() || device.getConnectionMode() == 1;
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
    }

    /** Taps the tile of the device, and gives the screen the tap opened. */
    public static Intent tap(ZoneContentsActivity zoneScreen, String name) throws InterruptedException {
        tapTile(zoneScreen, name);
        idleUntil(() -> shadowOf(zoneScreen).peekNextStartedActivity() != null);
        Intent next = shadowOf(zoneScreen).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        return next;
    }

    /** The view of the screen that shows this text (a button the code finds by no id). */
    public static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("views showing " + text, 1, found.size());
        return found.get(0);
    }

    /** Starts the screen the intent names on top of the one shown, which goes to the background. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = shown;
        if (below != null) below.pause();
        shown = Robolectric.buildActivity(type, intent).setup();
        if (below != null) below.stop();
        return (T) shown.get();
    }
}
