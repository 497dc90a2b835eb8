/*
 * Adds, changes, deletes and lists schedules in one shared SQLite table, through the database that
 * StorageBase's open() sets. Because of that, open() must be called before any method here, and
 * close() after. insertSchedule and updateSchedule both build their row with toValues.
 * getSchedules reads the same columns back into Schedule objects for one device and channel.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrario.Schedule.Schedule;

import java.util.ArrayList;

/**
 * The schedules kept on the phone, one row per schedule of a device's channel.
 */
public class ScheduleDatabase extends StorageBase {

    public ScheduleDatabase(Context context) {
        super(context);
    }

    /** @return the new schedule's id, or -1 when it could not be stored */
    public long insertSchedule(Context context, String deviceName, int channel, int hour, int minute,
                               boolean enabled, int dayOptions, String operation, String option2,
                               String remark) {
        // The context argument takes no part in building the row; only the schedule's fields are
        // stored.
        ContentValues values = toValues(deviceName, channel, hour, minute, enabled, dayOptions,
                operation, option2, remark);
        // schedule_id is never put by toValues, so the table gives the new row its id, which this
        // call returns.
        return database.insert(AppDatabaseHelper.TABLE_SCHEDULES, null, values);
    }

    /** @return the number of rows changed */
    public int updateSchedule(Schedule schedule) {
        ContentValues values = toValues(schedule.getDevName(), schedule.getChannel(),
                schedule.getHour(), schedule.getMinute(), schedule.isEnabled(),
                schedule.getDayOptions(), schedule.getOperation(), schedule.getOption2(),
                schedule.getRemark());
        // The row is found by the Schedule's stored id, so a Schedule that was never inserted
        // matches nothing and the call returns 0.
        return database.update(AppDatabaseHelper.TABLE_SCHEDULES, values, "schedule_id = ?",
                new String[]{String.valueOf(schedule.getDbId())});
    }

    public void deleteSchedule(long scheduleId) {
        // An id that matches no row deletes nothing and raises no error.
        database.delete(AppDatabaseHelper.TABLE_SCHEDULES, "schedule_id = ?",
                new String[]{String.valueOf(scheduleId)});
    }

    /** The schedules of one channel of a device, oldest first. */
    public ArrayList<Schedule> getSchedules(String deviceName, int channel) {
        ArrayList<Schedule> schedules = new ArrayList<>();
        // The cursor indexes below follow this projection's order, so adding or moving a column
        // means changing both. Ordering by schedule_id gives the oldest first, and
        // try-with-resources closes the cursor even if a read fails.
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_SCHEDULES,
                new String[]{"schedule_id", "device_name", "channel", "hour", "minute", "enabled",
                        "day_options", "operation", "option2", "remark"},
                "device_name = ? AND channel = ?",
                new String[]{deviceName, String.valueOf(channel)}, null, null, "schedule_id")) {
            while (cursor.moveToNext()) {
                // enabled is stored as 1 or 0 by toValues, and any non-zero value reads back as
                // true.
                schedules.add(new Schedule(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getInt(5) != 0, cursor.getInt(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9)));
            }
        }
        return schedules;
    }

    /**
     * Shared by insert and update, so both write exactly the same nine columns.
     */
    private static ContentValues toValues(String deviceName, int channel, int hour, int minute,
                                          boolean enabled, int dayOptions, String operation,
                                          String option2, String remark) {
        ContentValues values = new ContentValues();
        values.put("device_name", deviceName);
        values.put("channel", channel);
        values.put("hour", hour);
        values.put("minute", minute);
        values.put("enabled", enabled ? 1 : 0);
        values.put("day_options", dayOptions);
        values.put("operation", operation);
        values.put("option2", option2);
        values.put("remark", remark);
        return values;
    }
}
