/*
 * Drives BLE-connected blind and fireplace-style hardware by turning named tasks into timed lists
 * of AT commands, mostly pin pulses. startTask stores the context, command queue and task runner.
 * Task names containing "STAR-TREK" are parsed and queued at once. Any other name enters
 * onStepComplete at step 0, which hands it to a per-task step method. At step 0 those methods
 * queue commands through taskQueue.sendCommandsAsync with this object as the listener; at step 1
 * they read the raw replies and report to bleTaskRunner. The up, stop and down pin commands are
 * fixed at construction, and extraCycle is set by startDeviceTask, so startTask must run before
 * any queue or step method uses taskQueue, context or bleTaskRunner.
 */
package app.blind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.devices.Device;
import app.devices2.AppConfig;
import app.devices2.AppFlags;

import com.google.gson.Gson;
import com.belrario.BleTapAddDevice;
import com.belrario.Device.Blind.BlindActivity;
import com.belrario.Device.Blind.BlindActivityFirebug;
import com.belrario.Device.Blind.StarTrekActivity;
import com.belrario.Device.DataGson.BlindCmdGson;
import com.belrario.Device.DataGson.SchBlindGson;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;

import callbacks.BleCallback;
import callbacks.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BlindDeviceController extends Device {

    /**
     * Each key is a regex that must match the whole device name, since String.matches is used; the
     * mapped value is what matchesKnownModel returns on a match.
     */
    private static HashMap<String, Boolean> supportedModels = new HashMap<>();

    static {
        // "BEC-T12" matches because it starts with "BEC-T"; "BEC-X1" and "BND-1" do not.
        supportedModels.put("BEC-[T](.*)", true);
    }

    public String logTag = "SSS " + this.getClass().getSimpleName();
    /**
     * The up, stop and down pairs are filled by setCommandSet; cmd1 is always sent first with a
     * 500 ms delay and cmd2 second with 20 ms.
     */
    public String upCmd1;
    public String upCmd2;
    /**
     * Every sendCommandsAsync call passes this listener, so the queue reports back to this
     * controller and its onStepComplete dispatch.
     */
    ResponseListener taskCallback = this;
    /**
     * Decided once in the constructor from the device name; it selects the pin set in
     * setCommandSet.
     */
    private boolean isBecker;
    private int controlType;
    /**
     * Only the value 1 changes a sequence; startTask alone leaves whatever value an earlier
     * startDeviceTask call stored.
     */
    private int extraCycle;
    // 1: one extra AT+PIO6 press is queued before a level sequence
    public String stopCmd1;
    public String stopCmd2;
    public String downCmd1;
    public String downCmd2;

    /**
     * super(device) must come first so that getName() has a value for the model match, and the
     * match must come before setCommandSet, which reads the flag.
     */
    public BlindDeviceController(int controlType, Device device) {

        super(device);
        this.controlType = controlType;
        isBecker = matchesKnownModel(getName());
        setCommandSet(isBecker);
    }

    /**
     * Returns the mapped value of the first pattern that fully matches, or false when none does; a
     * null name throws at matches because the table is never empty.
     */
    public static boolean matchesKnownModel(String deviceName) {
        for (String gasModelString : supportedModels.keySet()) {
            if (deviceName.matches(gasModelString)) {
                return supportedModels.get(gasModelString);
            }
        }
        return false;
    }


    // Builds the expected reply of a PIO command, e.g. AT+PIOB1 -> OK+PIOB:1
    private String toPioReply(String cmd) {
        // Only pins B, A, 9, 8, 4 and 2 with state 0 or 1 are accepted. That covers the Becker
        // command set and the AT+PIO2x and AT+PIO4x set.
        if (cmd.matches("AT\\+PIO([BA9842])([01])")) {
            // Group 1 is the pin and group 2 the state, so "AT+PIO40" becomes "OK+PIO4:0" and
            // "AT+PIO91" becomes "OK+PIO9:1".
            String reply = cmd.replaceAll("AT\\+PIO([BA9842])([01])", "OK+PIO$1:$2");
            Log.d(logTag, "produceRplBasedCmd :Regex :" + cmd);
            return reply;
        } else {
            // Returned as the expected reply for any other command; for example, "AT+PIO31" gets
            // this because pin 3 is not in the class.
            return "regex error";
        }
    }


    /**
     * Calls the base binding first so that the visibility, font and background set here override
     * what it applies.
     */
    @Override
    public void bindView(Context context, View view) {
        super.bindView(context, view);
        LinearLayout templateLay = (LinearLayout) view.findViewById(R.id.template);
        TextView degree = (TextView) view.findViewById(R.id.degree);
        TextView value = (TextView) view.findViewById(R.id.value);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView description = (TextView) view.findViewById(R.id.description);
        ImageView infoListIv = (ImageView) view.findViewById(R.id.info_list);
        ImageView deviceTypeIv = (ImageView) view.findViewById(R.id.deviceType);
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        ImageView batteryLevel = (ImageView) view.findViewById(R.id.img_battery_level);
        // Only the device-type icon stays visible; the indicator, battery, info icon, degree and
        // value views are hidden in the row.
        deviceTypeIv.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        batteryLevel.setVisibility(View.INVISIBLE);
        infoListIv.setVisibility(View.INVISIBLE);
        degree.setVisibility(View.INVISIBLE);
        value.setVisibility(View.INVISIBLE);
        // The font is loaded from assets on every bind and applied to the type and description
        // texts.
        Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        type.setTypeface(fontTypeface);
        description.setTypeface(fontTypeface);
        // The corner radius of GradientDrawable is in pixels, so the rounding does not scale with
        // screen density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12f);
        int color = context.getResources().getColor(R.color.Black);
        gradientDrawable.setColor(color);
        // This is the same template layout looked up at the top of the method; its background
        // becomes a rounded black shape.
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.template);
        mainLayout.setBackground(gradientDrawable);
    }

    /**
     * Picks the control screen from the description first and only then from the name prefix, so a
     * description match wins even for a StarTrek-listed prefix.
     */
    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone zone) {
        Intent intent;
        // The prefix before the first hyphen, e.g. "BEC-T12" gives "BEC"; a name without a hyphen
        // is used whole.
        String deviceName = getName().split("-")[0];
        Device device;
        if (getDescription().equals("iFlame Series")) {
            intent = new Intent(context, BlindActivity.class);
            System.out.println("SSS INTO WB2");
            device = new Device(this);
        } else if (getDescription().equals("Firebug Series")) {
            System.out.println("SSS INTO FBM");
            intent = new Intent(context, BlindActivityFirebug.class);
            device = new Device(this);
        } else if (Device.getStarTrekModels().contains(deviceName)) {
            intent = new Intent(context, StarTrekActivity.class);
            device = new Device(this);
        } else {
            // No screen opens for an unsupported device; the method just logs and returns.
            Log.e(logTag, "toDeviceActivity: Unsupported device" + deviceName);
            return;
        }
        // The wrapped device and the zone travel under the extra keys "Device" and "Zone", and the
        // activity is launched from zoneContentsActivity, not from context.
        intent.putExtra("Device", device);
        intent.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(intent);
    }

    /**
     * Like the other step methods, step 0 queues commands under a task name and step 1 consumes
     * the replies; the task name "CHECK" routes the callback back here.
     */
    public void onCheckStep(int step, ArrayList<String> rawResponse) {
        ArrayList<BleCommand> list = new ArrayList<>();
        switch (step) {
            case 0:
                // Both delays come from AppConfig under the named keys, with 80 and 300 passed as
                // the second argument.
                list.add(new BleCommand("AT+MPIO1BF", AppConfig.getDelay("SKB IN PIO5", 80)));
                list.add(new BleCommand("AT+MPIO3FF", AppConfig.getDelay("SKB BETWEEN PIO5 GROUP", 300)));
                taskQueue.sendCommandsAsync(list, taskCallback, "CHECK", 0);
                break;
            case 1:
                onStateResult(rawResponse);
                // Completion is reported as true whether or not onStateResult found a response.
                bleTaskRunner.onActionCommandComplete(true, "CHECK");
                break;
            default:
                Log.e(logTag, "BleCheckSteps: illegal step: " + step);
        }
    }


    /**
     * Step 0 delegates to sendPowerCmd(0), which queues under "OFF", so the next step for that
     * task comes back through this method.
     */
    public void onOffStep(int step, ArrayList<String> rawResponse) {
        switch (step) {
            case 0:

                // define command sequence
                sendPowerCmd(0);
                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "OFF");
                break;
            default:
                Log.e(logTag, "BleDOWNTaskSteps: illegal step: " + step);
        }
    }


    /**
     * Pulses pin 4 low, then high, under task "MODE"; the replies go to onStateResult at step 1.
     */
    public void onModeStep(int step, ArrayList<String> rawResponse) {
        ArrayList<BleCommand> list = new ArrayList<>();
        switch (step) {
            case 0:
                list.add(new BleCommand("AT+PIO40", AppConfig.getDelay("SKB IN PIO5", 80)));
                list.add(new BleCommand("AT+PIO41", AppConfig.getDelay("SKB BETWEEN PIO5 GROUP", 300)));
                taskQueue.sendCommandsAsync(list, taskCallback, "MODE", 0);
                break;
            case 1:
                onStateResult(rawResponse);
                bleTaskRunner.onActionCommandComplete(true, "MODE");
                break;
            default:
                Log.e(logTag, "BleSTOPTaskSteps: illegal step: " + step);
        }
    }


    /**
     * The same pattern on pin 5 under task "SET".
     */
    public void onSetStep(int step, ArrayList<String> rawResponse) {
        ArrayList<BleCommand> list = new ArrayList<>();
        switch (step) {
            case 0:
                list.add(new BleCommand("AT+PIO50", AppConfig.getDelay("SKB IN PIO5", 80)));
                list.add(new BleCommand("AT+PIO51", AppConfig.getDelay("SKB BETWEEN PIO5 GROUP", 300)));
                taskQueue.sendCommandsAsync(list, taskCallback, "SET", 0);
                break;
            case 1:
                onStateResult(rawResponse);
                bleTaskRunner.onActionCommandComplete(true, "SET");
                break;
            default:
                Log.e(logTag, "BleSTOPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Maps a task index to the schedule command word; "ON"/"OFF" give upper case "UP"/"DOWN" while
     * "OPEN"/"CLOSE" give mixed case "Up"/"Down".
     */
    @Override
    public String getScheduleCommand(String task_index) {
        String command;
        switch (task_index) {
            case "ON":
                command = "UP";
                break;
            case "OFF":
                command = "DOWN";
                break;
            case "STATUS":
                command = "STATUS";
                break;
            case "MODE":
                command = "MODE";
                break;
            case "SET":
                command = "SET";
                break;
            case "OPEN":
                command = "Up";
                break;
            case "CLOSE":
                command = "Down";
                break;
            default:
                Log.e(logTag, "getScheduleCommand: wrong task index please check code");
                // An unknown index is still serialized, carrying this text as its command.
                command = "unrecognized command";
                break;
        }

        // The JSON combines the device's type, its current channel and the chosen command word.
        return new Gson().toJson(new SchBlindGson(Device.getJsonType(getName()), getCurrentChannel(), command));
    }

    /**
     * Sends the single query "AT+AFTC?" with a 250 ms delay; step 1 passes the first reply line to
     * onStateResult.
     */
    public void onStatusStep(int step, ArrayList<String> rawResponse) {
        switch (step) {
            case 0:
                Log.v("FIND2", "pass BleSTATUSTaskSteps");
                ArrayList<BleCommand> rCommands = new ArrayList<>();
                rCommands.add(new BleCommand("AT+AFTC?", 250));
                taskQueue.sendCommandsAsync(rCommands, taskCallback, "STATUS", 0);
                Log.v("QQQ", "List = " + describeCommands(rCommands));
                break;
            case 1:
                onStateResult(rawResponse);
                bleTaskRunner.onActionCommandComplete(true, "STATUS");
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
        }
    }


    /**
     * Rewrites the "BEC-" prefix to "BC1", e.g. "BEC-T12" becomes "BC1T12"; a name without "BEC-"
     * is returned unchanged.
     */
    @Override
    public String getScheduleDeviceName() {
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    /**
     * Sends the stop pair from setCommandSet: "AT+PIOA1" then "AT+PIOA0" for Becker names,
     * "AT+PIO30" then "AT+PIO31" otherwise.
     */
    public void onStopStep(int step, ArrayList<String> rawResponse) {
        ArrayList<BleCommand> list = new ArrayList<>();
        switch (step) {
            case 0:
                list.add(new BleCommand(stopCmd1, 500));
                list.add(new BleCommand(stopCmd2, 20));
                taskQueue.sendCommandsAsync(list, taskCallback, "STOP", 0);
                break;
            case 1:
                onStateResult(rawResponse);
                bleTaskRunner.onActionCommandComplete(true, "STOP");
                break;
            default:
                Log.e(logTag, "BleSTOPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Step 0 queues the "ON" sequence through sendPowerCmd(1); step 1 reports both the command
     * completion and, with the raw replies, the task completion.
     */
    public void onUpStep(int step, ArrayList<String> rawResponse) {
        switch (step) {
            case 0:
                sendPowerCmd(1);
                break;
            case 1:
                Log.v("QQQ", rawResponse == null ? "TTTT up : null" : "TTTT up : " + rawResponse.toString());
                bleTaskRunner.onActionCommandComplete(true, "ON");
                bleTaskRunner.onActionCommandsTaskComplete(true, "ON", rawResponse);
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Four pin 6 pulses, a fifth for levels 2 and 3, then a pin 4 pulse for levels 1 and 3 or a
     * pin 5 pulse otherwise. Level 3 gives five pin 6 pulses plus pin 4, twelve commands.
     */
    public void queueAuxSteps(int lightLevel, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        if (lightLevel == 2 || lightLevel == 3) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        if (lightLevel == 1 || lightLevel == 3) {
            list.add(new BleCommand("AT+PIO40", 500));
            list.add(new BleCommand("AT+PIO41", 20));
        } else {
            list.add(new BleCommand("AT+PIO50", 500));
            list.add(new BleCommand("AT+PIO51", 20));
        }
        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * Step 0 queries "AT+TEMP?"; step 1 reports completion before it handles the reply.
     */
    public void onBattTempCheckStep(int step, ArrayList<String> rawResponse) {
        ArrayList<BleCommand> list = new ArrayList<>();
        switch (step) {
            case 0:
                list.add(new BleCommand("AT+TEMP?", 100));
                taskQueue.sendCommandsAsync(list, taskCallback, "Task_InsideTempCheck", 0);
                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");
                // With no reply, only a toast and a log appear, and no screen is updated.
                if (rawResponse == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    Log.v("QQQ", "fTemp: no result");
                } else {
                    // Parses the first reply line, so at least one line is assumed, and forwards
                    // the value to the static receiver of the screen that matches the description
                    // or the name prefix.
                    float BATTorTEMP = AtCommandMapper.parseFloatValue(rawResponse.get(0));
                    String deviceName = getName().split("-")[0];
                    // Here "Eco Fire Series" also routes to BlindActivity, though
                    // openDeviceActivity opens no screen for that description.
                    if (getDescription().equals("iFlame Series") || getDescription().equals("Eco Fire Series")) {
                        BlindActivity.displayInsideTemp(BATTorTEMP);
                    } else if (getDescription().equals("Firebug Series")) {
                        BlindActivityFirebug.onTempReceived(BATTorTEMP);
                    } else if (Device.getStarTrekModels().contains(deviceName)) {
                        StarTrekActivity.onTempReceived(BATTorTEMP);
                    }
                }
                break;
            default:
                Log.e(logTag, "bleBattCheckSteps illegal step:" + step);
        }
    }

    /**
     * Sends "AT+AFTC3FF" and "AT+BEFC3FF" under a long task name that onStepComplete matches
     * exactly, so the two strings must stay identical.
     */
    public void onFbmAdjustStep(int step, ArrayList<String> rawResponse) {
        switch (step) {
            case 0:
                Log.v("FIND2", "pass BleSTATUSTaskSteps");
                ArrayList<BleCommand> rCommands = new ArrayList<>();
                rCommands.add(new BleCommand("AT+AFTC3FF", 250));
                rCommands.add(new BleCommand("AT+BEFC3FF", 250));

                taskQueue.sendCommandsAsync(rCommands, taskCallback, "Special adjustment for FBM recognised as WB2-I", 0);
                Log.v("QQQ", "List = " + describeCommands(rCommands));
                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "Special adjustment for FBM recognised as WB2-I");
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Step 0 does nothing because startTask has already queued the StarTrek sequence; step 1
     * reports completion under the full task name.
     */
    public void onStarTrekStep(int step, ArrayList<String> rawResponse, String manualTaskName) {
        switch (step) {
            case 0:
                break;
            case 1:
                Log.v("QQQ", rawResponse == null ? "TTTT up : null" : "TTTT up : " + rawResponse.toString());
                bleTaskRunner.onActionCommandComplete(true, manualTaskName);
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: " + step);
        }
    }

    /**
     * Builds a JSON command script: for "Down" or "Up", the two pin commands are appended at
     * offsets 0 and 0.5, each with its expected reply from toPioReply.
     */
    public String buildCmdJson(String cmd) {
        Log.e(logTag, "buildCmdJson: check CONFIG UUID: " + AppFlags.ConfigHolder.configUuid);
        BlindCmdGson sdg = new BlindCmdGson(AppFlags.ConfigHolder.configUuid, getName(), Device.getJsonType(getName()), "Becker", 1);
        BlindCmdGson op;
        // For Becker Up the entries are "AT+PIOB1" expecting "OK+PIOB:1", then "AT+PIOB0"
        // expecting "OK+PIOB:0"; for any other cmd, the base object is serialized with no command
        // set.
        switch (cmd) {
            case "Down":
                op = sdg.setCommand(1, "Down", 2)
                        .appendCmdList(0, downCmd1, toPioReply(downCmd1))
                        .appendCmdList(0.5, downCmd2, toPioReply(downCmd2));
                break;
            case "Up":
                op = sdg.setCommand(1, "Up", 2)
                        .appendCmdList(0, upCmd1, toPioReply(upCmd1))
                        .appendCmdList(0.5, upCmd2, toPioReply(upCmd2));
                break;
        }
        Gson kson2 = new Gson();
        Log.d(logTag, "buildCmdJson : " + kson2.toJson(sdg));
        return kson2.toJson(sdg);
    }

    /**
     * Any value other than 1 takes the off path.
     */
    public void sendPowerCmd(int ON_OFF) {
        String deviceName = getName().split("-")[0];
        ArrayList<BleCommand> list = new ArrayList<>();
        if (ON_OFF == 1) {
            // Firebug devices use pin 2 plus the AFTC and BEFC writes, and not the up/down pair;
            // "3FF" is used on the on path and "000" on the off path.
            if (getDescription().equals("Firebug Series"))
            {
                list.add(new BleCommand("AT+PIO21", 250));
                list.add(new BleCommand("AT+AFTC3FF", 250));
                list.add(new BleCommand("AT+BEFC3FF", 250));
            } else {
                list.add(new BleCommand(upCmd1, 500));
                list.add(new BleCommand(upCmd2, 20));
            }
            // Tap devices get "AT+AFTC3FF" and "AT+BEFC3FF" appended on both paths, so a Firebug
            // tap device turning off sends "000" and then "3FF".
            if (BleTapAddDevice.isTapDevice(getName())) {
                list.add(new BleCommand("AT+AFTC3FF", 250));
                list.add(new BleCommand("AT+BEFC3FF", 250));
            }
            // Queued under "ON", which onStepComplete routes to onUpStep; the off list below goes
            // under "OFF" to onOffStep.
            taskQueue.sendCommandsAsync(list, taskCallback, "ON", 0);
        } else {
            if (getDescription().equals("Firebug Series"))
            {
                list.add(new BleCommand("AT+PIO20", 250));
                list.add(new BleCommand("AT+AFTC000", 250));
                list.add(new BleCommand("AT+BEFC000", 250));
            } else {
                list.add(new BleCommand(downCmd1, 500));
                list.add(new BleCommand(downCmd2, 20));
            }
            if (BleTapAddDevice.isTapDevice(getName())) {
                list.add(new BleCommand("AT+AFTC3FF", 250));
                list.add(new BleCommand("AT+BEFC3FF", 250));
            }
            taskQueue.sendCommandsAsync(list, taskCallback, "OFF", 0);
        }
        Log.v("FIND2", describeCommands(list));
    }

    /**
     * Key "d" uses the same BEC-to-BC1 rename as getScheduleDeviceName, and "c" carries the JSON
     * from buildCmdJson.
     */
    public HashMap<String, String> buildCmdMap(String cmd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("n", "CMDS.JSON");
        map.put("d", getName().replaceAll("BEC-(.*)", "BC1$1"));
        map.put("c", buildCmdJson(cmd));
        return map;
    }

    /**
     * An optional extra pin 6 pulse, one fixed pin 6 pulse, then pin 4 held 1500 ms, then a pin 5
     * pulse whose delay is 250 × (6 − level) ms.
     */
    public void queueFanSteps(int fanLevel, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        if (extraCycle == 1) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        list.add(new BleCommand("AT+PIO60", 600));
        list.add(new BleCommand("AT+PIO61", 300));
        list.add(new BleCommand("AT+PIO40", 1500));
        list.add(new BleCommand("AT+PIO41", 20));

        // Level 2 gives 1000 ms, level 1 gives 1250 ms, level 6 gives 0, and a level above 6 would
        // give a negative delay.
        list.add(new BleCommand("AT+PIO50", 250 * (6 - fanLevel)));
        list.add(new BleCommand("AT+PIO51", 20));

        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * Takes the first reply line as the state, or "NO STATE" with a toast when there is no reply;
     * context must already be set by startTask.
     */
    public void onStateResult(ArrayList<String> rawResponse) {
        String state;
        if (rawResponse == null) {
            state = "NO STATE";
            Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
            Log.v("QQQ", "state: no result");
        } else {
            Log.v("QQQ", "fireStateController : " + rawResponse.toString());
            state = rawResponse.get(0);
        }
        // The state goes to the Firebug screen whatever the device's series.
        BlindActivityFirebug.setFireResponse(state);
    }

    /**
     * The base handler runs first; any task name containing "STAR-TREK" wins over the exact-name
     * cases below.
     */
    @Override
    public void onStepComplete(String taskContext, int stepInt, ArrayList<String> rawResponse) {
        super.onStepComplete(taskContext, stepInt, rawResponse);
        Log.e(logTag, "onBleTaskStepComplete : " + taskContext + ";" + stepInt + " ;");
        if (taskContext.contains("STAR-TREK")) {
            onStarTrekStep(stepInt, rawResponse, taskContext);
        } else {
            switch (taskContext) {
                case "ON":
                    onUpStep(stepInt, rawResponse);
                    break;
                case "OFF":
                    onOffStep(stepInt, rawResponse);
                    break;
                case "STATUS":
                    onStatusStep(stepInt, rawResponse);
                    break;
                case "Special adjustment for FBM recognised as WB2-I":
                    onFbmAdjustStep(stepInt, rawResponse);
                    break;
                case "CHECK":
                    onCheckStep(stepInt, rawResponse);
                    break;
                case "SET":
                    onSetStep(stepInt, rawResponse);
                    break;
                case "MODE":
                    onModeStep(stepInt, rawResponse);
                    break;
                case "STOP":
                    onStopStep(stepInt, rawResponse);
                    break;
                // The battery check is handled entirely by the base class step method.
                case "Task_BattCheck":
                    super.runBattCheckStep(stepInt, rawResponse);
                    break;
                case "Task_InsideTempCheck":
                    onBattTempCheckStep(stepInt, rawResponse);
                    break;
                // An unknown task name is reported as failed so that the runner does not wait on
                // it.
                default:
                    Log.e(logTag, "onBleTaskStepComplete: illegal task index: " + taskContext);
                    bleTaskRunner.onActionCommandComplete(false, taskContext);
                    break;
            }
        }
    }

    /**
     * Same as queueFanSteps without the fixed pin 6 pulse; level 3 gives a 750 ms pin 5 delay.
     */
    public void queueFlameSteps(int fireLevel, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        if (extraCycle == 1) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        list.add(new BleCommand("AT+PIO40", 1500));
        list.add(new BleCommand("AT+PIO41", 20));
        list.add(new BleCommand("AT+PIO50", 250 * (6 - fireLevel)));
        list.add(new BleCommand("AT+PIO51", 20));
        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * Initializes the 2 commands sent to the relays for the UP, STOP and DOWN command sequences
     */
    public void setCommandSet(Boolean isBecker) {
        // Both non-Becker branches assign the same pin 2/3/4 set, each pair driving the pin low
        // and then high; the Becker set uses pins B, A and 9 and goes high then low.
        if (!isBecker) {
            String series = getName().split("-")[0];
            if (series.equals("BND")) {
                upCmd2 = "AT+PIO21";
                upCmd1 = "AT+PIO20";
                stopCmd2 = "AT+PIO31";
                stopCmd1 = "AT+PIO30";
                downCmd2 = "AT+PIO41";
                downCmd1 = "AT+PIO40";
            } else {
                upCmd2 = "AT+PIO21";
                upCmd1 = "AT+PIO20";
                stopCmd2 = "AT+PIO31";
                stopCmd1 = "AT+PIO30";
                downCmd2 = "AT+PIO41";
                downCmd1 = "AT+PIO40";
            }
        } else {
            upCmd2 = "AT+PIOB0";
            upCmd1 = "AT+PIOB1";
            stopCmd2 = "AT+PIOA0";
            stopCmd1 = "AT+PIOA1";
            downCmd2 = "AT+PIO90";
            downCmd1 = "AT+PIO91";
        }
    }

    /**
     * extraCycle must be stored before startTask, because the queue methods read it synchronously
     * from inside startTask.
     */
    public void startDeviceTask(int extraCycle, Context context, BleInstrDoer taskQueue, BleCallback bleTaskRunner, String task_index) {
        this.extraCycle = extraCycle;
        startTask(context, taskQueue, bleTaskRunner, task_index);
    }

    /**
     * An optional extra pulse and then two fixed pin 6 pulses before the same pin 4 and
     * level-timed pin 5 pulses as queueFanSteps.
     */
    public void queueLightSteps(int lightLevel, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        if (extraCycle == 1) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        for (int i = 0; i < 2; i++) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        list.add(new BleCommand("AT+PIO40", 1500));
        list.add(new BleCommand("AT+PIO41", 20));
        list.add(new BleCommand("AT+PIO50", 250 * (6 - lightLevel)));
        list.add(new BleCommand("AT+PIO51", 20));
        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * Runs only the base step handling and skips this class's dispatch.
     */
    public void callSuperTaskComplete(String taskIndex, int step, ArrayList<String> rawResponse) {
        super.onStepComplete(taskIndex, step, rawResponse);
    }

    /**
     * Like queueAuxSteps but with three base pin 6 pulses: level 1 gives three pulses plus pin 4,
     * and level 2 gives four plus pin 5.
     */
    public void queueSplitFireSteps(int fireLevel, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        if (fireLevel == 2 || fireLevel == 3) {
            list.add(new BleCommand("AT+PIO60", 600));
            list.add(new BleCommand("AT+PIO61", 300));
        }
        if (fireLevel == 1 || fireLevel == 3) {
            list.add(new BleCommand("AT+PIO40", 500));
            list.add(new BleCommand("AT+PIO41", 20));
        } else {
            list.add(new BleCommand("AT+PIO50", 500));
            list.add(new BleCommand("AT+PIO51", 20));
        }
        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * Holds pin 4 for 14500 ms, then sends one pin 5 pulse per degree below 95. A request of 80
     * gives 15 pulses, 30 commands of 780 ms each, while the logged 3750 ms is only printed.
     */
    public void queueTemperatureSteps(int the_temp_desired, String task_index) {
        System.out.println("SSS The new temperature is " + the_temp_desired + " new down trip interval is " + ((95 - the_temp_desired) * 250L));
        ArrayList<BleCommand> list = new ArrayList<>();
        list.add(new BleCommand("AT+PIO40", 14500));
        list.add(new BleCommand("AT+PIO41", 20));
        // At 95 or above the loop does not run, and only the pin 4 pair is sent.
        for (int i = 0; i < (95 - the_temp_desired); i++) {
            list.add(new BleCommand("AT+PIO50", 80));
            list.add(new BleCommand("AT+PIO51", 700));
        }

        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }

    /**
     * One pin 3 pulse per unit of mode_diff; zero or a negative value still sends an empty list
     * under the task name.
     */
    public void queueThermostatSteps(int mode_diff, String task_index) {
        ArrayList<BleCommand> list = new ArrayList<>();
        Log.d(logTag, "thermoModeTaskOnStart: task_index = " + task_index + "The mode diff is " + mode_diff);
        for (int i = 0; i < mode_diff; i++) {
            list.add(new BleCommand("AT+PIO30", 1000));
            list.add(new BleCommand("AT+PIO31", 300));
        }
        taskQueue.sendCommandsAsync(list, taskCallback, task_index, 0);
    }


    /**
     * Concatenates each command's toString after a "+ " prefix; it is used only in log lines.
     */
    public String describeCommands(ArrayList<BleCommand> list) {
        String result = "+ ";
        for (BleCommand cmd : list) {
            result += cmd.toString();
        }
        return result;
    }

    /**
     * The three stored references are used by every queue and step method, so they must be set
     * before any dispatch.
     */
    @Override
    public void startTask(Context context, BleInstrDoer taskQueue, BleCallback bleTaskRunner, String task_index) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.bleTaskRunner = bleTaskRunner;
        if (task_index.contains("STAR-TREK")) {
            int the_level;
            if (task_index.contains("STAR-TREK TASK Change FLAME level to ")) {
                // The level is the last character, e.g. "...FLAME level to 3" gives 3; a level of
                // 10 would be read as 0, and a non-digit throws NumberFormatException.
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                System.out.println("SSS in processing FLAME level is " + the_level);
                queueFlameSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK Change FAN level to ")) {
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                System.out.println("SSS in processing the FAN level is " + the_level);
                queueFanSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK Change LIGHT level to ")) {
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                System.out.println("SSS in processing the LIGHT level is " + the_level);
                queueLightSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK Thermostat button ")) {
                System.out.println("SSS in processing the THERMOSTAT SWITCH");
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                queueThermostatSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK Split fire ")) {
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                queueSplitFireSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK AUX ")) {
                String last_char = task_index.substring(task_index.length() - 1);
                the_level = Integer.parseInt(last_char);
                queueAuxSteps(the_level, task_index);
            } else if (task_index.contains("STAR-TREK TASK TEMPERATURE ")) {
                // The temperature takes the last two characters, e.g. "...TEMPERATURE 72" gives
                // 72; a single digit such as "...TEMPERATURE 7" gives " 7", which parseInt
                // rejects.
                String last_char = task_index.substring(task_index.length() - 2);
                the_level = Integer.parseInt(last_char);
                queueTemperatureSteps(the_level, task_index);
            } else {
                Log.e(logTag, "deviceViewAsyncTask: There is something wrong with the TASK INDEX , " + task_index);
            }
        } else {
            // Any other task enters the step machine at step 0 with no replies.
            onStepComplete(task_index, 0, null);
        }
    }

    /**
     * Returns a new two-item list, "OPEN" then "CLOSE", on each call.
     */
    @Override
    public ArrayList<String> createEmptyList() {
        ArrayList<String> oStateResult = new ArrayList<>();
        oStateResult.add("OPEN");
        oStateResult.add("CLOSE");
        return oStateResult;
    }

}
