/*
 * Screen that drives a multi-channel blind either over Bluetooth LE or over the internet, chosen
 * by telemetryMode (1 or 2). The up, stop, down and channel buttons turn into command strings that
 * go to BlindMultiChannelDevice.startTask with the GATT manager, or to a Volley POST built from
 * the controller's command map. reconnectEnabled is used as a busy flag: showProcessing sets it
 * and resetProcessing clears it, and the Bluetooth handlers send only while it is false.
 * Long-presses build a multi-channel selection in a static list on the device class, and a single
 * channel click throws that selection away. onCreate must run before anything else, because it
 * binds every view (including the static text views) and creates the controller.
 */
package com.belrario.Device.Blind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrario.Device.DeviceBaseBleActivity;
import com.belrario.Schedule.SchedulesActivity;

import app.devices.Device;

import callbacks.BleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.blind.BlindMultiChannelDevice;

import network.AppInitializer;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class BlindMultiChannelActivity extends DeviceBaseBleActivity {
    private final String tag4 = this.getClass().getSimpleName();
    /**
     * Both fields hold this activity, so anonymous listeners can reach it as a Context or as a
     * BleCallback without using an outer-class reference.
     */
    private Context context6 = this;
    private BleCallback bleCallback = this;
    /**
     * Filled in onCreate with every device stored for the same zone; only entries of type
     * "Weather" are used, to fill the outside temperature.
     */
    private List<Device> sensors = new ArrayList();
    /**
     * Set when the "Off" command is queued in sendPowerOff; no shown code clears it.
     */
    private boolean offPending = false;

    /**
     * These text views are static, so they are shared by every instance and hold the views from
     * the most recent onCreate. The static setInsideTemperature writes through insideTempText, so
     * it needs onCreate to have run first, or it will dereference null.
     */
    static TextView insideTempText;
    static TextView channel1Text;
    static TextView channel2Text;
    static TextView channel3Text;
    static TextView channel4Text;
    static TextView channel5Text;

    ImageButton upButton;
    ImageButton stopButton;
    ImageButton downButton;

    ProgressBar upProgress;
    ProgressBar downProgress;
    ProgressBar stopProgress;

    ImageButton channel1Button;
    ImageButton channel2Button;
    ImageButton channel3Button;
    ImageButton channel4Button;
    ImageButton channel5Button;
    ImageButton channel6Button;

    Button setChannelButton;

    /**
     * Created in onCreate from the current device; every Bluetooth and internet command, and each
     * channel name and enabled flag, goes through this object.
     */
    BlindMultiChannelDevice blindController;

    /**
     * channelType comes from getChannelCount. A value of 4 hides buttons five and six, 5 hides
     * only button six (the "all channels" button), and any other value leaves all six visible.
     */
    private void hideChannelButtons(int channelType) {
        switch (channelType) {
            case 4:
                channel5Button.setVisibility(View.GONE);
                // fall through: four channels also hide the sixth button
            case 5:
                channel6Button.setVisibility(View.GONE);
            default:
                return;
        }
    }

    /**
     * Before each Bluetooth command, refreshes the five channel labels from the controller: a
     * channel whose enabled flag equals exactly 1 shows its name, and any other value hides the
     * label. The command string then goes, unchanged, to startTask together with the GATT manager
     * and the connection listener.
     */
    private void sendBleCommand(String blindCmd) {
        Log.d(tag4, "connectingOperationBle , start do work");
        switch (blindCmd) {
        }
        if (blindController.getChannel1Enabled() == 1) {
            channel1Text.setText(blindController.getChannel1Name());
            channel1Text.setVisibility(View.VISIBLE);
        } else {
            channel1Text.setVisibility(View.GONE);
        }

        if (blindController.getChannel2Enabled() == 1) {
            channel2Text.setText(blindController.getChannel2Name());
            channel2Text.setVisibility(View.VISIBLE);
        } else {
            channel2Text.setVisibility(View.GONE);
        }
        if (blindController.getChannel3Enabled() == 1) {
            channel3Text.setText(blindController.getChannel3Name());
            channel3Text.setVisibility(View.VISIBLE);
        } else {
            channel3Text.setVisibility(View.GONE);
        }

        if (blindController.getChannel4Enabled() == 1) {
            channel4Text.setText(blindController.getChannel4Name());
            channel4Text.setVisibility(View.VISIBLE);
        } else {
            channel4Text.setVisibility(View.GONE);
        }

        if (blindController.getChannel5Enabled() == 1) {
            channel5Text.setText(blindController.getChannel5Name());
            channel5Text.setVisibility(View.VISIBLE);
        } else {
            channel5Text.setVisibility(View.GONE);
        }
        // Callers check gattManager first (onGattServicesDiscovered and the channel clicks do so
        // directly); the up, stop and down handlers rely on isConnected2 instead.
        blindController.startTask(context6, gattManager, connectionListener, blindCmd);
    }

    /**
     * Acts only when connected and not busy. Unlike the movement buttons, it queues "Off" on the
     * controller rather than starting a task directly, and it shows the spinner on the stop
     * button.
     */
    private void sendPowerOff() {
        if (isConnected2() && !reconnectEnabled) {
            if (gattManager == null) {
                Log.e(tag4, "getVersion : no instrDoer available.");
                return;
            }
            showProcessing(stopProgress);
            blindController.queueCommand("Off");
            offPending = true;
        }
    }

    /**
     * Confirmation shown after an internet command. Pressing Ok calls onBackPressed, so accepting
     * the dialog also leaves this screen.
     */
    private void showWifiCommandSent(String blindCmd) {
        String msg = "\"" + blindCmd + "\" command sent to remote Via Wifi.";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Wifi command sent");
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * Sets all six channel dots back to silver; green marks a channel that was just commanded or
     * is in the long-press selection.
     */
    private void resetChannelButtons() {
        channel1Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
        channel2Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
        channel3Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
        channel4Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
        channel5Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
        channel6Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
    }

    /**
     * Example: 21.3 °C gives 21.3 * 1.8 + 32 = 70.34, and ceil gives 71. For -0.5 °C, 31.1 rounds
     * up to 32. The value is shown as a bare number with no unit.
     */
    public static void setInsideTemperature(float temp) {
        String strTemp;
        //Temperature param is in Celsius. Here convert to Fahrenheit and round up to the next whole number
        strTemp = String.valueOf((int) Math.ceil(temp * 1.8 + 32.0));
        insideTempText.setText(strTemp);
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        if (gattManager != null) {
            sendBleCommand("Task_BattCheck");
        } else {
            Log.e(tag4, "onBleGattServiceDiscovered: bleInstrDoer is null");
        }
    }

    @Override
    public void onActionCommandComplete(boolean success, String returnResult) {
        resetProcessing();
        if (!success) {
            showCommandFailure();
        }
    }

    @Override
    public void enableReconnect() {
        super.enableReconnect();
        showProcessing(downProgress);
        showProcessing(stopProgress);
        showProcessing(upProgress);
    }

    @Override
    public void initCloudUi() {
        upProgress.setVisibility(View.INVISIBLE);
        downProgress.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.GONE);
        stopProgress.setVisibility(View.GONE);
        channel1Button.setVisibility(View.GONE);
        channel2Button.setVisibility(View.GONE);
        channel3Button.setVisibility(View.GONE);
        channel4Button.setVisibility(View.GONE);
        channel5Button.setVisibility(View.GONE);
        channel6Button.setVisibility(View.GONE);
        setChannelButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The command map from the controller is sent as form parameters, because Volley calls
     * getParams to build the POST body. The up spinner is used for every command, including "Down"
     * and "STOP".
     */
    public void sendCommandOverInternet(final String command) {
        showProcessing(upProgress);
        final HashMap<String, String> postParas = blindController.buildCmdMap(command);
        Log.d(tag4, "connectingOperationInternet: postParas: " + postParas.toString());
        // method 1 is POST
        StringRequest jsObjRequest = new StringRequest(
                1, Device.buildCommandUri().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag4, "onResponse: " + response);
                        resetProcessing();
                        showWifiCommandSent(command);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError networkError) {
                if (networkError != null) {
                    Toast.makeText(context6, "Network Operation failed. Please check Internet connection", Toast.LENGTH_SHORT).show();
                    Log.e(tag4, "onErrorResponse: " + networkError.getMessage());
                }
                resetProcessing();
                showWifiCommandSent(command);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return postParas;
            }
        };
        AppInitializer.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Clears the busy flag and hides all three spinners. The button icons set in showProcessing
     * are left as they are.
     */
    public void resetProcessing() {
        reconnectEnabled = false;
        downProgress.setVisibility(View.INVISIBLE);
        upProgress.setVisibility(View.INVISIBLE);
        stopProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the busy flag and shows the given spinner. The three movement icons switch to their
     * blue variants together, whichever button was pressed.
     */
    public void showProcessing(ProgressBar progressBar) {
        reconnectEnabled = true;
        progressBar.setVisibility(View.VISIBLE);
        upButton.setImageResource(com.smartshade_pro.R.drawable.ic_blind_up_blue);
        stopButton.setImageResource(com.smartshade_pro.R.drawable.ic_blind_stop_blue);
        downButton.setImageResource(com.smartshade_pro.R.drawable.ic_blind_down_blue);
    }

    // telemetryMode: 1 = Bluetooth, 2 = internet
    public void bBlindChannelBtnOnClick(View view) {
        resetChannelButtons();
        BlindMultiChannelDevice.channelTasks.clear();
        switch (view.getId()) {
            case com.smartshade_pro.R.id.imgChannel1:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTN1");
                    channel1Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            case com.smartshade_pro.R.id.imgChannel2:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTN2");
                    channel2Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            case com.smartshade_pro.R.id.imgChannel3:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTN3");
                    channel3Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            case com.smartshade_pro.R.id.imgChannel4:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTN4");
                    channel4Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            case com.smartshade_pro.R.id.imgChannel5:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTN5");
                    channel5Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            // The sixth button addresses every channel at once: it sends "CHANNELBTNALL" and turns
            // all six dots green, even those hidden by hideChannelButtons.
            case com.smartshade_pro.R.id.imgChannel6:
                if (telemetryMode == 2) return;
                if (telemetryMode == 1 && isConnected2() && !reconnectEnabled && gattManager != null) {
                    sendBleCommand("CHANNELBTNALL");
                    channel1Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                    channel2Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                    channel3Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                    channel4Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                    channel5Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                    channel6Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Bluetooth path sends "DOWN", while the internet path sends "Down"; each string is passed
     * on unchanged, so the exact case matters to whatever receives it. When disconnected or busy,
     * the Bluetooth path does nothing.
     */
    public void bBlindDownButtonOnClick(View view) {
        Log.d(tag4, "bBlindUpButtonOnClick : start fading effect");
        if (telemetryMode == 1) {
            Log.d(tag4, "bBlindUpButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {
                showProcessing(downProgress);
                sendBleCommand("DOWN");
            }
        } else if (telemetryMode == 2) {
            sendCommandOverInternet("Down");
        }
    }

    /**
     * Sends "STOP" by either transport, while connected and not busy; in internet mode the stop
     * button is hidden by initCloudUi, so this branch is normally not reached from it.
     */
    public void bBlindStopButtonOnClick(View view) {
        if (telemetryMode == 1) {
            Log.d(tag4, "bBlindUpButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {
                showProcessing(stopProgress);
                sendBleCommand("STOP");
            }
        } else if (telemetryMode == 2) {
            sendCommandOverInternet("STOP");
        }
    }

    /**
     * Same pattern as down: the spinner and busy flag are set before the send, so a second tap
     * during the command is ignored until completion calls resetProcessing.
     */
    public void bBlindUpButtonOnClick(View view) {
        Log.d(tag4, "bBlindUpButtonOnClick : start fading effect");
        if (telemetryMode == 1) {
            Log.d(tag4, "bBlindUpButtonOnClick : mIsConnected: " + isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (isConnected2() && !reconnectEnabled) {
                showProcessing(upProgress);
                sendBleCommand("UP");
            }
        } else if (telemetryMode == 2) {
            sendCommandOverInternet("Up");
        }
    }

    /**
     * Passes the zone and a new Device built from the current one to the schedules screen.
     * releaseServices runs before the new activity starts, so the Bluetooth session is released
     * first.
     */
    public void bTimerButtonOnClick(View view) {
        Intent cActivity = new Intent(context6, SchedulesActivity.class);
        cActivity.putExtra("Zone", zone);
        cActivity.putExtra("Device", new Device(device));
        releaseServices();
        context6.startActivity(cActivity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.smartshade_pro.R.layout.activity_blind_multi_channel);

        TextView deviceID = findViewById(com.smartshade_pro.R.id.blind_multi_channel_title);
        // Assigned to the static fields, so setInsideTemperature and sendBleCommand use the views
        // of this instance from here on.
        channel1Text = findViewById(com.smartshade_pro.R.id.textChannel1);
        channel2Text = findViewById(com.smartshade_pro.R.id.textChannel2);
        channel3Text = findViewById(com.smartshade_pro.R.id.textChannel3);
        channel4Text = findViewById(com.smartshade_pro.R.id.textChannel4);
        channel5Text = findViewById(com.smartshade_pro.R.id.textChannel5);
        TextView outsideTemp = findViewById(com.smartshade_pro.R.id.outsideTemp);
        TextView outsideTempLabel = findViewById(com.smartshade_pro.R.id.outsideTempLabel);
        insideTempText = findViewById(com.smartshade_pro.R.id.insideTemp);

        deviceID.setTypeface(Typeface.createFromAsset(context6.getAssets(), "fonts/Roboto-Regular.ttf"));

        upButton = findViewById(com.smartshade_pro.R.id.bBlindUpButton);
        stopButton = findViewById(com.smartshade_pro.R.id.bBlindStopButton);
        downButton = findViewById(com.smartshade_pro.R.id.bBlindDownButton);

        upProgress = findViewById(com.smartshade_pro.R.id.pbUpButton);
        downProgress = findViewById(com.smartshade_pro.R.id.pbDownButton);
        stopProgress = findViewById(com.smartshade_pro.R.id.pbStopButton);
        // One shared colour is applied to all three indeterminate spinners. SRC_IN keeps the
        // spinner's shape and replaces its colour.
        int bleColor = Color.argb(0xff,0x1c,0xa8,0xff);
        upProgress.getIndeterminateDrawable().setColorFilter(bleColor, PorterDuff.Mode.SRC_IN);
        downProgress.getIndeterminateDrawable().setColorFilter(bleColor, PorterDuff.Mode.SRC_IN);
        stopProgress.getIndeterminateDrawable().setColorFilter(bleColor, PorterDuff.Mode.SRC_IN);

        setChannelButton = findViewById(com.smartshade_pro.R.id.bSetChannel);
        channel1Button = findViewById(com.smartshade_pro.R.id.imgChannel1);
        channel2Button = findViewById(com.smartshade_pro.R.id.imgChannel2);
        channel3Button = findViewById(com.smartshade_pro.R.id.imgChannel3);
        channel4Button = findViewById(com.smartshade_pro.R.id.imgChannel4);
        channel5Button = findViewById(com.smartshade_pro.R.id.imgChannel5);
        channel6Button = findViewById(com.smartshade_pro.R.id.imgChannel6);

        // Long-press toggles this channel in the static channelTasks list. When the list is empty,
        // every dot is reset first, which clears the green left by an earlier single click.
        // Example: long-press 1, then 3, gives ["CHANNELBTN1", "CHANNELBTN3"] with dots 1 and 3
        // green; long-pressing 1 again removes it and turns its dot silver. Returning true
        // consumes the event, so no click follows.
        channel1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BlindMultiChannelDevice.channelTasks.isEmpty()) {
                    resetChannelButtons();
                }
                if (BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN1")) {
                    BlindMultiChannelDevice.channelTasks.remove("CHANNELBTN1");
                    channel1Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
                } else if (!BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN1")) {
                    BlindMultiChannelDevice.channelTasks.add("CHANNELBTN1");
                    channel1Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                return true;
            }
        });
        // Same toggle for channel 2; channels 3 to 5 below follow the same pattern, and the sixth
        // button has no long-press handler.
        channel2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BlindMultiChannelDevice.channelTasks.isEmpty()) {
                    resetChannelButtons();
                }
                if (BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN2")) {
                    BlindMultiChannelDevice.channelTasks.remove("CHANNELBTN2");
                    channel2Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
                } else if (!BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN2")) {
                    BlindMultiChannelDevice.channelTasks.add("CHANNELBTN2");
                    channel2Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                return true;
            }
        });
        channel3Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BlindMultiChannelDevice.channelTasks.isEmpty()) {
                    resetChannelButtons();
                }
                if (BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN3")) {
                    BlindMultiChannelDevice.channelTasks.remove("CHANNELBTN3");
                    channel3Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
                } else if (!BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN3")) {
                    BlindMultiChannelDevice.channelTasks.add("CHANNELBTN3");
                    channel3Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                return true;
            }
        });
        channel4Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BlindMultiChannelDevice.channelTasks.isEmpty()) {
                    resetChannelButtons();
                }
                if (BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN4")) {
                    BlindMultiChannelDevice.channelTasks.remove("CHANNELBTN4");
                    channel4Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
                } else if (!BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN4")) {
                    BlindMultiChannelDevice.channelTasks.add("CHANNELBTN4");
                    channel4Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                return true;
            }
        });
        channel5Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BlindMultiChannelDevice.channelTasks.isEmpty()) {
                    resetChannelButtons();
                }
                if (BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN5")) {
                    BlindMultiChannelDevice.channelTasks.remove("CHANNELBTN5");
                    channel5Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_silver);
                } else if (!BlindMultiChannelDevice.channelTasks.contains("CHANNELBTN5")) {
                    BlindMultiChannelDevice.channelTasks.add("CHANNELBTN5");
                    channel5Button.setBackgroundResource(com.smartshade_pro.R.drawable.dot_green);
                }
                return true;
            }
        });
        // The controller must exist before hideChannelButtons and initCloudUi, and before
        // loadChannels fills in its channel data below.
        blindController = new BlindMultiChannelDevice(device.getDeviceId(), device);
        hideChannelButtons(blindController.getChannelCount());

        if (telemetryMode == 2) {
            initCloudUi();
        }

        // The database is opened only for these reads and closed right after. loadChannels fills
        // the controller's channel names and flags, which sendBleCommand later reads.
        deviceDatabase.open();
        Log.d("test", String.valueOf(zone.getZoneId()));
        sensors = deviceDatabase.getDevicesByZone(zone.getZoneId());
        deviceDatabase.loadChannels(blindController);
        deviceDatabase.close();

        // Each "Weather" device in the zone writes its power state as the outside temperature, so
        // when there are several, the last one in the list wins. With none, the label keeps its
        // layout text.
        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getType().equals("Weather")) {
                outsideTemp.setText(sensors.get(i).getPowerState());
            }
        }
    }

    /**
     * The set button sends power-off through sendPowerOff, which does nothing unless the device is
     * connected and no command is running.
     */
    public void setButtonOnClick(View view) {
        sendPowerOff();
    }
}
