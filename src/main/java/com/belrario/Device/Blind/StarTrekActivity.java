/*
 * Runs the control screen for one Bluetooth-connected device, showing its power state, flame, fan
 * and light levels, auxiliary and split-flow switches, thermostat mode and a temperature seek bar.
 * Each button handler checks the shared busy flag reconnectEnabled and then builds a command-set
 * name string that onTaskStarted passes to BlindDeviceController.startDeviceTask;
 * onActionCommandComplete clears the flag again. Device readouts arrive in onGattDataReceived, are
 * sorted by the device-name prefix into onPowerOnReadout or onPowerOffReadout, and these bring the
 * UI in line and dismiss the waiting screen. The thermostat mode is tracked locally in thermoMode
 * and, when the first readout does not confirm it, is inferred by counting marker readouts after a
 * full mode cycle. A settings page stores how many function icons are enabled in AppConfig, and
 * updateFunctionsDisplay applies that count.
 */
package com.belrario.Device.Blind;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dualcores.swagpoints.SwagPoints;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;

import app.blind.BlindDeviceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.devices2.AppConfig;

public class StarTrekActivity extends DeviceScreenActivity {
    private final String logTag5 = "SSS " + this.getClass().getSimpleName();
    /**
     * Devices belonging to the zone passed in the intent, loaded once in onCreate from the device
     * database.
     */
    private List<Device> deviceList3 = new ArrayList<>();
    /**
     * Tracks whether the UI currently shows power on, so the readout handlers switch the UI only
     * when the reported state changes rather than on every readout.
     */
    private boolean powerUiOn = false;
    private LinearLayout waitingLayout;
    /**
     * Set on each resume, and cleared by the first readout of either kind, which also removes the
     * touch block.
     */
    private boolean waitingShown = false; // whether waiting screen is displaying.
    private BlindDeviceController bleInstrDoer;
    private Zone zone6;
    private boolean firstRead; // whether the next power-on readout is the first one since the power UI was turned on
    /**
     * At most one of splitFireMode and auxMode is true after the aux or split-fire button; the
     * on/off buttons use them to pick which function to command, and while both are false those
     * buttons send nothing.
     */
    private boolean splitFireMode = false;
    private boolean auxMode = false;
    /**
     * Set when the first power-on readout does not confirm the thermostat mode; the next matching
     * readout then derives thermoMode from pioCount and clears it.
     */
    private boolean modeCheckPending;
    /**
     * Reset on resume and when the task named "STAR-TREK TASK Thermostat button 3" completes.
     */
    private boolean thermoButtonPending;
    private String devicePrefix;
    /**
     * Counts results containing "OK+PIO3:0"; it is reset to zero when a mode check starts and
     * later turned into a thermostat mode.
     */
    private int pioCount;
    private RelativeLayout settingPage2;
    private RelativeLayout flameLevelLayout, thermostatModesPage, functionOnOffLayout;
    private LinearLayout levelPageLayout;

    // Power
    private ImageView powerButtonImage, flameImage, flameButtonImage, fanButtonImage, lightButtonImage, auxButtonImage, splitFlowButtonImage, thermoButtonImage;
    private RelativeLayout flameButtonGroup, fanButtonGroup, lightButtonGroup, auxButtonGroup, thermoButtonGroup, splitFlowButtonGroup;
    /**
     * Every key is seeded with false in onCreate, so the unboxing get("power") in
     * powerButtonOnClick never meets null; turnOnFireFlameUI and turnOffFireFlameUI keep the
     * "power" entry in step with the UI.
     */
    private HashMap<String, Boolean> powerStates = new HashMap<>();
    /**
     * Groups that are made visible when the power UI turns on and invisible when it turns off.
     */
    private ArrayList<RelativeLayout> functionGroups = new ArrayList<>();
    /**
     * How many coming readouts to drop, set to 2 after the power button, so readouts that arrive
     * right after the command do not switch the UI back.
     */
    private int ignoreCount = 0;

    // UI
    private TextView flameLevelTitle;
    /**
     * Seven level icons; the icon at index i sends level i, and the click listeners are rebound
     * each time a level panel opens.
     */
    private ArrayList<ImageView> levelIcons = new ArrayList<>();
    private TextView currentTempText;
    private SwagPoints tempSeekBar;
    private ImageView functionOnButtonImage, functionOffButtonImage;

    /**
     * -1 means unknown, and the thermostat handlers set 0 for off, 1 for on and 2 for smart; the
     * value is also passed along with each device task.
     */
    private int thermoMode = -1;
    /**
     * Compared by exact match against readouts that have had their semicolons removed.
     */
    private ArrayList<String> onReadouts = new ArrayList<>();
    private ArrayList<String> offReadouts = new ArrayList<>();

    // Temperature section.
    TextView outsideTempText, blindTitleText;
    /**
     * Static, so the static onTempReceived can reach the view assigned in onCreate.
     */
    private static TextView insideTempText;
    private static double lastFahrenheit;

    // For settings screen.
    ArrayList<ImageView> settingIcons = new ArrayList<>();
    /**
     * Parallel to settingIcons by index (fan, light, aux, split flow); updateFunctionsDisplay
     * walks both lists with one index.
     */
    ArrayList<RelativeLayout> settingIconGroups = new ArrayList<>();

    // Settings.
    String onText = "ON";
    String offText = "Off";

    /**
     * Converts Celsius to Fahrenheit and shows the rounded-up value in the chosen unit, e.g. 20.0
     * becomes 68.0 and shows "68", while 21.3 in Celsius mode shows "22"; it relies on onCreate
     * having already assigned insideTempText.
     */
    public static void onTempReceived(float centigrade) {
        double fahrenheit = 32.0 + (centigrade * 1.8);
        lastFahrenheit = fahrenheit;
        Log.v("BLINDX", "Received temp from sensor:" + fahrenheit);

        // Fahrenheit is the default when no setting has been stored.
        if (AppConfig.getBoolean("Is_Fahrenheit_Mode", true))
            insideTempText.setText(String.valueOf((int) Math.ceil(fahrenheit)));
        else
            insideTempText.setText(String.valueOf((int) Math.ceil(centigrade)));
    }

    @Override
    protected void initBinding() {
        setContentView(R.layout.activity_star_track);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses the overlay panels so the screen returns to its main view, matching the middle
        // branch of onBackPressed.
        if (flameLevelLayout.getVisibility() == View.VISIBLE) {
            flameLevelLayout.setVisibility(View.GONE);
            levelPageLayout.setVisibility(View.GONE);
            functionOnOffLayout.setVisibility(View.GONE);
            thermostatModesPage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Outside hub setup mode Wi-Fi is switched off and the window stops taking touches until a
        // readout arrives; in setup mode Wi-Fi is switched on and the Bluetooth controls are
        // swapped for the Wi-Fi on/off buttons.
        if (!hubSetupMode) {
            wifi.setWifiEnabled(false);
            // FLAG_NOT_TOUCHABLE is cleared only by onPowerOnReadout or onPowerOffReadout while
            // waitingShown is true.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            wifi.setWifiEnabled(true);
            findViewById(R.id.bottomRow1).setVisibility(View.GONE);
            findViewById(R.id.powerButtonGroups).setVisibility(View.GONE);
            findViewById(R.id.thermoButtonGroup).setVisibility(View.GONE);
            findViewById(R.id.splitFlowButtonGroup).setVisibility(View.GONE);

            findViewById(R.id.wifiOnButtonLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.wifiOffButtonLayout).setVisibility(View.VISIBLE);

        }
        // Make wait screen appear.
        waitingLayout.setVisibility(View.VISIBLE);
        // Resuming starts from a clean state: no readouts are skipped and the waiting screen stays
        // until the next readout.
        ignoreCount = 0;
        thermoButtonPending = false;
        waitingShown = true;
        functionOnOffLayout.setVisibility(View.GONE);
        thermoButtonPending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d(logTag5, "onCreate: ");

        // Seeds every key so later get calls return a Boolean and never null.
        powerStates.put("flame", false);
        powerStates.put("fan", false);
        powerStates.put("light", false);
        powerStates.put("aux", false);
        powerStates.put("power", false);
        powerStates.put("thermo", false);
        powerStates.put("split flow", false);

        // Readouts for power on with functions
        onReadouts.add("11:20002000");
        onReadouts.add("11:2000200");
        onReadouts.add("10:2000200");
        onReadouts.add("10:20002000");

        // Readouts for power off.
        offReadouts.add("00:21212121");
        offReadouts.add("11:20212121");
        offReadouts.add("11:21202121");
        offReadouts.add("11:21212021");
        offReadouts.add("11:21212120");

        // Initialize temp text.
        outsideTempText = (TextView) findViewById(R.id.outsideTemp);
        // Assigns the static view used by onTempReceived.
        insideTempText = (TextView) findViewById(R.id.insideTemp);

        // Find and hide setting page.
        settingPage2 = (RelativeLayout) findViewById(R.id.settingPage);
        settingPage2.setVisibility(View.GONE);

        waitingLayout = (LinearLayout) findViewById(R.id.waitingscreenLayout);
        blindTitleText = (TextView) findViewById(R.id.blind_title);
        blindTitleText.setText(device.getName());

        flameImage = (ImageView) findViewById(R.id.flame);
        powerButtonImage = (ImageView) findViewById(R.id.powerButton);
        auxButtonImage = (ImageView) findViewById(R.id.auxButton);
        thermoButtonImage = (ImageView) findViewById(R.id.thermoButton);
        flameButtonImage = (ImageView) findViewById(R.id.flameButton);
        fanButtonImage = (ImageView) findViewById(R.id.fanButton);
        lightButtonImage = (ImageView) findViewById(R.id.lightButton);

        auxButtonGroup = (RelativeLayout) findViewById(R.id.auxButtonGroup);
        flameButtonGroup = (RelativeLayout) findViewById(R.id.flameButtonGroup);
        fanButtonGroup = (RelativeLayout) findViewById(R.id.fanButtonGroup);
        lightButtonGroup = (RelativeLayout) findViewById(R.id.lightButtonGroup);
        thermoButtonGroup = (RelativeLayout) findViewById(R.id.thermoButtonGroup);
        splitFlowButtonGroup = (RelativeLayout) findViewById(R.id.splitFlowButtonGroup);
        // The order matters in turnOnFireFlameUI, where fanButtonGroup, added last, is the final
        // group made visible before updateFunctionsDisplay runs again.
        functionGroups.add(auxButtonGroup);
        functionGroups.add(flameButtonGroup);
        functionGroups.add(lightButtonGroup);
        functionGroups.add(thermoButtonGroup);
        functionGroups.add(splitFlowButtonGroup);
        functionGroups.add(fanButtonGroup);

        // The order must match settingIcons below, because both lists are read with the same
        // index.
        settingIconGroups.add(fanButtonGroup);
        settingIconGroups.add(lightButtonGroup);
        settingIconGroups.add(auxButtonGroup);
        settingIconGroups.add(splitFlowButtonGroup);

        // FLAME LEVEL PAGE LAYOUT
        flameLevelLayout = (RelativeLayout) findViewById(R.id.flame_level_linearlayout_star_trek);
        functionOnOffLayout = (RelativeLayout) findViewById(R.id.functionOnOffLayout);

        // Initialize ble writing object.
        bleInstrDoer = new BlindDeviceController(this.device.getDeviceId(), device);

        //---- BEGIN: TELE OPERATION HERE
        zone6 = (Zone) this.getIntent().getSerializableExtra("Zone");

        // The database stays open only for the single zone query.
        deviceDatabase.open();
        String id = String.valueOf(zone6.getZoneId());
        Log.d("SSS", id);
        deviceList3 = deviceDatabase.getDevicesByZone(this.zone6.getZoneId());
        deviceDatabase.close();
        // Code to get device name.
        devicePrefix = bleInstrDoer.getName().split("-")[0];
        Log.d(logTag5, "onCreate: device name prefix is " + devicePrefix);
        // Mode 2 builds the cloud UI; mode 1 marks the screen busy until onGattServicesDiscovered
        // clears it.
        if (this.telemetryMode == 2) {
            initCloudUi();
        } else if (this.telemetryMode == 1) {
            setProcessing();
        }

        // The UI starts in the off state until the first readout says otherwise.
        turnOffFireFlameUI();

        // The index order here is the level number sent, so flameLevelh at index 6 sends level 6.
        levelIcons.add((ImageView) findViewById(R.id.flameLevel0));
        levelIcons.add((ImageView) findViewById(R.id.flameLevel1));
        levelIcons.add((ImageView) findViewById(R.id.flameLevel2));
        levelIcons.add((ImageView) findViewById(R.id.flameLevel3));
        levelIcons.add((ImageView) findViewById(R.id.flameLevel4));
        levelIcons.add((ImageView) findViewById(R.id.flameLevel5));
        levelIcons.add((ImageView) findViewById(R.id.flameLevelh));

        flameLevelTitle = (TextView) findViewById(R.id.flameLevelTitle);
        functionOnButtonImage = (ImageView) findViewById(R.id.functionOnButton);
        functionOffButtonImage = (ImageView) findViewById(R.id.functionOffButton);

        levelPageLayout = (LinearLayout) findViewById(R.id.levelPageLayout);

        // Thermo mode control
        thermostatModesPage = (RelativeLayout) findViewById(R.id.thermostatModesPage);

        // Split Flow
        splitFlowButtonImage = (ImageView) findViewById(R.id.splitFlowButton);

        initSeekBar();

        // Add setting icons to list.
        settingIcons.add((ImageView) findViewById(R.id.fanIconSettings));
        settingIcons.add((ImageView) findViewById(R.id.lightIconSettings));
        settingIcons.add((ImageView) findViewById(R.id.auxIconSettings));
        settingIcons.add((ImageView) findViewById(R.id.splitFlowIconSettings));

        // Applies the stored count of enabled functions to the setting icons and groups.
        updateFunctionsDisplay();

        for (int i = 0; i < settingIcons.size(); i++) {
            settingIcons.get(i).setOnClickListener(v -> onSettingIconClick(v));
        }

        //---- END: TELE OPERATION HERE
    }

    /**
     * Updates the temperature text while the seek bar moves and sends a temperature command only
     * when the touch is released.
     */
    public void initSeekBar() {
        tempSeekBar = (SwagPoints) findViewById(R.id.seekbar_point2);
        currentTempText = (TextView) findViewById(R.id.currentTemperatureTextView);
        tempSeekBar.setOnSwagPointsChangeListener(new SwagPoints.OnSwagPointsChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onPointsChanged(SwagPoints swagPoints, int points, boolean fromUser) {
                Log.d(logTag5, "onPointsChanged: " + points);
                currentTempText.setText(Integer.toString(points));
            }

            @Override
            public void onStartTrackingTouch(SwagPoints swagPoints) {

            }

            @Override
            public void onStopTrackingTouch(SwagPoints swagPoints) {
                int currentTemperature;
                try {
                    // The text is "--" or empty until the bar moves, and parsing either throws, so
                    // no command is sent.
                    currentTemperature = Integer.parseInt(currentTempText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d(logTag5, "onStopTrackingTouch: " + currentTemperature);
                fireTemperatureCommand(currentTemperature);
            }
        });
    }

    /**
     * Switches the UI at once based on the stored power state, then sends the same "ON" command
     * set in both directions and skips the next two readouts.
     */
    public void powerButtonOnClick(View view) {
        // reconnectEnabled doubles as the busy flag set by onTaskStarted and cleared by
        // onActionCommandComplete.
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        if (powerStates.get("power")) {
            turnOffFireFlameUI();
        } else {
            turnOnFireFlameUI();
        }

        sendFireOn();
        ignoreCount = 2; // Skip the next two readouts.
    }

    private void setProcessing() {
        reconnectEnabled = true;
    }

    protected void clearProcessing() {
        reconnectEnabled = false;
    }

    /**
     * Thermostat buttons return silently when this is false, unlike the other buttons, which show
     * a dialog.
     */
    private boolean canSendThermoCommand() {
        return this.telemetryMode == 1 && this.isConnected2() && !reconnectEnabled;
    }

    private void showTempControls() {
        currentTempText.setVisibility(View.VISIBLE);
        tempSeekBar.setVisibility(View.VISIBLE);
        currentTempText.setText("--");
    }

    private void resetTempControls() {
        flameImage.setVisibility(View.GONE);
        currentTempText.setText("");
        tempSeekBar.setVisibility(View.GONE);
        currentTempText.setVisibility(View.GONE);
    }

    // For iFlame smart mode.
    public void thermoSmartButtonOnClick(View view) {
        if (!canSendThermoCommand()) {
            return;
        }
        // The local mode and controls are set after the call whether or not a command was started.
        thermoButtonImage.setColorFilter(Color.TRANSPARENT);
        int targetMode = 2;
        switchThermoMode(((-1 * thermoMode + 3) + targetMode) % 3, targetMode);
        hideSubPanels();
        resetTempControls();
        thermoMode = 2;
        showTempControls();
    }

    public void thermoOnButtonOnClick(View view) {
        if (!canSendThermoCommand()) {
            return;
        }
        thermoButtonImage.setColorFilter(Color.TRANSPARENT);
        int targetMode = 1;
        // From mode 0 this gives (0+3+1)%3 = 1 step, and from mode 2 it gives (-2+3+1)%3 = 2
        // steps.
        switchThermoMode(((-1 * thermoMode + 3) + targetMode) % 3, targetMode);
        hideSubPanels();
        resetTempControls();
        thermoMode = 1;
        showTempControls();
    }

    public void thermoOffButtonOnClick(View view) {
        if (!canSendThermoCommand()) {
            return;
        }
        thermoButtonImage.setColorFilter(Color.GRAY);
        int targetMode = 0;
        // From mode 1 this gives (-1+3+0)%3 = 2 steps, and from mode 2 it gives 1 step.
        switchThermoMode(((-1 * thermoMode + 3) + targetMode) % 3, targetMode);
        hideSubPanels();
        resetTempControls();
        thermoMode = 0;
        flameImage.setVisibility(View.VISIBLE);
    }

    // Send a command to switch between thermostat modes.
    // modeDiff means the difference between this mode and another mode.
    public void switchThermoMode(int modeDiff, int targetMode) {
        // Zero or negative steps start no task, so choosing the mode already in effect sends
        // nothing.
        if (modeDiff <= 0) {
            Log.e(logTag5, "switchThermoMode: The mode difference is <=0. Current = " + thermoMode + " vs modeDiff = " + modeDiff);
            return;
        }

        if (this.telemetryMode == 1) {
            Log.d(logTag5, "fireOnCommand : mIsConnected: " + this.isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (this.isConnected2() && !reconnectEnabled) {
                onTaskStarted("STAR-TREK TASK Thermostat button " + modeDiff);
                Log.d(logTag5, "switchThermoMode: The targetMode = " + targetMode);

                if (targetMode == 2) {
                    flameButtonGroup.setVisibility(View.INVISIBLE);
                } else { // for mode 0 and 1.
                    flameButtonGroup.setVisibility(View.VISIBLE);
                }

            } else {
                Log.d(logTag5, "fireOnCommand: SOMETHING wrong with IsProcessing,thermo switch");
            }
        } else {
            System.out.println("SSS TELE_MOD_CURNT is not BLE");
        }
    }

    /**
     * Flame levels are blocked in smart mode; otherwise the seven level icons are rebound so each
     * click sends that level for the flame.
     */
    public void starTrekFlameButtonOnClick(View view) {
        if (thermoMode == 2) {
            Log.e(logTag5, "flameLevelTaskOnStart: Found thermo mode SMART calling flame task");
            return;
        }
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        flameLevelTitle.setText(R.string.flame_level_title);
        hideSubPanels();
        levelPageLayout.setVisibility(View.VISIBLE);

        // Each level panel replaces the listeners of the shared icons, so a click sends for
        // whichever function opened the panel last.
        for (int i = 0; i < 7; i++) {
            final int level = i;
            levelIcons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("SSS Clicking flame button number " + level);
                    sendLevelCommand("STAR-TREK TASK Change FLAME level to ", level);
                    flameButtonImage.setColorFilter(Color.TRANSPARENT);
                }
            });
        }
        flameLevelLayout.setVisibility(View.VISIBLE);
    }

    public void starTrekFanButtonOnClick(View view) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        hideSubPanels();
        levelPageLayout.setVisibility(View.VISIBLE);
        flameLevelTitle.setText("Fan Level");

        // Same rebinding as the flame panel, with the fan task prefix.
        for (int i = 0; i < 7; i++) {
            final int level = i;
            levelIcons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("SSS Clicking button fan number " + level);
                    sendLevelCommand("STAR-TREK TASK Change FAN level to ", level);
                    fanButtonImage.setColorFilter(Color.TRANSPARENT);
                }
            });

        }
        flameLevelLayout.setVisibility(View.VISIBLE);
    }

    public void starTrekLightButtonOnClick(View view) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        // Unlike the flame and fan handlers, only the on/off layout is hidden here before the
        // level page is shown.
        functionOnOffLayout.setVisibility(View.GONE);
        levelPageLayout.setVisibility(View.VISIBLE);
        flameLevelTitle.setText("Light Level");

        for (int i = 0; i < 7; i++) {
            final int level = i;
            levelIcons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("SSS Clicking button light number " + level);
                    sendLevelCommand("STAR-TREK TASK Change LIGHT level to ", level);
                    lightButtonImage.setColorFilter(Color.TRANSPARENT);
                }
            });

        }
        flameLevelLayout.setVisibility(View.VISIBLE);
    }

    public void auxButtonOnClick(View view) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        Log.d(logTag5, "auxButtonOnClick: ");
        // Sets the two mode flags in opposite ways so the on/off buttons command only the
        // auxiliary function.
        auxMode = true;
        splitFireMode = false;
        flameLevelTitle.setText("Auxiliary");
        hideSubPanels();
        flameLevelLayout.setVisibility(View.VISIBLE);
        functionOnOffLayout.setVisibility(View.VISIBLE);
    }

    public void splitFireButtonOnClick(View view) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        // Selects split fire for the on/off buttons and clears aux mode.
        auxMode = false;
        splitFireMode = true;
        flameLevelTitle.setText("Split Fire");
        hideSubPanels();
        flameLevelLayout.setVisibility(View.VISIBLE);
        functionOnOffLayout.setVisibility(View.VISIBLE);
    }

    public void thermostatButtonOnClick(View view) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        Log.d(logTag5, "thermostatButtonOnClick: ");
        flameLevelTitle.setText("Thermostat Mode");
        hideSubPanels();
        // The thermostat mode page lives inside flameLevelLayout, so both must be made visible.
        thermostatModesPage.setVisibility(View.VISIBLE);
        flameLevelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every overlay panel; callers then make visible only the panel they need.
     */
    public void hideSubPanels() {
        flameLevelLayout.setVisibility(View.GONE);
        thermostatModesPage.setVisibility(View.GONE);
        levelPageLayout.setVisibility(View.GONE);
        functionOnOffLayout.setVisibility(View.GONE);
    }

    /**
     * Sends status 1 for on, or 3 when thermoMode is 1, appended to the task name, e.g. "STAR-TREK
     * TASK AUX 3".
     */
    public void functionOnButtonOnClick(View view) {
        Log.d(logTag5, "functionOnButtonOnClick: ");
        if (splitFireMode) {
            if (thermoMode == 1) {
                sendFunctionCommand("STAR-TREK TASK Split fire ", 3);
            } else {
                sendFunctionCommand("STAR-TREK TASK Split fire ", 1);
            }
            splitFlowButtonImage.setColorFilter(Color.TRANSPARENT);
        }
        if (auxMode) {
            if (thermoMode == 1) {
                sendFunctionCommand("STAR-TREK TASK AUX ", 3);
            } else {
                sendFunctionCommand("STAR-TREK TASK AUX ", 1);
            }
            auxButtonImage.setColorFilter(Color.TRANSPARENT);
        }
    }

    /**
     * Sends status 0 for off, or 2 when thermoMode is 1, e.g. "STAR-TREK TASK Split fire 2", and
     * greys the matching button.
     */
    public void functionOffButtonOnClick(View view) {
        Log.d(logTag5, "functionOffButtonOnClick: ");
        if (splitFireMode) {
            if (thermoMode == 1) {
                sendFunctionCommand("STAR-TREK TASK Split fire ", 2);
            } else {
                sendFunctionCommand("STAR-TREK TASK Split fire ", 0);
            }
            splitFlowButtonImage.setColorFilter(Color.GRAY);
        }
        if (auxMode) {
            if (thermoMode == 1) {
                sendFunctionCommand("STAR-TREK TASK AUX ", 2);
            } else {
                sendFunctionCommand("STAR-TREK TASK AUX ", 0);
            }
            auxButtonImage.setColorFilter(Color.GRAY);
        }
    }

    public void wifiModePowerButtonOnClick(View view) {
        int viewId = view.getId();
        // Both Wi-Fi buttons publish the same "ON" command.
        if (viewId == R.id.wifiOnButton || viewId == R.id.wifiOffButton) {
            ioTHandler.publishCommand("ON");
        }
    }

    /**
     * Shows the running flame and power-on button and makes every function group visible.
     */
    public void turnOnFireFlameUI() {
        Log.d(logTag5, "turnOnFireFlameUI: ");
        flameImage.setBackgroundResource(R.drawable.flame_red_s);
        videoView.start();
        videoView.setVisibility(View.VISIBLE);

       powerButtonImage.setImageResource(R.drawable.st_on_button);
        powerStates.put("power", true);

        // updateFunctionsDisplay runs after each group is shown, so setting groups past the stored
        // count are hidden again, including fanButtonGroup, which is made visible last.
        for (RelativeLayout rl : functionGroups) {
            rl.setVisibility(View.VISIBLE);
            updateFunctionsDisplay();
        }

    }

    @SuppressLint("ResourceType")
    public void turnOffFireFlameUI() {
        Log.d(logTag5, "turnOffFireFlameUI: ");
        flameImage.setBackgroundResource(R.drawable.flame_center);
        videoView.setVisibility(View.GONE);

       powerButtonImage.setImageResource(R.drawable.off_button_grey);
        powerStates.put("power", false);
        // INVISIBLE keeps each group's layout space, so the screen does not reflow when power
        // toggles.
        for (RelativeLayout rl : functionGroups) {
            rl.setVisibility(View.INVISIBLE);
        }
    }

    // Handles a readout that shows the power is on.
    private void onPowerOnReadout(String resu) {
        if (!powerUiOn) {
            turnOnFireFlameUI();
            powerUiOn = true;
            firstRead = true;
        }

        // Disable the ui if the mode is smart mode.
        if (devicePrefix.equals("S44") || devicePrefix.equals("S42")) {
            // For S44 and S42 devices only readouts containing this marker take part in the mode
            // logic; other power-on readouts only update the power UI.
            if (resu.contains("32103210")) {
                // Checked before modeCheckPending, so a matching first readout clears the pending
                // check and the derivation below is skipped.
                if (firstRead) {
                    Log.d(logTag5, "First read out shows mode is on ");
                    modeCheckPending = false;
                    thermoMode = 1;
                    firstRead = false;
                }
                if (modeCheckPending) {
                    // Maps the marker count to a mode: 0 gives (3+1)%3 = 1, 1 gives 0, 2 gives 2,
                    // and 3 gives 1; above 4 Java's % keeps the negative sign, e.g. 5 gives -1,
                    // which takes the grey branch.
                    thermoMode = ((-1 * pioCount + 3) + 1) % 3;
                    modeCheckPending = false;

                    resetTempControls();
                    if (thermoMode > 0) {
                        thermoButtonImage.setColorFilter(Color.TRANSPARENT);
                        currentTempText.setVisibility(View.VISIBLE);
                        tempSeekBar.setVisibility(View.VISIBLE);
                        currentTempText.setText("--");
                    } else {
                        thermoButtonImage.setColorFilter(Color.GRAY);
                        flameImage.setVisibility(View.VISIBLE);
                    }

                    if (thermoMode == 2) {
                        flameButtonGroup.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }

        // For B44.
        if ((devicePrefix.equals("B44") && onReadouts.contains(resu))) {
            if (firstRead) {
                Log.d(logTag5, "First read out shows mode is on ");
                modeCheckPending = false;
                thermoMode = 1;
                firstRead = false;
            }
            if (modeCheckPending) {
                thermoMode = ((-1 * pioCount + 3) + 1) % 3;
                modeCheckPending = false;

                resetTempControls();
                if (thermoMode > 0) {
                    thermoButtonImage.setColorFilter(Color.TRANSPARENT);
                    currentTempText.setVisibility(View.VISIBLE);
                    tempSeekBar.setVisibility(View.VISIBLE);
                    currentTempText.setText("--");
                } else {
                    thermoButtonImage.setColorFilter(Color.GRAY);
                    flameImage.setVisibility(View.VISIBLE);
                }

                if (thermoMode == 2) {
                    flameButtonGroup.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Still true only when no marker matched above; the count is reset and, 800 ms later, a
        // full three-step cycle is sent so the device returns to its mode while pioCount counts
        // markers along the way.
        if (firstRead) {
            Log.d(logTag5, "First read out shows thermo mode is NOT on ");
            firstRead = false;
            pioCount = 0;
            modeCheckPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Three steps name the task "STAR-TREK TASK Thermostat button 3", which
                    // onActionCommandComplete looks for, and target -1 keeps the flame group
                    // visible.
                    switchThermoMode(3, -1);
                }
            }, 800);

        }

        // Only the resume-time waiting screen is dismissed here, together with the touch block;
        // the command waiting screens rely on their own timers.
        if (waitingShown) {
            waitingLayout.setVisibility(View.GONE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            waitingShown = false;
        }
    }

    /**
     * Moves the UI to off only on a change of state, and ends the resume-time wait.
     */
    private void onPowerOffReadout() {
        if (powerUiOn) {
            turnOffFireFlameUI();
            powerUiOn = false;
        }
        if (waitingShown) {
            waitingLayout.setVisibility(View.GONE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            waitingShown = false;
        }
    }

    @Override
    protected void onTaskStarted(String commandSetName) {
        if (hubSetupMode) {
            Log.d(logTag5, "connectingOperationBle: wifi mode. Ignore Ble Commands");
            return;
        }
        setProcessing();
        Log.v("SSS", "connectingOperationBle , start do work FOR " + commandSetName);
        bleInstrDoer.startDeviceTask(thermoMode, context, this.gattManager, connectionListener, commandSetName);
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();

        if (gattManager != null) {
            System.out.println("SSS BLE is discovered.");
            clearProcessing();
            onTaskStarted("Task_InsideTempCheck");

        } else {
            Log.e(logTag5, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + bleInstrDoer.getName());
        }
    }

    @Override
    public void onGattDataReceived(String result) {
        super.onGattDataReceived(result);

        if (result.contains("OK+PIO3:0")) {
            pioCount++;
        }

        if (ignoreCount > 0) {
            ignoreCount--;
            Log.d(logTag5, "Waitting for ignore index.");
            return;
        }
        // Strips every semicolon, e.g. "00:21212121;" becomes "00:21212121", which matches
        // offReadouts exactly.
        String resu = result.replaceAll("[;]", "");
        Log.d(logTag5, "FFFonBleGattDataReceived>" + resu);

        // B44 readouts go through the exact off list first, then loose substring tests for on; a
        // B44 readout matching neither reaches the error log below.
        if (devicePrefix.equals("B44")) {
            if (offReadouts.contains(resu)) {
                Log.d(logTag5, "onBleGattDataReceived: Found B44 and the power is off." + resu);
                onPowerOffReadout();
                return;
            } else if (resu.contains("10:") || resu.contains("11:") || resu.contains("00:2020")) {
                Log.d(logTag5, "onBleGattDataReceived: Found B44 and the power is on." + resu);
                onPowerOnReadout(resu);
                return;
            }
        }
        // S44 and S42 readouts are told apart by substring alone, and a readout with neither
        // marker is dropped without a log.
        if (devicePrefix.equals("S44") || devicePrefix.equals("S42")) {
            if (resu.contains("11:")) {
                onPowerOnReadout(resu);
            } else if (resu.contains("00:")) {
                onPowerOffReadout();
            }
            return;
        }
        Log.e(logTag5, "onBleGattDataReceived: Unable to identify read out" + resu);

    }

    @Override
    public void onActionCommandComplete(boolean result, String commandSetName) {

        Log.d(logTag5, "onActionCommandsTaskComplete: is called " + commandSetName);
        // Matches the name built by switchThermoMode(3, -1) in the mode check.
        if (commandSetName.equals("STAR-TREK TASK Thermostat button 3")) {
            thermoButtonPending = false;
        }

        // Every completion clears the busy flag, whatever task finished, so the next button press
        // is accepted.
        clearProcessing();

        if (!result) {
            showCommandFailure();
        }
    }

    // Send the command prefix and the level. The index should match the level.
    public void sendLevelCommand(String deviceName, int level) {
        Log.v("SSS", "FIRE ON!");
        if (this.telemetryMode == 1) {
            Log.d(logTag5, "fireOnCommand : mIsConnected: " + this.isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (this.isConnected2() && !reconnectEnabled) {
                Log.d(logTag5, "fireOnCommand: Sending command ON");
                System.out.println(bleInstrDoer.toString());
                this.onTaskStarted(deviceName + level);
                // waitingShown is not set here, so readouts do not dismiss this screen; only the
                // delayed runnable hides it.
                waitingLayout.setVisibility(View.VISIBLE);
                Log.d(logTag5, "run: Loading STARTS.");
                hideSubPanels();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag5, "run: Loading finishes.");
                        waitingLayout.setVisibility(View.GONE);
                    }
                }, 15000);
            } else {
                Log.d(logTag5, "fireOnCommand: SOMETHING wrong with IsProcessing,setActivityLevel");
            }
        } else {
            System.out.println("SSS TELE_MOD_CURNT is not BLE");
        }
    }

    // Set on/off status for the func via Bluetooth fire mode. func is an abbrev for function
    public void sendFunctionCommand(String func, int newStatus) {
        Log.d(logTag5, "setActivityOnOff: task = " + func + " | new status = " + newStatus);
        if (this.telemetryMode == 1) {
            Log.d(logTag5, "fireOnCommand : mIsConnected: " + this.isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (this.isConnected2() && !reconnectEnabled) {
                Log.d(logTag5, "fireOnCommand: Sending command for task " + func);
                this.onTaskStarted(func + newStatus);
                hideSubPanels();
                waitingLayout.setVisibility(View.VISIBLE);
                Log.d(logTag5, "run: Loading STARTS.");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag5, "run: Loading finishes.");
                        waitingLayout.setVisibility(View.GONE);
                    }
                }, 15000);
            } else {
                Log.d(logTag5, "fireOnCommand: SOMETHING wrong with IsProcessing,set function on off");
            }
        } else {
            System.out.println("SSS TELE_MOD_CURNT is not BLE");
        }
    }

    /**
     * Pads the value to two digits, e.g. 7 becomes "07" and 72 stays "72"; a busy screen gets a
     * dialog before the telemetry mode is checked.
     */
    public void fireTemperatureCommand(int newTemperature) {
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        if (this.telemetryMode == 1) {
            Log.d(logTag5, "fireOnCommand : mIsConnected: " + this.isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (this.isConnected2() && !reconnectEnabled) {
                this.onTaskStarted("STAR-TREK TASK TEMPERATURE " + String.format("%02d", newTemperature));
            } else {
                Log.d(logTag5, "fireOnCommand: SOMETHING wrong with IsProcessing,set");
            }
        } else {
            System.out.println("SSS TELE_MOD_CURNT is not BLE");
        }
    }

    /**
     * Starts the "ON" task only in Bluetooth mode while connected and not busy; otherwise it only
     * logs.
     */
    public void sendFireOn() {
        Log.v("SSS", "FIRE ON!");
        if (this.telemetryMode == 1) {
            Log.d(logTag5, "fireOnCommand : mIsConnected: " + this.isConnected2() + "; mIsProcessing: " + reconnectEnabled);
            if (this.isConnected2() && !reconnectEnabled) {
                Log.d(logTag5, "fireOnCommand: Sending command ON");
                System.out.println(bleInstrDoer.toString());
                this.onTaskStarted("ON");
            } else {
                Log.d(logTag5, "fireOnCommand: SOMETHING wrong with IsProcessing");
            }
        } else {
            System.out.println("SSS TELE_MOD_CURNT is not BLE");
        }
    }

    /**
     * The key listener returns true for every key, so Back does not cancel the dialog; instead its
     * release runs this screen's onBackPressed.
     */
    public void showDialog(String title, String Message, String Yes, String No) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton(Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("SSS Yes button clicked.");

                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        if (settingPage2.getVisibility() == View.VISIBLE) {
            settingPage2.setVisibility(View.GONE);
        } else if (flameLevelLayout.getVisibility() == View.VISIBLE) {
            flameLevelLayout.setVisibility(View.GONE);
            levelPageLayout.setVisibility(View.GONE);
            functionOnOffLayout.setVisibility(View.GONE);
            thermostatModesPage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void settingButtonOnClick(View view) {
        Log.d(logTag5, "settingButtonOnClick: ");
        if (reconnectEnabled) {
            showDialog("Performing Commands", "iFlame is currently performing a command. It will be ready shortly. Please try again later.", "OK", "DO NOTHING");
            return;
        }
        hideSubPanels();
        settingPage2.setVisibility(View.VISIBLE);
    }

    /**
     * Maps fan, light, aux and split flow to counts 1 to 4 and stores that count; tapping an icon
     * that is already on stores 0, e.g. tapping light while off enables fan and light, and tapping
     * it again disables all.
     */
    private void onSettingIconClick(View v) {
        int iconIndex = 0;
        if (v.getId() == R.id.fanIconSettings) {
            iconIndex = 1;

        } else if (v.getId() == R.id.lightIconSettings) {
            iconIndex = 2;
        } else if (v.getId() == R.id.auxIconSettings) {
            iconIndex = 3;

        } else if (v.getId() == R.id.splitFlowIconSettings) {
            iconIndex = 4;
        }

        // The description holds the same onText instance set in updateFunctionsDisplay.
        if (v.getContentDescription() == onText) {
            iconIndex = 0;
        }

        // The stored count persists through AppConfig and is read back on each
        // updateFunctionsDisplay call.
        AppConfig.putInt("NUMBER_FUNCTION_ST", iconIndex);

        updateFunctionsDisplay();
    }

    /**
     * Turns on the first foo setting icons and their groups and resets the rest, e.g. foo = 2
     * shows fan and light and hides aux and split flow; in hub setup mode nothing changes.
     */
    protected void updateFunctionsDisplay() {
        if (hubSetupMode) {
            Log.d(logTag5, "meaufunctionsOnDisplay: no meaufunctions in wifi mode");
            return;
        }
        int foo = AppConfig.getInt("NUMBER_FUNCTION_ST", 0);
        Log.d(logTag5, "meaufunctionsOnDisplay: number enabled =" + foo);

        for (int i = 0; i < settingIcons.size(); i++) {
            Log.d(logTag5, "meaufunctionsOnDisplay: i=" + i);
            settingIcons.get(i).setColorFilter(getColor(R.color.schedule_dark_grey));
            // Every icon is first reset to the off state so that a lower count switches icons back
            // off.
            settingIcons.get(i).setContentDescription(offText);
            settingIconGroups.get(i).setVisibility(View.INVISIBLE);
            if (i < foo) {

                settingIcons.get(i).setColorFilter(getColor(R.color.Transparent));
                settingIcons.get(i).setContentDescription(onText);
                settingIconGroups.get(i).setVisibility(View.VISIBLE);
            }

        }

    }
}
