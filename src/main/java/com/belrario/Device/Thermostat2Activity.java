/*
 * Provides a thermostat screen built on DeviceBaseBleActivity. Each click handler, when
 * isConnected2() holds and no command is pending, shows the progress bar, sends a named command
 * through device.startTask and updates the report text. reconnectEnabled doubles as the busy flag:
 * showLoading sets it, and hideLoading clears it. hideLoading runs when GATT services are
 * discovered with a gattManager present, and whenever a command completes.
 */
package com.belrario.Device;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;

public class Thermostat2Activity extends DeviceBaseBleActivity {
    private final String logTag6 = getClass().getSimpleName();


    private Button offButton, tenDegreeButton, thirtyDegreeButton, wifiOnButton, wifiOffButton;
    private TextView thermostatReport;
    private ProgressBar progressBar;
    private EditText wifiTopicEdit, wifiMessageEdit;
    private String lastCommand="";
    /**
     * Passes the command string to the device's startTask along with the base class's context,
     * gattManager and connectionListener.
     */
    private void sendThermostatCommand(String command) {
        Log.d(logTag6, "connectingOperationBle , start do work");
        device.startTask(context, gattManager, connectionListener, command);
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();

        // The spinner is hidden only when a gattManager exists; otherwise the screen stays busy
        // and the buttons stay blocked.
        if (gattManager != null) {
            hideLoading();
        }

    }

    @Override
    public void onActionCommandComplete(boolean isReceivedData, String receivedData) {
            // Clears the busy state whether or not data came back, so the next button press is
            // accepted.
            hideLoading();
    }

    public void onDisconnectedUi() {}

    public void hideLoading() {
        // The click handlers treat reconnectEnabled == false as idle.
        reconnectEnabled = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        reconnectEnabled = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat2);
        offButton = (Button) findViewById(R.id.tvThemOff);
        tenDegreeButton = (Button) findViewById(R.id.tvThem10);
        thirtyDegreeButton = (Button) findViewById(R.id.tvThem30);
        thermostatReport = (TextView) findViewById(R.id.tvThermRep);
        thermostatReport.setMovementMethod(new ScrollingMovementMethod());
        wifiOnButton = (Button) findViewById(R.id.thermostat_wifi_B_on);
        wifiOffButton = (Button) findViewById(R.id.thermostat_wifi_B_off);
        wifiTopicEdit = (EditText) findViewById(R.id.thermostat_wifi_topic);
        wifiMessageEdit = (EditText) findViewById(R.id.thermostat_wifi_message);
        progressBar = (ProgressBar) findViewById(R.id.pbThemoScreen);
        // Relies on super.onCreate having already read the "Device" extra; the result replaces the
        // base field with its child-device form.
        device = Device.toChildDevice(device);
        zone = (Zone) getIntent().getSerializableExtra("Zone");

        // Not found over BLE: the screen stays busy with the spinner visible, which blocks every
        // button. Found: initCloudUi runs and the screen becomes idle.
        if (!device.isBleFound()) {
            onDisconnectedUi();
            showLoading();
        } else {
            initCloudUi();
            hideLoading();
        }
    }

    public void onThemoOffClick(View v) {
        // The single & calls isConnected2() even when busy. Connected and idle: the spinner shows,
        // Thermo_OFF is sent and the report updates. Busy: the click does nothing.
        if (isConnected2() & !reconnectEnabled) {
            //Only perform when the button are enabled.
            showLoading();
            sendThermostatCommand("Thermo_OFF");
            thermostatReport.setText("thermostat off");
        }

    }

    public void onThermoHeatingClick(View v) {
        // Same guard as the off button; it sends ThermoHeating instead.
        if (isConnected2() & !reconnectEnabled) {
            //Only perform when the button are enabled.
            showLoading();
            sendThermostatCommand("ThermoHeating");
            thermostatReport.setText("thermostat set heat");
        }

    }

    public void onThermoSet10Click(View v) {
        // Same guard; sends ThermoSet10.
        if (isConnected2() & !reconnectEnabled) {
            //Only perform when the button are enabled.
            showLoading();
            sendThermostatCommand("ThermoSet10");
            thermostatReport.setText("thermostat set 10");
        }


    }

    public void onThermoSet30Click(View v) {
        // Same guard; sends ThermoSet30.
        if (isConnected2() & !reconnectEnabled) {
            //Only perform when the button are enabled.
            showLoading();
            sendThermostatCommand("ThermoSet30");
            thermostatReport.setText("thermostat set 30");
        }

    }

    public void onThermoWifiOnClick(View v) {

    }
}
