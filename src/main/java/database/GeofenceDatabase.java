/*
 * Stores a device's geofences in the geofences table, where insertGeofence and updateGeofence
 * build their shared columns through toValues. getGeofences maps each row into a DeviceInfo, and
 * deleteGeofence takes such a DeviceInfo back and finds its row by the geofence id held in the
 * channel field. Geofence ids come from the caller, not from SQLite, so a duplicate id makes the
 * insert return -1.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrario.DeviceInfo;

import java.util.ArrayList;

/**
 * The geofences of a device. A geofence is handed to the screens as a DeviceInfo whose general
 * fields carry its columns: id is the device, channel the geofence id, name the channel name,
 * subType / roomName / roomId open enabled / upon / distance, groupId / hubId / type the same for
 * close, and mac the zone setting.
 */
public class GeofenceDatabase extends StorageBase {

    public GeofenceDatabase(Context context) {
        super(context);
    }

    /** @return the row id, or -1 when the geofence could not be stored */
    public long insertGeofence(Context context, int geofenceId, int deviceId, String channelName,
                               int openEnabled, String openUponType, int openDistance,
                               int closeEnabled, String closeUponType, int closeDistance,
                               String zoneSetting, double latitude, double longitude) {
        // Both insert and update write the same ten columns, and only the insert adds the two
        // keys.
        ContentValues values = toValues(channelName, openEnabled, openUponType, openDistance,
                closeEnabled, closeUponType, closeDistance, zoneSetting, latitude, longitude);
        // The caller chooses the id; SQLiteDatabase.insert returns -1 when geofence_id is already
        // taken.
        values.put("geofence_id", geofenceId);
        values.put("device_id", deviceId);
        return database.insert(AppDatabaseHelper.TABLE_GEOFENCES, null, values);
    }

    /** @return the number of rows changed */
    public int updateGeofence(int geofenceId, String channelName,
                              int openEnabled, String openUponType, int openDistance,
                              int closeEnabled, String closeUponType, int closeDistance,
                              String zoneSetting, double latitude, double longitude) {
        ContentValues values = toValues(channelName, openEnabled, openUponType, openDistance,
                closeEnabled, closeUponType, closeDistance, zoneSetting, latitude, longitude);
        // The device and geofence id are not changed, and 0 is returned when no row has that id.
        return database.update(AppDatabaseHelper.TABLE_GEOFENCES, values, "geofence_id = ?",
                new String[]{String.valueOf(geofenceId)});
    }

    public ArrayList<DeviceInfo> getGeofences(int deviceId) {
        ArrayList<DeviceInfo> geofences = new ArrayList<>();
        // Ordered by geofence_id; the getInt and getString indexes below follow this column order,
        // so both must change together.
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_GEOFENCES,
                new String[]{"geofence_id", "device_id", "channel_name", "open_enabled", "open_upon",
                        "open_distance", "close_enabled", "close_upon", "close_distance",
                        "zone_setting", "latitude", "longitude"},
                "device_id = ?", new String[]{String.valueOf(deviceId)}, null, null, "geofence_id")) {
            while (cursor.moveToNext()) {
                // Index 0, the geofence id, is not a constructor argument; the DeviceInfo receives
                // the device id first.
                DeviceInfo geofence = new DeviceInfo(cursor.getInt(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
                        cursor.getString(7), cursor.getInt(8), cursor.getString(9));
                // The geofence id goes into the channel field, the same field deleteGeofence reads
                // back.
                geofence.setChannel(cursor.getInt(0));
                geofence.setLatitude(cursor.getDouble(10));
                geofence.setLongitude(cursor.getDouble(11));
                geofences.add(geofence);
            }
        }
        // Empty when the device has no geofences.
        return geofences;
    }

    public void deleteGeofence(DeviceInfo geofence) {
        // Only the channel field is used, so a DeviceInfo from getGeofences deletes its own row.
        database.delete(AppDatabaseHelper.TABLE_GEOFENCES, "geofence_id = ?",
                new String[]{String.valueOf(geofence.getChannel())});
    }

    /**
     * Lets insert and update share the column mapping, so a new column only needs adding here and
     * in the table.
     */
    private static ContentValues toValues(String channelName, int openEnabled, String openUponType,
                                          int openDistance, int closeEnabled, String closeUponType,
                                          int closeDistance, String zoneSetting, double latitude,
                                          double longitude) {
        ContentValues values = new ContentValues();
        values.put("channel_name", channelName);
        values.put("open_enabled", openEnabled);
        values.put("open_upon", openUponType);
        values.put("open_distance", openDistance);
        values.put("close_enabled", closeEnabled);
        values.put("close_upon", closeUponType);
        values.put("close_distance", closeDistance);
        values.put("zone_setting", zoneSetting);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        return values;
    }
}
