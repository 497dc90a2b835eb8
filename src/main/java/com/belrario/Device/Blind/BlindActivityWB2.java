/*
 * Drives a blind's control screen. onCreate finds the views, builds a BlindWeatherTask for the
 * device and loads the zone's devices. onResume shows a waiting layout and picks Bluetooth or
 * Wi-Fi controls by hubSetupMode, and onGattServicesDiscovered hides that layout and starts the
 * inside-temperature task. The ON, OFF and UP handlers send a command through onTaskStarted only
 * while connected and no command is pending. reconnectEnabled is the pending flag: showProgress
 * sets it and hideProgress clears it when onActionCommandComplete arrives. Relay readouts from
 * GATT recolour the up and light buttons.
 */
package com.belrario.Device.Blind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;

import java.util.ArrayList;
import java.util.List;

import app.blind.BlindWeatherTask;

import app.devices2.AppConfig;

public class BlindActivityWB2 extends DeviceScreenActivity {
    private final String logTag4 = "SSS" + this.getClass().getSimpleName();

    private Context context5 = this;

    /**
     * Static so that showInsideTemp can reach it without an instance; each onCreate overwrites it
     * with the newest screen's view.
     */
    static TextView insideTempText;
    private TextView outsideTempText;


    ProgressBar progressBar;
    ImageButton onButton, offButton, upButton, lightButton;
    private LinearLayout waitingLayout;


    Zone zone5;
    private List<Device> deviceList2 = new ArrayList<>();


    /**
     * Relay states from the last readout that matched a known pattern; onGattDataReceived sets
     * both together.
     */
    private boolean relayOneOn = false;
    private boolean relayTwoOn = false;

    BlindWeatherTask bleInstrDoer;


    /**
     * Counts onCreate and onResume calls so that onResume can tell a first resume from a return
     * from the background.
     */
    private int progressIndex = 0;


    /**
     * Marks a command as pending by setting reconnectEnabled, which the click handlers check
     * before sending; hideProgress clears it again.
     */
    private void showProgress(ProgressBar pb) {
        reconnectEnabled = true;
    }


    /**
     * Converts Celsius to Fahrenheit unless the setting is off (it defaults to on), then rounds
     * up. For example, 20.3 becomes 68.54 and is shown as 69.
     */
    public static void showInsideTemp(float temp) {
        double newTemp = temp;
        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {
            newTemp = 1.8 * temp + 32;
        }
        // The view is null before any onCreate and after the owning screen's onDestroy, so the
        // update is skipped then.
        if (insideTempText != null) {
            insideTempText.setText(String.valueOf((int) Math.ceil(newTemp)));
        }
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        if (gattManager != null) {
            // Commands are only started once gattManager exists; this first task reads the inside
            // temperature.
            onTaskStarted("Task_InsideTempCheck");
            // Hides the waiting layout that onResume made visible.
            waitingLayout.setVisibility(View.GONE);
        } else {
            Log.e(logTag4, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + bleInstrDoer.getName());
        }


    }


    @Override
    public void onActionCommandComplete(boolean result, String action) {
        System.out.println("SSS Task =" + action + " result = " + result);
        // Clears the pending flag whatever the result, so the buttons accept the next command even
        // after a failure.
        hideProgress();
        if (!result) {
            showCommandFailure();
        }
    }

    @Override
    public void showCommandFailure() {
    }

    @Override
    public void enableReconnect() {
        super.enableReconnect();
    }

    @Override
    protected void onTaskStarted(String action) {
        // In hub setup mode the screen sends commands over Wi-Fi through
        // wifiModePowerButtonOnClick, so Bluetooth tasks are dropped here.
        if (hubSetupMode) {
            Log.d(logTag4, "connectingOperationBle: wifi mode Ignore Ble Commands");
            return;
        }
        Log.d(logTag4, "connectingOperationBle , start do work");
        // Hands the action name to the BlindWeatherTask together with the GATT manager and
        // connection listener.
        bleInstrDoer.startTask(context5, gattManager, connectionListener,
                action);
    }


    protected void hideProgress() {
        reconnectEnabled = false;
        progressBar.setVisibility(View.INVISIBLE);
        System.out.println("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        System.out.println("testingcom.example.bluetooth.le.EXTRA_DATA");
    }


    /**
     * dws sets the up button and the video, and lgt sets the light button. Transparent means no
     * tint (on) and gray means off.
     */
    public void setButtonStates(boolean dws, boolean lgt) {

        if (dws) {
            upButton.setColorFilter(Color.TRANSPARENT);

            videoView.start();
            videoView.setVisibility(View.VISIBLE);
        } else {
            upButton.setColorFilter(Color.GRAY);
            videoView.setVisibility(View.GONE);
        }
        if (lgt) lightButton.setColorFilter(Color.TRANSPARENT);
        else lightButton.setColorFilter(Color.GRAY);
    }


    public void bBlindOffButtonClick(View v) {

        String methodName = new Object() {
        }.getClass().getEnclosingMethod().getName();
        Log.d(logTag4, "method " + methodName + " is called");

        // Sends only when connected and no earlier command is pending, which stops repeated taps
        // from queuing duplicate tasks.
        if (isConnected2() && !reconnectEnabled) {
            showProgress(progressBar);

            onTaskStarted("OFF");

        }
    }


    public void bBlindOnButtonClick(View v) {

        String methodName = new Object() {
        }.getClass().getEnclosingMethod().getName();
        Log.d(logTag4, "method " + methodName + " is called");

        if (isConnected2() && !reconnectEnabled) {
            showProgress(progressBar);

            onTaskStarted("ON");

        }
    }


    public void bBlindUpButtonOnClick(View v) {

        Log.d(logTag4, "bBlindUpButtonOnClick : start fading effect");

        // UP is accepted only in telemetry mode 1; in any other mode the tap only logs.
        if (this.telemetryMode == 1) {
            Log.d(logTag4, "bBlindUpButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {

                showProgress(progressBar);

                onTaskStarted("UP");


            }

        }

    }

    public void bTimerButtonOnClick(View v) {
        Intent intent = new Intent(context5, SchedulesActivity.class);
        intent.putExtra("Zone", zone5);
        intent.putExtra("Device", new Device(device));
        // Releases the screen's services before opening the schedules screen, which receives the
        // zone and a copy of the device.
        releaseServices();
        context5.startActivity(intent);

    }


    public void lightButtonOnClick(View v) {

        if (this.telemetryMode == 1) {
            Log.d(logTag4, "lightButton : mIsConnected: " + isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {


                // This path does not call showProgress, so reconnectEnabled stays false and LIGHT
                // can be sent again before the previous one completes.
                onTaskStarted("LIGHT");


            }

        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the settings page first if it is open; only a second press leaves the
        // screen.
        if (settingPage.getVisibility() == View.VISIBLE) {
            settingPage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // After this increment the counter is 1, so the resume that follows raises it to 2.
        progressIndex++;
        ImageView logo = findViewById(R.id.screenLogoId);
        tvTitle = findViewById(R.id.blind_title);
        TextView outsideLabel = findViewById(R.id.outsideTempLabel);
        TextView insideLabel = findViewById(R.id.timerLabel);
        TextView settingLabel2 = findViewById(R.id.geofenceLabel);
        TextView settingLabel = findViewById(R.id.settingLabel);
        insideTempText = findViewById(R.id.insideTemp);

        logo.setAlpha(100);
        Typeface face = Typeface.createFromAsset(context5.getAssets(), "fonts/Roboto-Regular.ttf");
        tvTitle.setTypeface(face);
        insideLabel.setTypeface(face);
        settingLabel2.setTypeface(face);
        settingLabel.setTypeface(face);


        outsideTempText = findViewById(R.id.outsideTemp);
        outsideTempText.setTypeface(face);
        settingLabel.setTypeface(face);
        outsideLabel.setTypeface(face);

        lightButton = findViewById(R.id.lightButton);
        waitingLayout = findViewById(R.id.waitingscreenLayout);


        tvTitle.setText(this.device.getTypeLabel());
        upButton = findViewById(R.id.bBlindUpButton);
        progressBar = findViewById(R.id.pbUpButton);
        onButton = findViewById(R.id.bBlindOnButton);
        offButton = findViewById(R.id.bBlindOffButton);
        int color = Color.argb(255, 28, 168, 255);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Built per device id, and onTaskStarted relies on it being set before any command.
        bleInstrDoer = new BlindWeatherTask(device.getDeviceId(), device);

        zone5 = (Zone) getIntent().getSerializableExtra("Zone");

        // The database is opened only for this one zone query and closed right after it.
        deviceDatabase.open();

        // zone5 is dereferenced here, so a screen started without a "Zone" extra throws in
        // onCreate.
        Log.d("test", String.valueOf(zone5.getZoneId()));
        deviceList2 = deviceDatabase.getDevicesByZone(zone5.getZoneId());
        deviceDatabase.close();


    }


    @Override
    protected void onResume() {

        super.onResume();
        // The counter is 2 only on the resume right after onCreate. A later resume from the
        // background gives 3 or more and calls onBackPressed, which closes the settings page or
        // else leaves the screen.
        progressIndex++;
        System.out.println("SSS The progress index = " + progressIndex + " 1: Resume only from background. 2: Via onCreate then resume");


        // 2 means this resume directly follows onCreate
        if (progressIndex != 2) {
            onBackPressed();
        }

        WifiManager mainWifi = (WifiManager) context5.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on at every resume, whether or not the hub mode uses it.
        if (mainWifi != null) mainWifi.setWifiEnabled(true);


        // The layout stays up until onGattServicesDiscovered hides it.
        waitingLayout.setVisibility(View.VISIBLE);

        // The Fahrenheit setting defaults to true, so Celsius is checked only when it has been
        // saved as false.
        RadioButton button = AppConfig.getBoolean("Is_Fahrenheit_Mode", true) ? rdbFahrenheit : rdbCelsius;

        button.setChecked(true);

        // Hub setup mode swaps the power and light controls for the Wi-Fi on and off buttons. The
        // else branch restores the Bluetooth controls.
        if (hubSetupMode) {

            findViewById(R.id.powerButtonLayout).setVisibility(View.GONE);
            findViewById(R.id.lightButtonLayout).setVisibility(View.GONE);
            findViewById(R.id.wifiOnButtonLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.wifiOffButtonLayout).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.powerButtonLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.lightButtonLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.wifiOnButtonLayout).setVisibility(View.GONE);
            findViewById(R.id.wifiOffButtonLayout).setVisibility(View.GONE);
        }


    }


    @Override
    protected void initBinding() {
        setContentView(R.layout.activity_blind_wb2);

    }


    @Override
    protected void onDestroy() {
        // The view is cleared only if it belongs to this screen, so a newer instance's view
        // assigned in its onCreate survives.
        if (insideTempText != null && insideTempText.getContext() == this) {
            insideTempText = null;
        }
        super.onDestroy();
    }


    public void wifiModePowerButtonOnClick(View v) {

        // One handler serves both Wi-Fi buttons, chosen by view id; any other id sends nothing.
        if (v.getId() == R.id.wifiOnButton) {

            ioTHandler.publishCommand("ON");

        } else if (v.getId() == R.id.wifiOffButton) {
            ioTHandler.publishCommand("OFF");
        }
    }


    @Override
    public void onGattDataReceived(String readout) {
        super.onGattDataReceived(readout);
        System.out.println("SSS Readout =" + readout);
        // readout format: relay 1 and relay 2 state, Y = on, N = off
        switch (readout) {
            case "1Y:2Y":
                relayOneOn = true;
                relayTwoOn = true;
                break;
            case "1N:2Y":
                relayOneOn = false;
                relayTwoOn = true;
                break;
            case "1Y:2N":
                relayOneOn = true;
                relayTwoOn = false;
                break;
            case "1N:2N":
                relayOneOn = false;
                relayTwoOn = false;
                break;
            default:
                return;

        }
        setButtonStates(relayOneOn, relayTwoOn);
        // Stores the last recognised readout on the task.
        bleInstrDoer.lastStatus = readout;
    }


}
