/*
 * A momentary toggle device that reuses PowerDevice's wiring. setServices starts runZoneStep at
 * step 0, which sends two output commands. Step 1 reports success or failure through callback. It
 * also draws a green list tile and opens its own detail screen.
 */
package app.devices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;
import com.belrario.Device.ToggleMomentaryActivity;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import java.util.ArrayList;

public class MomentaryToggleDevice extends PowerDevice {

    private final String logTag7 = this.getClass().getSimpleName();

    public MomentaryToggleDevice(Device device) {
        super(device);
    }

    /**
     * Step 0 sends the two commands. Step 1 reports success only when results are non-null. A null
     * result or any other step number ends in a failure report.
     */
    private void runZoneStep(int i, ArrayList<String> arrayList) {
        ArrayList<BleCommand> arrayList2 = new ArrayList<>();
        if (i != 0) {
            if (i != 1) {
                Log.e(this.logTag7, "zoneContentsGridClickTask: illegal step: " + i);
            } else {
                if (arrayList != null) {
                    this.callback.onActionCommandComplete(true, "Task_ZoneCont_Click");
                    return;
                }
                Log.e(logTag7, "zoneContentsGridClickTask: previous result is null");
            }
            this.callback.onActionCommandComplete(false, "Task_ZoneCont_Click");
            return;
        }
        // B0 is sent with 500, then B1 with 20, as one batch tagged step 0.
        arrayList2.add(new BleCommand(AtCommandMapper.AtCommands.pioB0Command, 500));
        arrayList2.add(new BleCommand(AtCommandMapper.AtCommands.pioB1Command, 20));
        this.taskQueue2.sendCommandsAsync(arrayList2, this.stepListener, "Task_ZoneCont_Click", 0);
    }

    @Override
    public void bindView(Context context, View view) {
        // The green background here overwrites the red one set by PowerDevice.bindView, so super
        // must run first.
        super.bindView(context, view);
        ((LinearLayout) view.findViewById(R.id.template)).setBackgroundColor(context.getResources().getColor(R.color.HZN_Z_Green));
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone zone) {
        Intent intent = new Intent(context, ToggleMomentaryActivity.class);
        // The intent gets a new Device built from this one, with the zone as a second extra.
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(intent);
    }

    @Override
    public void onStepComplete(String str, int i, ArrayList<String> arrayList) {
        switch (str) {
            case "Task_ZoneCont_Click":
                runZoneStep(i, arrayList);
                break;
            // Unlike BatteryDevice, an unknown task name also reports failure, so the caller is
            // always answered.
            default:
                Log.e(this.logTag7, "onBleTaskStepComplete: illegal step: " + i);
                this.callback.onActionCommandComplete(false, "Task_ZoneCont_Click");
                break;
        }
    }


}
