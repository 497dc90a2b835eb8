package geofence.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrario.Zone;
import com.smartshade_pro.R;

import java.util.ArrayList;

import app.devices.Device;

/**
 * The device tiles of a zone's grid. Holds the list it was given, not a copy, so changes the
 * screen makes to its devices show after notifyDataSetChanged. Each device fills its own tile
 * (Device.bindView and the subclasses' versions of it).
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Activity activity;
    private final Context context;
    private final ArrayList<Device> devices;

    /** The tiles show the devices of the zone; the zone itself is not needed to draw them. */
    public DeviceListAdapter(Activity activity, Context context, ArrayList<Device> devices, Zone zone) {
        this.activity = activity;
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The zone screen's context menu reads the id as an index into its device list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A device keeps the tile it was bound to (for its progress and animation), so every
        // call inflates a fresh tile instead of reusing one that another device may still hold.
        View tile = LayoutInflater.from(activity).inflate(R.layout.list_item_device, parent, false);
        devices.get(position).bindView(context, tile);
        return tile;
    }
}
