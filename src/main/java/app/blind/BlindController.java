/*
 * Drives a blind device over BLE by building ordered lists of AT command strings for each task,
 * handing them to the task queue, and finishing the task when the queue reports back. startTask
 * stores the context, queue and callback, then calls onStepComplete with step 0. onStepComplete
 * picks a step method by task name; at step 0 that method queues commands with this object as
 * listener, and at step 1 it reports completion. The command strings are chosen once in the
 * constructor from the device name. Static upStep/downStep counters, shared by every instance,
 * make repeated UP and DOWN presses alternate between primary and secondary commands.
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

import com.google.gson.Gson;
import com.belrario.Device.Blind.BlindActivityValor;
import com.belrario.Device.DataGson.BlindCmdGson;
import com.belrario.Device.DataGson.SchBlindGson;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import app.devices.Device;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;

import callbacks.BleCallback;
import callbacks.ResponseListener;

import app.devices2.AppConfig;
import app.devices2.AppFlags;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device subclass whose per-task step methods are reached only through onStepComplete, which the
 * queue calls back on this object via taskHost.
 */
public class BlindController extends Device{

    public static String logTag = "Blind";

    /**
     * This assignment compiles only because Device, or one of its ancestors, implements
     * ResponseListener, so the controller is its own queue listener.
     */
    ResponseListener taskHost = this;

    /**
     * The cmdPio* fields and cmdFireStatus are assigned only in the MRT branch of initPins, yet
     * the ON, OFF and FIRE_STATUS tasks read them.
     */
    public String cmdPioW;
    public String cmdPioX;
    public String cmdPioY;
    public String cmdPioZ;
    public String cmdPioA;
    public String cmdPioB;
    public String cmdPioC;
    public String cmdPioD;
    public String cmdPioE;
    public String cmdPioF;
    public String cmdPioG;
    public String cmdPioH;
    public String cmdPioI;
    public String cmdFireStatus;

    /**
     * Up, stop and down pairs are assigned in all three branches of initPins.
     */
    public String cmdUpPrimary;
    public String cmdUpSecondary;

    public String cmdStopPrimary;
    public String cmdStopSecondary;

    public String cmdDownSecondary;
    public String cmdDownPrimary;

    /**
     * Maps a full-name regex to the value isRuleMatched returns; filled once in the static block.
     */
    private static HashMap<String, Boolean> ruleMap = new HashMap<>();
    protected boolean useAltProtocol;
    protected int deviceKind;

    /**
     * Press counters kept across calls and shared by all instances; each holds 0 or 1 between
     * presses, because a second press resets it to 0.
     */
    public static int upStep;
    public static int downStep;

    /**
     * super(device) must run first because getName() supplies both the rule match and the model
     * prefix that initPins uses.
     */
    public BlindController(int deviceKind, Device device) {
        super(device);
        this.deviceKind=deviceKind;
        useAltProtocol = isRuleMatched(getName());

        initPins(useAltProtocol);

    }

    static {
        ruleMap.put("BEC-[T](.*)", true);
    }

    /**
     * Returns the value of the first rule whose regex matches the whole name, e.g. "BEC-T12"
     * matches "BEC-[T](.*)" and gives true; with no match it returns false.
     */
    public static boolean isRuleMatched(String name){
        for (String regx:ruleMap.keySet()){
            if (name.matches(regx)){
                return ruleMap.get(regx);
            }
        }
        return false;
    }

    // Turns an AT+PIO command into the reply the device sends back for it
    private String toRplCommand(String cmd){
        // Example: "AT+PIO41" becomes "OK+PIO4:1". Only pin letters B, A, 9, 8, 4 and 2 are
        // accepted, which covers every up and down command set in initPins.
        if(cmd.matches("AT\\+PIO([BA9842])([01])")) {
            String rpl  = cmd.replaceAll("AT\\+PIO([BA9842])([01])", "OK+PIO$1:$2");
            Log.d(logTag, "produceRplBasedCmd :"+"Regex :" +cmd);
            return rpl;
        }
        else{
            // Stop commands such as "AT+PIO31" fall here, but buildCmdJson only passes up and down
            // commands.
            return "regex error";
        }
    }

    @Override
    public void bindView(Context context, View containerView) {
        // Reuses the base layout, hides the indicator, battery, circle and value views, and gives
        // the row a rounded black background.
        super.bindView(context, containerView);
        LinearLayout linearLayout = containerView.findViewById(R.id.template);
        TextView temptxtview = containerView.findViewById(R.id.degree);
        TextView valtxtview = containerView.findViewById(R.id.value);
        TextView typetxtview = containerView.findViewById(R.id.type);
        TextView tvName = containerView.findViewById(R.id.description);
        ImageView circle = containerView.findViewById(R.id.info_list);
        ImageView viewDeviceTyeImg = containerView.findViewById(R.id.deviceType);
        ImageView laststatus = containerView.findViewById(R.id.indicator);

        ImageView battIconView = containerView.findViewById(R.id.img_battery_level);
        viewDeviceTyeImg.setVisibility(View.VISIBLE);
        laststatus.setVisibility(View.INVISIBLE);
        battIconView.setVisibility(View.INVISIBLE);
        circle.setVisibility(View.INVISIBLE);
        temptxtview.setVisibility(View.INVISIBLE);
        valtxtview.setVisibility(View.INVISIBLE);

        Typeface mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        typetxtview.setTypeface(mediumTypeface);
        tvName.setTypeface(mediumTypeface);

        GradientDrawable shape = new GradientDrawable();
        // Corner radius is given in pixels, so the rounding varies with screen density.
        shape.setCornerRadius(12);
        shape.setColor(context.getResources().getColor(R.color.Black));

        linearLayout = containerView.findViewById(R.id.template);
        linearLayout.setBackground(shape);



    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity activity, Zone zone) {

        // Passes a new Device built from this controller, plus the zone, as intent extras for the
        // detail screen.
        Intent intent = new Intent(context, BlindActivityValor.class);
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        activity.startActivity(intent);

    }


    /**
     * Step 0 queues cmdPioG, then the cmdFireStatus read; step 1 stores the parsed reading in
     * BlindActivityValor.fireValue.
     */
    public void fireStatusStep(int step, ArrayList<String> result){
        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:
                commandList.add(new BleCommand(cmdPioG, 400L));
                //send read cmd
                commandList.add(new BleCommand(cmdFireStatus, 500L));
                taskQueue.sendCommandsAsync(commandList, taskHost, "FIRE_STATUS", 0);
                break;
            case 1:
                // Completion is reported before the result is examined, so a missing result still
                // ends the task as successful.
                bleTaskRunner.onActionCommandComplete(true, "FIRE_STATUS");
                if (result == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    Log.v("VVV", "fire state: no result");
                    // With no result, a fixed value is stored in place of a reading.
                    BlindActivityValor.fireValue = 987.6f;
                } else {
                     Log.v("SSS", "fire state: "+ AtCommandMapper.parseFloatValue(result.get(1)));
                    // Reads entry 1, which matches the position of cmdFireStatus in the list
                    // queued at step 0.
                    BlindActivityValor.fireValue = AtCommandMapper.parseFloatValue(result.get(1));
                    System.out.println("fire value from controller"+AtCommandMapper.parseFloatValue(result.get(1)));

                }
                break;
            default:
                Log.e(logTag, "BleONTaskSteps: illegal step: "+ step);

        }

    }

/**
 * Trace: downStep 0→1 sends cmdDownPrimary; the next press 1→2 sends cmdDownSecondary and resets
 * it to 0.
 */
public void downTaskSteps(int step, ArrayList<String> result) {

        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:
                downStep++;
                // If the last UP press left upStep at 1, cmdUpPrimary goes out first and upStep is
                // cleared, so an unfinished up sequence is closed before the down command.
                if (upStep == 1) {
                    commandList.add(new BleCommand(cmdUpPrimary, 20L));
                    upStep=0;
                }
                if(downStep==1) {
                    commandList.add(new BleCommand(cmdDownPrimary, 500L));
                }else if(downStep==2){
                    commandList.add(new BleCommand(cmdDownSecondary, 500L));
                    downStep=0;
                }
                taskQueue.sendCommandsAsync(commandList, taskHost, "DOWN", 0);

                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "DOWN");
                break;
            default:
                Log.e(logTag, "BleDOWNTaskSteps: illegal step: "+ step);
        }
    }

    /**
     * Sends cmdPioA, E, C, F, E, G in this order; cmdPioE appears twice, and the sequence relies
     * on the MRT-only fields.
     */
    public void offTaskSteps(int step, ArrayList<String> result){

        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:
                commandList.add(new BleCommand(cmdPioA, 400L));
                commandList.add(new BleCommand(cmdPioE, 400L));
                commandList.add(new BleCommand(cmdPioC, 400L));
                commandList.add(new BleCommand(cmdPioF, 1000L));
                commandList.add(new BleCommand(cmdPioE, 1000L));
                commandList.add(new BleCommand(cmdPioG, 400L));

                taskQueue.sendCommandsAsync(commandList, taskHost, "OFF", 0);

                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "OFF");
                break;
            default:
                Log.e(logTag, "BleOFFTaskSteps: illegal step: "+ step);
        }
    }

/**
 * Sends cmdPioB, D, A, C as a single batch under the "ON" task name.
 */
public void onTaskSteps(int step, ArrayList<String> result) {

        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:

                commandList.add(new BleCommand(cmdPioB, 100L));
                commandList.add(new BleCommand(cmdPioD, 100L));
                commandList.add(new BleCommand(cmdPioA, 100L));
                commandList.add(new BleCommand(cmdPioC, 100L));
                taskQueue.sendCommandsAsync(commandList, taskHost, "ON", 0);

                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "ON");
                break;
            default:
                Log.e(logTag, "BleONTaskSteps: illegal step: "+ step);

        }

    }


    @Override
    public String getScheduleCommand(String task){
        // Maps the task onto a command word: "OPEN"→"Up", "CLOSE"→"Down", "UP" and "DOWN"
        // unchanged, and anything else becomes "unrecognized command", which is still serialized.
        String command = Device.getJsonType(this.getName());
        String cmd = "DOWN";

        switch (task) {
            case "UP":
                cmd = "UP";
                break;
            case "DOWN":
                break;
            case "OPEN":
                cmd = "Up";
                break;
            case "CLOSE":
                cmd = "Down";
                break;
            default:
                Log.e(logTag, "getScheduleCommand: wrong task index please check code");
                cmd = "unrecognized command";
        }

        SchBlindGson schBlindGson = new SchBlindGson(command, getCurrentChannel(), cmd);
        Gson gson = new Gson();
        String jsonInString = gson.toJson(schBlindGson);
        return jsonInString;
    }

    /**
     * Sends the secondary stop command first, then the primary, and does not touch upStep or
     * downStep.
     */
    public void stopTaskSteps(int step, ArrayList<String> result){

        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:
                commandList.add(new BleCommand(cmdStopSecondary, 500L));
                commandList.add(new BleCommand(cmdStopPrimary, 20L));

                taskQueue.sendCommandsAsync(commandList, taskHost, "STOP", 0);

                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "STOP");

                break;
            default:
                Log.e(logTag, "BleSTOPTaskSteps: illegal step: "+ step);

        }

    }

    @Override
    public String getScheduleDeviceName(){
        // Renames the "BEC-" prefix, e.g. "BEC-T12" → "BC1T12"; names without it come back
        // unchanged.
        return this.getName().replaceAll("BEC-(.*)","BC1$1");
    }

/**
 * Mirrors downTaskSteps: upStep 0→1 sends cmdUpSecondary, and 1→2 sends cmdUpPrimary and resets it
 * to 0.
 */
public void upTaskSteps(int step, ArrayList<String> result) {

        ArrayList<BleCommand> commandList = new ArrayList<>();
        switch (step) {
            case 0:

                upStep++;

            // A pending first DOWN press is closed with cmdDownSecondary before the up command,
            // and downStep is cleared.
            if(downStep==1) {
                commandList.add(new BleCommand(cmdDownSecondary, 500L));
                downStep=0;
            }
            if(upStep==1) {
                commandList.add(new BleCommand(cmdUpSecondary, 500L));
            }else if(upStep==2){
                commandList.add(new BleCommand(cmdUpPrimary, 20L));
                upStep=0;
            }
            taskQueue.sendCommandsAsync(commandList, taskHost, "UP", 0);

                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "UP");
                break;
            default:
                Log.e(logTag, "BleUPTaskSteps: illegal step: "+ step);
        }
    }

    /**
     * Step 0 queues a single "AT+TEMP?" read; step 1 reports completion, then pushes entry 0 of
     * the result into BlindActivityValor.
     */
    public void tempCheckSteps(int step, ArrayList<String> result) {

        ArrayList<BleCommand> commandList = new ArrayList<BleCommand>();
        switch (step) {
            case 0:
                commandList.add(new BleCommand("AT+TEMP?", 100L));
                taskQueue.sendCommandsAsync(commandList, taskHost, "Task_InsideTempCheck", 0);
                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");
                if (result == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    Log.v("VVV", "INSIDE TEMP: no result");
                } else {
                       BlindActivityValor.updateInsideTemp(AtCommandMapper.parseFloatValue(result.get(0)));
                    }
                break;

            default:
                Log.e(logTag, "bleBattCheckSteps illegal step:" + step);

        }

    }

    /**
     * Builds the command JSON for upload from the config UUID held in AppFlags.ConfigHolder and
     * the device name.
     */
    public String buildCmdJson(String task){
        Log.e(logTag,"buildCmdJson: check CONFIG UUID: "+ AppFlags.ConfigHolder.configUuid);
        BlindCmdGson blindCmdGson = new BlindCmdGson(AppFlags.ConfigHolder.configUuid, getName(),Device.getJsonType(getName()),"Becker",1);
        switch (task){
            case "Down":
                // "Down" holds two entries: the primary at 0 and the secondary at 0.5, each paired
                // with the reply that toRplCommand derives, e.g. "AT+PIOA1" → "OK+PIOA:1".
                blindCmdGson.setCommand(1,"Down",2).appendCmdList(0,cmdDownPrimary,toRplCommand(cmdDownPrimary)).appendCmdList(0.5,cmdDownSecondary,toRplCommand(cmdDownSecondary));
                break;
            case "Up":
                blindCmdGson.setCommand(1,"Up",2).appendCmdList(0,cmdUpSecondary,toRplCommand(cmdUpSecondary)).appendCmdList(0.5,cmdUpPrimary,toRplCommand(cmdUpPrimary));

                break;
            // Any task other than "Down" or "Up" is serialized with no command set.
            default:
                break;
        }
        Gson gson = new Gson();
        Log.d(logTag,"buildCmdJson : "+gson.toJson(blindCmdGson));
        return gson.toJson(blindCmdGson);

    }

    /**
     * Keys: "n" holds the fixed file name, "d" the renamed device name, and "c" the JSON from
     * buildCmdJson.
     */
    public HashMap<String,String> buildCmdMap(String task){
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("n","CMDS.JSON");
        // Uses the same "BEC-" → "BC1" rename as getScheduleDeviceName.
        stringHashMap.put("d",this.getName().replaceAll("BEC-(.*)","BC1$1"));
        stringHashMap.put("c",buildCmdJson(task));
        return stringHashMap;
    }

    /**
     * Alt-protocol names get the B/A/9 pin set. Otherwise the text before the first "-" selects
     * the set: e.g. "MRT-01" gives "MRT", which fills all fields, and any other prefix gets only
     * the up, stop and down commands.
     */
    public void initPins(Boolean useAltProtocol){
        if (!useAltProtocol) {
            // A name with no "-" yields the whole name here.
            String modelName = getName().split("-")[0];
            Log.d("test", modelName);
            if (modelName.equals("MRT")) {
                cmdPioW = "AT+PIO81";
                cmdPioX = "AT+PIOA1";
                cmdPioY = "AT+PIO80";
                cmdPioZ = "AT+PIOA0";
                cmdPioA = "AT+PIO80";
                cmdPioB = "AT+PIO81";
                cmdPioC = "AT+PIOA0";
                cmdPioD = "AT+PIOA1";
                cmdPioE = "AT+PIO90";
                cmdPioF = "AT+PIO91";
                cmdPioG = "AT+PIO51";
                cmdPioH = "AT+PIO50";
                cmdPioI = "AT+PIO50";
                cmdFireStatus = "AT+ADC7?";
                cmdUpPrimary = "AT+PIO80";
                cmdUpSecondary = "AT+PIO81";
                cmdStopPrimary = "AT+PIO31";
                cmdStopSecondary = "AT+PIO30";
                cmdDownSecondary = "AT+PIOA0";
                cmdDownPrimary = "AT+PIOA1";
            } else {
                cmdUpPrimary = "AT+PIO21";
                cmdUpSecondary = "AT+PIO20";
                cmdStopPrimary = "AT+PIO31";
                cmdStopSecondary = "AT+PIO30";
                cmdDownSecondary = "AT+PIO41";
                cmdDownPrimary = "AT+PIO40";
            }
        }
        else{
            cmdUpPrimary = "AT+PIOB0";
            cmdUpSecondary = "AT+PIOB1";
            cmdStopPrimary = "AT+PIOA0";
            cmdStopSecondary = "AT+PIOA1";
            cmdDownSecondary = "AT+PIO90";
            cmdDownPrimary = "AT+PIO91";
        }
    }

    @Override
    public void onStepComplete(String task, int step, ArrayList<String> result) {
        // The base class sees every step before dispatch.
        super.onStepComplete(task,step,result);
        Log.d(logTag, "onBleTaskStepComplete : "+task +";" + step +" ;");
        switch (task) {

            case "ON":
                onTaskSteps(step, result);
                break;
            case "UP":
                upTaskSteps(step, result);
                break;
            case "OFF":
                offTaskSteps(step, result);
                break;
            case "DOWN":
                downTaskSteps(step, result);
                break;
            case "STOP":
                stopTaskSteps(step, result);
                break;
            case "FIRE_STATUS":
                fireStatusStep(step, result);
                break;
            case "Task_InsideTempCheck":
                tempCheckSteps(step, result);
                break;

            case "Task_BattCheck":
                super.runBattCheckStep(step,result);
                break;

            // An unknown task name reports failure straight away, so the caller is not left
            // waiting.
            default:
                Log.e(logTag, "onBleTaskStepComplete: illegal task index: " + task);
                bleTaskRunner.onActionCommandComplete(false, task);

        }

    }

    @Override
    public void startTask(Context context, BleInstrDoer taskQueue, BleCallback bleTaskRunner, String task) {

        // These fields must be set before any step method runs, because every step method uses the
        // queue and runner, and the fire and temperature steps also use the context for toasts.
        this.context = context;
        this.taskQueue = taskQueue;
        this.bleTaskRunner = bleTaskRunner;
        // Starts every task at step 0 with a null result; the queue's callback later supplies step
        // 1.
        onStepComplete(task, 0, null);

    }

    @Override
    public ArrayList<String> createEmptyList() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("OPEN");
        list.add("CLOSE");
        return list;
    }

}
