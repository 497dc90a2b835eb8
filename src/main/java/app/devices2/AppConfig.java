/*
 * Every accessor goes straight to the static preferences field, so init must run before any of
 * them; called earlier, each one throws a NullPointerException. Writes use apply, which changes
 * the in-memory values at once and writes the file in the background, so a read right after a put
 * already sees the new value. save and setBoolean only forward to putString and putBoolean, and
 * getDelay and getConfigValue both read through getInt.
 */
package app.devices2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file, initialised once by the Application
 * (init) and read and written by key from anywhere after that.
 */
public final class AppConfig {

    private static final String PREFERENCES_NAME = "app_config";
    private static SharedPreferences preferences;

    private AppConfig() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type, such as a String, throws ClassCastException
     * instead of returning the default.
     */
    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /** A timing value in milliseconds, stored as an int. */
    public static int getDelay(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static int getConfigValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }
}
