/*
 * Adapts the blind controller to the SKB variant, whose actions are pairs of AT pin commands sent
 * through taskQueue with taskCallback. onStepComplete picks the temperature routine for names
 * containing "TASK TEMPERATURE SKB" and the flame routine for the two flame names, and passes
 * every other name to the base class. onUpStep, onOffStep and onBattTempCheckStep override base
 * hooks with this device's own commands. Each routine sends its batch at step 0 and reports to
 * bleTaskRunner at step 1.
 */
package app.blind;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belrario.Device.Blind.BlindActivity;
import com.belrario.Device.Blind.BlindActivitySKB;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;

import app.devices.Device;
import app.devices2.AppConfig;
import ble.command.AtCommandMapper;
import ble.command.BleCommand;

import java.util.ArrayList;

public class BlindSkbDevice extends BlindDeviceController {

    private void runFlameTaskSteps(int step, String taskIndex, ArrayList<String> result) {
        ArrayList<BleCommand> task = new ArrayList<BleCommand>();

        switch (step) {
            case 0:

                // Any name other than "TASK Flame up" takes the pin-3 pair; onStepComplete sends
                // only "TASK Flame down" here besides it.
                if (taskIndex.equals("TASK Flame up")) {
                    task.add(new BleCommand("AT+PIO20", 500));
                    task.add(new BleCommand("AT+PIO21", 250));
                } else {
                    task.add(new BleCommand("AT+PIO30", 500));
                    task.add(new BleCommand("AT+PIO31", 250));
                }

                taskQueue.sendCommandsAsync(task, taskCallback, taskIndex, 0);
                break;

            case 1:
                // Reports success whatever the result holds, null included.
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;
        }
    }

    private void runTemperatureSkbSteps(final int number, String taskIndex, int step, final ArrayList<String> result) {
        Log.d(logTag, "temperatureTaskSKB: step" + step);

        switch (step) {
            case 0:
                ArrayList<BleCommand> task = new ArrayList<BleCommand>();
                task.add(new BleCommand("AT+PIO20", 250));
                task.add(new BleCommand("AT+PIO21", 250));
                task.add(new BleCommand("AT+MPIO0FF", 250));
                task.add(new BleCommand("AT+MPIO3FF", 250));
                task.add(new BleCommand("AT+MPIO0FF", 250));
                task.add(new BleCommand("AT+MPIO3FF", 250));
                task.add(new BleCommand("AT+PIO40", 250));
                task.add(new BleCommand("AT+PIO41", 250));

                // Eight fixed commands come first, then one PIO5 pair for each unit above 45. A
                // name ending in 52 adds 7 pairs, giving 8 + 14 = 22 commands; 45 or less adds
                // none.
                for (int i = number - 45; i > 0; i--) {
                    // Timings come from AppConfig, with defaults of 80 and 300.
                    task.add(new BleCommand("AT+PIO50", AppConfig.getConfigValue("SKB IN PIO5", 80)));
                    task.add(new BleCommand("AT+PIO51", AppConfig.getConfigValue("SKB BETWEEN PIO5 GROUP", 300)));
                }
                taskQueue.sendCommandsAsync(task, taskCallback, taskIndex, 0);
                break;
            case 1:
                break;
            default:
                Log.e(logTag, "BleTempSKBTaskSteps: illegal step: " + step);
                return;
        }
        // Steps 0 and 1 both reach this check. Completion is reported for whichever of them has a
        // non-null result, and a null result at step 1 as a failure; an illegal step returns above
        // and never gets here.
        if (result == null) {
            Log.v("QQQ", "TTTT up" + " : " + "null");
            if (step == 1)
                bleTaskRunner.onActionCommandComplete(false, taskIndex);
        } else {
            Log.v("QQQ", "TTTT up" + " : " + result.toString());
            bleTaskRunner.onActionCommandComplete(true, taskIndex);
        }
    }

    public BlindSkbDevice(int startStep, Device device) {
        super(startStep, device);
    }

    @Override
    public void onOffStep(int step, ArrayList<String> result) {

        ArrayList<BleCommand> task = new ArrayList<BleCommand>();

        switch (step) {
            case 0:
                // Off sends the pin-3 pair, the same one as "TASK Flame down".
                task.add(new BleCommand("AT+PIO30", 250));
                task.add(new BleCommand("AT+PIO31", 250));

                taskQueue.sendCommandsAsync(task, taskCallback, "OFF", 0);
                break;

            case 1:

                if (result == null)
                    Log.v("QQQ", "TTTT up" + " : " + "null");
                else {
                    Log.v("QQQ", "TTTT up" + " : " + result.toString());
                }
                // Reported as success even when result is null.
                bleTaskRunner.onActionCommandComplete(true, "OFF");
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;
        }
    }

    @Override
    public void onUpStep(int step, ArrayList<String> result) {

        ArrayList<BleCommand> task = new ArrayList<BleCommand>();

        switch (step) {
            case 0:
                // Sends the pin-2 pair under "ON", the same pair as "TASK Flame up"; its step 1
                // always reports success.
                task.add(new BleCommand("AT+PIO20", 250));
                task.add(new BleCommand("AT+PIO21", 250));

                taskQueue.sendCommandsAsync(task, taskCallback, "ON", 0);
                break;

            case 1:

                if (result == null)
                    Log.v("QQQ", "TTTT up" + " : " + "null");
                else {
                    Log.v("QQQ", "TTTT up" + " : " + result.toString());
                }
                bleTaskRunner.onActionCommandComplete(true, "ON");
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;
        }
    }

    @Override
    public void onBattTempCheckStep(int step, ArrayList<String> result) {
        ArrayList<BleCommand> task = new ArrayList<BleCommand>();

        switch (step) {
            case 0:
                task.add(new BleCommand("AT+TEMP?", 100));
                taskQueue.sendCommandsAsync(task, taskCallback, "Task_InsideTempCheck", 0);
                break;
            case 1:
                // Success is reported before the result is checked, so a null result still counts
                // as done and only the toast signals the failure.
                bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");

                if (result == null) {
                    Toast.makeText(context, "Failed to perform command.",
                            Toast.LENGTH_SHORT).show();
                    Log.v("QQQ", "fTemp" + " : " + "no result");
                } else {
                    // Parses the first reply line and shows it through BlindActivity's static
                    // display method.
                    float temp = AtCommandMapper.parseFloatValue(result.get(0));
                    BlindActivity.displayInsideTemp(temp);
                }

                break;
            default:
                Log.e(logTag, "bleBattCheckSteps illegal step:" + step);
                break;
        }
    }

    @Override
    public void onStepComplete(String taskIndex, int step, ArrayList<String> result) {

        Log.d(logTag, "onBleTaskStepComplete SKB: task index = " + taskIndex);

        if (taskIndex.contains("TASK TEMPERATURE SKB")) {
            // The last two characters must be digits or parseInt throws NumberFormatException; a
            // name ending in "52" gives 52.
            int number = Integer.parseInt(taskIndex.substring((taskIndex.length() - 2)));
            runTemperatureSkbSteps(number, taskIndex, step, result);
        } else if (taskIndex.equals("TASK Flame up") ||
                taskIndex.equals("TASK Flame down")) {
            runFlameTaskSteps(step, taskIndex, result);
        } else { // super
            super.onStepComplete(taskIndex, step, result);
        }
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity activity, Zone zone) {
        Log.e("BlindSKB", "toDeviceActivity");
        // Opens the SKB screen, passing the same Device-copy and zone extras as other blinds.
        Intent toDeviceActivity = new Intent(context, BlindActivitySKB.class);
        toDeviceActivity.putExtra("Device", new Device(this));
        toDeviceActivity.putExtra("Zone", zone);
        activity.startActivity(toDeviceActivity);
    }
}
