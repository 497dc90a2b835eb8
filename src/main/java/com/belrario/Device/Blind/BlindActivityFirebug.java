/*
 * Screen for a flame-style device that shows its on/off state, inside temperature and battery
 * health. It sends commands over a BLE connection when telemetryMode is 1, as an HTTP POST when it
 * is 2, or through ioTHandler when hubSetupMode is set. After BLE services are found,
 * onGattServicesDiscovered schedules timed steps on delayHandler: a status query at 500 ms, a
 * battery task at 1000 ms, the flame display at 2000 ms and the battery display at 6000 ms. Static
 * fields let the static callbacks setFireResponse and onTempReceived pass data into the visible
 * screen. The reconnectEnabled flag works as a busy marker: showBusy sets it,
 * enableWifiAndClearBusy clears it, and BLE commands are skipped while it is set.
 */
package com.belrario.Device.Blind;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrario.Schedule.SchedulesActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;

import app.blind.BlindDeviceController;
import com.belrario.GeoFenceActivity;

import app.devices2.AppConfig;

import network.AppInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlindActivityFirebug extends DeviceScreenActivity {
    private Context context3 = this;
    private List<Device> devices = new ArrayList<>();
    private final int modeBle = 2;
    private final int timeoutMs = 3000;
    TextView outsideTempView;
    /**
     * Static so the static onTempReceived can reach the current screen's label; onDestroy nulls it
     * only when it still points at this instance's view.
     */
    static TextView insideTempView;
    /**
     * Last sensor reading in Fahrenheit, stored whatever display unit is chosen.
     */
    static double sensorTempF;
    ImageView batteryImage;
    ImageView batteryButtonView;
    TextView batteryMessage;
    LinearLayout batteryInfoLayout;
    ImageButton blindUpButton;
    ImageButton tempUpButton;
    ImageButton tempDownButton;
    ImageButton thermoIcon;
    ImageButton settingButton;
    ImageButton offButton;

    Handler uiHandler = new Handler();
    Runnable pendingRunnable;

    ProgressBar progressBar;
    BlindDeviceController instrDoer;
    ImageView flameView;
    /**
     * Written by setFireResponse and read 2000 ms after service discovery. The start value lacks
     * "OK+Get:000", so if no reply arrives by then the flame is shown as on.
     */
    private static String lastResponse = "empty?";
    Zone zone3;
    private int defaultPosition;
    /**
     * Holds every timed step posted in onGattServicesDiscovered; onDestroy removes them all so
     * none touches views of a finished screen.
     */
    Handler delayHandler = new Handler();
    Handler queryHandler = new Handler();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below return views from the activity_blind_firebug layout,
        // which initBinding sets as the content view.
        super.onCreate(savedInstanceState);
        Log.v("FIND2","Called Firebug class");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WifiManager  wifiManager = (WifiManager) context3.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        ImageView imageView3 = (ImageView) findViewById(R.id.screenLogoId);
        tvTitle = (TextView) findViewById(R.id.blind_title);
        outsideTempView = (TextView) findViewById(R.id.outsideTemp);
        TextView outsideTempLabelView = (TextView) findViewById(R.id.outsideTempLabel);
        TextView onLabelView = (TextView) findViewById(R.id.onLabel);
        TextView settingLabelView = (TextView) findViewById(R.id.settingLabel);
        insideTempView = (TextView) findViewById(R.id.insideTemp);

        imageView3.setAlpha(100);

        Typeface myTypeface3 = Typeface.createFromAsset(context3.getAssets(), "fonts/Roboto-Regular.ttf");
        tvTitle.setTypeface(myTypeface3);
        onLabelView.setTypeface(myTypeface3);
        settingLabelView.setTypeface(myTypeface3);
        outsideTempView.setTypeface(myTypeface3);
        settingLabelView.setTypeface(myTypeface3);
        outsideTempLabelView.setTypeface(myTypeface3);
        tvTitle.setText(device.getTypeLabel());

        blindUpButton = (ImageButton) findViewById(R.id.bBlindUpButton);
        tempUpButton = (ImageButton) findViewById(R.id.tempUpButton);
        tempDownButton = (ImageButton) findViewById(R.id.tempDownButton);
        offButton = (ImageButton) findViewById(R.id.offButton);
        settingButton = (ImageButton) findViewById(R.id.settingButton);
        thermoIcon = (ImageButton) findViewById(R.id.thermoIcon);
        flameView = (ImageView) findViewById(R.id.flame);
        batteryButtonView = (ImageView) findViewById(R.id.batteryButton);
        // Controller for this device's id; it runs BLE tasks, builds HTTP command parameters and
        // reports the battery level.
        instrDoer = new BlindDeviceController(device.getDeviceId(), device);
        // The launching intent must carry a "Zone" extra, since getZoneId is called on it without
        // a null check.
        zone3 = (Zone) getIntent().getSerializableExtra("Zone");
        // The database is opened only around the zone query and closed right after.
        deviceDatabase.open();
        Log.d("test", String.valueOf(zone3.getZoneId()));
        devices = deviceDatabase.getDevicesByZone(zone3.getZoneId());
        deviceDatabase.close();

        // Cloud mode adjusts the UI at once; BLE mode marks the screen busy until the first task
        // completes.
        if (telemetryMode == 2) {
            initCloudUi();
        } else if (telemetryMode == 1) {
            showBusy(progressBar);
        }
        defaultPosition=-404;// unknown position

        batteryInfoLayout=findViewById(R.id.batteryInfoPageLayout);
        batteryImage=findViewById(R.id.battery_image);
        batteryMessage=findViewById(R.id.batteryMessage);

        // The flame starts hidden and is switched on only once the status reply says so.
        showFireOff();
    }

    /**
     * Pressing Ok calls onBackPressed, which first closes any open overlay and leaves the screen
     * only if none is open.
     */
    private void showWifiCommandDialog(String command){

        String message="\""+command+ "\" command sent to remote Via Wifi." ;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Wifi command sent");
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        builder.show();
    }
    /**
     * The spinner argument is not used; only the busy flag is set, which blocks new BLE commands
     * in checkFireState, turnFireOff and turnFireOn.
     */
    private void showBusy(ProgressBar spinner) {
        reconnectEnabled = true;
    }

    public static  void setFireResponse(String response)
    {
        lastResponse=response;
        Log.v("QQQ","RECEIVED response:"+lastResponse + " vs OK+Get:000");
    }

    /**
     * Converts Celsius to Fahrenheit and rounds up for display, e.g. 25.3 °C gives 77.54 °F, shown
     * as 78 in Fahrenheit mode or 26 in Celsius mode.
     */
    public static void onTempReceived(float temp){

        double tempCelsius= temp;
        double tempFahr= (1.8*tempCelsius) + 32;

        sensorTempF=tempFahr;
        Log.v("BLINDX","Received temp from sensor:"+sensorTempF);

        double displayNumb;
        if(AppConfig.getBoolean("Is_Fahrenheit_Mode", true)){
            displayNumb=tempFahr;

        }else{
            displayNumb=tempCelsius;
        }
        // The label is null after its screen is destroyed, so readings arriving then are only
        // stored and logged.
        if (insideTempView != null) insideTempView.setText(String.valueOf((int )Math.ceil(displayNumb)));
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();

        if (gattManager != null) {

            // The inside temperature task is started, but the value passed to onTempCheckDone is a
            // fixed number that it ignores; the call only clears the busy flag.
            onTaskStarted("Task_InsideTempCheck");
            int simulatedTemp=85;
            onTempCheckDone(simulatedTemp);

            // Hides the waiting screen shown in onResume and lets touches through again.
            waitingscreenLayout.setVisibility(View.GONE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // query the fire state, then show it once the response had time to arrive
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkFireState();
                }
            }, 500);

            // The 2000 ms delay gives the 500 ms status query 1500 ms to get a reply into
            // lastResponse before it is read.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(lastResponse.contains("OK+Get:000"))
                    {
                        Log.v("QQQ","Fire state was off!");
                        showFireOff();
                    }else
                    {
                        Log.v("QQQ","Fire state was on!");
                        showFireOnState();
                    }
                }
            }, 2000);

            // Starts between the status query and the flame check, so the two BLE tasks are not
            // queued at the same moment.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTaskStarted("Task_BattCheck");
                    Log.v("BBB", "Battery Checking request sent.");
                }
            }, 1000);

            // show the battery state after the battery check had time to complete
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A level under 60 shows the low icon and the CR2450 warning, e.g. 59 is low
                    // and 60 is good.
                    int battLevel = instrDoer.getBattery();
                    Log.v("BBB","The battery level is "+battLevel);
                    if(instrDoer.getBattery()<60){
                        batteryButtonView.setImageResource(R.drawable.battery_low) ;
                        batteryImage.setImageResource(R.drawable.battery_low);
                        batteryMessage.setText(batteryWarning);

                    }else {
                        batteryButtonView.setImageResource(R.drawable.battery_good);
                        batteryImage.setImageResource(R.drawable.battery_good);
                        batteryMessage.setText("Battery health is good.");
                    }
                }
            }, 6000);

            waitingscreenLayout.setVisibility(View.GONE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else
            Log.e(logTag2, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + instrDoer.getName());
    }

    @Override
    public void onActionCommandComplete(boolean onCom, String executedCommand)
    {
        // The busy flag is cleared whether the command worked or not; a failure also shows the
        // shared error message.
        enableWifiAndClearBusy();
        if(!onCom) showCommandFailure();
    }
    @Override
    public void enableReconnect(){

        super.enableReconnect();
    }
    @Override
    public void initCloudUi(){

        enableWifiAndClearBusy();
        // The thermostat icon is hidden in cloud mode.
        thermoIcon.setVisibility(View.INVISIBLE);
    }
    private String batteryWarning= "Battery health is critical.\n A CR2450 coin cell battery is required.";

    @Override
    protected  void onTaskStarted(String task) {
        // In hub mode BLE tasks are only logged and dropped, since commands go through ioTHandler.
        if (hubSetupMode) {
            Log.d(logTag2, "connectingOperationBle: wifi mode Ignore Ble Commands");
        } else {
            Log.v("FIND2", "connectingOperationBle , start do work FOR " + task);
            instrDoer.startTask(context3, gattManager, connectionListener, task);

        }
    }



    /**
     * In BLE mode the STATUS task runs only while connected and not busy; in cloud mode an "UP"
     * command is posted instead.
     */
    public void checkFireState() {
        Log.v("FIND2", ": checkFireState " + (isConnected2() && !reconnectEnabled));
        if (telemetryMode == 1) {
            if (isConnected2() && !reconnectEnabled) {
                Log.v("FIND2", ": CHECKING STATE!");
                showBusy(progressBar);
                onTaskStarted("STATUS");
            }
        } else if (telemetryMode == 2) {
            sendWifiCommand("UP");


        }
    }
    public void sendWifiCommand(final String command){

        showBusy(progressBar);

        // Built once so that getParams returns the same map as the POST form fields.
        final HashMap<String, String> params= instrDoer.buildCmdMap(command);

        Log.d(logTag2, "getParams: " + params.toString());
        String url = Device.buildCommandUri().toString();
        StringRequest sendTextRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        enableWifiAndClearBusy();
                        showWifiCommandDialog(command);

                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Both the error and success paths clear the busy flag and show the same sent
                // dialog, so the user sees it whether or not the request got through.
                if (error != null) {
                    Toast.makeText(context3, "Network Operation failed. Please check Internet connection", Toast.LENGTH_SHORT).show();
                    Log.e(logTag2, "onErrorResponse: " +error.getMessage());
                }

                Log.e(logTag2, "onErrorResponse: volley: " +error.getMessage());
                enableWifiAndClearBusy();
                showWifiCommandDialog(command);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Queued on the app-wide Volley queue, which runs the listeners on the main thread.
        AppInitializer.getInstance(this).addToRequestQueue(sendTextRequest);

    }

    public void turnFireOff() {
        Log.v("FIND2", "FIRE OFF!");
        // With telemetryMode other than 1 and hubSetupMode off, nothing is sent.
        if (telemetryMode == 1) {
            if (isConnected2() && !reconnectEnabled) {
                showBusy(progressBar);

                onTaskStarted("OFF");
            }
        }else if(hubSetupMode){
            ioTHandler.publishCommand("OFF");
        }
    }
    public void bGeoFenceButtonOnClick(View v) {
        Intent intent2 = new Intent(context3, GeoFenceActivity.class);
        intent2.putExtra("selected_dev", new Device(device));
        // Request code 1 is the one onActivityResult checks for the thermostat colour.
        startActivityForResult(intent2, 1);
    }
    public void bTimerButtonOnClick(View view) {

        Intent intent = new Intent(context3, SchedulesActivity.class);
        intent.putExtra("Zone", zone3);
        intent.putExtra("Device",new Device(device));
        // Services are released before the schedule screen opens.
        releaseServices();
        context3.startActivity(intent);

    }
    public void batteryButtonOnClick(View view) {

        // The battery overlay is not offered in hub mode, where battery data is not collected
        // here.
        if (hubSetupMode) {
            return;
        }
        batteryInfoLayout.setVisibility(LinearLayout.VISIBLE);
    }
    /**
     * Same gating as turnFireOff: BLE only when connected and not busy, otherwise the hub when
     * hubSetupMode is set.
     */
    public void turnFireOn() {
        Log.v("FIND2", "FIRE!");
        if (telemetryMode == 1) {
            if (isConnected2() && !reconnectEnabled) {
                showBusy(progressBar);
                onTaskStarted("ON");
            }
        }else if(hubSetupMode){
            ioTHandler.publishCommand("ON");
        }
    }
    public void cancelInBatteryInfoButtonOnClick(View v)
    {
        batteryInfoLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * Clearing reconnectEnabled ends the busy state so the next BLE command can start.
     */
    protected   void enableWifiAndClearBusy() {
        reconnectEnabled = false;
        WifiManager  wifiManager = (WifiManager) context3.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    public void onTempCheckDone(int temp) {
        enableWifiAndClearBusy();
    }

    @SuppressLint("ResourceType")
    public  void finishFireOff()
    {
        flameView.setBackgroundResource(0);
        videoView.setVisibility(View.GONE);
        turnFireOff();
    }
    @SuppressLint("ResourceType")
    public  void showFireOff()
    {
        // A background resource of 0 removes the flame image.
        flameView.setBackgroundResource(0);
        videoView.setVisibility(View.GONE);

    }
    /**
     * Shows the flame and sends the ON command; showFireOnState changes only the display after a
     * status reply.
     */
    public  void showFireOn()
    {
        flameView.setBackgroundResource(R.drawable.flame_center);
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
        turnFireOn();
    }
    public  void showFireOnState()
    {
        flameView.setBackgroundResource(R.drawable.flame_center);
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
    }

    public void offButtonOnClick(View view) {
        Log.v("FIND2", "offButtonOnClick: ");
        finishFireOff();
    }


    /**
     * Pressing on updates the display first, then sends the command whether or not it will
     * succeed.
     */
    public void onButtonOnClick(View view) {
        Log.v("FIND2","on button click!");

        showFireOn();

    }

    @Override
    protected void initBinding() {
        // Called in place of a setContentView in onCreate, so this is where the layout is chosen.
        setContentView(R.layout.activity_blind_firebug);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the result is from the GeoFenceActivity and the RESULT_OK signal is received
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Maps the colour string from GeoFenceActivity to an icon; null or any other value
            // leaves the icon unchanged.
            String receivedNumber = data.getStringExtra("thermoStateBtnClickStatus");
            if (receivedNumber != null) {
                if (receivedNumber.equals("blue")) {
                    thermoIcon.setImageResource(R.drawable.blue_thermo_icon);
                } else if (receivedNumber.equals("orange")) {
                    thermoIcon.setImageResource(R.drawable.orange_thermo_icon);
                } else if (receivedNumber.equals("green")){
                    thermoIcon.setImageResource(R.drawable.green_thermo_icon);
                } else if (receivedNumber.equals("red")) {
                    thermoIcon.setImageResource(R.drawable.red_thermo_icon);
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        Log.d(logTag2, "onBackPressed: ");

        if(cloudPage.getVisibility() == View.VISIBLE){
            View view1 = cloudPage ;
            view1.setVisibility(View.GONE);
        }else if(batteryInfoLayout.getVisibility() == View.VISIBLE){
            View view1 = batteryInfoLayout;
            view1.setVisibility(View.GONE);
        }else if(settingPage.getVisibility()== View.VISIBLE){
            View view1 = settingPage ;
            view1.setVisibility(View.GONE);
        }else {
            super.onBackPressed();

        }
    }
    @Override
    protected void onPause() {
        // Removes only pendingRunnable from uiHandler; the timed steps on delayHandler are removed
        // in onDestroy.
        uiHandler.removeCallbacks(pendingRunnable);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        delayHandler.removeCallbacksAndMessages(null);
        // A newer instance may already have stored its own label in the static field, so it is
        // cleared only when it is still this screen's.
        if (insideTempView == findViewById(R.id.insideTemp)) {
            insideTempView = null;
        }
        super.onDestroy();
    }
    @Override
    public void onResume(){
        // Each resume closes the battery overlay, shows the waiting screen until service discovery
        // hides it again, and sets the unit radio buttons from the stored Fahrenheit setting,
        // which defaults to true.
        super.onResume();

        WifiManager mWifiManager = (WifiManager) context3.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(mWifiManager != null){
            mWifiManager.setWifiEnabled(true);
        }

        batteryInfoLayout.setVisibility(LinearLayout.GONE);
        waitingscreenLayout.setVisibility(View.VISIBLE);
        if(AppConfig.getBoolean("Is_Fahrenheit_Mode", true)){
            rdbFahrenheit.setChecked(true);

        }else{
            rdbCelsius.setChecked(true);
        }
    }
}
