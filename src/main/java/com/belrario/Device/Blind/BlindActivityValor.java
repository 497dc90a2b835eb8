/*
 * Runs the control screen for a fireplace unit that has up and down motion, on and off power and a
 * flame status readout. Commands go three ways: over Bluetooth through BlindController.startTask
 * when telemetryMode is 1, as an HTTP POST when telemetryMode is 2, and through
 * ioTHandler.publishCommand when hubSetupMode is set. The reconnectEnabled flag acts as a busy
 * lock. setProcessingState raises it, resetProcessingState clears it, and every Bluetooth button
 * handler refuses to act while it is set. Flame state is never read from a reply directly:
 * requestFireStatus sends FIRE_STATUS, then two seconds later updateFireState reads the static
 * fireValue and redraws the buttons and the flame video.
 */
package com.belrario.Device.Blind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrario.Zone;

import app.devices.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.blind.BlindController;

import app.devices2.AppConfig;

import network.AppInitializer;

/**
 * The fields are bound in onCreate. delayHandler holds only the pending repeat of an up or down
 * command, so clearing all of its callbacks cancels just that repeat.
 */
public class BlindActivityValor extends DeviceScreenActivity {

    ImageButton upButton, stopButton, downButton, powerOnButton, powerOffButton;
    ProgressBar stopProgress, powerOnProgress, powerOffProgress;
    BlindController instrDoer;
    Zone zone4;
    private final String tag3 = this.getClass().getSimpleName();
    TextView outsideTempView, thermoCoupleText, waitingText;
    LinearLayout waitingLayout;
    /**
     * This is static so that the static updateInsideTemp can reach it. It is null until an
     * instance of this screen has run onCreate.
     */
    static TextView insideTempView;
    private Context context4 = this;
    private List<Device> devices = new ArrayList<>();

    private boolean fireOn = false;
    /**
     * Nothing in this class assigns this value. updateFireState and the thermocouple label read
     * whatever value it holds at the moment they run.
     */
    public static float fireValue = 0;

    Handler delayHandler = new Handler();
    Handler classicHandler = new Handler();

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        if (gattManager != null) {
            Log.v("BBB", "BLE DISCOVERED IN valor");
            onTaskStarted("Task_InsideTempCheck");
            requestFireStatus();
            finishAfterDiscovery(85);
        } else {
            Log.e(tag3, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of"
                    + instrDoer.getName());
        }
        waitingscreenLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActionCommandComplete(boolean success, String feedback) {
        resetProcessingState();
        if (!success)
            showCommandFailure();
    }

    @Override
    public void enableReconnect() {
        super.enableReconnect();
        setProcessingState();
    }

    @Override
    public void initCloudUi() {
        resetProcessingState();
        stopButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initBinding() {
        setContentView(com.smartshade_pro.R.layout.activity_blind_valor);
    }

    @Override
    protected void onTaskStarted(String task) {
        if (hubSetupMode) {
            Log.d(tag3, "connectingOperationBle: wifi mode Ignore Ble Commands");
            return;
        }
        Log.d(tag3, "connectingOperationBle , start do work");
        instrDoer.startTask(context4, gattManager, connectionListener, task);
    }

    /**
     * Sends DOWN at once. The controller's static downStep is read straight after the task starts:
     * 1 schedules one more DOWN ten seconds later, and 0 cancels any pending repeat. In Wi-Fi mode
     * the command goes out by HTTP without the busy check.
     */
    public void bBlindDownButtonOnClick(View v) {
        if (telemetryMode == 1) {
            if (isConnected2() && !reconnectEnabled) {
                onTaskStarted("DOWN");
                if (BlindController.downStep == 1) {
                    delayHandler.postDelayed(() -> sendDown(), 10000);
                } else if (BlindController.downStep == 0) {

                    delayHandler.removeCallbacksAndMessages(null);

                }
            }
        } else if (telemetryMode == 2) {
            sendWifiCommand("DOWN");
        }
    }

    /**
     * This is the delayed second DOWN. It goes through onTaskStarted again, so it is dropped if
     * hub setup mode has been switched on by then.
     */
    private void sendDown() {
        onTaskStarted("DOWN");
    }

    /**
     * Acts only in Bluetooth mode. It sets the busy lock before sending STOP, so no other button
     * can act until a command result clears it.
     */
    public void bBlindStopButtonOnClick(View v) {
        if (telemetryMode == 1) {
            if (isConnected2() && !reconnectEnabled) {
                setProcessingState();
                onTaskStarted("STOP");
            }
        }
    }

    /**
     * Mirrors the down handler, using upStep and a ten-second repeat of UP.
     */
    public void bBlindUpButtonOnClick(View v) {
        Log.d(tag3, "bBlindUpButtonOnClick : start fading effect");
        if (telemetryMode == 1) {
            Log.d(tag3, "bBlindUpButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: "
                    + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {
                onTaskStarted("UP");
                if (BlindController.upStep == 1) {
                    delayHandler.postDelayed(() -> sendUp(), 10000);
                } else if (BlindController.upStep == 0) {

                    delayHandler.removeCallbacksAndMessages(null);
                }
            }
        } else if (telemetryMode == 2) {
            sendWifiCommand("UP");

        }
    }

    private void sendUp() {
        onTaskStarted("UP");
    }

    /**
     * Ignored while the screen believes the fire is off. In Bluetooth mode, if an up or down step
     * is still marked active, the pending repeat is cancelled and that direction is sent once
     * more. Then the buttons are shown as off, OFF is sent, and the screen is blocked for 60
     * seconds.
     */
    public void bPowerButtonOffClick(View v) {
        if (!fireOn) {
            System.out.println("SSS Fire is already off. Ignore the click");
        } else {
            Log.d(tag3, "bPowerButtonOffClick : start fading effect");
            if (telemetryMode == 1) {
                Log.d(tag3, "bPowerButtonOffClick : mIsConnected: " + isConnected2() + "; mIsProcessing: "
                        + reconnectEnabled);
                if (isConnected2() && !reconnectEnabled) {
                    setProcessingState();

                    if (BlindController.downStep == 1) {
                        delayHandler.removeCallbacksAndMessages(null);
                        onTaskStarted("DOWN");

                    } else if (BlindController.upStep == 1) {
                        delayHandler.removeCallbacksAndMessages(null);
                        onTaskStarted("UP");
                    }


                    stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_grey_valor);
                    powerOnButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
                    powerOffButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
                    videoView.setVisibility(View.GONE);
                    fireOn = false;

                    onTaskStarted("OFF");

                    // Each one-second tick sets the not-touchable window flag again and shows the
                    // seconds left using integer division, for example 59400 ms is shown as 59.
                    // onFinish hides the overlay and gives touch back.
                    CountDownTimer cdt = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            waitingLayout.setVisibility(View.VISIBLE);
                            waitingText.setText("Fireplace is shutting down...please wait " + millisUntilFinished / 1000
                                    + " seconds");

                        }

                        @Override
                        public void onFinish() {

                            waitingLayout.setVisibility(View.GONE);
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    };
                    cdt.start();

                    // The status check starts at 50 seconds. Its two-second read lands at about 52
                    // seconds, while the 60-second overlay is still showing.
                    new Handler().postDelayed(() -> checkFireStatusAfterOff(), 50000);
                }
            } else if (hubSetupMode) {
                stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_grey_valor);
                powerOnButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
                powerOffButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
                videoView.setVisibility(View.GONE);
                fireOn = false;

                ioTHandler.publishCommand("OFF");
                CountDownTimer cdt = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        waitingLayout.setVisibility(View.VISIBLE);
                        waitingText.setText("Fireplace is shutting down...please wait " + millisUntilFinished / 1000
                                + " seconds");

                    }

                    @Override
                    public void onFinish() {

                        waitingLayout.setVisibility(View.GONE);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                };
                cdt.start();

            }
        }
    }

    private void checkFireStatusAfterOff() {
        requestFireStatus();

    }

    /**
     * This is the counterpart of power off. It turns the UI on at once, sends ON, and blocks touch
     * for 40 seconds. The status check at 30 seconds reads fireValue at about 32 seconds, and may
     * revert the UI if the value is 1.5 or lower.
     */
    public void bPowerButtonOnClick(View v) {
        if (fireOn) {
            System.out.println("SSS Fire is already on. Ignore the click");
        } else {
            Log.d(tag3, "bPowerButtonOnClick : start fading effect");
            if (telemetryMode == 1) {
                Log.d(tag3, "bPowerButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: "
                        + reconnectEnabled);
                if (isConnected2() && !reconnectEnabled) {
                    System.out.println("fire value2=" + fireValue);
                    stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_blue_valor);
                    powerOnButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
                    powerOffButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    fireOn = true;

                    setProcessingState();

                    onTaskStarted("ON");

                    // The countdown shows the same overlay as shutdown, with the ignition text.
                    // Touch is blocked for the full 40 seconds.
                    CountDownTimer cdt = new CountDownTimer(40000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            waitingLayout.setVisibility(View.VISIBLE);
                            waitingText.setText("Ignition sequence enabled.. please wait " + millisUntilFinished / 1000
                                    + " seconds");

                        }

                        @Override
                        public void onFinish() {

                            waitingLayout.setVisibility(View.GONE);
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    };
                    cdt.start();

                    new Handler().postDelayed(() -> checkFireStatusAfterOn(), 30000);

                }
            } else if (hubSetupMode) {
                stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_blue_valor);
                powerOnButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
                powerOffButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
                fireOn = true;

                ioTHandler.publishCommand("ON");
                CountDownTimer cdt = new CountDownTimer(40000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        waitingLayout.setVisibility(View.VISIBLE);
                        waitingText.setText("Ignition sequence enabled.. please wait " + millisUntilFinished / 1000
                                + " seconds");

                    }

                    @Override
                    public void onFinish() {

                        waitingLayout.setVisibility(View.GONE);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                };
                cdt.start();
            }
        }
    }

    /**
     * Called after service discovery. It only clears the busy lock and the spinners.
     */
    public void finishAfterDiscovery(int l) {
        resetProcessingState();
    }

    private void checkFireStatusAfterOn() {
        requestFireStatus();
    }

    //send the request to check the fire status
    public void requestFireStatus() {
        // The two-second wait gives the FIRE_STATUS reply time to update fireValue. A local
        // Handler is used here, not the classicHandler field.
        onTaskStarted("FIRE_STATUS");
        Handler classicHandler = new Handler();
        classicHandler.postDelayed(() -> updateFireState(), 2000);
    }

    /**
     * The thresholds leave a dead band. A value of 2.0 shows the fire on, 1.5 shows it off, and
     * something like 1.8 leaves both fireOn and the icons as they were.
     */
    private void updateFireState() {
        System.out.println("SSS fire value2=" + fireValue);
        if (fireValue >= 2) {
            stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_blue_valor);
            powerOnButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
            powerOffButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            fireOn = true;

        } else if (fireValue <= 1.5) {
            fireOn = false;
            stopButton.setImageResource(com.smartshade_pro.R.drawable.flame_grey_valor);
            powerOnButton.setImageResource(com.smartshade_pro.R.drawable.off_button_grey_valor);
            powerOffButton.setImageResource(com.smartshade_pro.R.drawable.on_button_valor);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming the dialog calls onBackPressed, so every Wi-Fi command ends by leaving this
     * screen.
     */
    private void showWifiCommandSent(String command) {
        String title = "Wifi command sent";
        String message = "\"" + command + "\" command sent to remote Via Wifi.";
        AlertDialog.Builder builder = new AlertDialog.Builder(BlindActivityValor.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                });
        builder.show();
    }

    /**
     * When the switch is checked, the label shows fireValue as it was at that moment. It does not
     * refresh when the value changes later.
     */
    private void updateThermoCoupleLabel(CompoundButton buttonView, boolean isChecked) {
        final String thermoCoupleLabelUnSelected = "Show Thermocouple";
        thermoCoupleText.setText(isChecked ? "" + fireValue : thermoCoupleLabelUnSelected);
    }

    /**
     * The POST body is the map from buildCmdMap, returned through getParams. The success path and
     * the error path both clear the busy state and show the same sent dialog. An error adds only a
     * toast and a log line.
     */
    public void sendWifiCommand(final String command) {
        final HashMap<String, String> params = instrDoer.buildCmdMap(command);
        Log.d(tag3, "getParams: " + params.toString());
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, Device.buildCommandUri().toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                resetProcessingState();
                                showWifiCommandSent(command);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null) {
                                    Toast.makeText(context4,
                                            "Network Operation failed. Please check Internet connection",
                                            Toast.LENGTH_SHORT).show();
                                    Log.e(tag3, "onErrorResponse: " + error.getMessage());
                                }
                                Log.e(tag3, "onErrorResponse: volley: " + error.getMessage());
                                resetProcessingState();
                                showWifiCommandSent(command);
                            }
                        }) {
                    // region getParams
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }

                    // endregion
                };

        // Add the request to the RequestQueue.
        AppInitializer.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Clears the busy flag, hides all three spinners and switches the phone's Wi-Fi on, as the
     * Firebug screen's enableWifiAndClearBusy does. It runs after every Bluetooth command result
     * and every HTTP response.
     */
    protected void resetProcessingState() {
        // This hides the spinners but does not restore the up and down icons that
        // setProcessingState changed.
        reconnectEnabled = false;
        stopProgress.setVisibility(View.INVISIBLE);
        powerOnProgress.setVisibility(View.INVISIBLE);
        powerOffProgress.setVisibility(View.INVISIBLE);
        ((WifiManager) context4.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView leftmenu = (ImageView) findViewById(com.smartshade_pro.R.id.screenLogoId);
        waitingText = (TextView) findViewById(com.smartshade_pro.R.id.waitingscreenTextView);
        waitingLayout = (LinearLayout) findViewById(com.smartshade_pro.R.id.waitingscreenLayout_mrt);
        outsideTempView = (TextView) findViewById(com.smartshade_pro.R.id.outsideTemp);
        TextView outsideTempLabel = (TextView) findViewById(com.smartshade_pro.R.id.outsideTempLabel);
        TextView timerLabel = (TextView) findViewById(com.smartshade_pro.R.id.timerLabel);
        TextView geofenceLabel = (TextView) findViewById(com.smartshade_pro.R.id.geofenceLabel);
        TextView settingLabel = (TextView) findViewById(com.smartshade_pro.R.id.settingLabel);
        insideTempView = (TextView) findViewById(com.smartshade_pro.R.id.insideTemp);
        leftmenu.setAlpha(100);

        Typeface typeface = Typeface.createFromAsset(context4.getAssets(), "fonts/Roboto-Regular.ttf");
        tvTitle.setTypeface(typeface);
        timerLabel.setTypeface(typeface);

        outsideTempView.setTypeface(typeface);
        settingLabel.setTypeface(typeface);
        outsideTempLabel.setTypeface(typeface);

        upButton = (ImageButton) findViewById(com.smartshade_pro.R.id.bBlindUpButton);
        stopButton = (ImageButton) findViewById(com.smartshade_pro.R.id.bBlindStopButton);
        downButton = (ImageButton) findViewById(com.smartshade_pro.R.id.bBlindDownButton);
        powerOnButton = (ImageButton) findViewById(com.smartshade_pro.R.id.bPowerButtonOn);
        powerOffButton = (ImageButton) findViewById(com.smartshade_pro.R.id.bPowerButtonOff);

        stopProgress = (ProgressBar) findViewById(com.smartshade_pro.R.id.pbStopButton);
        powerOnProgress = (ProgressBar) findViewById(com.smartshade_pro.R.id.pbPowerButtonOn);
        powerOffProgress = (ProgressBar) findViewById(com.smartshade_pro.R.id.pbPowerButtonOff);

        // This is an opaque blue. The SRC_IN filter tints every spinner with this single colour.
        int color = Color.argb(255, 28, 168, 255);

        stopProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        powerOnProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        powerOffProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // The controller is built from the device field before any handler can send through
        // instrDoer.
        instrDoer = new BlindController(device.getDeviceId(), device);
        zone4 = (Zone) getIntent().getSerializableExtra("Zone");
        deviceDatabase.open();
        Log.d("test", String.valueOf(zone4.getZoneId()));
        devices = deviceDatabase.getDevicesByZone(zone4.getZoneId());
        deviceDatabase.close();

        if (telemetryMode == 2) {
            initCloudUi();
        } else if (telemetryMode == 1) {
            setProcessingState();
        }

        thermoCoupleText = (TextView) findViewById(com.smartshade_pro.R.id.thermoCoupleTextView);
        final Switch toggleThermoButton = (Switch) findViewById(com.smartshade_pro.R.id.switch_thermocouple);
        toggleThermoButton.setOnCheckedChangeListener((buttonView, isChecked) -> updateThermoCoupleLabel(buttonView, isChecked));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The waiting screen is shown on every resume. Only onGattServicesDiscovered hides it
        // again.
        waitingscreenLayout.setVisibility(View.VISIBLE);
    }

    /**
     * It sets the busy lock that the Bluetooth handlers check, and marks the up and down buttons
     * blue.
     */
    private void setProcessingState() {
        reconnectEnabled = true;
        upButton.setImageResource(com.smartshade_pro.R.drawable.ic_blind_up_blue_valor);
        downButton.setImageResource(com.smartshade_pro.R.drawable.ic_blind_down_blue_valor);
    }

    /**
     * The reading is taken as Celsius and converted unless the setting, which defaults to true, is
     * turned off. It is then rounded up. For example, 21.3 becomes 70.34, which is shown as 71.
     * With the setting off, 21.3 is shown as 22.
     */
    public static void updateInsideTemp(float temp) {
        double value = temp;
        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true)) {
            value = value * 1.8 + 32.0;
        }
        insideTempView.setText(String.valueOf((int) Math.ceil(value)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    String thermoButtonColor = data.getStringExtra("thermoStateBtnClickStatus");
                    if(thermoButtonColor != null) {
                        if(thermoButtonColor.equals("blue")) {
                            stopButton.setImageResource(com.smartshade_pro.R.drawable.blue_thermo_icon);
                        } else if(thermoButtonColor.equals("orange")) {
                            stopButton.setImageResource(com.smartshade_pro.R.drawable.orange_thermo_icon);
                        } else if(thermoButtonColor.equals("green")) {
                            stopButton.setImageResource(com.smartshade_pro.R.drawable.green_thermo_icon);
                        } else if(thermoButtonColor.equals("red")) {
                            stopButton.setImageResource(com.smartshade_pro.R.drawable.red_thermo_icon);
                        }

                    }
                }
            }
    }

    @Override
    public void onGattDataReceived(String Data){
        super.onGattDataReceived(Data);
        System.out.println("SSS Data>"+Data);
    }
}
