/*
 * Shows one toggle button for a momentary device and, when it is tapped while a BLE link is up,
 * sends a fixed sequence of four AT commands on a background thread. onCreate binds the views and
 * reads the "Device" and "Zone" extras from the launching intent, and onGattServicesDiscovered
 * hides the spinner once the link is ready. The inherited reconnectEnabled flag also serves as a
 * busy guard. showProgress sets it and hideProgress clears it, so taps are ignored while a
 * sequence is running.
 */
package com.belrario.Device;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;
import app.devices.MomentaryToggleDevice;

import ble.command.AtCommandMapper;

public class ToggleMomentaryActivity extends DeviceBaseBleActivity{
    private final String tag = getClass().getSimpleName();
    private MomentaryToggleDevice deviceController;

    ImageButton toggleButton;
    ProgressBar progressBar;
    Zone zone;

    private void hideProgress(){
        reconnectEnabled=false;
        progressBar.setVisibility(View.INVISIBLE);
    }
    private void showProgress(ProgressBar prgrssBr){
        reconnectEnabled=true;
        prgrssBr.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGattServicesDiscovered(){
        super.onGattServicesDiscovered();
        hideProgress();
    }

    public void onClickToggleButton(View view){
        // Ignores taps when there is no connection, or while an earlier sequence still holds
        // reconnectEnabled.
        if(!isConnected2()||reconnectEnabled==true)
            return;
        showProgress(progressBar);
        // The button shows the white image while commands are in flight, and onPostExecute puts
        // the blue one back.
        toggleButton.setImageDrawable(this.getResources().getDrawable(R.drawable.dl_power_button_white));
        // A one-element array lets the anonymous task record a failure in the background, which
        // onPostExecute then reads on the UI thread.
        final boolean[] failed = {false};
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The commands run strictly in order. Each waits for its expected reply, then
                // pauses 20 ms and clears the buffers before the next one is sent. Any exception
                // skips the remaining commands and marks the run as failed.
                try {
                    gattManager.sendAndWaitResponse(AtCommandMapper.AtCommands.aftcCommand,"OK\\+Set:3FF");
                    Thread.sleep(20);
                    clearBuffers();

                    gattManager.sendAndWaitResponse(AtCommandMapper.AtCommands.befcCommand,"OK\\+Set:3FF");
                    Thread.sleep(20);
                    clearBuffers();

                    gattManager.sendAndWaitResponse(AtCommandMapper.AtCommands.pioB0Command,"OK\\+PIOB:0");
                    Thread.sleep(20);
                    clearBuffers();

                    gattManager.sendAndWaitResponse(AtCommandMapper.AtCommands.pioB1Command, "OK\\+PIOB:1");
                    Thread.sleep(20);
                    clearBuffers();
                }
                catch (Exception e){
                    e.printStackTrace();
                    failed[0] = true;
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {

                // Runs on the UI thread after the background work. It restores the image and
                // clears the busy flag whether or not the sequence failed, and only then reports a
                // failure.
                ToggleMomentaryActivity.this.toggleButton.setImageDrawable(ToggleMomentaryActivity.this.getResources().getDrawable(R.drawable.dl_power_button_blue));
                hideProgress();
                if (failed[0])
                    showCommandFailure();
            }
        };
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_toggle_momentary);
        toggleButton = (ImageButton) findViewById(R.id.img_ToggleMomentary_button);
        progressBar= (ProgressBar)findViewById(R.id.pb_ToggleMomentary);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.argb(255, 28, 168, 255), PorterDuff.Mode.SRC_IN);


        Device device=(Device)getIntent().getSerializableExtra("Device");
        deviceController = new MomentaryToggleDevice(device);
        zone = (Zone)getIntent().getSerializableExtra("Zone");

    }

}
