package app.blind;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ble.command.BleCommand;
import com.belrario.Device.Blind.BlindActivityECF;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import app.devices.Device;

import java.util.ArrayList;

/**
 * Controller for the ECF blind device.
 * Each task sends a sequence of BLE AT commands (step 0) and then
 * reports the collected results (step 1).
 */
public class BlindTaskSteps extends BlindDeviceController {
    /**
     * Chooses which PIO pin pair each fire task pulses. Fire off and fire on use opposite pairs,
     * so setting this flag swaps the pins the two tasks drive.
     */
    private boolean altPinMode = false;

    public BlindTaskSteps(int slot, Device parent) {
        super(slot, parent);
    }

    /**
     * Fire Off task sequence:
     * 0) Get fire status, set the ECF pin to 1 and then to 0, get fire status again
     * 1) return results
     *
     * @param step step index
     * @param results list to post
     * @param tag Task name
     */
    private void ecfFireOffSteps(int step, ArrayList<String> results, String tag) {
        // Step 0 queues four commands: a status read, the pin set to 1 and then back to 0, and a
        // second status read. The status is therefore read on both sides of the pulse.
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                seq.add(new BleCommand("AT+ADC5?", 250L));      // Get fire status
                // Normal mode pulses PIOA here and alternate mode pulses PIO9. ecfFireOnSteps uses
                // the reverse mapping.
                if (!altPinMode) {
                    seq.add(new BleCommand("AT+PIOA1", 250L));
                    seq.add(new BleCommand("AT+PIOA0", 250L));

                } else {
                    seq.add(new BleCommand("AT+PIO91", 250L));
                    seq.add(new BleCommand("AT+PIO90", 250L));
                }
                seq.add(new BleCommand("AT+ADC5?", 250L));      // Get fire status
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);    // Step completed -> step 1
                break;
            case 1:
                // If results is null, this task reports nothing.
                if (results != null) {
                    bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                }
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
    }

    /**
     * Fire On task sequence:
     * 0) Get fire status, set the ECF pin to 1 and then to 0, get fire status again
     * 1) return results
     *
     * @param step step index
     * @param tag  Task name
     */
    private void ecfFireOnSteps(int step, ArrayList<String> results, String tag) {

        // Same four-command shape as ecfFireOffSteps, but with the pin pairs swapped.
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                seq.add(new BleCommand("AT+ADC5?", 250L));    // Get fire status
                // Normal mode pulses PIO9 here. This is the opposite of the fire off task.
                if (!altPinMode) {
                    seq.add(new BleCommand("AT+PIO91", 250L));
                    seq.add(new BleCommand("AT+PIO90", 250L));

                } else {
                    seq.add(new BleCommand("AT+PIOA1", 250L));
                    seq.add(new BleCommand("AT+PIOA0", 250L));
                }
                seq.add(new BleCommand("AT+ADC5?", 250L));    // Get fire status
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);    // Step completed -> step 1
                break;
            case 1:
                if (results == null) break; // as with fire off, a task that got no answer reports nothing
                bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
    }

    /**
     * start new activity for the Blind device
     * @param ctx the Activity context calling to
     */
    @Override
    public void openDeviceActivity(Context ctx, ZoneContentsActivity ztca, Zone zone) {
        // The Intent only uses ctx to resolve the target class. The activity itself is started
        // through ztca.
        Intent showDevIntent = new Intent(ctx, BlindActivityECF.class);
        // Sends a new Device built from this controller. The extra names "Device" and "Zone" must
        // match what the receiving activity reads.
        showDevIntent.putExtra("Device", new Device(this));
        showDevIntent.putExtra("Zone", zone);
        ztca.startActivity(showDevIntent);
    }

    @Override
    public void onStepComplete(String tag, int step, ArrayList<String> results)
    {
        Log.d(logTag, "onBleTaskStepComplete: Task"+tag);
        // The parent receives every completed step first, including steps whose tag is not handled
        // below.
        super.callSuperTaskComplete(tag, step, results);
        // A tag must equal the string its task was started with, or the step is only logged as
        // wrong. The two ECF handlers take (step, results, tag), while the others take (tag, step,
        // results).
        switch(tag) {
            case "Task fire status":
                fireStatusSteps(tag, step, results);
                break;
            case "Task PIO31":
                pio31Steps(tag, step, results);
                break;
            case "Task ECF fire OFF":
                ecfFireOffSteps(step, results, tag);
                break;
            case "Task ECF fire ON":
                ecfFireOnSteps(step, results, tag);
                break;
            case "Task LIGHT ON":
                lightOnSteps(tag, step, results);
                break;
            case "Task LIGHT OFF":
                lightOffSteps(tag, step, results);
                 break;
            case "Task_InsideTempCheck":
                onBattTempCheckStep(step, results);
                break;
            default:
                Log.e(logTag, "Wrong task index");
                break;
        }
    }

    /**
     * back light off sequence:
     * 0) send AT+BEFC000 and AT+AFTC000
     * 1) return result
     **/
    public void lightOffSteps(String tag, int step, ArrayList<String> results) {
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                // Light off sends the same two commands as lightOnSteps, with 000 in place of 100.
                seq.add(new BleCommand("AT+BEFC000", 250L));
                seq.add(new BleCommand("AT+AFTC000", 250L));
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);    // Steps completed -> step 1
                break;
            case 1:
                // If results is null, this task reports nothing.
                if (results != null) {
                    bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                }
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
    }

    /**
     * back light on sequence:
     * 0) send AT+BEFC100 and AT+AFTC100
     * 1) return result
     *
     **/
    public void lightOnSteps(String tag, int step, ArrayList<String> results) {
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                seq.add(new BleCommand("AT+BEFC100", 250L));
                seq.add(new BleCommand("AT+AFTC100", 250L));
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);    // Step completed -> step 1
                break;
            case 1:
                if (results != null) {
                    bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                }
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
        return;
    }

    /**
     * Sends the AT+PIO31 command.
     *
     * @param step index of task step
     * @param results list to post
     */
    public void pio31Steps(String tag, int step, ArrayList<String> results) {
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                // This task sends a single command and has no status read around it.
                seq.add(new BleCommand("AT+PIO31", 250L));
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);      // Steps completed -> step 1
                break;
            case 1:
                if (results != null) {
                    bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                }
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
        return;
    }

    /**
     * Fire status task sequence.
     *
     * @param step index of task step
     * @param results list to post
     */
    public void fireStatusSteps(String tag, int step, ArrayList<String> results) {
        ArrayList<BleCommand> seq = new ArrayList<>();
        switch(step) {
            case 0:
                // Sends one status read and nothing else. Step 1 forwards whatever that read
                // returned.
                seq.add(new BleCommand("AT+ADC5?", 250L));      // Get fire status
                taskQueue.sendCommandsAsync(seq, taskCallback, tag, 0);          // Step completed -> step 1
                break;
            case 1:
                if (results != null) {
                    bleTaskRunner.onActionCommandsTaskComplete(true, tag, results);
                }
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+step);
        }
        return;
    }

    public boolean isAltPinMode() {
        return altPinMode;
    }

    /**
     * sets whether the device is in alternate pin mode
     * @param altPinMode alt. pin mode flag
     */
    public void setAltPinMode(boolean altPinMode) {
        // Only affects fire tasks started after this call, because the pins are picked when step 0
        // builds its command list.
        this.altPinMode = altPinMode;
    }
}
