/*
 * Runs a battery-powered device's BLE click task in three steps. setServices stores the context,
 * command queue and callback, then starts step 0 through onStepComplete. Step 0 queues ten name
 * queries and two pairs of output pulses. Step 1 calls switchState and queries the battery. Step 2
 * parses that reply, stores it and either shows a low-battery dialog or reports completion.
 * onStepComplete sends only the "Task_ZoneCont_Click" task name to runTaskStep, and bindView draws
 * the power state as text and a background colour.
 */
package app.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.BleCallback;
import callbacks.ResponseListener;
import ble.command.AtCommandMapper;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;

import com.smartshade_pro.R;

import java.util.ArrayList;

public class BatteryDevice extends Device {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String logTag = this.getClass().getSimpleName();
    private int batteryLevel;
    private int channel;
    private int slot;
    /**
     * Given to the command queue as the listener for every batch this class sends; it is this
     * object itself.
     */
    private ResponseListener stepHandler = this;
    private int signalLevel;

    public BatteryDevice(int slot, app.devices.Device device) {
        super(device);
        this.slot = slot;
    }

    @Override
    public void bindView(Context context, View view) {
        super.bindView(context, view);
        TextView txt_devicelist_degree = (TextView) view.findViewById(R.id.degree);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.template);
        TextView txt_devicelist_percent = (TextView) view.findViewById(R.id.value);
        txt_devicelist_percent.setText(getPowerState());

        // The match is exact and case-sensitive, so only the state "On" gives red and any other
        // string gives gray.
        linearLayout.setBackgroundColor(getPowerState().equals("On") ? Color.RED : Color.GRAY);
        txt_devicelist_degree.setText("");
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public int getChannel() {
        return channel;
    }

    public int getSlot() {
        return slot;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void runTaskStep(int i, ArrayList<String> arrayList) {
        // Only step 0 may run without previous results. A later step with a null list is logged
        // and dropped, and bleTaskRunner is never told.
        if (i != 0 && arrayList == null) {
            Log.e(logTag, "zoneContentsGridClickTaskSteps: step: " + i);
            return;
        }
        ArrayList<BleCommand> arrayList2 = new ArrayList<>();
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    Log.e(logTag, "onBleTaskStepComplete: illegal task step. check code");
                    return;
                }
                // Step 2: evaluate the battery query response
                Log.d(logTag, "onBleTaskStepComplete: " + arrayList.get(0));
                int parseIntValue = AtCommandMapper.parseIntValue(arrayList.get(0));
                setBattery(parseIntValue);
                // For example, a reading of 76 opens the dialog and completion waits for the OK
                // tap, while 77 or more reports completion at once.
                if (parseIntValue < 77) {
                    String format = "THE DEVICE BATTERY IS LOW. \nPLEASE REPLACE ASAP WITH " + (Device.getBatteryType(getName()) + ".");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("LOW BATTERY WARNING");
                    builder.setMessage(format);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            bleTaskRunner.onActionCommandComplete(true, "Task_ZoneCont_Click");
                        }
                    });

                    builder.show();

                } else {
                    bleTaskRunner.onActionCommandComplete(true, "Task_ZoneCont_Click");
                }
            } else {
                // The battery query goes out as its own batch tagged 1, after switchState, and its
                // reply is what step 2 parses.
                switchState();
                arrayList2.add(new BleCommand("AT+BATT?", 100));
                taskQueue.sendCommandsAsync(arrayList2, this.stepHandler, "Task_ZoneCont_Click", 1);
            }
        } else {
            // Step 0: repeated name queries followed by two output pulses
            for (int i2 = 0; i2 < 10; i2++) {
                arrayList2.add(new BleCommand("AT+NAME?", 100));
            }
            arrayList2.add(new BleCommand(AtCommandMapper.PioCommands.pioB0Command, 500));
            arrayList2.add(new BleCommand(AtCommandMapper.PioCommands.pioB1Command, 1500));
            arrayList2.add(new BleCommand(AtCommandMapper.PioCommands.pioB0Command, 500));
            arrayList2.add(new BleCommand(AtCommandMapper.PioCommands.pioB1Command, 1500));
            taskQueue.sendCommandsAsync(arrayList2, this.stepHandler, "Task_ZoneCont_Click", 0);
        }
    }

    @Override
    public void onStepComplete(String str, int i, ArrayList<String> arrayList) {
        // An unknown task name is only logged, so the caller gets no completion for it.
        switch (str) {
            case "Task_ZoneCont_Click":
                runTaskStep(i, arrayList);
                break;
            default:
                Log.e(logTag, "onBleTaskStepComplete: illegal task index, check code");
                break;
        }
    }

    @Override
    public void setServices(Context context, BleInstrDoer bleInstrDoer, BleCallback bleCallback) {
        this.context = context;
        this.bleTaskRunner = bleCallback;
        this.taskQueue = bleInstrDoer;
        // Must come before any step runs, because every step reads context, bleTaskRunner or
        // taskQueue. Calling it starts step 0 at once with null results.
        onStepComplete("Task_ZoneCont_Click", 0, null);
    }


}
