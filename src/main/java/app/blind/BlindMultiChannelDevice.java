/*
 * Drives a multi-channel blind over BLE by queuing AT pin commands and reporting task outcomes to
 * bleTaskRunner. selectProfile fills the primary and secondary command strings for each action.
 * The queueChannel methods and queueChannelsInOrder build a channel-selection prefix in the shared
 * list taskQueue3. At step 0, runUpSteps, runDownSteps and runStopSteps append their action pair
 * and hand the list to taskQueue; at step 1 they clear it. onStepComplete routes each task name
 * and step to these methods, while buildCmdJson and getScheduleCommand serialize the up and down
 * actions as JSON with Gson.
 */
package app.blind;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrario.Device.Blind.BlindMultiChannelActivity;
import com.belrario.Device.DataGson.BlindCmdGson;
import com.belrario.Device.DataGson.SchBlindGson;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import app.devices.Device;
import app.devices2.AppFlags;
import ble.command.AtCommandMapper;
import ble.command.BleCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BlindMultiChannelDevice extends Device {

    /**
     * Full-match name regexes mapped to the channel count that getChannelCount returns; for
     * example, a name matching BEC-F(.*) has 6 channels and one matching BEC-D(.*) has 4.
     */
    private static HashMap<String, Integer> patternSteps = new HashMap<String, Integer>();
    /**
     * Name-pattern flag maps filled by the static block below: in the first map U names are true
     * and D, E and F names false, and the second and third map D and U names to true.
     */
    private static HashMap<String, Boolean> patternFlagsFirst;
    private static HashMap<String, Boolean> patternFlagsSecond;
    private static HashMap<String, Boolean> patternFlagsThird;
    static {
        //deviceName, steps
        patternSteps.put("BEC-D(.*)", 4);
        patternSteps.put("BEC-U(.*)", 4);
        patternSteps.put("BEC-E(.*)", 5);
        patternSteps.put("BEC-F(.*)", 6);
        patternSteps.put("Demo(.*)", 5);
        patternSteps.put("BND-M(.*)", 6);
        patternFlagsFirst = new HashMap<String, Boolean>();
        patternFlagsFirst.put("BEC-[DEF](.*)",Boolean.FALSE);
        patternFlagsFirst.put("BEC-[U](.*)",Boolean.TRUE);
        patternFlagsSecond = new HashMap<String, Boolean>();
        patternFlagsSecond.put("BEC-[DU](.*)",Boolean.TRUE);
        patternFlagsThird = new HashMap<String, Boolean>();
        patternFlagsThird.put("BEC-[DU](.*)",Boolean.TRUE);
    }

    private int blindId;
    private int startStep;
    private boolean altProfile;
    /**
     * Static, so every instance shares it. When it is non-empty, each UP, DOWN or STOP step 0
     * rebuilds the channel prefix from it, and queueChannelsInOrder sorts it in place.
     */
    public static final List <String> channelTasks = new ArrayList <String>();
    /**
     * Command strings set by selectProfile. Wherever a pair is queued the primary goes first and
     * the secondary second; with the default profile, for example, up is AT+PIO20 then AT+PIO21.
     */
    public String upSecondaryCmd;
    public String upPrimaryCmd;
    public String stopSecondaryCmd;
    public String stopPrimaryCmd;
    public String downSecondaryCmd;
    public String downPrimaryCmd;
    public String channelSecondaryCmd;
    public String channelPrimaryCmd;
    public String resetSecondaryCmd;
    public String resetPrimaryCmd;
    /**
     * Shared batch buffer. The channel builders fill it, the next action's step 0 appends its pair
     * and sends it, and that action's step 1 clears it.
     */
    ArrayList<BleCommand> taskQueue3 = new ArrayList <BleCommand>();

    public BlindMultiChannelDevice (int step, Device device) {

        super(device);
        startStep = step;
        Log.d("testa", String.valueOf(blindId));

        // The altProfile field still holds its default false at this point, so selectProfile takes
        // the default branch and sets all ten command strings, reset included.
        selectProfile(altProfile);
    }

    /**
     * Maps a command to its expected reply, e.g. "AT+PIOB1" becomes "OK+PIOB:1" and "AT+PIO20"
     * becomes "OK+PIO2:0". Only pins B, A, 9, 8, 4 and 2 match. Any other command yields the
     * literal "regex error".
     */
    private String toOkReply(String cmd) {
        if (cmd.matches("AT\\+PIO([BA9842])([01])")) {
            String bareCmd = cmd.replaceAll("AT\\+PIO([BA9842])([01])", "OK+PIO$1:$2");
            Log.d("BlindMultiChannel", "produceRplBasedCmd :Regex :" + cmd);
            return bareCmd;
    } return "regex error";
    }

    @Override
    public void bindView (Context context, View convertView) {
        super.bindView(context, convertView);

        // After the base binding, every status widget except the device icon is hidden, the type
        // and description labels get the Roboto asset font, and the template row gets a black
        // background with 12-pixel rounded corners.
        LinearLayout template =(LinearLayout) convertView.findViewById(R.id.template);

        //TextView
        TextView degree = (TextView) convertView.findViewById(R.id.degree);
        TextView value = (TextView) convertView.findViewById(R.id.value);
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView description = (TextView) convertView.findViewById(R.id.description);

        //ImageView
        ImageView infoList = (ImageView) convertView.findViewById(R.id.info_list);
        ImageView deviceIcon = (ImageView) convertView.findViewById(R.id.deviceType);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        ImageView batteryLevel = (ImageView) convertView.findViewById(R.id.img_battery_level);

        //Visibility
        deviceIcon.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        batteryLevel.setVisibility(View.INVISIBLE);
        infoList.setVisibility(View.INVISIBLE);
        degree.setVisibility(View.INVISIBLE);
        value.setVisibility(View.INVISIBLE);

        // Font
        AssetManager assetManager =context.getAssets();
        Typeface roboto = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
        type.setTypeface(roboto);
        description.setTypeface(roboto);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(context.getResources().getColor(R.color.Black));
        LinearLayout temp = (LinearLayout) convertView.findViewById(R.id.template);
        temp.setBackground(shape);

    }

    @Override
    public void openDeviceActivity (Context context, ZoneContentsActivity activity, Zone zone) {
        // The new screen receives a base Device copy built from this blind, plus the zone, under
        // the "Device" and "Zone" extras.
        Intent toDeviceActivity = new Intent(context, com.belrario.Device.Blind.BlindMultiChannelActivity.class);
        toDeviceActivity.putExtra("Device", new Device(this));
        toDeviceActivity.putExtra("Zone", zone);
        activity.startActivity(toDeviceActivity);
    }

    /**
     * Appends the up pair without clearing. queueChannelsInOrder calls it before every channel
     * after the first, and here both commands get 500, whereas the action steps give the secondary
     * 20.
     */
    public void queueUpCommands () {
        taskQueue3.add(new BleCommand(upPrimaryCmd, 500));
        taskQueue3.add(new BleCommand(upSecondaryCmd, 500));
    }

    /**
     * Rebuilds taskQueue3 as a reset pair followed by N channel-press pairs; queueChannel3, for
     * example, leaves 2 + 3×2 = 8 commands. Nothing is sent here: the list waits for the next UP,
     * DOWN or STOP step 0, unless channelTasks is non-empty and that step rebuilds the list first.
     */
    public void queueChannel1 () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 1 ; i++){
            queueChannelPress();
        }
    }

    public void queueChannel2 () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 2 ; i++){
            queueChannelPress();
        }
    }

    public void queueChannel3 () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 3 ; i++){
            queueChannelPress();
        }
    }

    @Override
    public String getScheduleCommand(String groupName) {
        String action;
        // Both spellings of each direction collapse to the two actions the schedule JSON uses. Any
        // other group still produces JSON, with the action "unrecognized command".
        switch (groupName) {
            case "DOWN":
            case "CLOSE":
                action = "Down";
                break;
            case "UP":case "OPEN":
                action = "Up";
            break;
            default:
                Log.e("BlindMultiChannel","getScheduleCommand: wrong task index please check code: "+groupName);
                action = "unrecognized command";
                break;
        }
        SchBlindGson tLevel = new SchBlindGson(Device.getJsonType(getName()),getCurrentChannel(),action);
        Gson gson = new Gson();
        return gson.toJson(tLevel);
    }

    public void queueChannel4 () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 4 ; i++){
            queueChannelPress();
        }
    }

    // Device name as used by the cloud side (BEC- prefix replaced by BC1)
    @Override
    public String getScheduleDeviceName() {
        // For example, "BEC-D12" becomes "BC1D12".
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    public void queueChannel5 () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 5 ; i++){
            queueChannelPress();
        }
    }

    /**
     * Six presses, the highest count of any patternSteps family (BEC-F and BND-M).
     */
    public void queueAllChannels () {
        taskQueue3.clear();
        queueReset();
        for (int i = 0 ; i < 6 ; i++){
            queueChannelPress();
        }
    }

    /**
     * Appended without clearing, so N calls queue N presses, each a primary then a secondary
     * command.
     */
    public void queueChannelPress () {
        taskQueue3.add(new BleCommand(channelPrimaryCmd, 500));
        taskQueue3.add(new BleCommand(channelSecondaryCmd, 20));
    }

    /**
     * Every channel builder appends this pair first, right after clearing taskQueue3.
     */
    public void queueReset () {
        taskQueue3.add(new BleCommand(resetPrimaryCmd, 500));
        taskQueue3.add(new BleCommand(resetSecondaryCmd, 20));
    }

    /**
     * Rebuilds taskQueue3 to select each listed channel in ascending order: a reset, then for each
     * channel an up pair (not before the first) and a run of presses whose length depends on which
     * lower channel was already selected.
     */
    public void queueChannelsInOrder (List channelTasks) {
        taskQueue3.clear();
        // Sorts the caller's list in place. String order equals channel order because the button
        // names differ only in their final digit.
        Collections.sort(channelTasks);
        queueReset();
        boolean ch1set = false;
        boolean ch2set = false;
        boolean ch3set = false;
        boolean ch4set = false;
        // For ["CHANNELBTN3", "CHANNELBTN1"]: sorting gives 1 then 3. BTN1 adds one press and sets
        // ch1set; BTN3 adds an up pair and, with ch2set false, three presses, for 2 + 2 + 2 + 6 =
        // 12 commands.
        for (int i = 0 ; i < channelTasks.size() ; i++){
            // Strings other than CHANNELBTN1 to CHANNELBTN5 match no case and add nothing, and a
            // non-String element throws ClassCastException at this cast.
            switch ((String) channelTasks.get(i)) {

                case "CHANNELBTN1":
                    if ( i != 0){queueUpCommands();}
                    for (int j = 0 ; j < 1 ; j++){
                        queueChannelPress();
                    }
                    ch1set = true;
                break;
                case "CHANNELBTN2":
                    if ( i != 0){queueUpCommands();}
                    // Both branches press twice, so ch1set does not change the count.
                    if (ch1set == true){
                        for (int j = 0 ; j < 2 ; j++){
                            queueChannelPress();
                        }
                    }
                    else {
                        for (int j = 0 ; j < 2 ; j++){
                            queueChannelPress();
                        }
                    }
                    ch2set = true;
                break;
                case "CHANNELBTN3":
                    if ( i != 0){queueUpCommands();}
                    if (ch2set == true){
                        for (int j = 0 ; j < 2 ; j++){
                            queueChannelPress();
                        }
                    }
                    else {
                        for (int j = 0 ; j < 3 ; j++){
                            queueChannelPress();
                        }
                    }
                    ch3set = true;
                break;
                case "CHANNELBTN4":
                    if (i != 0){
                        queueUpCommands();
                    }
                    if (ch3set == true) {
                        for (int j = 0 ; j < 2 ; j++){
                            queueChannelPress();
                        }
                    }
                    else if (ch2set == true){
                        for (int j = 0 ; j < 3 ; j++){
                            queueChannelPress();
                        }
                    }
                    else    {
                        for (int j = 0 ; j < 4 ; j++){
                            queueChannelPress();
                        }
                    }
                    ch4set = true;
                break;
                // No flag is set after channel 5, since no later case would read one.
                case "CHANNELBTN5":
                    if ( i != 0){queueUpCommands();}
                    if (ch4set == true) {
                        for (int j = 0 ; j < 2 ; j++){
                            queueChannelPress();
                        }
                    }
                    else if (ch3set == true){
                        for (int j = 0 ; j < 3 ; j++){
                            queueChannelPress();
                        }
                    }
                    else if (ch2set == true){
                        for (int j = 0 ; j < 4 ; j++){
                            queueChannelPress();
                        }
                    }
                    else {
                        for (int j = 0; j < 5; j++) {
                            queueChannelPress();
                        }
                    }
                break;
            }
        }
    }

    public void runDownSteps(int step, ArrayList<String> result) {
        switch (step) {
            case 0:
                // Any configured channel commands
                if (!channelTasks.isEmpty()) {
                    queueChannelsInOrder (channelTasks);
                }
                // DOWN commands
                taskQueue3.add(new BleCommand(downPrimaryCmd, 500));
                taskQueue3.add(new BleCommand(downSecondaryCmd, 20));
                taskQueue.sendCommandsAsync(taskQueue3, stepListener, "DOWN", 0);
                break;
            case 1:
                // Step 1 arrives after taskQueue has run the batch. A null result is reported as a failure
                // by the base handling.
                if (result != null) bleTaskRunner.onActionCommandComplete(true, "DOWN");
                // Cleared whether or not a result arrived, so a selection queued by a queueChannel
                // call serves one action only.
                taskQueue3.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleDOWNTaskSteps: illegal step: " + step);
                break;
        }
    }

    /**
     * Same two steps as runDownSteps, using the stop pair and the task name "STOP".
     */
    public void runStopSteps(int step, ArrayList<String> result) {
        switch (step) {
            case 0:
                // Any configured channel commands
                if (!channelTasks.isEmpty()) {
                    queueChannelsInOrder (channelTasks);
                }
                // STOP commands
                taskQueue3.add(new BleCommand(stopPrimaryCmd, 500));
                taskQueue3.add(new BleCommand(stopSecondaryCmd, 20));
                taskQueue.sendCommandsAsync(taskQueue3, stepListener, "STOP", 0);
                break;
            case 1:
                if (result != null) bleTaskRunner.onActionCommandComplete(true, "STOP");
                taskQueue3.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleSTOPTaskSteps: illegal step: " + step);
                break;
        }
    }

    /**
     * Same two steps as runDownSteps, using the up pair and the task name "UP".
     */
    public void runUpSteps(int step, ArrayList<String> result) {
        switch (step) {
            case 0:
                // Any cofigured channel commands
                if (!channelTasks.isEmpty()) {
                    queueChannelsInOrder (channelTasks);
                }
                // UP commands
                taskQueue3.add(new BleCommand(upPrimaryCmd, 500));
                taskQueue3.add(new BleCommand(upSecondaryCmd, 20));
                taskQueue.sendCommandsAsync(taskQueue3, stepListener, "UP", 0);
                break;
            case 1:
                if (result != null) bleTaskRunner.onActionCommandComplete(true, "UP");
                taskQueue3.clear();
                break;
            default:
                Log.e("BlindMultiChannel", "BleUPTaskSteps: illegal step: " + step);
                break;
        }
    }

    /**
     * Step 0 sends a single AT+TEMP? query under "Task_InsideTempCheck", and onStepComplete's case
     * for that name routes its step 1 back here.
     */
    public void runBattCheckSteps (int step, ArrayList<String> result) {

        ArrayList<BleCommand> task = new ArrayList<BleCommand>();

        switch (step) {
            case 0:
                task.add(new BleCommand("AT+TEMP?", 100));
                taskQueue.sendCommandsAsync(task, stepListener, "Task_InsideTempCheck", 0);
                break;
            case 1:
                if (result == null) {
                    // The base handling reports the failure.
                    Toast.makeText(context, "Failed to perform command.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Completion is reported before the reply is parsed.
                    bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");
                    // Only the first reply line is parsed; an empty list would throw
                    // IndexOutOfBoundsException here.
                    float temp = AtCommandMapper.parseFloatValue(result.get(0));
                    BlindMultiChannelActivity.setInsideTemperature(temp);
                }

                break;
            default:
                Log.e("BlindMultiChannel", "bleBattCheckSteps illegal step:" + step);
                break;
        }
    }

    public String buildCmdJson(String groupName) {
        BlindCmdGson cmd = new BlindCmdGson(AppFlags.ConfigHolder.configUuid,getName(),Device.getJsonType(getName()), "Becker",getBlindId());
        // Only "Up" and "Down" call setCommand. Any other group returns the JSON with no command
        // set.
        switch (groupName) {
            case "Up":
                // With the default profile, "Up" adds AT+PIO20 at 0 expecting OK+PIO2:0, then
                // AT+PIO21 at 0.5 expecting OK+PIO2:1.
                cmd.setCommand(getCurrentChannel(), "Up", 2)
                        .appendCmdList( 0,upPrimaryCmd, toOkReply(upPrimaryCmd))
                        .appendCmdList( 0.5, upSecondaryCmd, toOkReply(upSecondaryCmd));
                break;
            case "Down":
                cmd.setCommand(getCurrentChannel(), "Down", 2)
                        .appendCmdList( 0,downPrimaryCmd,toOkReply(downPrimaryCmd))
                        .appendCmdList( 0.5, downSecondaryCmd, toOkReply(downSecondaryCmd));
                break;

        }
        // The object is serialized twice, once for the log and once for the return value.
        Gson gson = new Gson();
        Log.d("BlindMultiChannel", "buildCmdJson : " +gson.toJson(cmd));
        return gson.toJson(cmd);

    }

    /**
     * Short keys: n holds the fixed file name, d the renamed device and c the command JSON from
     * buildCmdJson. For example, a device named "BEC-D12" gives d = "BC1D12".
     */
    public HashMap<String, String> buildCmdMap(String groupName) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("n", "CMDS.JSON");
        // Same renaming as getScheduleDeviceName.
        result.put("d", getName().replaceAll("BEC-(.*)", "BC1$1"));
        result.put("c", buildCmdJson(groupName));
        return result;

    }

    public int getBlindId() {
        return blindId;
    }

    @Override
    public void onStepComplete(String taskIndex, int step, ArrayList<String> result) {

        // The base handler runs first for every task, before this class's own dispatch.
        super.onStepComplete(taskIndex, step, result);

        Log.d("BlindMultiChannel", "onBleTaskStepComplete : " + taskIndex + ";" + step + " ;");

        switch (taskIndex) {
            case "DOWN":
                runDownSteps(step, result);
                break;

            case "UP":
                runUpSteps(step, result);
                break;

            case "STOP":
                runStopSteps(step, result);
                break;

            // Channel buttons only rebuild taskQueue3 and report success at once; no BLE command
            // goes out until the next UP, DOWN or STOP.
            case "CHANNELBTN1":
                queueChannel1 ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            case "CHANNELBTN2":
                queueChannel2 ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            case "CHANNELBTN3":
                queueChannel3 ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            case "CHANNELBTN4":
                queueChannel4 ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            case "CHANNELBTN5":
                queueChannel5 ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            case "CHANNELBTNALL":
                queueAllChannels ();
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;

            // Uses, and sorts in place, the shared static channelTasks list.
            case "CHANNELCUSBTN":
                queueChannelsInOrder (channelTasks);
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;
            case "Task_BattCheck":
                // Runs the inherited battery step, then, at step 0 only, the temperature step. That
                // enqueues "AT+TEMP?" under "Task_InsideTempCheck".
                runBattCheckStep(step, result);
                if (step == 0) {
                    runBattCheckSteps(step, result);
                }
                break;
            case "Task_InsideTempCheck":
                runBattCheckSteps(step, result);
                break;

            // Any other name is logged and reported to the runner as failed.
            default:
                Log.e("BlindMultiChannel", "onBleTaskStepComplete: illegal task index: " + taskIndex);
                bleTaskRunner.onActionCommandComplete(false, taskIndex);
                break;
        }
    }

    /**
     * The alternate set uses pins B, A, 9 and 8 with the primary ending in 1 and leaves the reset
     * pair unchanged. The default set uses pins 2 to 5 and 7 with the primary ending in 0. Up and
     * down, the only actions buildCmdJson converts, use pins in toOkReply's list either way, and a
     * null argument throws on unboxing.
     */
    public void selectProfile (Boolean altProfile) {
        if (altProfile) {
            upSecondaryCmd = "AT+PIOB0";
            upPrimaryCmd = "AT+PIOB1";

            stopSecondaryCmd = "AT+PIOA0";
            stopPrimaryCmd = "AT+PIOA1";

            downSecondaryCmd = "AT+PIO90";
            downPrimaryCmd = "AT+PIO91";

            channelSecondaryCmd = "AT+PIO80";
            channelPrimaryCmd = "AT+PIO81";

        } else {
            //set all commands to BEC-20 UP, BEC-21 Secondary UP, BEC-30 STOP, BEC-31 Secondary STOP, BEC-40 DOWN, BEC-41 Secondary DOWN, BEC-50 CHANNEL, BEC-51 Secondary CHANNEL

            String str = this.getName();
            // Splits at each non-digit-to-digit boundary: "BEC-D12" gives ["BEC-D", "12"]. A name
            // with no digit after a non-digit leaves one part, and part2name is then empty.
            String[] parts = str.split("(?<=\\D)(?=\\d)");
            String part1name = parts[0];
            String part2name = parts.length > 1 ? parts[1] : "";
            // The split parts are only printed; the command strings do not depend on the name.
            System.out.println(part1name);
            System.out.println(part2name);

            upSecondaryCmd = "AT+PIO21";

            upPrimaryCmd = "AT+PIO20";

            stopSecondaryCmd = "AT+PIO31";

            stopPrimaryCmd = "AT+PIO30";

            downSecondaryCmd = "AT+PIO41";

            downPrimaryCmd = "AT+PIO40";

            channelSecondaryCmd = "AT+PIO51";

            channelPrimaryCmd = "AT+PIO50";

            resetSecondaryCmd = "AT+PIO71";

            resetPrimaryCmd = "AT+PIO70";

        }
    }

    @Override
    public ArrayList<String> createEmptyList () {
        // Adds OPEN and CLOSE to the base list, both of which getScheduleCommand accepts.
        ArrayList<String> result = super.createEmptyList();
        result.add("OPEN");
        result.add("CLOSE");
        return result;
    }

    /**
     * @return the number of channels of this blind's name family (patternSteps), 1 when the name
     * is of no listed family
     */
    public int getChannelCount() {
        // HashMap order is unspecified, but no name can match two of these patterns, so the first
        // match is the only one. For example, "BEC-E7" returns 5 and "XYZ" falls through to 1.
        for (String pattern : patternSteps.keySet()) {
            if (getName().matches(pattern)) {
                return patternSteps.get(pattern);
            }
        }
        return 1;
    }

    /**
     * Names and enabled flags (1 = the channel is in use) of channels 1 to 5, as the device's row
     * stores them; DeviceDatabase.loadChannels fills them in.
     */
    private final String[] channelNames = new String[5];
    private final int[] channelEnabled = new int[5];

    /**
     * @param channel 1 to 5
     */
    public void setChannel(int channel, String name, int enabled) {
        // A channel outside 1 to 5 throws ArrayIndexOutOfBoundsException. Until a channel is set,
        // its name reads null and its flag 0.
        channelNames[channel - 1] = name;
        channelEnabled[channel - 1] = enabled;
    }

    public int getChannel1Enabled() {
        return channelEnabled[0];
    }

    public int getChannel2Enabled() {
        return channelEnabled[1];
    }

    public int getChannel3Enabled() {
        return channelEnabled[2];
    }

    public int getChannel4Enabled() {
        return channelEnabled[3];
    }

    public int getChannel5Enabled() {
        return channelEnabled[4];
    }

    public String getChannel1Name() {
        return channelNames[0];
    }

    public String getChannel2Name() {
        return channelNames[1];
    }

    public String getChannel3Name() {
        return channelNames[2];
    }

    public String getChannel4Name() {
        return channelNames[3];
    }

    public String getChannel5Name() {
        return channelNames[4];
    }

    /**
     * Queues a named task on the BLE queue and callback that the last startTask handed over, as
     * startTask does; a task this blind has no steps for is reported back as failed.
     */
    public void queueCommand(String taskName) {
        // Passes step 0 with a null result: UP, DOWN, STOP and Task_InsideTempCheck send their
        // batch, while a channel button only fills taskQueue3.
        onStepComplete(taskName, 0, null);
    }
}
