package geofence.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrario.DeviceInfo;
import com.smartshade_pro.R;

import java.util.List;

/**
 * The geofences of a device, one row each: the channel, then when the blind opens and closes.
 * A geofence comes as a DeviceInfo whose general fields carry its columns (see
 * database.GeofenceDatabase): name is the channel, subType / roomName / roomId open enabled /
 * upon / distance, groupId / hubId / type the same for close.
 */
public class GeofenceListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<DeviceInfo> geofences;

    public GeofenceListAdapter(Activity activity, List<DeviceInfo> geofences) {
        this.activity = activity;
        this.geofences = geofences;
    }

    @Override
    public int getCount() {
        return geofences.size();
    }

    @Override
    public Object getItem(int position) {
        return geofences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The geofence screen's context menu reads the id as an index into its list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_item_geofence, parent, false);
        DeviceInfo geofence = geofences.get(position);
        ((TextView) row.findViewById(R.id.geofenceChannel)).setText(geofence.getName());
        ((TextView) row.findViewById(R.id.geofenceOpen)).setText(
                describe("Open", geofence.getSubType(), geofence.getRoomName(), geofence.getRoomId()));
        ((TextView) row.findViewById(R.id.geofenceClose)).setText(
                describe("Close", geofence.getGroupId(), geofence.getHubId(), geofence.getType()));
        return row;
    }

    /** e.g. "Open: Upon Entry, 2 mi", or "Close: off" when that action is not enabled */
    private static String describe(String action, int enabled, String upon, int distance) {
        if (enabled != 1) {
            return action + ": off";
        }
        return action + ": " + upon + ", " + distance + " mi";
    }
}
