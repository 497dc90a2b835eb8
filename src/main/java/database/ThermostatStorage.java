package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.thermostat.ThermostatOption;

/**
 * The last known options of each thermostat (mode, fan, temperatures, unit, configuration), one
 * row per thermostat model name.
 */
public class ThermostatStorage extends StorageBase {

    public ThermostatStorage(Context context) {
        super(context);
    }

    /** Stores the option, replacing the one kept for the same thermostat. */
    public void saveOption(ThermostatOption option) {
        ContentValues values = new ContentValues();
        values.put("model", option.getModel());
        values.put("timestamp", option.getTimestamp());
        values.put("thermostat_mode", option.getThermostatMode());
        values.put("fan_mode", option.getFanMode());
        values.put("current_temp", option.getCurrentTemp());
        values.put("cel_temp", option.getCelTemp());
        values.put("fra_temp", option.getFraTemp());
        values.put("temp_unit", option.getTempUnit());
        values.put("setting_temp", option.getSettingTemp());
        values.put("created_at", option.getCreatedAt());
        values.put("config_json", option.getConfigJson());
        database.replace(AppDatabaseHelper.TABLE_THERMOSTAT_OPTIONS, null, values);
    }

    /** @return the option kept for the thermostat, or null when none is */
    public ThermostatOption loadOption(String model) {
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_THERMOSTAT_OPTIONS,
                new String[]{"timestamp", "model", "thermostat_mode", "fan_mode", "current_temp",
                        "cel_temp", "fra_temp", "temp_unit", "setting_temp", "created_at", "config_json"},
                "model = ?", new String[]{model}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ThermostatOption(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3), cursor.getFloat(4), cursor.getFloat(5), cursor.getFloat(6),
                    cursor.getInt(7), cursor.getFloat(8), cursor.getString(9), cursor.getString(10));
        }
    }
}
