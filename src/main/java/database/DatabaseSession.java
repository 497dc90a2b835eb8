package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The counters kept beside the devices: the last device id handed out and the number of geofence
 * zones created (the next geofence takes that number plus one).
 */
public class DatabaseSession extends StorageBase {

    private static final String LAST_DEVICE_ID = "last_device_id";
    private static final String ZONE_COUNT = "zone_count";

    public DatabaseSession(Context context) {
        super(context);
    }

    public int getLastDeviceId() {
        return readCounter(LAST_DEVICE_ID);
    }

    public void setLastDeviceId(int deviceId) {
        writeCounter(LAST_DEVICE_ID, deviceId);
    }

    public int getZoneCount() {
        return readCounter(ZONE_COUNT);
    }

    public void setZoneCount(int zoneCount) {
        writeCounter(ZONE_COUNT, zoneCount);
    }

    private int readCounter(String name) {
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_COUNTERS, new String[]{"value"},
                "name = ?", new String[]{name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private void writeCounter(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        database.replace(AppDatabaseHelper.TABLE_COUNTERS, null, values);
    }
}
