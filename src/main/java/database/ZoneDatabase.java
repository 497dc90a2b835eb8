package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrario.Zone;

import java.util.ArrayList;

/**
 * The zones (rooms or homes) the user's devices are grouped in.
 */
public class ZoneDatabase extends StorageBase {

    public ZoneDatabase(Context context) {
        super(context);
    }

    /**
     * Stores a new zone under the next free id.
     * @return that id, or -1 when it could not be stored
     */
    public long insertZone(Zone zone) {
        ContentValues values = new ContentValues();
        values.put("name", zone.getName());
        values.put("location", zone.getLocation());
        values.put("latitude", zone.getLatitude());
        values.put("longitude", zone.getLongitude());
        return database.insert(AppDatabaseHelper.TABLE_ZONES, null, values);
    }

    /** Every stored zone, in the order of their ids. */
    public ArrayList<Zone> getZones() {
        ArrayList<Zone> zones = new ArrayList<>();
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_ZONES,
                new String[]{"zone_id", "name", "location", "latitude", "longitude"},
                null, null, null, null, "zone_id")) {
            while (cursor.moveToNext()) {
                Zone zone = new Zone(cursor.getString(1), cursor.getString(2));
                zone.setZoneId(cursor.getInt(0));
                zone.setLatitude(cursor.getDouble(3));
                zone.setLongitude(cursor.getDouble(4));
                zones.add(zone);
            }
        }
        return zones;
    }
}
