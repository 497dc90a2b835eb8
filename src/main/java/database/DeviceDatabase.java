package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.blind.BlindMultiChannelDevice;
import app.devices.Device;

/**
 * The devices the user added, each in a zone. A row's "model" is the series the user picked
 * (the Device's description, e.g. "iFlame Series") and its "description" the name the user gave
 * it (the Device's type label, shown on the tile). A device read back is built as the Device
 * subclass of its type, through Device.toChildDevice.
 */
public class DeviceDatabase extends StorageBase {

    private static final String[] DEVICE_COLUMNS = {"device_id", "zone_id", "make", "name", "type",
            "model", "power_state", "address", "description", "alexa_enabled", "channel", "battery",
            "timestamp", "zone_name"};

    public DeviceDatabase(Context context) {
        super(context);
    }

    /** @return the row id, or -1 when the device could not be stored (e.g. its id is taken) */
    public long insertDevice(Context context, int deviceId, int zoneId, String make, String name,
                             String type, String model, String powerState, String address,
                             String password, int subZoneId, String description, String dealer,
                             String channel1Name, int channel1Enabled, String channel2Name,
                             int channel2Enabled, String channel3Name, int channel3Enabled,
                             String channel4Name, int channel4Enabled, String channel5Name,
                             int channel5Enabled, boolean exitMode) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("zone_id", zoneId);
        values.put("make", make);
        values.put("name", name);
        values.put("type", type);
        values.put("model", model);
        values.put("power_state", powerState);
        values.put("address", address);
        values.put("password", password);
        values.put("sub_zone_id", subZoneId);
        values.put("description", description);
        values.put("dealer", dealer);
        values.put("channel1_name", channel1Name);
        values.put("channel1_enabled", channel1Enabled);
        values.put("channel2_name", channel2Name);
        values.put("channel2_enabled", channel2Enabled);
        values.put("channel3_name", channel3Name);
        values.put("channel3_enabled", channel3Enabled);
        values.put("channel4_name", channel4Name);
        values.put("channel4_enabled", channel4Enabled);
        values.put("channel5_name", channel5Name);
        values.put("channel5_enabled", channel5Enabled);
        values.put("exit_mode", exitMode ? 1 : 0);
        return database.insert(AppDatabaseHelper.TABLE_DEVICES, null, values);
    }

    /** The devices of a zone, in the order they were added. */
    public ArrayList<Device> getDevicesByZone(int zoneId) {
        return queryDevices("zone_id = ?", new String[]{String.valueOf(zoneId)});
    }

    /** @return the device of that name, or null */
    public Device getDeviceByName(String name) {
        ArrayList<Device> devices = queryDevices("name = ?", new String[]{name});
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** @return the Wi-Fi hub of a zone, or null when the zone has none */
    public Device getHubForZone(int zoneId) {
        ArrayList<Device> hubs = queryDevices("zone_id = ? AND type = ?",
                new String[]{String.valueOf(zoneId), "Hub"});
        return hubs.isEmpty() ? null : hubs.get(0);
    }

    public void deleteDeviceByName(String name) {
        database.delete(AppDatabaseHelper.TABLE_DEVICES, "name = ?", new String[]{name});
    }

    public void deleteDevicesByZone(int zoneId) {
        database.delete(AppDatabaseHelper.TABLE_DEVICES, "zone_id = ?",
                new String[]{String.valueOf(zoneId)});
    }

    /** Stores what a device learnt since it was read: its state, label, channel, battery... */
    public void save(Device device) {
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("power_state", device.getPowerState());
        values.put("description", device.getTypeLabel());
        values.put("alexa_enabled", device.isAlexaEnabled() ? 1 : 0);
        values.put("channel", device.getCurrentChannel());
        values.put("battery", device.getBattery());
        values.put("timestamp", device.getTimestamp());
        values.put("zone_name", device.getZoneName());
        database.update(AppDatabaseHelper.TABLE_DEVICES, values, "device_id = ?",
                new String[]{String.valueOf(device.getDeviceId())});
    }

    /** @return the number of devices renamed (0 when no device has that id) */
    public int renameDevice(int deviceId, String label) {
        ContentValues values = new ContentValues();
        values.put("description", label);
        return database.update(AppDatabaseHelper.TABLE_DEVICES, values, "device_id = ?",
                new String[]{String.valueOf(deviceId)});
    }

    public void updateAlexaEnabled(int deviceId, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("alexa_enabled", enabled ? 1 : 0);
        database.update(AppDatabaseHelper.TABLE_DEVICES, values, "device_id = ?",
                new String[]{String.valueOf(deviceId)});
    }

    /** Removes the devices whose names the app ignores (Device.ignoredPatterns). */
    public void cleanUp() {
        ArrayList<String> ignoredNames = new ArrayList<>();
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_DEVICES, new String[]{"name"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                for (String pattern : Device.ignoredPatterns) {
                    if (name != null && name.matches(pattern)) {
                        ignoredNames.add(name);
                        break;
                    }
                }
            }
        }
        for (String name : ignoredNames) {
            deleteDeviceByName(name);
        }
    }

    private ArrayList<Device> queryDevices(String selection, String[] selectionArgs) {
        ArrayList<Device> devices = new ArrayList<>();
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_DEVICES, DEVICE_COLUMNS,
                selection, selectionArgs, null, null, "device_id")) {
            while (cursor.moveToNext()) {
                devices.add(Device.toChildDevice(readDevice(cursor)));
            }
        }
        return devices;
    }

    private static Device readDevice(Cursor cursor) {
        Device device = new Device(cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5));
        device.setDeviceId(cursor.getInt(0));
        device.setZoneID(cursor.getInt(1));
        device.setPowerState(cursor.getString(6));
        device.setAddress(cursor.getString(7));
        device.setTypeLabel(cursor.getString(8));
        device.setAlexaEnabled(cursor.getInt(9) != 0);
        device.setCurrentChannel(cursor.getInt(10));
        device.setBattery(cursor.getInt(11));
        device.setTimestamp(cursor.getLong(12));
        device.setZoneName(cursor.getString(13));
        return device;
    }

    /**
     * Reads the names and enabled flags of channels 1 to 5 that a multi-channel blind's row
     * stores (added for the multi-channel screen).
     */
    public void loadChannels(BlindMultiChannelDevice device) {
        String[] columns = {"channel1_name", "channel1_enabled", "channel2_name", "channel2_enabled",
                "channel3_name", "channel3_enabled", "channel4_name", "channel4_enabled",
                "channel5_name", "channel5_enabled"};
        try (Cursor cursor = database.query(AppDatabaseHelper.TABLE_DEVICES, columns,
                "device_id = ?", new String[]{String.valueOf(device.getDeviceId())},
                null, null, null)) {
            if (cursor.moveToFirst()) {
                for (int channel = 1; channel <= 5; channel++) {
                    device.setChannel(channel, cursor.getString(2 * channel - 2),
                            cursor.getInt(2 * channel - 1));
                }
            }
        }
    }
}
