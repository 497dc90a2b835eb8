/*
 * Drives a blind device over BLE by turning each user action into a short list of AT commands, run
 * in two steps under a task key. onStepComplete is the entry point: it passes every call to the
 * superclass, then routes by key to a step method. At order 0 a step method builds its commands
 * and hands them to taskQueue.sendCommandsAsync with taskCallback and the same key. At order 1 it
 * reports success to bleTaskRunner under that key. taskQueue, taskCallback, bleTaskRunner, logTag
 * and context come from BlindDeviceController.
 */
package app.blind;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;

import com.belrario.Device.Blind.BlindActivityMKT;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;

import app.devices.Device;

import java.util.ArrayList;

public class BleDeviceTask extends BlindDeviceController {

    public BleDeviceTask(final int mainCode, final Device _pdInfo) {
        super(mainCode, _pdInfo);
    }


    /**
     * Sends one press-and-lift pair in a single task. "TASK Flame up" uses PIO30/PIO31, the pair
     * of the up arrow; any other key, such as "TASK Flame down", uses PIO40/PIO41, the pair of the
     * down arrow. resultValues is not read.
     */
    private void runFlameStep(final String stepKey, final int step, final ArrayList<String> resultValues) {
        final ArrayList<BleCommand> taleCommand = new ArrayList<>();
        switch (step) {
            case 0: {
                if (stepKey.equals("TASK Flame up")) {
                    taleCommand.add(new BleCommand("AT+PIO30", 200));
                    taleCommand.add(new BleCommand("AT+PIO31", 200));
                } else {
                    taleCommand.add(new BleCommand("AT+PIO40", 200));
                    taleCommand.add(new BleCommand("AT+PIO41", 200));
                }
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, stepKey, 0);
                break;
            }
            case 1: {
                bleTaskRunner.onActionCommandComplete(true, stepKey);
                break;
            }
            default: {
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;
            }
        }
    }

    /**
     * At order 0 this queues 8 fixed commands on PIO3x and PIO5x, then a run of down-arrow pairs
     * whose count comes from selectedTemp. For selectedTemp 75 the loop adds 24 pairs, which is 48
     * commands and 56 in all. A value of 99 or more adds none, since the loop bound is then zero
     * or negative.
     */
    private void runTemperatureSteps(final int selectedTemp, final String stepKey, final int step, final ArrayList<String> resultValues) {
        final ArrayList<BleCommand> taleCommand = new ArrayList<>();
        switch (step) {
            case 0: {
                taleCommand.add(new BleCommand("AT+PIO30", 250));
                taleCommand.add(new BleCommand("AT+PIO31", 250));

                taleCommand.add(new BleCommand("AT+PIO50", 250));
                taleCommand.add(new BleCommand("AT+PIO51", 250));

                taleCommand.add(new BleCommand("AT+PIO50", 3000));

                taleCommand.add(new BleCommand("AT+PIO51", 250));

                taleCommand.add(new BleCommand("AT+PIO30", 15000));

                taleCommand.add(new BleCommand("AT+PIO31", 250));

                // one down-arrow press per degree below 99
                final int setTemp = 99 - selectedTemp;
                for (int j = 0; j < setTemp; j++) {
                    taleCommand.add(new BleCommand("AT+PIO40", 100));
                    taleCommand.add(new BleCommand("AT+PIO41", 100));
                }

                taskQueue.sendCommandsAsync(taleCommand, taskCallback, stepKey, 0);
                break;
            }
            // Order 1 queues nothing and falls through to the result check below.
            case 1: {
                break;
            }
            default: {
                Log.e(logTag, "BleTempSKBTaskSteps: illegal step: " + step);
                return;
            }
        }

        // Orders 0 and 1 both reach this check, while an illegal order has already returned.
        // Completion is reported only for a non-null resultValues; a null list is just logged.
        if (resultValues == null) {
            Log.v("QQQ", "TTTT up : null");
        } else {
            Log.v("QQQ", "TTTT up : " + resultValues.toString());
            bleTaskRunner.onActionCommandsTaskComplete(true, stepKey, resultValues);
        }
    }

    @Override
    public void openDeviceActivity(final Context context, final ZoneContentsActivity cba, final Zone showingZone) {
        Intent intent = new Intent(context,  BlindActivityMKT.class);
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", showingZone);
        cba.startActivity(intent);
    }

    @Override
    public void onOffStep(final int orderNo, final ArrayList<String> settingResults) {
        final ArrayList<BleCommand> taleCommand = new ArrayList<>();
        switch (orderNo) {
            case 0: {
                taleCommand.add(new BleCommand("AT+PIO20", 250));
                taleCommand.add(new BleCommand("AT+PIO21", 250));
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, "OFF", 0);
                break;
            }
            case 1: {
                Log.v("QQQ", (settingResults == null) ? "TTTT up : null" : "TTTT up : " + settingResults.toString());
                bleTaskRunner.onActionCommandComplete(true, "OFF");
                break;
            }
            default: {
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + orderNo);
                break;
            }
        }
    }

    @Override
    public void onUpStep(final int orderNo, final ArrayList<String> settingResults) {
        final ArrayList<BleCommand> taleCommand = new ArrayList<>();
        switch (orderNo) {
            case 0: {
                taleCommand.add(new BleCommand("AT+PIO20", 0));
                // PIO20 and PIO30 are both pressed before either is lifted, so the two are held
                // together. The task is queued and reported under "ON", the key that
                // onStepComplete dispatches here.
                taleCommand.add(new BleCommand("AT+PIO30", 200));
                taleCommand.add(new BleCommand("AT+PIO21", 0));
                taleCommand.add(new BleCommand("AT+PIO31", 0));
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, "ON", 0);
                break;
            }

            case 1: {
                Log.v("QQQ", (settingResults == null) ? "TTTT up : null" : "TTTT up : " + settingResults.toString());
                bleTaskRunner.onActionCommandComplete(true, "ON");
                break;
            }

            default: {
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + orderNo);
                break;
            }
        }
    }

    @Override
    public void onBattTempCheckStep(int orderNo, ArrayList<String> settingResults) {
        final ArrayList<BleCommand> taleCommand = new ArrayList<>();

        switch (orderNo) {
            case 0:
                taleCommand.add(new BleCommand("AT+TEMP?", 100));
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, "Task_InsideTempCheck", 0);
                break;

            case 1:
                if (settingResults == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    Log.v("QQQ", "fTemp: no result");
                } else {
                    AtCommandMapper.parseFloatValue(settingResults.get(0));
                    bleTaskRunner.onActionCommandsTaskComplete(true, "Task_InsideTempCheck", settingResults);
                }
                break;

            default:
                Log.e(logTag, "bleBattCheckSteps illegal step:" + orderNo);
                break;
        }
    }

    @Override
    public void onStepComplete(String stepKey, int orderNo, ArrayList<String> resultValues) {
        super.callSuperTaskComplete(stepKey, orderNo, resultValues);

        // the last two characters of the key hold the selected temperature
        if (stepKey.contains("Task Temperature")) {
            final int selectedTemp = Integer.parseInt(stepKey.substring(stepKey.length() - 2));
            runTemperatureSteps(selectedTemp, stepKey, orderNo, resultValues);
            return;
        }

        switch (stepKey) {
            // Flame
            case "TASK Flame up":
            case "TASK Flame down":
                runFlameStep(stepKey, orderNo, resultValues);
                return;

            // Arrow up | down
            case "Task up arrow pressed":
            case "Task up arrow lifted":
            case "Task DOWN arrow pressed":
            case "Task DOWN arrow lifted":
                sendArrowTask(orderNo, stepKey);
                return;

            // Set button
            case "Task set":
                sendSetTask(orderNo, stepKey);
                break;

            // OFF
            case "OFF":
                onOffStep(orderNo, resultValues);
                return;

            // ON
            case "ON":
                onUpStep(orderNo, resultValues);
                return;

            // Inside Temp
            case "Task_InsideTempCheck":
                onBattTempCheckStep(orderNo, resultValues);
                return;

            default:
                Log.e(logTag, "Wrong task index");
                break;
        }
    }


    /**
     * Each of the four arrow keys maps to one command: up pressed PIO30, up lifted PIO31, down
     * pressed PIO40, down lifted PIO41. Unlike runFlameStep, which sends press and lift in one
     * task, these arrive as separate tasks, and each is reported on its own at order 1.
     */
    public void sendArrowTask(final int step, final String stepKey) {
        ArrayList<BleCommand> taleCommand = new ArrayList<>();

        switch (step) {
            case 0:
                BleCommand taskCommand;
                switch (stepKey) {
                    case "Task up arrow pressed":
                        taskCommand = new BleCommand("AT+PIO30", 250);
                        break;

                    case "Task up arrow lifted":
                        taskCommand = new BleCommand("AT+PIO31", 250);
                        break;

                    case "Task DOWN arrow pressed":
                        taskCommand = new BleCommand("AT+PIO40", 250);
                        break;

                    case "Task DOWN arrow lifted":
                        taskCommand = new BleCommand("AT+PIO41", 250);
                        break;

                    // Any other key returns without queuing anything.
                    default:
                        Log.e(logTag, "Wrong arrow task");
                        return;
                }

                taleCommand.add(taskCommand);
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, stepKey, 0);
                break;

            case 1:
                bleTaskRunner.onActionCommandComplete(true, stepKey);
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;
        }
    }

    /**
     * Queues the press and lift of PIO50/PIO51 as one task under the caller's key. The same pair
     * also appears inside the temperature sequence.
     */
    public void sendSetTask(final int step, final String stepKey) {
        ArrayList<BleCommand> taleCommand = new ArrayList<>();
        switch (step) {
            case 0:
                taleCommand.add(new BleCommand("AT+PIO50", 250));
                taleCommand.add(new BleCommand("AT+PIO51", 250));
                taskQueue.sendCommandsAsync(taleCommand, taskCallback, stepKey, 0);
                break;

            case 1:
                bleTaskRunner.onActionCommandComplete(true, stepKey);
                break;

            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
                break;

        }
    }
}
