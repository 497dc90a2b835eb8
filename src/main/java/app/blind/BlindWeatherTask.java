/*
 * Drives a blind-style device through small step machines for on, off, up, down, light, stop, an
 * inside-temperature check and a battery check. startTask stores the context, queue and callback,
 * then calls onStepComplete with step 0 and a null result, and onStepComplete dispatches on the
 * task name to the matching step method. Step 0 queues a command batch tagged with a task name,
 * with this object as listener, and step 1 reports the outcome to bleTaskRunner. STOP and the
 * temperature check keep the second reply in lastStatus, which UP and LIGHT read to pick their
 * command.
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

import com.belrario.Device.Blind.BlindActivityWB2;
import com.belrario.Device.DataGson.SchBlindGson;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;

import app.devices.Device;

import callbacks.BleCallback;
import callbacks.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import ble.command.AtCommandMapper;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;

public class BlindWeatherTask extends Device {

  /**
   * Maps a full-match regex on the device name to the protocol flag. The only entry sends names of
   * the form "BEC-T" followed by anything to the alternate command set; every other name gets
   * false.
   */
  private static HashMap<String, Boolean> modelPatterns = new HashMap<>();
  /**
   * Handed as the listener to every batch queued below; it is this object itself.
   */
  ResponseListener stepListener2 = this;
  /**
   * Null until a STOP or inside-temp check succeeds; it then holds the second response. LIGHT and
   * UP switch on it, and treat null as an unrecognised status.
   */
  public String lastStatus = null;
  private boolean newProtocol;
  public String openCommand;
  private int variant ;
  public String closeCommand;
  public String lightOnCommand;
  public String lightOffCommand;
  public String downPulseCommand;
  public String upPulseCommand;

  static {
    modelPatterns.put("BEC-[T](.*)", true);
  }

  /**
   * getName() is read after super(device), so the name taken over by the base constructor decides
   * both the protocol and the command strings; initCommands must run after newProtocol is set.
   */
  public BlindWeatherTask(int variant, Device device) {
    super(device);
    this.variant = variant;
    newProtocol = matchesModelPattern(getName());
    initCommands(newProtocol);
  }

  /**
   * Step 0 queues "1N" under task "OFF"; step 1 reports success only when the reply list is
   * non-null, and any other step is only logged, with no completion call.
   */
  private void offTaskSteps(int step, ArrayList<String> result) {
    ArrayList<BleCommand> instrList = new ArrayList<>();

    switch (step) {
      case 0:
        instrList.add(new BleCommand("1N", 20L));
        taskQueue.sendCommandsAsync(instrList, this.stepListener2, "OFF", 0);
        return;

      case 1:
        if (result != null) {
          bleTaskRunner.onActionCommandComplete(true, "OFF");
        } else {
          bleTaskRunner.onActionCommandComplete(false, "OFF");
        }
        return;
      default:
        Log.e("BlindWeatherSmart", "bleONTaskSteps illegal step:" + step);
    }
  }

  /**
   * Same two steps as offTaskSteps, sending "1Y" under task "ON".
   */
  private void onTaskSteps(int step, ArrayList<String> origRspList) {
    ArrayList<BleCommand> instrList = new ArrayList<>();

    switch (step) {
      case 0:
        instrList.add(new BleCommand("1Y", 20L));
        taskQueue.sendCommandsAsync(instrList, this.stepListener2, "ON", 0);
        return;

      case 1:
        if (origRspList != null) {
          bleTaskRunner.onActionCommandComplete(true, "ON");
        } else {
          bleTaskRunner.onActionCommandComplete(false, "ON");
        }
        return;
      default:
        Log.e("BlindWeatherSmart", "bleONTaskSteps illegal step:" + step);
    }
  }

  /**
   * Tries each pattern with String.matches, which needs the whole name to match, and returns the
   * flag of the first hit; HashMap order is unspecified, which matters only if patterns overlap.
   * "BEC-T7" returns true, "BEC-A7" returns false, and a null model throws NullPointerException.
   */
  public static boolean matchesModelPattern(String model) {
    for (String pattern : modelPatterns.keySet()) {
      if (model.matches(pattern)) {
        return modelPatterns.get(pattern);
      }
    }
    return false;
  }

  /**
   * After the base binding, leaves only the device-type icon visible among the icons and value
   * fields, applies the asset font to the type and description text (loaded again on each bind),
   * and gives the template row a black background with a 12f corner radius.
   */
  @Override
  public void bindView(Context context, View view) {
    super.bindView(context, view);

    LinearLayout template = view.findViewById(com.smartshade_pro.R.id.template);
    TextView degree = (TextView)view.findViewById(com.smartshade_pro.R.id.degree);
    TextView value = (TextView)view.findViewById(com.smartshade_pro.R.id.value);
    TextView type = (TextView)view.findViewById(com.smartshade_pro.R.id.type);
    TextView description = (TextView)view.findViewById(com.smartshade_pro.R.id.description);
    ImageView infolist = (ImageView)view.findViewById(com.smartshade_pro.R.id.info_list);
    ImageView deviceType = (ImageView)view.findViewById(com.smartshade_pro.R.id.deviceType);
    ImageView indicator = (ImageView)view.findViewById(com.smartshade_pro.R.id.indicator);
    ImageView batteryLevel = (ImageView)view.findViewById(com.smartshade_pro.R.id.img_battery_level);

    deviceType.setVisibility(android.view.View.VISIBLE);
    indicator.setVisibility(android.view.View.INVISIBLE);
    batteryLevel.setVisibility(android.view.View.INVISIBLE);
    infolist.setVisibility(android.view.View.INVISIBLE);
    degree.setVisibility(android.view.View.INVISIBLE);
    value.setVisibility(android.view.View.INVISIBLE);

    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    type.setTypeface(typeface);
    description.setTypeface(typeface);

    GradientDrawable background = new GradientDrawable();
    background.setCornerRadius(12f);
    background.setColor(context.getResources().getColor(com.smartshade_pro.R.color.Black));

    LinearLayout item = view.findViewById(com.smartshade_pro.R.id.template);

    item.setBackground(background);
  }

  @Override
  public void openDeviceActivity(Context context, ZoneContentsActivity contentsAct, Zone parentZone) {
    Intent intent = new Intent(context, BlindActivityWB2.class);
    // A plain Device built from this one is sent, so the opened screen receives the base type
    // rather than this subclass.
    intent.putExtra("Device", new Device(this));
    intent.putExtra("Zone", parentZone);
    contentsAct.startActivity(intent);
  }

  /**
   * Step 0 queues upPulseCommand and then downPulseCommand; step 1 reports success without looking
   * at the result, so a null reply still counts as done.
   */
  public void downTaskSteps(int step, ArrayList<String> result) {
    ArrayList<BleCommand> instrList = new ArrayList();
    switch (step) {
      case 0:
        instrList.add(new BleCommand(upPulseCommand, 500L));
        instrList.add(new BleCommand( downPulseCommand, 20L));
        taskQueue.sendCommandsAsync(instrList, stepListener2, "DOWN", 0);
        break;
      case 1:
        bleTaskRunner.onActionCommandComplete(true, "DOWN");
        break;
      default:
        Log.e("BlindWeatherSmart", "BleDOWNTaskSteps: illegal step: " + step);
    }
  }

  /**
   * Flips the second flag and keeps the first, for example "1N:2Y" sends "1N2N". Any other
   * lastStatus, including null before the first STOP or temperature check, queues the pulse pair
   * instead.
   */
  public void lightTaskSteps(int step, ArrayList<String> result) {
    ArrayList<BleCommand> instrList = new ArrayList();
    switch (step) {
      case 0:
        String task = "LIGHT";
        // A switch on a null String throws NullPointerException, so null is mapped to "" and lands
        // in default.
        switch (lastStatus == null ? "" : lastStatus) {
          case "1N:2N":
            instrList.add(new BleCommand("1N2Y", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, task, 0);
            break;
          case "1N:2Y":
            instrList.add(new BleCommand("1N2N", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, task, 0);
            break;
          case "1Y:2Y":
            instrList.add(new BleCommand("1Y2N", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, task, 0);
            break;
          case "1Y:2N":
            instrList.add(new BleCommand("1Y2Y", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, task, 0);
            break;

          default:
            // The task name becomes "DOWN", so the reply is handled by downTaskSteps and reported
            // as "DOWN", not "LIGHT".
            task = "DOWN";
            instrList.add(new BleCommand(upPulseCommand, 500L));
            instrList.add(new BleCommand( downPulseCommand, 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, task, 0);
        }

        break;
      case 1:
        bleTaskRunner.onActionCommandComplete(true, "LIGHT");
        break;
      default:
        Log.e("BlindWeatherSmart", "BleUPTaskSteps: illegal step: " + step);
    }
  }

  /**
   * Step 0 queries "AT+DATA?" twice, and step 1 keeps the reply at index 1, the answer to the
   * second query, as lastStatus for later UP and LIGHT runs.
   */
  public void stopTaskSteps(int step, ArrayList<String> result) {

    ArrayList<BleCommand> instrList = new ArrayList();
    switch (step) {
      case 0:
        instrList.add(new BleCommand("AT+DATA?", 100L));
        instrList.add(new BleCommand("AT+DATA?", 100L));
        taskQueue.sendCommandsAsync(instrList, stepListener2, "STOP", 0);
        break;
      case 1:
        bleTaskRunner.onActionCommandComplete(result != null, "STOP");

        // Completion is reported above as failure when the result is null, which also raises the toast.
        // The context comes from startTask.
        if (result == null) {
          Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
        } else {
          // Needs at least two replies; a shorter list throws IndexOutOfBoundsException here,
          // after completion was already reported.
          lastStatus = result.get(1);
          System.out.println("SSS STOP" + lastStatus);
        }
        break;
      default:
        Log.e("BlindWeatherSmart", "BleSTOPTaskSteps: illegal step: " + step);
    }
  }

  /**
   * Flips the first flag and keeps the second, for example "1N:2N" sends "1Y2N". It is queued as
   * "UP", so step 1 runs upTaskSteps and reports "UP". The fallback is queued
   * as "DOWN".
   */
  public void upTaskSteps(int step, ArrayList<String> result) {
    ArrayList<BleCommand> instrList = new ArrayList();
    switch (step) {
      case 0:
        switch (lastStatus == null ? "" : lastStatus) {
          case "1N:2N":
            instrList.add(new BleCommand("1Y2N", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, "UP", 0);
            break;
          case "1Y:2Y":
            instrList.add(new BleCommand("1N2Y", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, "UP", 0);
            break;
          case "1Y:2N":
            instrList.add(new BleCommand("1N2N", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, "UP", 0);
            break;
          case "1N:2Y":
            instrList.add(new BleCommand("1Y2Y", 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, "UP", 0);
            break;

          default:
            instrList.add(new BleCommand(upPulseCommand, 500L));
            instrList.add(new BleCommand( downPulseCommand, 20L));
            taskQueue.sendCommandsAsync(instrList, stepListener2, "DOWN", 0);
        }

        break;
      case 1:
        bleTaskRunner.onActionCommandComplete(true, "UP");
        break;
      default:
        Log.e("BlindWeatherSmart", "BleUPTaskSteps: illegal step: " + step);
    }
  }

  /**
   * Maps OPEN to "Up" and CLOSE to "Down" and passes UP and DOWN through; anything else logs an
   * error but is still serialised as "unrecognized command". The SchBlindGson also carries
   * getJsonType of the name and the current channel, and Gson turns it into the returned JSON.
   */
  @Override
  public String getScheduleCommand(String command) {
    String finalCommand;
    switch (command) {
      case "OPEN":
        finalCommand = "Up";
        break;
      case "CLOSE":
        finalCommand = "Down";
        break;
      case "UP":
        finalCommand = "UP";
        break;
      case "DOWN":
        finalCommand = "DOWN";
        break;
      default:
        Log.e("BlindWeatherSmart", "getScheduleCommand: wrong task index please check code");
        finalCommand = "unrecognized command";
    }

    SchBlindGson ble = new SchBlindGson(getJsonType(this.getName()), this.getCurrentChannel(), finalCommand);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    return gson.toJson(ble);
  }

  /**
   * Step 0 queues "AT+TEMP?" then "AT+DATA?", so in step 1 index 0 holds the temperature reply,
   * parsed with AtCommandMapper.parseFloatValue and passed to the static
   * BlindActivityWB2.showInsideTemp, while index 1 becomes lastStatus as in STOP.
   */
  public void insideTempCheckSteps(int step, ArrayList<String> result) {
    ArrayList<BleCommand> instrList = new ArrayList();
    switch (step) {
      case 0:
        instrList.add(new BleCommand("AT+TEMP?", 100L));
        instrList.add(new BleCommand("AT+DATA?", 100L));
        taskQueue.sendCommandsAsync(instrList, stepListener2, "Task_InsideTempCheck", 0);
        break;
      case 1:
        if (result == null) {
          bleTaskRunner.onActionCommandComplete(false, "Task_InsideTempCheck");
        } else {
          bleTaskRunner.onActionCommandComplete(true, "Task_InsideTempCheck");
          lastStatus = result.get(1);
          System.out.println("SSS INSIDE TEMP" + lastStatus);
          BlindActivityWB2.showInsideTemp(AtCommandMapper.parseFloatValue(result.get(0)));
        }
        break;
      default:
        Log.e("BlindWeatherSmart", "bleBattCheckSteps illegal step:" + step);
    }
  }

  /**
   * replaceAll swaps a "BEC-" prefix for "BC1" and keeps the rest through $1, so "BEC-T42" becomes
   * "BC1T42"; names without "BEC-" come back unchanged.
   */
  @Override
  public String getScheduleDeviceName() {
    return this.getName().replaceAll("BEC-(.*)", "BC1$1");
  }

  /**
   * Fills the six command strings from one of two fixed sets. The parameter is a Boolean, so
   * passing null throws on unboxing; the constructor passes a primitive.
   */
  public void initCommands(Boolean protocol) {

    if (protocol) {
      this.openCommand = "AT+PIOB0";
      this.closeCommand = "AT+PIOB1";
      this.lightOnCommand = "AT+PIOA0";
      this.lightOffCommand = "AT+PIOA1";
      this.downPulseCommand = "AT+PIO90";
      this.upPulseCommand = "AT+PIO91";

    } else {
      String model = this.getName().split("-")[0];
      Log.d("test", model);
      model.equals("BND");
      this.openCommand = "AT+PIO21";
      this.closeCommand = "AT+PIO20";
      this.lightOnCommand = "AT+PIO31";
      this.lightOffCommand = "AT+PIO30";
      this.downPulseCommand = "AT+PIO41";
      this.upPulseCommand = "AT+PIO40";
    }
  }

  /**
   * The base handler runs first for every step. Each task name queued in this class has a case
   * here; the battery check goes to the base runBattCheckStep, and an unknown name reports failure
   * under that name.
   */
  @Override
  public void onStepComplete(String taskName, int step, ArrayList<String> result) {
    super.onStepComplete(taskName, step, result);
    Log.d("BlindWeatherSmart", "onBleTaskStepComplete : " + taskName + ";" + step + " ;");
    System.out.println("test value "+result);

    switch (taskName) {
      case "ON":
        this.onTaskSteps(step, result);
        return;
      case "DOWN":
        this.downTaskSteps(step, result);
        return;
      case "UP":
        this.upTaskSteps(step, result);
        return;
      case "OFF":
        this.offTaskSteps(step, result);
        return;
      case "LIGHT":
        this.lightTaskSteps(step, result);
        return;
      case "STOP":
        this.stopTaskSteps(step, result);
        return;
      case "Task_InsideTempCheck":
        this.insideTempCheckSteps(step, result);
        return;
      case "Task_BattCheck":
        super.runBattCheckStep(step, result);
        return;
      default:
        Log.e("BlindWeatherSmart", "onBleTaskStepComplete: illegal task index: " + taskName);
        this.bleTaskRunner.onActionCommandComplete(false, taskName);
    }
  }

  /**
   * The step methods use context, taskQueue and bleTaskRunner, which are set only here, so a task
   * must start through this method; step 0 gets a null result.
   */
  @Override
  public void startTask(Context context, BleInstrDoer taskQueue, BleCallback bleTaskRunner, String taskName) {
    this.context = context;
    this.taskQueue = taskQueue;
    this.bleTaskRunner = bleTaskRunner;
    this.onStepComplete(taskName, 0, null);
  }

  /**
   * The two names match the OPEN and CLOSE cases of getScheduleCommand.
   */
  @Override
  public ArrayList<String> createEmptyList() {
    ArrayList<String> taskList = new ArrayList();
    taskList.add("OPEN");
    taskList.add("CLOSE");
    return taskList;
  }

}
