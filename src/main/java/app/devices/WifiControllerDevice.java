/*
 * A WiFi controller device that runs two BLE tasks, "SCANWIFIHUB" and "WIFIHUB". startTask stores
 * the services and starts step 0 of the named task through onStepComplete. The scan sends a fixed
 * command and passes its raw reply lines on. The WiFi task builds a command from the shared static
 * hubId and hubKey and reads a chunked reply. At construction, the name is checked against regex
 * patterns to choose one of two sets of PIO command strings. bindView draws a black rounded tile
 * with most indicators hidden.
 */
package app.devices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.BleCallback;
import callbacks.ResponseListener;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;
import com.belrario.Device.WifiControllerActivity;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WifiControllerDevice extends Device {

    /**
     * hubId and hubKey are static and shared by every instance. They must be set before WIFIHUB
     * step 0, since a null value is appended as the text "null".
     */
    public static String hubId;
    public static String hubKey;
    public static String TAG = "WifiController";
    // Name patterns mapped to whether the device uses the alternate pin map
    private static HashMap<String, Boolean> modelPatterns = new HashMap<>();
    public String wifiCommand;
    public String scanCommand;
    public String statusText = null;
    /**
     * These six PIO commands are filled by applyPinMap in the constructor, from the name-based
     * model check.
     */
    public String primaryPioCommand;
    public String secondaryPioCommand;
    public String ledPioCommand;
    public String relayPioCommand;
    public String sensorPioCommand;
    public String buzzerPioCommand;
    ResponseListener stepHandler = this;
    private boolean legacyModel = false;
    private int slot;

    public WifiControllerDevice(int slot, Device device) {
        super(device);
        this.slot = slot;
        // The order matters: getName must already hold the copied name before the model check and
        // pin map run.
        this.legacyModel = matchesModel(getName());
        applyPinMap(this.legacyModel);
    }

    /**
     * Returns the flag of the first pattern that matches the whole name, or false if none does.
     * For example, "BEC-T100" gives true and "BEC-X1" gives false. A null name throws once any
     * pattern exists.
     */
    public static boolean matchesModel(String model) {
        for (String key : modelPatterns.keySet()) {
            if (model.matches(key)) {
                return modelPatterns.get(key).booleanValue();
            }
        }
        return false;
    }

    static {
        // This runs after modelPatterns is built, because static initializers run in the order
        // they are written.
        modelPatterns.put("BEC-[T](.*)", Boolean.TRUE);
    }

    @Override
    public void bindView(Context context, View view) {
        super.bindView(context, view);

        TextView txt_devicelist_degree = (TextView) view.findViewById(R.id.degree);
        TextView txt_devicelist_percent = (TextView) view.findViewById(R.id.value);

        TextView txt_devicelist_type = (TextView) view.findViewById(R.id.type);
        TextView txt_devicelist_description = (TextView) view.findViewById(R.id.description);

        ImageView txt_info_list = (ImageView) view.findViewById(R.id.info_list);
        ImageView img_devicelist_device = (ImageView) view.findViewById(R.id.deviceType);
        ImageView img_devicelist_indicator = (ImageView) view.findViewById(R.id.indicator);
        ImageView img_devicelist_battery_level = (ImageView) view.findViewById(R.id.img_battery_level);

        // Only the device type icon stays visible. The indicator, battery level, info icon and
        // both value texts are hidden.
        img_devicelist_device.setVisibility(View.VISIBLE);
        img_devicelist_indicator.setVisibility(View.INVISIBLE);
        img_devicelist_battery_level.setVisibility(View.INVISIBLE);
        txt_info_list.setVisibility(View.INVISIBLE);
        txt_devicelist_degree.setVisibility(View.INVISIBLE);
        txt_devicelist_percent.setVisibility(View.INVISIBLE);

        // The font is loaded from assets again on each bind.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        txt_devicelist_type.setTypeface(tf);
        txt_devicelist_description.setTypeface(tf);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12);
        gradientDrawable.setColor(context.getResources().getColor(R.color.Black));
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.template);
        layout.setBackground(gradientDrawable);
    }

    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity zoneContentsActivity, Zone zone) {
        Intent intent = new Intent(context, WifiControllerActivity.class);
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        zoneContentsActivity.startActivity(intent);
    }

    /**
     * Step 0 sends the scan command. Step 1 forwards the results. Any other step is only logged,
     * and bleTaskRunner is not called.
     */
    public void runScanStep(int i, ArrayList<String> arrayList) {
        ArrayList<BleCommand> arrayList2 = new ArrayList<>();
        if (i != 0) {
            if (i != 1) {
                Log.e(TAG, "BleDOWNTaskSteps: illegal step: " + i);
                return;
            }
            // Step 1 passes the raw response lines to onActionCommandsTaskComplete unchanged, and
            // does not call onActionCommandComplete.
            this.bleTaskRunner.onActionCommandsTaskComplete(true, "SCANWIFIHUB", arrayList);
            return;
        }

        this.scanCommand = "SCANXXXXXXXXXXXXXXXX";
        arrayList2.add(new BleCommand(this.scanCommand, 20));
        // The batch is tagged "SCANWIFIHUB" with step 0 and sent with 20 as its second argument.
        this.taskQueue.sendCommandsAsync(arrayList2, this.stepHandler, "SCANWIFIHUB", 0);
    }

    public void runWifiStep(int i, ArrayList<String> arrayList) {
        ArrayList<BleCommand> arrayList2 = new ArrayList<>();
        // Step 1 counts as a success whenever the results are non-null. Their content is not
        // checked.
        boolean z = false;
        if (i != 0) {
            if (i != 1) {
                Log.e(TAG, "BleDOWNTaskSteps: illegal step: " + i);
                return;
            }
            BleCallback bleCallback = this.bleTaskRunner;
            if (arrayList != null) {
                z = true;
            }
            bleCallback.onActionCommandComplete(z, "WIFIHUB");
            return;
        }
        // For example, hubId "A" and hubKey "B" give "WFC->>A<<->>B<<-WFC".
        StringBuilder sb = new StringBuilder();
        sb.append("WFC->>");
        sb.append(hubId);
        sb.append("<<->>");
        sb.append(hubKey);
        sb.append("<<-WFC");
        this.wifiCommand = sb.toString();
        BleCommand bleCommand = new BleCommand(this.wifiCommand, 250);
        // This task reads a chunked reply to the single command, not a batch sent through
        // sendCommandsAsync.
        this.taskQueue.readChunkedResponsesAsync(bleCommand, this.stepHandler, "WIFIHUB", 0);
    }

    /**
     * False gives the numbered PIO2x/3x/4x set and true gives the B/A/9 set. A null Boolean throws
     * on unboxing.
     */
    public void applyPinMap(Boolean bool) {
        if (!bool.booleanValue()) {
            String[] split = getName().split("-");
            Log.d("test", split[0]);

            // For a name such as "HUB-3", the first segment is "HUB", so primaryPioCommand is left
            // as it was, null on a new object.
            if (!split[0].equals("HUB")) {
                this.primaryPioCommand = "AT+PIO21";
            }
            this.secondaryPioCommand = "AT+PIO20";
            this.ledPioCommand = "AT+PIO31";
            this.relayPioCommand = "AT+PIO30";
            this.sensorPioCommand = "AT+PIO41";
            this.buzzerPioCommand = "AT+PIO40";
            return;
        }
        this.primaryPioCommand = "AT+PIOB0";
        this.secondaryPioCommand = "AT+PIOB1";
        this.ledPioCommand = "AT+PIOA0";
        this.relayPioCommand = "AT+PIOA1";
        this.sensorPioCommand = "AT+PIO90";
        this.buzzerPioCommand = "AT+PIO91";
    }

    @Override
    public String getScheduleDeviceName() {
        // Renames the "BEC-" prefix to "BC1". For example, "BEC-T100" becomes "BC1T100", and names
        // without "BEC-" come back unchanged.
        return getName().replaceAll("BEC-(.*)", "BC1$1");
    }

    @Override
    public void onStepComplete(String str, int i, ArrayList<String> arrayList) {
        // The base handler runs first for every task and step, before this class dispatches by
        // name.
        super.onStepComplete(str, i, arrayList);
        Log.d(TAG, "onBleTaskStepComplete : " + str + ";" + i + " ;");
        switch (str) {
            case "SCANWIFIHUB":
                runScanStep(i, arrayList);
                break;
            case "WIFIHUB":
                runWifiStep(i, arrayList);
                break;
            default:
                Log.e(TAG, "onBleTaskStepComplete: illegal task index: " + str);
                // An unknown task name is reported as a failure under that same name.
                this.bleTaskRunner.onActionCommandComplete(false, str);
                break;
        }
    }

    @Override
    public void startTask(Context context, BleInstrDoer bleInstrDoer, BleCallback bleCallback, String str) {
        this.context = context;
        this.taskQueue = bleInstrDoer;
        this.bleTaskRunner = bleCallback;
        // The name should be "SCANWIFIHUB" or "WIFIHUB". Any other name fails at once through the
        // default branch.
        onStepComplete(str, 0, null);
    }

    @Override
    public ArrayList<String> createEmptyList() {
        // This builds a new list with only OPEN and CLOSE. Unlike PowerDevice, it does not extend
        // the base list.
        ArrayList<String> deviceOptionList = new ArrayList<>();
        deviceOptionList.add("OPEN");
        deviceOptionList.add("CLOSE");
        return deviceOptionList;
    }


}
