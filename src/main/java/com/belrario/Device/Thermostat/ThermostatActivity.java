/*
 * Drives a thermostat control screen. It loads the stored ThermostatOption, settles the degree
 * unit and its temperature limits, loads schedules and binds the views. Then, according to
 * telemetryMode, it reads state over the cloud (2) or through a RegisterPoller (4), while BLE (1)
 * sends only fixed commands. Every user action changes the option held by thermostat, saves it
 * with refreshDevice, redraws through updateThermostatViews and then sends the change. Replies
 * arrive in onResult, onRegisterResult and onListenerReady, which update the same option, save it
 * and redraw. TempArc animates the goal and current rings, and pendingAction chains a favourite's
 * mode write before its temperature write.
 */
package com.belrario.Device.Thermostat;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.DecoView;
import com.belrario.Device.DeviceBaseBleActivity;
import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Schedule.Schedule;
import com.belrario.Zone;
import com.igloo.ViewHelper.SeekArc;
import com.smartshade_pro.R;

import devices.DeviceCommands;
import app.thermostat.ThermostatDevice;
import app.thermostat.ThermostatOption;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import mqtt.MqttEstablishListener;
import mqtt.MqttMessageListener;
import polling.RegisterPoller;
import network.AppInitializer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import geo.ReverseGeocoder;
import com.android.volley.toolbox.StringRequest;
import schedule.time.TimeSlot;
import teltalor.TeltaLor;
import database.ScheduleDatabase;
import database.ThermostatStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Shared state lives in the ThermostatOption that thermostat holds. Every handler below mutates
 * that one object, so the views, the stored copy and what is sent to the device are all derived
 * from it.
 */
public class ThermostatActivity extends DeviceBaseBleActivity implements FavouriteDialog.Listener, SettingDialog.Listener,
        MqttEstablishListener {

    private final String tag = "ThermostatActivity";
    private final String fanOnText = "Fan\nOn";
    private final String fanAutoText = "Fan\nAuto";
    private final String fanOffText = "Fan\nOff";
    private final String offText = "Off";
    /**
     * Opened and closed around each save in refreshDevice rather than held open for the activity's
     * lifetime.
     */
    ThermostatStorage storage = new ThermostatStorage(this);
    /**
     * Filled by loadSchedules; updateTimerIcon looks a schedule up in this list by matching its
     * database id against a time slot.
     */
    ArrayList<Schedule> schedules;
    TempArc tempArc;
    private ThermostatDevice thermostat;
    private TeltaLor weather;
    TextView tempView;
    TextView tempCvView;
    TextView tempDescView;
    SeekArc tempSeekArc;
    ProgressBar progressBar;
    ImageView weatherIcon;
    TextView weatherTempView;
    TextView offLabel, coolLabel, heatLabel, heatCoolLabel;
    TextView fanLabel, favLabel, timerLabel, geofenceLabel;
    ImageButton offButton;
    ImageButton coolButton;
    ImageButton heatButton;
    ImageButton heatCoolButton;
    ImageButton fanButton;
    ImageButton favouriteButton;
    ImageButton timerButton;
    ImageButton settingButton;
    TextView tempFractionView, tempSymbolView;
    RegisterPoller regPoller;
    /**
     * Default limits in progress units until updateDegreeUnit replaces them with the register
     * map's Celsius or Fahrenheit range. progressToTemp and tempToProgress both depend on them, so
     * they must be set before any temperature is mapped to the arc.
     */
    private int minTemp = 6;
    private int maxTemp = 35;
    /**
     * Either emptyValue or favPendingMessage. While it holds favPendingMessage, onResult sends the
     * favourite's temperature after the mode write completes, then clears it.
     */
    private String pendingAction = "";
    private final String emptyValue = "";
    private final String modeDialogTitle = "Change Thermostat Mode";
    private final String favPendingMessage = "Changing configuration mode/fav";
    private Handler refreshHandler = new Handler();
    /**
     * Thirty seconds between full register reads while polling in telemetry mode 4.
     */
    private long refreshIntervalMs = 30 * 1000;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself only in telemetry mode 4, so in any other mode one run
            // ends the loop; stopRefresh also ends it by clearing the handler.
            if (telemetryMode == 4) {
                MqttMessageListener msg = thermostat.getReadAllMessage(hostAddress);
                regPoller.send(msg);
                regPoller.flush();
                refreshHandler.postDelayed(this, refreshIntervalMs);
            }
        }
    };
    /**
     * Flattened from all schedules by collectTimeSlots. findCurrentTimeSlot sorts this list in
     * place each time it runs.
     */
    ArrayList<TimeSlot> timeSlots = new ArrayList<>();

    /**
     * Picks the favourite button's icon from the option's createdAt tag. It is coloured only when
     * the stored configuration matches the option's current state. For example, "thermo_eco" in
     * mode 3 that matches the configuration shows the blue eco icon, and the same tag after the
     * temperature is changed shows grey. Unknown tags, and eco or favourite in a matching state
     * with a mode other than 2, 3 or 4, return without touching the icon.
     */
    private void updateFavouriteIcon(ThermostatOption thermostatOption) {
        int iconId;
        boolean isInConfiguration = thermostat.getThermoOption().getConfiguration().checkIfStateMatch(thermostatOption);
        switch (thermostatOption.getCreatedAt()) {
            case "": {
                favouriteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_grey));
                return;

            }
            case "thermo_hotdog":
                iconId = isInConfiguration ? R.drawable.thermo_hotdog_100_red : R.drawable.thermo_hotdog_100_grey;
                break;
            case "thermo_icecream":
                iconId = isInConfiguration ? R.drawable.thermo_icecream_100_blue : R.drawable.thermo_icecream_100_grey;
                break;
            case "thermo_nfc": {
                // The NFC tag always shows blue, whatever the configuration match says.
                favouriteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nfc_checkpoint_100_blue));
                return;
            }
            case "thermo_eco": {
                if (isInConfiguration) {
                    switch (thermostatOption.getThermostatMode()) {
                        case 2:
                            iconId = R.drawable.thermo_eco_100_red;
                            break;
                        case 3:
                            iconId = R.drawable.thermo_eco_100_blue;
                            break;
                        case 4:
                            iconId = R.drawable.thermo_eco_100_white;
                            break;
                        default:
                            return;
                    }
                } else {
                    iconId = R.drawable.thermo_eco_100_grey;
                }
                break;
            }
            case "thermo_favourite": {
                if (isInConfiguration) {
                    switch (thermostatOption.getThermostatMode()) {
                        case 2:
                            iconId = R.drawable.thermo_favourite_100_red;
                            break;
                        case 3:
                            iconId = R.drawable.thermo_favourite_100_blue;
                            break;
                        case 4:
                            iconId = R.drawable.thermo_favourite_100_white;
                            break;
                        default:
                            return;
                    }
                } else {
                    // A favourite that no longer matches falls back to the same grey icon used for
                    // an empty tag, not a dedicated grey variant.
                    favouriteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_favourite_100_grey));
                    return;
                }
                break;
            }
            default:
                return;
        }
        favouriteButton.setImageDrawable(ContextCompat.getDrawable(this, iconId));
    }

    /**
     * Mode 0 hides the fraction, symbol, description and current temperature, and the big text
     * shows "Off" when the fan is auto or the fan-on text otherwise. Any other mode shows the
     * setting temperature split into integer and suffix. Modes other than 2, 3 and 4 keep whatever
     * description colour was last set.
     */
    private void updateTempDisplay(ThermostatOption opt) {
        if (opt.getThermostatMode() != 0) {
            tempView.setText(opt.getSettingTempInteger());
            tempFractionView.setVisibility(View.VISIBLE);
            tempFractionView.setText(opt.getSettingTempSuffix());
            tempSymbolView.setVisibility(View.VISIBLE);
            tempDescView.setVisibility(View.VISIBLE);
            if (opt.getThermostatMode() == 2) {
                tempDescView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            } else if (opt.getThermostatMode() == 3) {
                tempDescView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            } else if (opt.getThermostatMode() == 4) {
                tempDescView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            }
            tempCvView.setVisibility(View.VISIBLE);
            tempCvView.setText(opt.getDisplayCurrentTemp());
        } else {
            tempCvView.setVisibility(View.GONE);
            tempFractionView.setVisibility(View.GONE);
            tempSymbolView.setVisibility(View.GONE);
            tempDescView.setVisibility(View.GONE);
            if (opt.isFanAuto()) {
                tempView.setText(offText);
            } else {
                tempView.setText(fanOnText);
            }
        }
    }

    /**
     * Shows the blue timer only when the slot in force now belongs to a schedule whose operation
     * is not "OFF" and whose mode and temperature equal the option's. An empty slot list always
     * gives grey, which also keeps findCurrentTimeSlot from reading an empty list.
     */
    private void updateTimerIcon() {
        if (timeSlots.size() == 0) {
            timerButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_timer_100_grey));
            return;
        }
        TimeSlot currentTimeSlot = findCurrentTimeSlot();
        Schedule currentSchedule = null;
        for (Schedule schedule : schedules) {
            // The slot is tied back to its schedule by comparing the schedule's database id with
            // the slot's timestamp value.
            if (schedule.getDbId() == currentTimeSlot.getTimestamp()) {
                currentSchedule = schedule;
                break;
            }
        }
        if (!currentSchedule.getOperation().equals("OFF")) {
            if (isSameWithSchedule(currentSchedule)) {
                Log.e(tag, "updateScheduleColor: in schedule . color blue");
                timerButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_timer_100_blue));
                return;
            }
        }
        timerButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.thermo_timer_100_grey));
    }

    /**
     * The off icon is recoloured with the current mode as well, so it always reflects the active
     * mode rather than only lighting up for mode 0.
     */
    private void updateModeIcons(ThermostatOption opt) {
        int mode = opt.getThermostatMode();
        updateOffIcon(mode);
        updateCoolingIcon(mode);
        updateHeatingIcon(mode);
        updateHeatCoolIcon(mode);
    }

    /**
     * Mode 4 only enables the arc and keeps the colours of the previous mode. Unknown modes change
     * nothing here, so the arc keeps the colours and enabled state of the previous mode.
     */
    private void updateArcColors(ThermostatOption opt) {
        if (opt.getThermostatMode() == 2) {
            tempSeekArc.setEnabled(true);
            tempView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tempFractionView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tempSymbolView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tempCvView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
            tempSeekArc.setmThumb(ContextCompat.getDrawable(this, R.drawable.seek_arc_control_selector_red));
        } else if (opt.getThermostatMode() == 3) {
            tempSeekArc.setEnabled(true);
            tempView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tempFractionView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tempSymbolView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tempCvView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
            tempSeekArc.setmThumb(ContextCompat.getDrawable(this, R.drawable.seek_arc_control_selector_blue));
        } else if (opt.getThermostatMode() == 0) {
            // Mode 0 disables dragging and greys the texts but leaves the thumb drawable from the
            // previous heat or cool mode.
            tempSeekArc.setEnabled(false);
            tempView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tempFractionView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tempSymbolView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
            tempCvView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        } else if (opt.getThermostatMode() == 4) {
            tempSeekArc.setEnabled(true);
        }
    }

    private void updateCoolingIcon(int mode) {
        if (mode == 3) {
            coolButton.setImageResource(R.drawable.thermo_cooling_100_blue);
            coolLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
        } else {
            coolButton.setImageResource(R.drawable.thermo_cooling_100_grey);
            coolLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        }
    }

    /**
     * Called with the fan mode, not the thermostat mode: 0 greys the fan icon and label, and any
     * other value shows them blue.
     */
    private void updateFanIcon(int mode) {
        if (mode == 0) {
            fanButton.setImageResource(R.drawable.thermo_fan_100_grey);
            fanLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        } else {
            fanButton.setImageResource(R.drawable.thermo_fan_100_blue);
            fanLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
        }
    }

    private void updateHeatingIcon(int mode) {
        if (mode == 2) {
            heatButton.setImageResource(R.drawable.thermo_heating_100_red);
            heatLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeHeat));
        } else {
            heatButton.setImageResource(R.drawable.thermo_heating_100_grey);
            heatLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
        }
    }

    /**
     * The heat-cool label stays in the off colour even when mode 4 lights the icon; only the icon
     * changes.
     */
    private void updateHeatCoolIcon(int mode) {
        if (mode == 4) {
            heatCoolButton.setImageResource(R.drawable.thermo_heatcool_color);
        } else {
            heatCoolButton.setImageResource(R.drawable.thermo_heatcool_grey);
        }
        heatCoolLabel.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeOff));
    }

    /**
     * The off label takes the same colour as the off button for modes 0, 2, 3 and 4. Any other
     * mode returns early and leaves both button and label as they were.
     */
    private void updateOffIcon(int mode) {
        int labelColorId = R.color.thermostatModeOff;
        TextView labelView;
        switch (mode) {
            case 0:
                offButton.setImageResource(R.drawable.thermo_shutdown_100_grey);
                labelView = offLabel;
                break;
            case 2:
                offButton.setImageResource(R.drawable.thermo_shutdown_100_red);
                labelView = offLabel;
                labelColorId = R.color.thermostatModeHeat;
                break;
            case 3:
                offButton.setImageResource(R.drawable.thermo_shutdown_100_blue);
                labelView = offLabel;
                labelColorId = R.color.thermostatModeCool;
                break;
            case 4:
                Log.e(tag, "ibOffColor: the color of ibOff for [Head and cool ] are not implemented yet!");
                offButton.setImageResource(R.drawable.thermo_shutdown_100_grey);
                labelView = offLabel;
                break;
            default:
                return;
        }
        labelView.setTextColor(ContextCompat.getColor(this, labelColorId));
    }

    /**
     * The register map encodes the temperature into the device's register value before the message
     * is queued and flushed at once. regPoller is created only in telemetry mode 4 in onCreate,
     * and the callers reach this only in that mode.
     */
    private void sendTemperature(float temp) {
        MqttMessageListener selectMessage = thermostat.getTemperatureMessage(hostAddress, thermostat.getRegisterMap().encodeTemp(temp));
        regPoller.send(selectMessage);
        regPoller.flush();
    }

    /**
     * Despite its name, this sends the fan-mode message; afterFanChange passes the option's fan
     * mode.
     */
    private void sendThermostatMode(int mode) {
        MqttMessageListener selectMessage = thermostat.getFanModeMessage(hostAddress, mode);
        regPoller.send(selectMessage);
        regPoller.flush();
    }

    /**
     * Sends the thermostat-mode message. It is used both for mode buttons and as the first step of
     * applying a favourite.
     */
    private void sendFavouriteMode(int mode) {
        MqttMessageListener selectMessage = thermostat.getThermostatModeMessage(hostAddress, mode);
        regPoller.send(selectMessage);
        regPoller.flush();
    }


    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        if (gattManager != null) {
            disableReconnect();
        }
    }


    /**
     * Returns when not connected or when a command is still in flight. reconnectEnabled acts as
     * the busy flag: enableReconnect sets it and shows the progress bar, and
     * onActionCommandComplete clears it.
     */
    private void bleSetTemperature(ThermostatOption opt) {
        if (!isConnected2()) {
            return;
        }
        if (reconnectEnabled) {
            return;
        }
        enableReconnect();
        if (opt.getTargetTemp() == 10.0F ||
                opt.getTargetTemp() == 30.0F) {
            Log.d(tag, "bleSettingTemperature: start actually doing the work");
            if (opt.getTargetTemp() == 10.0F) {
                connectingOperationBle("ThermoSet10");
            } else if (opt.getTargetTemp() == 30.0F) {
                connectingOperationBle("ThermoSet30");
            } else {
                Log.e(tag, "bleSettingTemperature: not support that temperature : " + opt.getTargetTemp());
            }
        } else {
            Log.d(tag, "bleSettingTemperature: modify the thermostat temperature");
            // the device only accepts the two end points, so pick the nearer one
            if (Math.abs(opt.getTargetTemp() - 10.0F) <
                    Math.abs(opt.getTargetTemp() - 30.0F)) {
                connectingOperationBle("ThermoSet10");
            } else {
                connectingOperationBle("ThermoSet30");
            }
        }
    }


    /**
     * Uses the same busy guard as bleSetTemperature. Only modes 0 and 2 have BLE commands,
     * "Thermo_OFF" and "ThermoHeating".
     */
    private void bleSetMode(ThermostatOption opt) {
        if (!isConnected2()) {
            return;
        }
        if (reconnectEnabled) {
            return;
        }
        enableReconnect();
        String operation = emptyValue;
        switch (opt.getThermostatMode()) {
            case 0:
                operation = "Thermo_OFF";
                break;
            case 2:
                operation = "ThermoHeating";
                break;
            default:
                // nothing is sent, so the screen is not left busy
                disableReconnect();
                return;
        }
        connectingOperationBle(operation);
    }


    @Override
    public void onActionCommandComplete(boolean success, String command) {
        disableReconnect();
    }


    @Override
    public void enableReconnect() {
        super.enableReconnect();
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onEstablishFinish(int index) {
    }


    @Override
    public void disableReconnect() {
        super.disableReconnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Removes every pending post on refreshHandler, which only ever carries refreshRunnable, so
     * the polling loop stops. It is called from onBackPressed, onStop and onDestroy.
     */
    private void stopRefresh() {
        refreshHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Method 0 is Volley's GET. Success and failure are both routed into onRegisterResult with the
     * operation label, so the progress bar shown here is hidden either way.
     */
    private void cloudReadState(String host) {
        enableReconnect();
        String destination = DeviceCommands.resolveCloudName(host);
        StringRequest request = new StringRequest(
                0, destination,
                cloudResponseListener("read all register values"),
                cloudErrorListener("read all register values"));
        Log.e(tag, "cloudReadState: start ");
        AppInitializer.getInstance(this).add(request);
    }

    /**
     * Hands the named BLE operation to the device object with the base activity's GATT manager and
     * connection listener.
     */
    private void connectingOperationBle(String operation) {
        Log.d(tag, "connectingOperationBle , start do work");
        thermostat.startTask(context, gattManager, connectionListener, operation);
    }


    /**
     * Telemetry mode 4 talks to hostAddress, which onCancel sets. Mode 2 passes a fixed text
     * instead of an address, and every other mode sends nothing. This activity is passed as the
     * listener.
     */
    private void sendOperation(String operation, String[] responsePayload) {
        if (telemetryMode == 4) {
            thermostat.initConfig(context, hostAddress, this, operation, responsePayload);
        } else if (telemetryMode == 2) {
            thermostat.initConfig(context, "Use the predefined cloud address", this, operation, responsePayload);
        }
    }


    /**
     * A non-zero id is treated as a failure: it logs and returns before the favourite chain, so
     * pendingAction stays set until a later successful result. A successful full read refreshes
     * the option from the register values, saves it and redraws.
     */
    @Override
    public void onResult(String operation, String[] result, int id) {
        disableReconnect();
        if (id != 0) {
            Log.e(tag, "onNsdServiceTaskCompleted: something wrong happend: " + id);
            return;
        }
        switch (operation) {
            case "read all register values": {
                thermostat.getThermoOption().updateFromRegisters(operation, result);
                refreshDevice();
                updateThermostatViews(thermostat.getThermoOption());
                break;
            }
        }
        // Only the favourite chain is tracked. With no pending action, every result other than a
        // full read ends here without further work.
        switch (pendingAction) {
            case favPendingMessage: {
                // a favourite is applied in two steps: mode first, then temperature
                if (operation.equals("setting thermostat mode")) {
                    sendTemperature(thermostat.getThermoOption().getTargetTemp());
                    Log.e(tag, "onNsdServiceTaskCompleted: do things one by one: start setting temperature");
                } else if (operation.equals("setting temperature")) {
                    pendingAction = emptyValue;
                    refreshDevice();
                    Log.e(tag, "onNsdServiceTaskCompleted: do things one by one and finished favourite configuration");
                }
                break;
            }
            default: {
                return;
            }
        }
    }

    // maps the 0..100 arc progress onto minTemp..maxTemp in half-degree steps
    private float progressToTemp(int progress) {
        // Worked example with minTemp 6 and maxTemp 35, so the span doubled is 58. Progress 50
        // gives 50*58/100 = 29 by integer division, plus 12 gives 41, and 41/2 = 20.5. Progress 0
        // gives 6.0 and progress 100 gives 35.0.
        return (progress * ((maxTemp - minTemp) * 2) / 100 + minTemp * 2) / 2f;
    }


    /**
     * The cast to int applies to the product before the integer division. For example, 21.0 gives
     * (42 - 12) * 100 = 3000, and 3000 / 58 = 51. Temperatures below minTemp give negative
     * progress, for example 5.0 gives -200 / 58 = -3.
     */
    private int tempToProgress(float temp) {
        return (int) ((temp * 2 - minTemp * 2) * 100f) / ((maxTemp - minTemp) * 2);
    }


    /**
     * A network error is reported as the literal response "cloud error", so onRegisterResult still
     * clears the busy state, saves and redraws.
     */
    private Response.ErrorListener cloudErrorListener(final String operation) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRegisterResult(operation, "cloud error");
            }
        };
    }


    private Response.Listener<String> cloudResponseListener(final String operation) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onRegisterResult(operation, response);
            }
        };
    }


    /**
     * Runs only while the unit is unset (-1). The zone's coordinates pick unit 0 with defaults
     * 75/70 (logged as Fahrenheit) or unit 1 with 24/21 (logged as Celsius). The custom
     * configuration is then rebuilt for that unit and saved. zone must already be read from the
     * intent.
     */
    private void decideThermostatDegreeUnit() {
        if (thermostat.getThermoOption().getTempUnit() == -1) {
            int degreeUnit;
            if (new ReverseGeocoder(this).isFahrenheitRegion(zone.getLatitude(), zone.getLongitude())) {
                Log.e(tag, "decideThermostatDegreeUnit: decide to use Fah");
                degreeUnit = 0;
                thermostat.getThermoOption().setTempUnit(0);
                thermostat.getThermoOption().setSettingTemp(75.0F);
                thermostat.getThermoOption().setCurrentTemp(70.0F);
            } else {
                Log.e(tag, "decideThermostatDegreeUnit: decide to use cel");
                degreeUnit = 1;
                thermostat.getThermoOption().setTempUnit(1);
                thermostat.getThermoOption().setSettingTemp(24.0F);
                thermostat.getThermoOption().setCurrentTemp(21.0F);
            }
            thermostat.getThermoOption().getConfiguration().updateCustomConfigBasedOnDegree(thermostat.getRegisterMap(), degreeUnit);
            refreshDevice();
        }
    }

    // background, goal (setting) and current temperature rings on the DecoView
    class TempArc {
        SeriesItem currentSeries, goalSeries;
        int coolColor, heatColor, offColor, greyColor;
        DecoView decoView;
        int currentIndex, goalIndex;
        /**
         * While true, the current ring loops, swinging to the goal and back, to show the device
         * working towards it; updateConverging and stopConverging drive it.
         */
        private boolean converging = false;
        /**
         * Last mode seen; update compares it with the option's mode to decide whether to recolour.
         */
        int mode;
        int modeColor;
        int settingProgress, currentProgress;
        final public int MODE_OFF = 0;
        final public int MODE_HEAT = 2;
        final public int MODE_COOL = 3;
        final public int MODE_AUTO = 4;
        /**
         * Smallest progress difference that moves a ring; with 1, any change of at least one unit
         * counts.
         */
        int minStep = 1;
        int idleColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
        int blindOrangeColor = ContextCompat.getColor(context, R.color.Blind_Orange);


        public TempArc(DecoView decoView) {
            coolColor = ContextCompat.getColor(context, R.color.thermostatModeCool);
            heatColor = ContextCompat.getColor(context, R.color.thermostatModeHeat);
            offColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
            greyColor = ContextCompat.getColor(context, R.color.thermostatIconGrey);
            this.decoView = decoView;
        }

        /**
         * Recolours only the current ring, over 10 ms, with the colour setMode last chose.
         */
        private void dispatchColorChange() {
            decoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_COLOR_CHANGE, modeColor)
                    .setIndex(currentIndex)
                    .setDuration(10L)
                    .build());
        }

        /**
         * Second half of the convergence loop. It captures currentProgress now and moves the
         * current ring back to it. When that move starts, the loop continues if still converging.
         * Otherwise, if the current value changed meanwhile, the ring is moved once more to the
         * latest value, which ends the loop.
         */
        private void settleAnimation() {
            int target = currentProgress;
            decoView.addEvent(new DecoEvent.Builder(target)
                    .setIndex(currentIndex)
                    .setDelay(1L)
                    .setListener(new DecoEvent.ExecuteEventListener() {
                        @Override
                        public void onEventStart(DecoEvent decoEvent) {
                            if (converging) {
                                delaySettle();
                            } else if (target != getCurrentProgress()) {
                                decoView.addEvent(buildMove(getCurrentProgress(), currentIndex, 1));
                            }
                        }

                        @Override
                        public void onEventEnd(DecoEvent decoEvent) {
                        }
                    })
                    .build());
        }

        /**
         * First half of the convergence loop: after 500 ms it moves the current ring to the goal,
         * and when that move starts it queues settleAnimation to bring it back.
         */
        private void delaySettle() {
            decoView.addEvent(new DecoEvent.Builder(settingProgress)
                    .setIndex(currentIndex)
                    .setDelay(500L)
                    .setListener(new DecoEvent.ExecuteEventListener() {
                        @Override
                        public void onEventStart(DecoEvent decoEvent) {
                            settleAnimation();
                        }

                        @Override
                        public void onEventEnd(DecoEvent decoEvent) {
                        }
                    })
                    .build());
        }


        /**
         * Records the target in settingProgress only when the goal ring is moved, so moving the
         * current ring leaves the value onSeekMoved and update compare against. A time of -1
         * leaves out the extra timing step.
         */
        private DecoEvent buildMove(int progress, int index, int time) {
            if (index == goalIndex) {
                settingProgress = progress;
            }
            DecoEvent.Builder builder = (time == -1) ? new DecoEvent.Builder(progress).setIndex(index)
                    : new DecoEvent.Builder(progress).setIndex(index).setDuration(time);
            return builder.setDelay(1L)
                    .build();

        }

        /**
         * True when the two progress values differ by at least minChange.
         */
        private boolean exceedsThreshold(int progress1, int progress2, int minChange) {
            return Math.abs(progress1 - progress2) >= minChange;
        }


        /**
         * Moves the current ring only when progress differs from currentProgress by at least
         * minStep; the time of -1 omits the duration setting.
         */
        public void followProgress(int progress) {
            if (exceedsThreshold(progress, currentProgress, minStep)) {
                decoView.addEvent(buildMove(progress, currentIndex, -1));
            }
        }

        public void stopConverging() {
            converging = false;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }


        /**
         * Despite the parameter names, bindViews passes progress values from tempToProgress.
         * setMode runs first so modeColor is ready before the current series is built. The series
         * indices come from the order they are added, and the short delays stagger the initial
         * fills of the goal and current rings.
         */
        public void init(int mode, int currentTemp, int settingTemp) {
            setMode(mode);
            currentProgress = currentTemp;
            settingProgress = settingTemp;

            // The rings span 300 degrees of the circle.
            decoView.configureAngles(300, 0);
            SeriesItem series = new SeriesItem.Builder(greyColor)
                    .setRange(0.0F, 100.0F, 0.0F)
                    .setLineWidth(15f)
                    .build();

            int mIndex = decoView.addSeries(series);
            decoView.addEvent(new DecoEvent.Builder(100f).setIndex(mIndex).build());
            goalSeries = new SeriesItem.Builder(greyColor)
                    .setRange(0.0F, 100.0F, 0.0F)
                    .setLineWidth(15f)
                    .build();
            goalIndex = decoView.addSeries(goalSeries);
            Log.d(tag, "initDecoView: last_setting_progresss" + settingProgress);
            decoView.addEvent(new DecoEvent.Builder(settingProgress).setIndex(goalIndex).setDelay(100L).build());
            currentSeries = new SeriesItem.Builder(modeColor)
                    .setRange(0.0F, 100.0F, 0.0F)
                    .setLineWidth(15f)
                    .build();
            currentIndex = decoView.addSeries(currentSeries);
            Log.d(tag, "initDecoView: last_curnt_progress: " + currentProgress);
            decoView.addEvent(new DecoEvent.Builder(currentProgress).setIndex(currentIndex).setDelay(120L).build());
        }


        /**
         * mode is recorded for every value, but only heat, cool and off change modeColor. Mode 4
         * and unknown modes keep the previous mode's colour.
         */
        public void setMode(int mode) {
            this.mode = mode;
            int color;
            switch (mode) {
                case MODE_HEAT:
                    color = heatColor;
                    break;
                case MODE_COOL:
                    color = coolColor;
                    break;
                case MODE_OFF:
                    color = offColor;
                    break;
                case MODE_AUTO:
                    Log.e(tag, "setMode: Not prepare color for auto yet");
                    return;
                default:
                    return;
            }
            modeColor = color;
        }

        /**
         * Sends a colour event even when setMode kept the old colour, which is harmless because
         * the colour is unchanged.
         */
        public void changeMode(int mode) {
            setMode(mode);
            dispatchColorChange();
        }


        /**
         * Live dragging moves only the goal ring; buildMove also records the new settingProgress,
         * so the next drag step compares against it.
         */
        public void onSeekMoved(int progress) {
            if (!exceedsThreshold(progress, settingProgress, minStep)) {
                return;
            }
            decoView.addEvent(buildMove(progress, goalIndex, 1));
        }


        /**
         * Heat converges when the goal is above the current value, cool when it is below, and auto
         * when they differ. Off, and any unknown mode, leave converging false, which ends a
         * running loop at its next settle. The loop is started only on a false-to-true change, so
         * repeated calls never stack two loops. Example: heat with goal 60 and current 40 starts
         * the loop.
         */
        public void updateConverging() {
            boolean lastConverging = converging;
            converging = false;
            switch (mode) {
                case MODE_HEAT:
                    if (settingProgress > currentProgress)
                        converging = true;
                    break;
                case MODE_COOL:
                    if (settingProgress < currentProgress)
                        converging = true;
                    break;
                case MODE_AUTO:
                    if (currentProgress != settingProgress)
                        converging = true;
                    break;
                case MODE_OFF:
                    converging = false;
                    return;
                default:
                    return;
            }
            if (converging && !lastConverging) {
                delaySettle();
            }
        }

        /**
         * Moves the goal and current rings only when the option's temperatures map to different
         * progress values, recolours on a mode change, and lets the rings converge only while the
         * device reports heating or cooling.
         */
        public void update(ThermostatOption to) {
            if (settingProgress != tempToProgress(to.getSettingTemp())) {
                decoView.addEvent(buildMove(tempToProgress(to.getSettingTemp()), goalIndex, 1));
            }
            if (currentProgress != tempToProgress(to.getCurrentTemp())) {
                setCurrentProgress(tempToProgress(to.getCurrentTemp()));
            }
            if (mode != to.getThermostatMode()) {
                changeMode(to.getThermostatMode());
            }
            if (to.isCooling() || to.isHeating()) {
                updateConverging();
            } else {
                stopConverging();
            }
        }

        /**
         * While the loop runs, the new value is only stored; settleAnimation picks it up on its
         * next pass.
         */
        public void setCurrentProgress(int progress) {
            this.currentProgress = progress;
            if (!converging) {
                followProgress(progress);
            }
        }

    }


    @Override
    public void onTempUnitChanged(int unit) {
        thermostat.getThermoOption().setTempUnit(unit);
        refreshDevice();
        updateDegreeUnit();
        updateThermostatViews(thermostat.getThermoOption());
        if (unit == 0) {
            Toast.makeText(this, "Fahrenheit degree format no completed yet.\n Please use it carefully", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFavouriteSelected(String createdAt) {
        // Hotdog and icecream apply in any mode. Eco applies only in heat or cool, and favourite
        // only in heat, cool or auto. Other tags and disallowed modes are ignored with no change.
        // Example: choosing eco while the mode is 0 does nothing.
        boolean applyMode = true;
        switch (createdAt) {
            case "thermo_hotdog":
            case "thermo_icecream":
                break;
            case "thermo_eco":
                if (!(thermostat.getThermoOption().getThermostatMode() == 2 ||
                        thermostat.getThermoOption().getThermostatMode() == 3)) {
                    applyMode = false;
                }
                break;
            case "thermo_favourite":
                if (!(thermostat.getThermoOption().getThermostatMode() == 2 ||
                        thermostat.getThermoOption().getThermostatMode() == 3 ||
                        thermostat.getThermoOption().getThermostatMode() == 4)) {
                    applyMode = false;
                }
                break;
            default:
                Log.e(tag, "onFinishFavDialog: unexpected input mode : " + createdAt);
                applyMode = false;
        }
        if (applyMode) {
            thermostat.getThermoOption().setCreatedAt(createdAt);
            // The configuration records the choice for the current mode. If it then has a matching
            // custom mode, its mode, temperature and fan mode are copied into the option before
            // redrawing and sending.
            thermostat.getThermoOption().getConfiguration().setCustom_modes(createdAt, thermostat.getThermoOption().getThermostatMode());
            ThermoConfigurationGson.CustomMode mode = thermostat.getThermoOption().getConfiguration().getCurrentCustomMode();
            if (mode != null) {
                thermostat.getThermoOption().setThermostatMode(mode.getThermostatMode());
                thermostat.getThermoOption().setSettingTemp(mode.getTemperature());
                thermostat.getThermoOption().setFanMode(mode.getFanMode());
            }
            updateThermostatViews(thermostat.getThermoOption());
            afterFavouriteSet();
        }
    }


    /**
     * Only a full read parses the response into the option; every other operation still saves and
     * redraws the current option.
     */
    private void onRegisterResult(String operation, String response) {
        disableReconnect();
        if (operation.equals("read all register values")) {
            thermostat.getThermoOption().updateFromResponse(operation, response);
        }
        refreshDevice();
        updateThermostatViews(thermostat.getThermoOption());
    }


    /**
     * Runs the refresh once immediately; it repeats only in telemetry mode 4.
     */
    private void scheduleRefresh() {
        refreshHandler.post(refreshRunnable);
    }


    /**
     * Despite its name, this persists the current option to ThermostatStorage and does not read
     * anything back.
     */
    private void refreshDevice() {
        storage.open();
        storage.saveOption(thermostat.getThermoOption());
        storage.close();
    }


    /**
     * The seek arc and colours are set before the text, and the timer icon comes last because it
     * reads the option's final mode and setting temperature against the schedules.
     */
    public void updateThermostatViews(ThermostatOption opt) {
        tempSeekArc.setProgress(tempToProgress(opt.getTargetTemp()));
        updateArcColors(opt);
        updateTempDisplay(opt);
        tempArc.update(opt);
        updateModeIcons(opt);
        updateFanIcon(opt.getFanMode());
        updateFavouriteIcon(opt);
        updateTimerIcon();
    }


    /**
     * If the option reports neither unit, the previous limits stay in force.
     */
    private void updateDegreeUnit() {
        if (thermostat.getThermoOption().isFahrenheit()) {
            minTemp = thermostat.getRegisterMap().getMinFahrenheit();
            maxTemp = thermostat.getRegisterMap().getMaxFahrenheit();
        } else if (thermostat.getThermoOption().isCelsius()) {
            minTemp = thermostat.getRegisterMap().getMinCelsius();
            maxTemp = thermostat.getRegisterMap().getMaxCelsius();
        }
    }


    /**
     * Outside telemetry mode 4 the favourite is only saved. In mode 4 the mode is sent first and
     * pendingAction makes onResult send the temperature once the mode write reports back.
     */
    private void afterFavouriteSet() {
        refreshDevice();
        if (telemetryMode == 4) {
            sendFavouriteMode(thermostat.getThermoOption().getThermostatMode());
            pendingAction = favPendingMessage;
        }
    }


    /**
     * Saves the fan change; only telemetry mode 4 sends it to the device.
     */
    private void afterFanChange() {
        refreshDevice();
        if (telemetryMode == 4) {
            sendThermostatMode(thermostat.getThermoOption().getFanMode());
        }
    }


    /**
     * BLE sends the matching fixed command and mode 4 sends the mode message. Telemetry modes 2
     * and 3 only save the change locally.
     */
    private void afterModeButton() {
        refreshDevice();
        if (telemetryMode == 1) {
            bleSetMode(thermostat.getThermoOption());
            return;
        }
        if (telemetryMode == 4) {
            sendFavouriteMode(thermostat.getThermoOption().getThermostatMode());
        }
    }


    /**
     * The new setting temperature comes from the seek arc's final progress, for example progress
     * 50 becomes 20.5 with limits 6..35. It is then sent over BLE as the nearer of the two fixed
     * set points, or over the poller as an encoded register value.
     */
    private void onTempChanged() {
        thermostat.getThermoOption().setSettingTempValue(progressToTemp(tempSeekArc.getProgress()));
        refreshDevice();
        if (telemetryMode == 1) {
            bleSetTemperature(thermostat.getThermoOption());
            return;
        }
        if (telemetryMode == 4) {
            sendTemperature(thermostat.getThermoOption().getTargetTemp());
        }
    }

    /**
     * Each mode button sets its mode and resets the fan mode to 0 before redrawing and sending.
     */
    public void thermoibOffOnClick(View view) {
        thermostat.getThermoOption().setThermostatMode(0);
        thermostat.getThermoOption().setFanMode(0);
        updateThermostatViews(thermostat.getThermoOption());
        afterModeButton();
    }


    public void thermoibCoolOnClick(View view) {
        thermostat.getThermoOption().setThermostatMode(3);
        thermostat.getThermoOption().setFanMode(0);
        updateThermostatViews(thermostat.getThermoOption());
        afterModeButton();
    }


    public void thermoibHeatOnClick(View view) {
        thermostat.getThermoOption().setThermostatMode(2);
        thermostat.getThermoOption().setFanMode(0);
        updateThermostatViews(thermostat.getThermoOption());
        afterModeButton();
    }


    public void thermoibHeatCoolOnClick(View view) {
        thermostat.getThermoOption().setThermostatMode(4);
        thermostat.getThermoOption().setFanMode(0);
        updateThermostatViews(thermostat.getThermoOption());
        afterModeButton();
    }


    /**
     * Toggles the fan value: from auto it sets 1, otherwise 0. The toast reports the new state
     * only when the thermostat mode is not off.
     */
    public void thermoibFanOnClick(View view) {
        if (thermostat.getThermoOption().isFanAuto()) {
            thermostat.getThermoOption().setFanMode(1);
        } else {
            thermostat.getThermoOption().setFanMode(0);
        }
        if (!thermostat.getThermoOption().isModeOff()) {
            Toast.makeText(this, "The fan is " + ((thermostat.getThermoOption().isFanAuto()) ? "AUTO" : "ON") + ".", Toast.LENGTH_SHORT).show();
        }
        updateThermostatViews(thermostat.getThermoOption());
        afterFanChange();
    }


    /**
     * The dialog's choice comes back through the listener callbacks this activity implements.
     */
    public void thermoibFavOnClick(View view) {
        FragmentManager fm = getFragmentManager();
        DialogFragment fragment = FavouriteDialog.newInstance("Some Title");
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ThermoDialogTheme);
        fragment.show(fm, "fragment_edit_name");
    }


    /**
     * The dialog receives the current configuration JSON, unit and register map so it can edit
     * them within the device's limits.
     */
    public void thermoibSettingOnClick(View view) {
        FragmentManager fm = getFragmentManager();
        DialogFragment fragment = SettingDialog.newInstance("Some Title", thermostat.getThermoOption().getConfigJson(),
                thermostat.getThermoOption().getTempUnit(), thermostat.getRegisterMap());
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ThermoDialogTheme);
        fragment.show(fm, "test");
    }


    /**
     * Passes the device and zone on; onResume reloads schedules so edits made there show on
     * return.
     */
    private void openSchedules() {
        Intent intent = new Intent(context, SchedulesActivity.class);
        intent.putExtra("Device", device);
        intent.putExtra("Zone", zone);
        startActivity(intent);
    }


    /**
     * Maps the schedule's operation to the thermostat mode codes and compares it with the option.
     * The temperature text has its degree sign removed before parsing. It is compared with the
     * setting temperature truncated to an int, so a schedule of "24°" matches a setting of 24.5.
     */
    private boolean isSameWithSchedule(Schedule schedule) {
        int targetMode;
        switch (schedule.getOperation()) {
            case "COOL":
                targetMode = 3;
                break;
            case "AUTO":
                targetMode = 4;
                break;
            case "HEAT":
                targetMode = 2;
                break;
            case "OFF":
                Log.e(tag, "isSameWithSchedule: last schedule mode should not be off. in comparison");
                targetMode = 0;
                break;
            default:
                Log.e(tag, "isSameWithSchedule: unexpected schedule operation in comparision: " + schedule.getOperation());
                targetMode = 0;
        }
        int targetTemp = Integer.parseInt(schedule.getOption2().replace("\u00b0", ""));
        int currentTemp = (int) thermostat.getThermoOption().getSettingTemp();
        return targetMode == thermostat.getThermoOption().getThermostatMode() && targetTemp == currentTemp;
    }


    // returns the slot whose interval contains the current time; before the first slot the last one still applies
    private TimeSlot findCurrentTimeSlot() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        // A slot for the current day and time with id -1, used only for comparison. The caller
        // guarantees the list is not empty.
        TimeSlot currentTimeSlot = new TimeSlot(-1L, currentDay, currentHours, currentMinutes);
        Collections.sort(timeSlots);
        if (currentTimeSlot.compareTo(timeSlots.get(0)) < 0) {
            return timeSlots.get(timeSlots.size() - 1);
        }
        // Example, with slots in the order TimeSlot.compareTo defines: for A and B, a time between
        // them returns A, and a time after B falls through to the final return of B.
        for (int i = 0; i < timeSlots.size() - 1; i++) {
            if (currentTimeSlot.compareTo(timeSlots.get(i)) >= 0 &&
                    currentTimeSlot.compareTo(timeSlots.get(i + 1)) < 0) {
                return timeSlots.get(i);
            }
        }
        return timeSlots.get(timeSlots.size() - 1);
    }

    /**
     * Rebuilds the shared slot list from scratch so reloading does not keep slots from schedules
     * that were removed.
     */
    private void collectTimeSlots(ArrayList<Schedule> schedules) {
        timeSlots.clear();
        ArrayList<TimeSlot> timeSlotsPerSchedule;
        for (Schedule schedule : schedules) {
            timeSlotsPerSchedule = schedule.toAlarmRecords();
            timeSlots.addAll(timeSlotsPerSchedule);
        }
    }


    /**
     * Schedules are keyed by thermostat name and current channel. The local store deliberately
     * shadows the field.
     */
    private void loadSchedules() {
        ScheduleDatabase storage = new ScheduleDatabase(this);
        storage.open();
        schedules = storage.getSchedules(thermostat.getName(), thermostat.getCurrentChannel());
        storage.close();
        collectTimeSlots(this.schedules);
    }


    private void initDevice() {
        ThermostatStorage thermostatStorage = new ThermostatStorage(this);
        thermostatStorage.open();
        ThermostatOption option = thermostatStorage.loadOption(device.getName());
        thermostatStorage.close();
        if (option == null) {
            Log.e(tag, "initDevice: thermostatOption is null");
            // A thermostat with nothing stored starts from the defaults, as a newly added one does.
            option = new ThermostatOption(device.getName());
        }
        thermostat.setThermoOption(option);
        // Runs the unit decision after the option is installed, because it reads and writes that
        // option.
        decideThermostatDegreeUnit();
    }


    private void bindViews() {
        final TextView titleView = (TextView) findViewById(R.id.thermostat_title);

        tempCvView = (TextView) findViewById(R.id.thermostat_tv_tempCV);
        tempCvView.setText(thermostat.getThermoOption().getDisplayCurrentTemp());

        tempView = (TextView) findViewById(R.id.thermostat_tv_tempV);
        tempView.setText(thermostat.getThermoOption().getSettingTempInteger());

        tempFractionView = (TextView) findViewById(R.id.thermostat_tv_tempV_fraction);
        tempFractionView.setText(thermostat.getThermoOption().getSettingTempSuffix());

        tempSymbolView = (TextView) findViewById(R.id.thermostat_tv_tempV_symbol);


        tempDescView = (TextView) findViewById(R.id.thermostat_tv_desp_tempCV);

        DecoView tempArcView = (DecoView) findViewById(R.id.thermostat_dynamicArc);
        tempArc = new TempArc(tempArcView);
        // Requires minTemp and maxTemp already set, which onCreate ensures by calling
        // updateDegreeUnit before bindViews.
        tempArc.init(thermostat.getThermoOption().getThermostatMode(), tempToProgress(thermostat.getThermoOption().getCurrentTemp()), tempToProgress(thermostat.getThermoOption().getSettingTemp()));

        tempSeekArc = (SeekArc) findViewById(R.id.thermostat_sa_temp);
        // Both colours are transparent, so this arc draws no coloured track of its own; the
        // DecoView rings show the values and this view supplies the draggable thumb.
        tempSeekArc.setArcColor(ContextCompat.getColor(this, R.color.Transparent));
        tempSeekArc.setProgressColor(ContextCompat.getColor(this, R.color.Transparent));
        tempSeekArc.setProgress(tempToProgress(thermostat.getThermoOption().getTargetTemp()));

        tempSeekArc.setOnSeekArcChangeListener(new SeekArc.ChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                float temp = progressToTemp(progress);
                // Splits the float text at the dot: 20.5 gives "20" and ".5°", while 21.0 gives
                // "21" and just "°" because the fraction "0" is dropped. Only the display and goal
                // ring change while dragging; the device is told when the touch ends.
                String[] parts = ("" + temp).split("\\.");
                tempView.setText(parts[0]);
                if (parts.length > 1 && !parts[1].equals("0")) {
                    tempFractionView.setText("." + parts[1] + "°");
                } else {
                    tempFractionView.setText("°");
                }
                tempArc.onSeekMoved(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                Log.d(tag, "onStopTrackingTouch: prepare to update temp value to thermostat...");
                // Commits the value first; the favourite and timer icons are then rechecked
                // because the setting temperature changed, and convergence is re-evaluated against
                // the new goal.
                onTempChanged();
                updateFavouriteIcon(thermostat.getThermoOption());
                updateTimerIcon();
                tempArc.updateConverging();
            }
        });

        offButton = (ImageButton) findViewById(R.id.thermostat_ib_off);
        coolButton = (ImageButton) findViewById(R.id.thermostat_ib_cool);
        heatButton = (ImageButton) findViewById(R.id.thermostat_ib_heat);
        heatCoolButton = (ImageButton) findViewById(R.id.thermostat_ib_heatcool);
        fanButton = (ImageButton) findViewById(R.id.thermostat_ib_fan);
        favouriteButton = (ImageButton) findViewById(R.id.thermostat_ib_faviourite);
        timerButton = (ImageButton) findViewById(R.id.thermostat_ib_timer);
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSchedules();
            }
        });
        settingButton = (ImageButton) findViewById(R.id.thermostat_ib_setting);
        offLabel = (TextView) findViewById(R.id.thermostat_tv_desp_Off);
        coolLabel = (TextView) findViewById(R.id.thermostat_tv_desp_cool);
        heatLabel = (TextView) findViewById(R.id.thermostat_tv_desp_heat);
        heatCoolLabel = (TextView) findViewById(R.id.thermostat_tv_desp_heatcool);
        fanLabel = (TextView) findViewById(R.id.thermostat_tv_desp_fan);
        favLabel = (TextView) findViewById(R.id.thermostat_tv_desp_fav);
        timerLabel = (TextView) findViewById(R.id.thermostat_tv_desp_timer);
        geofenceLabel = (TextView) findViewById(R.id.thermostat_tv_desp_geofence);
        progressBar = (ProgressBar) findViewById(R.id.thermostat_pb_processing);
        bindWeatherViews();
    }


    private void bindWeatherViews() {
        weatherIcon = (ImageView) findViewById(R.id.thermostat_iv_weather);
        // The weather object comes from the intent in onCreate, so it must be set before
        // bindViews.
        weatherIcon.setImageResource(weather.getWeatherImage("blue"));
        weatherTempView = (TextView) findViewById(R.id.thermostat_tv_weather_temp);
        weatherTempView.setText(weather.getWeatherDegree());
        weatherTempView.setTextColor(ContextCompat.getColor(this, R.color.thermostatModeCool));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat);
        // zone must be read before initDevice, because the unit decision uses its coordinates.
        // updateDegreeUnit must precede bindViews, because the rings and seek arc are mapped with
        // the limits.
        thermostat = new ThermostatDevice(device);
        Log.d(tag, "onCreate: class: " + device.getClass().toString());
        zone = (Zone) getIntent().getSerializableExtra("Zone");
        weather = (TeltaLor) getIntent().getSerializableExtra("Weather");
        initDevice();
        updateDegreeUnit();
        loadSchedules();
        bindViews();
        updateThermostatViews(thermostat.getThermoOption());
        // Mode 3 only clears the busy state and saves. Mode 4 connects first and polls every 7000
        // ms. Mode 2 reads over the cloud, with demo addresses replaced by a fixed name.
        if (telemetryMode == 3) {
            disableReconnect();
            refreshDevice();
        } else if (telemetryMode == 4) {
            startConnection(thermostat.getAddress());
            regPoller = new RegisterPoller(thermostat.getAddress(), this);
            regPoller.setListener(this);
            regPoller.setInterval(7000);
        } else if (telemetryMode == 2) {
            String address = thermostat.getAddress();
            if (thermostat.getAddress().contains("Demo")) {
                address = "IGTST";
            }
            cloudReadState(address);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        scheduleRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSchedules();
        updateTimerIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRefresh();
    }

    @Override
    public void onCancel() {
        disableReconnect();
        // The host address (and the port the service gives) is taken before the BLE connection is
        // released. Polling starts after one full interval and is preceded by an immediate full read.
        hostAddress = bleConnection.getServiceInfo().getHost().getHostAddress() + ":" + bleConnection.getServiceInfo().getPort();
        bleConnection.tearDown();
        refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
        sendOperation("read all register values", new String[]{"read heating state"});
    }

    @Override
    public void onConfigJsonChanged(String json) {
        thermostat.getThermoOption().setConfigJson(json);
        refreshDevice();
    }

    @Override
    public void onListenerReady(int command, MqttMessageListener message) {
        // Dispatch is on the message's command text. The int command is passed to onResult as its
        // id, where anything other than 0 is treated as a failure.
        switch (message.getCommand()) {
            case "read all register values": {
                thermostat.handleResponses(message);
                refreshDevice();
                updateThermostatViews(thermostat.getThermoOption());
                break;
            }
            case "check thermostat display unit": {
                message.getValues().size();
                break;
            }
            default: {
                // the writes of a favourite go on in onResult, one after the other
                onResult(message.getCommand(), new String[0], command);
            }
        }
    }

}
