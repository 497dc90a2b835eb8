/*
 * Runs a device screen that shows inside and target temperature, switches a fire state on or off
 * with a matching video, and reports battery health. Once GATT services are found, it schedules a
 * battery check and a poll that repeats every 3 seconds. While the "themoStat" preference is "on",
 * each poll requests an inside temperature and compares it with the target to decide whether to
 * switch the fire. Commands go through onTaskStarted to a BlindDeviceController over Bluetooth; in
 * hub setup mode only sendFireCommand sends anything, over the IoT handler, and most buttons do
 * nothing. The target temperature, thermostat status, fire status and unit flag are kept in
 * default SharedPreferences, which the click handlers, the poll and restoreSettings all share.
 * reconnectEnabled works as a busy flag between showUpProgress and hideUpProgress, so no new
 * request goes out while one is pending.
 */
package com.belrario.Device.Blind;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.blind.BlindDeviceController;
import app.devices.Device;
import app.devices2.AppConfig;

import com.belrario.GeoFenceActivity;
import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

/**
 * From DeviceScreenActivity it uses hubSetupMode, gattManager, device, videoView, the unit radio
 * buttons and the overlay pages.
 */
public class BlindActivity extends DeviceScreenActivity {

    /**
     * Static so that the static displayInsideTemp can write to it; each onCreate rebinds it, and
     * targetTempView, to the newest screen.
     */
    protected static TextView insideTempView;
    static TextView targetTempView;

    protected Context context2 = this;
    protected final String logTag3 = "BLINDX";

    ImageButton blindUpButton;

    /**
     * Every Bluetooth task is started through this controller, and it holds the battery level read
     * after the battery check.
     */
    protected BlindDeviceController batteryMonitor;


    //thermostat
    protected ProgressBar upButtonProgress;
    protected ImageButton tempUpButton, tempDownButton, blindUpButtonSecond, offButton;
    ImageView batteryImage, batteryButtonIcon, thermoModeIcon;


    Zone zone2;

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;

    /**
     * Holds the last parsed inside reading; in Celsius mode the adjust methods convert it to
     * Fahrenheit.
     */
    private int insideTempValue;

    /**
     * A poll that reschedules itself, created in onGattServicesDiscovered; it is kept in a field
     * so onPause can cancel it.
     */
    protected Runnable thermostatPoller;

    protected final int maxAttempts = 2;
    protected final long thermostatPollIntervalMs = 3000;

    /**
     * Only the poll runs on this handler, while delayHandler runs the one-shot delayed jobs, so
     * the poll can be cancelled on its own.
     */
    protected Handler thermostatHandler = new Handler();
    Handler delayHandler = new Handler();
    LinearLayout batteryInfoLayout;
    protected TextView batteryMessage;
    protected TextView outsideTempView;
    /**
     * Shown when the reported battery level is under 60.
     */
    private String batteryLowMessage = "Battery health is critical.\n 2 x AAA alkaline batteries are required.";

    // limits of the target temperature setting
    protected final int minTargetTemp = 46;
    /**
     * Together with minTargetTemp, it is an inclusive bound for increaseTarget and decreaseTarget.
     */
    final int maxTargetTemp = 99;


    @Override
    protected void onPause() {
        super.onPause();

        // The poll is removed here only when the screen is not in hub setup mode.
        if (hubSetupMode) {
            Log.d(logTag2, "via onPause: ");
        } else {
            thermostatHandler.removeCallbacks(thermostatPoller); // Stop the thermostat polling mechanism
        }

        // Saves the radio choice so that onResume, displayInsideTemp, restoreSettings and the
        // adjust methods all read the same unit flag.
        AppConfig.setBoolean("Is_Fahrenheit_Mode", rdbFahrenheit.isChecked());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts with the battery overlay closed and the waiting screen shown;
        // onGattServicesDiscovered hides the waiting screen again.
        batteryInfoLayout.setVisibility(View.GONE);
        waitingscreenLayout.setVisibility(View.VISIBLE);

        // Defaults to Fahrenheit when no value has been saved.
        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {
            rdbFahrenheit.setChecked(true);
        } else {
            rdbCelsius.setChecked(true);

        }

    }


    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();

        // Without a GATT manager nothing is scheduled here, and the poll never starts.
        if (gattManager != null) {

            onTaskStarted("Task_InsideTempCheck"); // Synchronising temp readings with  bluetooth Gatt Services
            // onPendingTimeout hides the progress indicator and clears reconnectEnabled right
            // away.
            onPendingTimeout(85);

            // string gets updated/captured when returning from service activity and going back to main activity
            String inputString = getIntent().getStringExtra("TASK NAME");

            // Only the exact value "ON" causes the command to be sent again; any other value of
            // the extra is ignored.
            if (inputString != null) {
                if (inputString.equals("ON"))
                    onTaskStarted(inputString);
            }

            BlindActivity activity = this; // defining local variable to make compatible with lambda function
            // The battery check goes out one second after the temperature task started above; the
            // display job at 6000 ms reads whatever level the controller holds by then.
            delayHandler.postDelayed(() -> {
                        activity.sendBatteryCheck();
                    }
                    , 1000);


            // displaying battery level

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.v("BBB","The battery level is "+batteryMonitor.getBattery());

                    // A level of 59 shows the low icon and the warning text; a level of 60 or more
                    // counts as good.
                    if (batteryMonitor.getBattery() < 60) {
                        batteryButtonIcon.setImageResource(R.drawable.battery_low);
                        batteryImage.setImageResource(R.drawable.battery_low);
                        batteryMessage.setText(batteryLowMessage);
                    } else {
                        batteryButtonIcon.setImageResource(R.drawable.battery_good);
                        batteryImage.setImageResource(R.drawable.battery_good);
                        batteryMessage.setText("Battery health is good.");
                    }
                }
            }, 6000);

            // The waiting screen is hidden as soon as the jobs are scheduled, without waiting for
            // any reading.
            waitingscreenLayout.setVisibility(View.GONE);

            // The first run comes 3 s after discovery, and each run posts itself again 3 s later
            // whatever the status, so only onPause stops it.
            thermostatHandler.postDelayed(thermostatPoller = new Runnable() {

                @Override
                public void run() {

                    // "on" is the default when nothing is stored, but restoreSettings writes "off"
                    // on create, so the poll does nothing until a temperature or thermostat button
                    // sets it to "on".
                    String currentStatus = prefs.getString("themoStat", "on");

                    Log.v("BLINDX", "the current thermostat status is " + currentStatus);

                    if (currentStatus.equals("on")) {
                        // requestInsideTemp sends nothing while a request is pending;
                        // scheduleFireAdjust then works with whatever inside value the view
                        // already shows.
                        requestInsideTemp();
                        scheduleFireAdjust();
                    }

                    thermostatHandler.postDelayed(thermostatPoller, thermostatPollIntervalMs);

                }

            }, thermostatPollIntervalMs);
        } else {
            Log.e(logTag2, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + batteryMonitor.getName());
        }


    }


    /**
     * Only sends the battery-check task; the level is read later through
     * batteryMonitor.getBattery().
     */
    private void sendBatteryCheck() {
        onTaskStarted("Task_BattCheck");
        Log.v("BBB", "Battery Checking request sent.");
    }


    @Override
    public void onActionCommandComplete(boolean success, String cmdName) {
        // Every completion clears the busy flag and hides the progress bar; a failure also shows a
        // message.
        hideUpProgress();
        if (!success) {
            showCommandFailure();
        }
    }

    // greys out the thermostat controls in hub mode
    @Override
    public void refreshControls() {
        // The base refresh runs first, so the grey images and colour filters set here replace its
        // settings.
        super.refreshControls();
        if (hubSetupMode) {
            tempUpButton.setImageResource(R.drawable.ios_up_grey);
            tempDownButton.setImageResource(R.drawable.ios_down_grey);
            batteryButtonIcon.setColorFilter(Color.DKGRAY);
            thermoModeIcon.setColorFilter(Color.DKGRAY);
        }
    }

    @Override
    protected void initBinding() {
        // Only sets the layout; the views are looked up in onCreate.
        setContentView(R.layout.activity_blind);

    }


    @Override
    protected void onTaskStarted(String tn) {
        // In hub mode nothing is sent over Bluetooth; sendFireCommand publishes over its own path
        // in that mode.
        if (hubSetupMode) {
            Log.d(logTag2, "connectingOperationBle: wifi mode Ignore Ble Commands");
        } else {
            Log.d(logTag2, "connectingOperationBle , start do work");
            // default device based on context and gatt connection for this device
            batteryMonitor.startTask(context2, gattManager, connectionListener, tn);
        }
    }


    //Method to display inside temperature in both mode F and C .
    public static void displayInsideTemp(float value) {

        // The formula treats the input as Celsius. For example, 21.3 is shown as 71 in Fahrenheit
        // mode (70.34, rounded up by Math.ceil) and as 22 in Celsius mode.
        double tempValue = value;

        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {

            // Converting celsius to fahrenheit
            tempValue = (1.8 * value) + 32;
        }

        insideTempView.setText(String.valueOf((int) Math.ceil(tempValue)));
        System.out.println("SSS inside temperature is " + insideTempView.getText());

    }

    /**
     * Truncates toward zero: 24 gives 75.2, which is returned as 75.
     */
    public int toFahrenheit(int value) {

        return (int) ((value * 1.8) + 32);

    }

    public void requestInsideTemp() {
        // Sends only when telemetryMode is 1, the device is connected and no request is pending;
        // showUpProgress then sets reconnectEnabled, so later polls skip until the command
        // completes or times out.
        if (telemetryMode == 1) {
            if (isConnected2()) {
                if (!(reconnectEnabled)) {
                    showUpProgress(upButtonProgress);
                    onTaskStarted("Task_InsideTempCheck");
                }
            }
        }

    }

    /**
     * Truncates toward zero: 75 gives 23.89, which is returned as 23.
     */
    public int toCelsius(int value) {

        return (int) ((value - 32) * 0.5555555555555556);

    }


    /**
     * Both turnFireOn and turnFireOff call this, and both send the same "ON" command; the
     * fireStatus preference records which state the screen shows.
     */
    public void sendFireCommand() {

        Log.v("BLINDX", "FIRE!");

        if (telemetryMode == 1) {
            if (isConnected2()) {
                if (!(reconnectEnabled)) {
                    showUpProgress(upButtonProgress);
                    onTaskStarted("ON");
                }
            }

        } else if (hubSetupMode) {
            // Reached when telemetryMode is not 1 and hub setup mode is on; it uses neither the
            // busy flag nor the progress bar.
            this.ioTHandler.publishCommand("ON");

        }


    }


    public void restoreSettings() {

        // The unit the stored target was saved in; it is compared with the current unit so the
        // target is converted only when the two differ.
        boolean modeInStorage = prefs.getBoolean("isFahrenheitMode", true);


/*

           Function of this block of code is to make sure that system always displays the required unit of measurement based on user requirement.
           This requirement is retried from a global variable/Method in the AppConfig class. If the unit of measurement is as required there is no
           need to convert between mode, otherwise it's necessary to convert C to F or vice versa.
*/

        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {

            if (modeInStorage) {

                String TargetTempValue = prefs.getString("targetTemperature", "75");
                targetTempView.setText(TargetTempValue); // when user goes back.

            } else {
                // converting from C to F
                String TargetTempValue = String.valueOf(toFahrenheit(Integer.parseInt(prefs.getString("targetTemperature", "24"))));

                targetTempView.setText(TargetTempValue); // when user goes back.

                // For example, a stored Celsius "24" becomes "75", and both the value and the
                // Fahrenheit flag are saved, so the next restore does not convert it again.
                prefsEditor.putString("targetTemperature", TargetTempValue);
                prefsEditor.putBoolean("isFahrenheitMode", AppConfig.getBoolean("Is_Fahrenheit_Mode", true));
                prefsEditor.commit();

            }
        } else {

            if (! modeInStorage) {

                String TargetTempValue = prefs.getString("targetTemperature", "24");

                targetTempView.setText(TargetTempValue); // when user goes back.

            } else {
                // converting from F to C
                String TargetTempValue = String.valueOf(toCelsius(Integer.parseInt(prefs.getString("targetTemperature", "75"))));

                targetTempView.setText(TargetTempValue); // when user goes back.


                // For example, a stored "75" becomes "23", and the flag is saved as false.
                prefsEditor.putBoolean("isFahrenheitMode", AppConfig.getBoolean("Is_Fahrenheit_Mode", true));
                prefsEditor.putString("targetTemperature", TargetTempValue);
                prefsEditor.commit();


            }

        }


        // These writes are committed before the reads below, so status and fireStatus read back as
        // "off": the thermostat controls open grey and the fire video is hidden.
        prefsEditor.putString("themoStat", "off");
        prefsEditor.putString("fireStatus", "off");

        prefsEditor.commit();

        // Restoring thermostat status
        String status = prefs.getString("themoStat", "on");
        String fireStatus = prefs.getString("fireStatus", "on");

        if (status.equals("on")) {
            thermoModeIcon.setImageResource(R.drawable.themo_blue);
            tempUpButton.setImageResource(R.drawable.ios_up);
            tempDownButton.setImageResource(R.drawable.ios_down);
            targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeCool));

        } else {
            thermoModeIcon.setImageResource(R.drawable.themo_grey);
            tempUpButton.setImageResource(R.drawable.ios_up_grey);
            tempDownButton.setImageResource(R.drawable.ios_down_grey);
            targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeOff));
        }


        //restoring fire status

        if (fireStatus.equals("on")) {

            videoView.setVisibility(View.VISIBLE);
            videoView.start();

        } else videoView.setVisibility(View.GONE);


    }


    /**
     * The device is passed as a new Device built from device, under "selected_dev", with request
     * code 1.
     */
    public void bGeoFenceButtonOnClick(View view) {
        Intent anIntent = new Intent(context2, GeoFenceActivity.class);
        anIntent.putExtra("selected_dev", new Device(device));
        startActivityForResult(anIntent, 1);
    }

    public void bTimerButtonOnClick(View view) {
        // The zone and a new Device are passed under "Zone" and "Device"; releaseServices is
        // called before the schedules screen starts.
        final Intent anIntent2 = new Intent(context2, SchedulesActivity.class);
        anIntent2.putExtra("Zone", zone);
        anIntent2.putExtra("Device",new Device(device));

        releaseServices();
        context2.startActivity(anIntent2);

    }


    public void batteryButtonOnClick(View view) {

        // In hub mode the battery overlay stays closed, in line with the battery icon that
        // refreshControls greys out.
        if (hubSetupMode) {
            return;
        }
        batteryInfoLayout.setVisibility(View.VISIBLE);
    }


    public void cancelInBatteryInfoButtonOnClick(View view) {
        batteryInfoLayout.setVisibility(View.GONE);
    }


    /**
     * Clears the busy flag that requestInsideTemp and sendFireCommand check before sending.
     */
    public void hideUpProgress() {
        reconnectEnabled = false;
        upButtonProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * The parameter hides the field of the same name. The method also sets the up button to the on
     * image, which hideUpProgress does not change back.
     */
    protected void showUpProgress(final ProgressBar upButtonProgress) {
        reconnectEnabled = true;
        upButtonProgress.setVisibility(View.VISIBLE);
        blindUpButton.setImageResource(R.drawable.on_button);

    }

    public void onPendingTimeout(int s) {
        hideUpProgress();
    }


    /**
     * Runs only the base discovery handling, without the tasks and polls this class schedules.
     */
    public void callBaseDeviceReady() {
        super.onGattServicesDiscovered();
    }

    /**
     * The target view must hold an integer, or parseInt throws. For example, 47 becomes 46, 46
     * stays 46, and the result is saved at once.
     */
    public void decreaseTarget() {

        int previousValue = Integer.parseInt(targetTempView.getText().toString().trim());
        int newValue;

        if (previousValue > minTargetTemp) newValue = previousValue - 1;
        else newValue = minTargetTemp;

        targetTempView.setText(String.valueOf(newValue));

        prefsEditor.putString("targetTemperature", String.valueOf(newValue));
        prefsEditor.commit();

    }


    /**
     * Same rules at the upper bound: 98 becomes 99, and 99 stays 99.
     */
    public void increaseTarget() {

        int previousValue = Integer.parseInt(targetTempView.getText().toString().trim());
        int newValue;
        if (previousValue < maxTargetTemp) newValue = previousValue + 1;
        else
            newValue = maxTargetTemp;
        targetTempView.setText(String.valueOf(newValue));

        prefsEditor.putString("targetTemperature", String.valueOf(newValue));
        prefsEditor.commit();

    }

    public void showToast(String display) {
        Toast.makeText(getApplicationContext(), display, Toast.LENGTH_SHORT).show();
    }

    /**
     * The video is hidden before the command call, and "off" is then saved as fireStatus, which
     * the adjust methods read for their next decision.
     */
    public void turnFireOff() {

        videoView.setVisibility(View.GONE);
        sendFireCommand();
        prefsEditor.putString("fireStatus", "off");
        prefsEditor.commit();

    }

    /**
     * Starts and shows the video, sends the command, then saves "on" as fireStatus.
     */
    public void turnFireOn() {

        videoView.start();
        videoView.setVisibility(View.VISIBLE);
        sendFireCommand();
        prefsEditor.putString("fireStatus", "on");
        prefsEditor.commit();
    }

    /**
     * Called by each poll. The switch runs 500 ms later on delayHandler, so a poll only decides
     * and does not change the views directly.
     */
    public void scheduleFireAdjust() {

        // Both views must hold plain integers; before the first inside reading nothing is adjusted.
        // Integer.parseInt throws NumberFormatException on an empty or decimal target.
        try {
            insideTempValue = Integer.parseInt(insideTempView.getText().toString());
        } catch (NumberFormatException e) {
            return; // no inside reading yet
        }
        int targetValue = Integer.parseInt(targetTempView.getText().toString());
        String fireStatus = prefs.getString("fireStatus", "on");

        // In Celsius mode both values are converted with truncation, so the band below is always
        // in Fahrenheit degrees; for example, 22 becomes 71 and 24 becomes 75.
        if (!AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {
            insideTempValue = toFahrenheit(insideTempValue);
            targetValue = toFahrenheit(targetValue);
        }


        // For example, with the inside reading at 73: a target of 70 is below 71, so a fire that
        // is "on" turns off; a target of 76 is above 75, so a fire that is "off" turns on; targets
        // from 71 to 75 change nothing. The 2-degree band keeps small changes from switching the
        // fire.
        if (targetValue < insideTempValue - 2 && fireStatus.equals("on")) {

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnFireOff();
                    Log.v(logTag3, "turnOnThermostat(): turning off fire");

                }
            }, 500);


        } else if (targetValue > insideTempValue + 2 && fireStatus.equals("off")) {

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnFireOn();
                    Log.v(logTag3, "turnOnThermostat():turn on on fire");
                }
            }, 500);


        } else Log.v(logTag3, "Received temp NOT IN RANGE");

    }

    /**
     * Makes the same decision as scheduleFireAdjust but switches at once. The temperature buttons
     * call it so a new target takes effect before the next poll, whatever the thermostat status.
     */
    public void adjustThermostat() {


        try {
            insideTempValue = Integer.parseInt(insideTempView.getText().toString());
        } catch (NumberFormatException e) {
            return; // no inside reading yet
        }
        int targetValue = Integer.parseInt(targetTempView.getText().toString());
        String fireStatus = prefs.getString("fireStatus", "on");

        if (!AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {
            insideTempValue = toFahrenheit(insideTempValue);
            targetValue = toFahrenheit(targetValue);
        }


        if (targetValue < insideTempValue - 2 && fireStatus.equals("on")) {

            turnFireOff();
            Log.v(logTag3, "turnOnThermostat(): turning off fire");

        } else if (targetValue > insideTempValue + 2 && fireStatus.equals("off")) {

            turnFireOn();
            Log.v(logTag3, "turnOnThermostat():turn on on fire");

        } else Log.v(logTag3, "Received temp NOT IN RANGE");

    }


    /**
     * Goes through turnFireOff, so the video is hidden and "off" is saved as fireStatus.
     */
    public void offButtonOnClick(View view) {

        Log.v(logTag3, "offButtonOnClick: ");


        turnFireOff();


    }


    @Override
    public void onBackPressed() {
        Log.d(logTag2, "onBackPressed: ");
        // Closes one open overlay at a time in this order: cloud page, battery info, settings.
        // Only when none is open does the default back behaviour run.
        if (cloudPage.getVisibility() == View.VISIBLE) {

            cloudPage.setVisibility(View.GONE);
        } else if (batteryInfoLayout.getVisibility() == View.VISIBLE) {


            batteryInfoLayout.setVisibility(View.GONE);

        } else if (settingPage.getVisibility() == View.VISIBLE) {

            settingPage.setVisibility(View.GONE);
        } else super.onBackPressed();

    }


    public void onButtonOnClick(View view) {

        Log.v(logTag3, "on button click!");

        turnFireOn();

    }


    /**
     * Ignored in hub mode. It lowers the target and applies it at once, then shows and saves the
     * thermostat as "on", so later polls keep adjusting; adjustThermostat runs before "on" is
     * saved.
     */
    public void tempDownButtionOnClick(View view) {

        if (hubSetupMode) {
            return;
        }

        decreaseTarget();
        adjustThermostat();

        thermoModeIcon.setImageResource(R.drawable.themo_blue);
        tempUpButton.setImageResource(R.drawable.ios_up);
        tempDownButton.setImageResource(R.drawable.ios_down);
        targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeCool));

        prefsEditor.putString("themoStat", "on");
        prefsEditor.commit();
    }


    /**
     * Mirrors tempDownButtionOnClick, raising the target instead.
     */
    public void tempUpButtionOnClick(View view) {

        if (hubSetupMode) {
            return;
        }

        increaseTarget();
        adjustThermostat();

        thermoModeIcon.setImageResource(R.drawable.themo_blue);
        tempUpButton.setImageResource(R.drawable.ios_up);
        tempDownButton.setImageResource(R.drawable.ios_down);
        targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeCool));

        prefsEditor.putString("themoStat", "on");
        prefsEditor.commit();
    }


    /**
     * Toggles between "on" and "off"; any other stored value shows a toast and changes nothing.
     */
    public void themoStatButtonOnClick(View view) {

        if (hubSetupMode) {
            return;
        }

        String status = prefs.getString("themoStat", "on");

        if (status.equals("on")) {
            thermoModeIcon.setImageResource(R.drawable.themo_grey);
            tempUpButton.setImageResource(R.drawable.ios_up_grey);
            tempDownButton.setImageResource(R.drawable.ios_down_grey);
            targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeOff));

            prefsEditor.putString("themoStat", "off");
            prefsEditor.commit();

            Log.v(logTag3, "off command sent : thermostat =" + prefs.getString("themoStat", "on"));

        } else if (status.equals("off")) {
            thermoModeIcon.setImageResource(R.drawable.themo_blue);
            tempUpButton.setImageResource(R.drawable.ios_up);
            tempDownButton.setImageResource(R.drawable.ios_down);
            targetTempView.setTextColor(getResources().getColor(R.color.thermostatModeCool));

            prefsEditor.putString("themoStat", "on");
            prefsEditor.commit();

            Log.v(logTag3, "on command sent : thermostat =" + prefs.getString("themoStat", "on"));

        } else showToast("Something wrong with shared preference!");
    }


    /*
     * copy needed widget from UI base on resource id
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // device is used to build batteryMonitor below, so it is read only after super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        ImageView hubLogoImage = findViewById(R.id.screenLogoId);
        tvTitle = findViewById(R.id.blind_title);
        outsideTempView = findViewById(R.id.outsideTemp);
        TextView outsideTempLabel = findViewById(R.id.outsideTempLabel);
        TextView onLabel = findViewById(R.id.onLabel);
        TextView settingLabel = findViewById(R.id.settingLabel);
        insideTempView = findViewById(R.id.insideTemp);
        targetTempView = findViewById(R.id.targetTemperature);

        // On the 0 to 255 scale of this overload, 100 is about 39% opacity.
        hubLogoImage.setAlpha(100);
        Typeface RobotoLight = Typeface.createFromAsset(context2.getAssets(), "fonts/Roboto-Regular.ttf");
        tvTitle.setTypeface(RobotoLight); // Title
        onLabel.setTypeface(RobotoLight);
        settingLabel.setTypeface(RobotoLight);
        outsideTempView.setTypeface(RobotoLight);

        settingLabel.setTypeface(RobotoLight);
        outsideTempLabel.setTypeface(RobotoLight);


        blindUpButton = findViewById(R.id.bBlindUpButton);

        upButtonProgress = (ProgressBar) findViewById(R.id.pbUpButton);


        tempUpButton = findViewById(R.id.tempUpButton);
        tempDownButton = findViewById(R.id.tempDownButton);
        // Uses the same view id as blindUpButton, so both fields refer to one button.
        blindUpButtonSecond = findViewById(R.id.bBlindUpButton);

        offButton = findViewById(R.id.offButton);
        thermoModeIcon = findViewById(R.id.thermoMode);
        batteryButtonIcon = findViewById(R.id.batteryButton);


        // tint the progress indicator
        final int colorToUse = Color.argb(255, 28, 168, 255);
        // SRC_IN replaces the spinner's own colour with this opaque blue.
        upButtonProgress.getIndeterminateDrawable().setColorFilter(colorToUse, PorterDuff.Mode.SRC_IN);


        // battery monitoring instance
        batteryMonitor = new BlindDeviceController(device.getDeviceId(), device);


        // prefs and prefsEditor must exist before restoreSettings, which reads and commits through
        // them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        insideTempValue = (int) -404;

        // restoreSettings also needs targetTempView, thermoModeIcon, the temperature buttons and
        // videoView, and all of these are in place by this point.
        restoreSettings();


        // The battery views are bound after restoreSettings, which does not use them; onResume
        // later hides the battery layout.
        batteryInfoLayout = findViewById(R.id.batteryInfoPageLayout);
        batteryImage = findViewById(R.id.battery_image);
        batteryMessage = findViewById(R.id.batteryMessage);


    }

}
