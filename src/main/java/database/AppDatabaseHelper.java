/*
 * Opens the SQLite file that the storage classes of this package share, creating all six tables in
 * onCreate the first time the file is opened. The table-name constants are package-visible so
 * those classes can build their queries from them. With the version fixed at 1 and onUpgrade doing
 * nothing, the schema of a file that already exists is never changed.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite file on the phone that the storage classes of this package share: devices,
 * zones, thermostat options, schedules, geofences and the stored counters.
 */
class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "belrario.db";
    /**
     * onUpgrade runs only when this number exceeds the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_DEVICES = "devices";
    static final String TABLE_ZONES = "zones";
    static final String TABLE_THERMOSTAT_OPTIONS = "thermostat_options";
    static final String TABLE_SCHEDULES = "schedules";
    static final String TABLE_GEOFENCES = "geofences";
    static final String TABLE_COUNTERS = "counters";

    /**
     * The application context keeps the helper from holding on to an activity.
     */
    AppDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // device_id is an INTEGER PRIMARY KEY, so inserting a taken id fails; columns with DEFAULT
        // 0 get 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE " + TABLE_DEVICES + " ("
                + "device_id INTEGER PRIMARY KEY, zone_id INTEGER, make TEXT, name TEXT, type TEXT,"
                + " model TEXT, power_state TEXT, address TEXT, password TEXT, sub_zone_id INTEGER,"
                + " description TEXT, dealer TEXT,"
                + " channel1_name TEXT, channel1_enabled INTEGER, channel2_name TEXT, channel2_enabled INTEGER,"
                + " channel3_name TEXT, channel3_enabled INTEGER, channel4_name TEXT, channel4_enabled INTEGER,"
                + " channel5_name TEXT, channel5_enabled INTEGER, exit_mode INTEGER,"
                + " alexa_enabled INTEGER DEFAULT 0, channel INTEGER DEFAULT 0, battery INTEGER DEFAULT 0,"
                + " timestamp INTEGER DEFAULT 0, zone_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ZONES + " ("
                + "zone_id INTEGER PRIMARY KEY, name TEXT, location TEXT, latitude REAL, longitude REAL)");
        // Keyed by model, so each model has at most one row of options.
        db.execSQL("CREATE TABLE " + TABLE_THERMOSTAT_OPTIONS + " ("
                + "model TEXT PRIMARY KEY, timestamp INTEGER, thermostat_mode INTEGER, fan_mode INTEGER,"
                + " current_temp REAL, cel_temp REAL, fra_temp REAL, temp_unit INTEGER, setting_temp REAL,"
                + " created_at TEXT, config_json TEXT)");
        // AUTOINCREMENT means SQLite picks schedule ids and never hands out a deleted one again.
        db.execSQL("CREATE TABLE " + TABLE_SCHEDULES + " ("
                + "schedule_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, channel INTEGER,"
                + " hour INTEGER, minute INTEGER, enabled INTEGER, day_options INTEGER, operation TEXT,"
                + " option2 TEXT, remark TEXT)");
        // geofence_id has no AUTOINCREMENT and is supplied by the caller.
        db.execSQL("CREATE TABLE " + TABLE_GEOFENCES + " ("
                + "geofence_id INTEGER PRIMARY KEY, device_id INTEGER, channel_name TEXT,"
                + " open_enabled INTEGER, open_upon TEXT, open_distance INTEGER,"
                + " close_enabled INTEGER, close_upon TEXT, close_distance INTEGER, zone_setting TEXT,"
                + " latitude REAL, longitude REAL)");
        // The name key lets a replace overwrite a counter instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_COUNTERS + " (name TEXT PRIMARY KEY, value INTEGER)");
    }

    /**
     * Nothing happens on a version change; with version 1 it is not called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
