package com.belrario.Device.Blind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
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
import auth.AuthStore;
import database.DeviceDatabase;
import database.ZoneDatabase;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;
import standin.signin.GoogleSignInStandIn;

/**
 * What the fireplace and blind screens' tests share: a zone with its devices stored as the add
 * screens store them, the stand-in remote near the phone, and the device screen opened the way the
 * user opens it, by tapping the device's tile in the zone contents.
 */
final class FireplaceRig {

    final Context app = ApplicationProvider.getApplicationContext();
    final Zone zone = new Zone("Lodge", "Banff");
    private int lastDeviceId;
    private ActivityController<ZoneContentsActivity> contents;
    private boolean left;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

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

    /** A device stored under this type, with the names of the channels in use (the others unused). */
    FireplaceRig add(String name, String type, String series, String address, String... channels) {
        String[] names = {"Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5"};
        int[] used = new int[5];
        for (int i = 0; i < channels.length; i++) {
            names[i] = channels[i];
            used[i] = 1;
        }
        DeviceDatabase devices = new DeviceDatabase(app);
        devices.open();
        devices.insertDevice(app, ++lastDeviceId, zone.getZoneId(), "default_make", name, type, series, "Off",
                address, "default_password", 0, name + " room", "dealer", names[0], used[0], names[1], used[1],
                names[2], used[2], names[3], used[3], names[4], used[4], false);
        devices.close();
        return this;
    }

    /** Signs the user in with Google, as the login screen leaves it. */
    static void signIn(String email) {
        GoogleSignInStandIn.signIn(ApplicationProvider.getApplicationContext(), email);
    }

    /** Signs the user out again, so that the next test starts signed out. */
    static void signOut() {
        GoogleSignInStandIn.signOut(ApplicationProvider.getApplicationContext());
        AuthStore.setProvider(null);
        AuthStore.setToken(null);
        AuthStore.setUserSub(null);
        AuthStore.setUsername(null);
        AuthStore.setEmail(null);
    }

    /** Switches the phone's Bluetooth on and the stand-in device on near it. */
    static StandInBleDevice near(String name, String address, StandInBleDevice.Family family) {
        PhoneBluetooth.turnOn();
        return new StandInBleDevice(name, address, family).switchOn();
    }

    /**
     * Opens the zone contents (once), waits for its scan to find the tile's remote (or, with found
     * false, to give it up and leave it to the hub), taps the tile at that position and starts the
     * screen the tap asked for.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> tap(int position, boolean found) {
        if (contents == null) {
            Intent open = new Intent(app, ZoneContentsActivity.class).putExtra("Zone", zone);
            contents = Robolectric.buildActivity(ZoneContentsActivity.class, open).setup();
        }
        GridView grid = contents.get().findViewById(R.id.lists);
        Device tile = (Device) grid.getAdapter().getItem(position);
        until(() -> found ? tile.isBleFound() : tile.getConnectionMode() == 1, 15000);
        idle(1000);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(600);
        Intent next = shadowOf(contents.get()).getNextStartedActivity();
        if (!left) {
            contents.pause().stop();
            left = true;
        }
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
            opened.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Leaves the screens a test opened, as the user does, and waits for the Bluetooth tasks they
     * started to end, so that none answers into the next test.
     */
    static void leave() {
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        boolean[] drained = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                drained[0] = true;
                return null;
            }
        }.execute();
        until(() -> drained[0], 30000);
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

    /** The drawable resource an image view shows. */
    static int imageOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

}
