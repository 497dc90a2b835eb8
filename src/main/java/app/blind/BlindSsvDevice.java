/*
 * Controls a blind-type BLE device through tasks split into numbered steps. At step 0 a task
 * queues a list of AT command strings on taskQueue, together with taskCallback and a tag. At step
 * 1 it passes the outcome to bleTaskRunner.onActionCommandComplete. onStepComplete dispatches on
 * the tag: it handles temperature-set and flame tasks here and hands all other tags to
 * BlindDeviceController. Any step number besides 0 and 1 is logged as an error and left
 * unreported.
 */
package app.blind;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belrario.Device.Blind.BlindActivity;
import com.belrario.Device.Blind.BlindActivitySSV;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;

import app.devices.Device;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;

import java.util.ArrayList;

public class BlindSsvDevice extends BlindDeviceController{

    /**
     * Six fixed setup commands come first, then one command pair per temperature step.
     * temperatureStep 2 gives 6 + 2·2 = 10 commands, and 0 or a negative value gives just the six.
     */
    private void temperatureSetStep(int temperatureStep, String taskIndex, int stepIndex, ArrayList<String> response) {
        Log.d(logTag, "temperatureSetTaskSSV: step" + stepIndex);
        switch (stepIndex) {
            case 0:
                ArrayList<BleCommand> bleCommandsList = new ArrayList<>();

                bleCommandsList.add(new BleCommand("AT+MPIO0FF", 90));
                bleCommandsList.add(new BleCommand("AT+MPIO3FF", 1000));
                bleCommandsList.add(new BleCommand("AT+MPIO0FF", 90));
                bleCommandsList.add(new BleCommand("AT+MPIO3FF", 1000));
                bleCommandsList.add(new BleCommand("AT+PIO40", 90));
                bleCommandsList.add(new BleCommand("AT+PIO41", 500));
                for(int i=0;i<temperatureStep;i++){
                    bleCommandsList.add(new BleCommand("AT+PIO50", 90));
                    bleCommandsList.add(new BleCommand("AT+PIO51", 500));
                }

                // Queued under the whole taskIndex, including its number, the same string
                // onStepComplete parses.
                taskQueue.sendCommandsAsync(bleCommandsList, taskCallback, taskIndex, 0);
                break;
            case 1:
                // Completion is reported at step 1, as a failure when no response arrived; the
                // response is only logged.
                if (response == null) {
                    Log.v("QQQ", "TTTT up : " + "null");
                } else {
                    Log.v("QQQ", "TTTT up : " + response.toString());
                }
                bleTaskRunner.onActionCommandComplete(response != null, taskIndex);
                break;
            default:
                Log.e(logTag, "temperatureSetTaskSSV: illegal step: " + stepIndex);
                break;
        }
    }

    /**
     * The tag selects one command pair: "TASK Flame up" sends AT+PIO20/AT+PIO21, and anything else
     * sends AT+PIO30/AT+PIO31; onStepComplete routes only the two flame tags here. Step 1 ignores
     * the response and always reports success.
     */
    private void flameStep(int stepIndex, String taskIndex, ArrayList<String> response) {
        ArrayList<BleCommand> bleCommandsList = new ArrayList<>();

        switch (stepIndex) {
            case 0:
                if (taskIndex.equals("TASK Flame up")) {
                    bleCommandsList.add(new BleCommand("AT+PIO20", 500));
                    bleCommandsList.add(new BleCommand("AT+PIO21", 250));
                } else {
                    bleCommandsList.add(new BleCommand("AT+PIO30", 500));
                    bleCommandsList.add(new BleCommand("AT+PIO31", 250));
                }

                taskQueue.sendCommandsAsync(bleCommandsList, taskCallback, taskIndex, 0);
                break;

            case 1:
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + stepIndex);
                break;
        }
    }

    public BlindSsvDevice(int id, Device wiser){
        super(id, wiser);
    }

    /**
     * Queues AT+PIO30/AT+PIO31 under the tag "OFF". Step 1 only logs the response and reports
     * success even if it is null.
     */
    @Override
    public void onOffStep(int stepIndex, ArrayList<String> response) {
        ArrayList<BleCommand> bleCommandsList = new ArrayList<>();

        switch (stepIndex) {
            case 0:
                bleCommandsList.add(new BleCommand("AT+PIO30", 250));
                bleCommandsList.add(new BleCommand("AT+PIO31", 250));
                taskQueue.sendCommandsAsync(bleCommandsList, taskCallback, "OFF", 0);
                break;
            case 1:
                if (response == null) {
                    Log.v("QQQ", "TTTT up : " + "null");
                } else {
                    Log.v("QQQ", "TTTT up : " + response.toString());
                }
                bleTaskRunner.onActionCommandComplete(true, "OFF");
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + stepIndex);
                break;
        }
    }

    /**
     * Queues AT+PIO20/AT+PIO21 under the tag "ON". Step 1 logs the response and reports success
     * whether or not one arrived.
     */
    @Override
    public void onUpStep(int stepIndex, ArrayList<String> response) {
        ArrayList<BleCommand> bleCommandsList = new ArrayList<>();

        switch (stepIndex) {
            case 0:
                bleCommandsList.add(new BleCommand("AT+PIO20", 250));
                bleCommandsList.add(new BleCommand("AT+PIO21", 250));
                taskQueue.sendCommandsAsync(bleCommandsList, taskCallback, "ON", 0);
                break;
            case 1:
                if (response == null) {
                    Log.v("QQQ", "TTTT up : " + "null");
                } else {
                    Log.v("QQQ", "TTTT up : " + response.toString());
                }
                bleTaskRunner.onActionCommandComplete(true, "ON");
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + stepIndex);
                break;
            }
    }

    /**
     * The intent is created from ctx and started from zoneContentsActivity. It carries a new
     * Device wrapping this controller and the zone, under the keys "Device" and "Zone".
     */
    @Override
    public void openDeviceActivity(Context ctx, ZoneContentsActivity zoneContentsActivity, Zone zone) {
        Intent i = new Intent(ctx, BlindActivitySSV.class);

        i.putExtra("Device", new Device(this));
        i.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(i);
    }

    @Override
    public void onStepComplete(String taskIndex, int stepIndex, ArrayList<String> response) {
        Log.d(logTag, "onBleTaskStepComplete SSV: task index = " + taskIndex);

        // Temperature tags need only contain the prefix, whereas flame tags must be equal.
        // Everything else is handled by the parent.
        if(taskIndex.contains("TASK TEMPERATURE SET SSV")){
            // 24 is the length of "TASK TEMPERATURE SET SSV", so "TASK TEMPERATURE SET SSV7" gives
            // 7. A remainder that is empty or not an integer makes Integer.parseInt throw
            // NumberFormatException.
            int temperatureStep = Integer.parseInt(taskIndex.substring( 24));
            temperatureSetStep(temperatureStep, taskIndex, stepIndex, response);
        }

        else if(taskIndex.equals("TASK Flame up") || taskIndex.equals( "TASK Flame down" ) ) {
            flameStep(stepIndex, taskIndex, response);
        }else {
            super.onStepComplete(taskIndex, stepIndex, response);
        }
    }

    /**
     * Queries the inside temperature with one "AT+TEMP?" command under the tag
     * "Task_InsideTempCheck".
     */
    @Override
    public void onBattTempCheckStep(int stepIndex, ArrayList<String> response) {
        ArrayList<BleCommand> bleCommandsList = new ArrayList<>();

        switch (stepIndex) {
            case 0:
                bleCommandsList.add(new BleCommand("AT+TEMP?", 100));

                taskQueue.sendCommandsAsync(bleCommandsList, taskCallback, "Task_InsideTempCheck", 0);
                break;
            case 1:
                // The task is marked successful before the response is examined, so even with no
                // reply it completes as a success and only a toast signals the problem.
                bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");
                if (response == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    Log.v("QQQ", "fTemp: no result");
                } else {
                    // Just the first response line is parsed into a float. It is shown through the
                    // static BlindActivity.displayInsideTemp rather than through an activity this
                    // class holds.
                    float fInsideTemp = AtCommandMapper.parseFloatValue(response.get(0));
                    BlindActivity.displayInsideTemp(fInsideTemp);
                }

                break;
            default:
                Log.e(logTag, "bleBattCheckSteps illegal step:" + stepIndex);
                break;
        }
    }
}
