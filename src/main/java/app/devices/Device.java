/*
 * Describes one device in the app's device list and maps model names onto device types, battery
 * texts, JSON types and series names through regex tables that static blocks fill at class load. A
 * plain Device is built from raw fields or copied from another one. toChildDevice then reads its
 * description or type and wraps it in a type-specific subclass, or returns the same instance when
 * nothing matches. bindView draws the list row from battery, RSSI, BLE and cloud-connection state,
 * and keeps the row view for later progress and animation calls until releaseView. BLE work needs
 * setServices or startTask first, because runBattCheckStep and onStepComplete use the context,
 * command queue and callback those calls store.
 */
package app.devices;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrario.Device.smartprobe.SmartProbeDevice;
import com.belrario.Kotlin.TapNGoActivity;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import callbacks.BleCallback;
import callbacks.ResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import app.blind.BleDeviceTask;
import app.blind.BlindMultiChannelDevice;
import app.blind.BlindSkbDevice;
import app.blind.BlindSsnDevice;
import app.blind.BlindSsvDevice;
import app.blind.BlindController;
import app.blind.BlindDeviceController;
import app.blind.BlindWeatherTask;
import app.blind.BlindTaskSteps;

import app.callback.ResultCallback;

import ble.command.BleCommand;
import ble.command.BleInstrDoer;
import ble.command.AtCommandMapper;

import com.belrario.Device.smartprobe2.WPHDevice;
import com.belrario.Device.belnodex.BelnoDexLauncher;
import teltalor.TeltaLor;
import app.thermostat.ThermostatDevice;
import graphics.FontLoader;
import app.devices2.AppFlags;

/**
 * Only non-transient fields are serialized, so the row view and context are lost on a round trip
 * and must be bound or set again afterwards. As a ResponseListener, the device can take the step
 * results of BLE tasks it starts itself.
 */
public class Device implements Serializable, ResponseListener {

    /**
     * -1 means no id has been assigned. The string-based constructor leaves both ids at -1, while
     * the copy constructor takes them from its source.
     */
    private int zoneID = -1;
    private int deviceID = -1;
    /**
     * Holds "On" or "Off". switchState flips it, and the demo branch in bindView draws a black row
     * only for "Off".
     */
    private String powerState = "Off";
    /**
     * -999 is below every threshold in bindView, so a device whose signal was never set shows the
     * no-signal icon once it is BLE-found.
     */
    public int rssi = -999;
    /**
     * bindView sets this and releaseView clears it. It is transient, so a serialized device never
     * carries a view.
     */
    private transient View itemView;
    public transient Context context;
    /**
     * setServices and startTask set this field together with bleTaskRunner. runBattCheckStep sends
     * through this queue, and onStepComplete reports failures to bleTaskRunner.
     */
    public BleInstrDoer taskQueue; //umbrella class to do ble commands
    public BleCallback bleTaskRunner; //calling class for the task.
    /**
     * Defaults to this object. runBattCheckStep hands this listener to the queue, so replies go to
     * the device itself unless a caller replaces it.
     */
    public ResponseListener stepListener = this;
    /**
     * Both constructors fill this from the model name through getBatteryType, so it always
     * reflects the name at construction time.
     */
    private String batteryInfo = "";
    public String configType;
    public ResultCallback config;

    /**
     * Copies identity, zone, connection and schedule fields through the getters. The row view,
     * context, queue, callback and rssi are not copied, so the copy starts with rssi -999 and no
     * services, and its stepListener points at the copy. powerMode is not copied either and stays
     * null. A null source throws a NullPointerException.
     */
    public Device(Device cd) {
        zoneID = cd.getZoneID();
        deviceID = cd.getDeviceId();
        address = cd.getAddress();
        make = cd.getMake();
        name = cd.getName();
        type = cd.getType();
        typeLabel = cd.getTypeLabel();
        description = cd.getDescription();
        powerState = cd.getPowerState();
        timestamp = cd.getTimestamp();
        zoneName = cd.getZoneName();
        connected = cd.isBleFound();
        connectionMode = cd.getConnectionMode();
        zoneGroup = cd.getZoneGroup();
        channel = cd.getCurrentChannel();
        typeLabel = cd.getTypeLabel();
        scheduleName = cd.getScheduleName();
        scheduleValue = cd.getScheduleValue();
        scheduleIndex = cd.getScheduleIndex();
        scheduleTime = cd.getScheduleTime();
        scheduleMinute = cd.getScheduleMinute();
        scheduleDay = cd.getScheduleDay();
        scheduleSecond = cd.getScheduleSecond();
        scheduleMode = cd.getScheduleMode();
        scheduleFlag = cd.getScheduleFlag();
        scheduleTarget = cd.getScheduleTarget();
        scheduleHour = cd.getScheduleHour();
        alexaEnabled = cd.isAlexaEnabled();
        battery = cd.getBattery();
        // The battery text is derived from the copied name again rather than copied, so a null
        // name throws here.
        batteryInfo = getBatteryType(name);

    }

    //Schedule details
    private int scheduleIndex;
    private int scheduleHour;
    private int scheduleMinute;
    private String scheduleDay;
    private String scheduleTime;
    private int scheduleSecond;
    private String scheduleMode;
    private String scheduleName;
    private String scheduleValue;
    private int scheduleFlag;

    /**
     * Authority passed to cloud.CloudHost by both Uri builders. commandHost holds the same value,
     * so schedule and command requests go to one host and differ only in path.
     */
    private final static String hostname = "devices.example"; //API address
    private final static String commandHost = hostname;


    private int battery;
    private long timestamp;
    private int zoneGroup;
    private int channel;
    private String type;
    private String powerMode;
    private String typeLabel;
    private String address;
    private String make;
    private boolean connected;
    private int connectionMode = 0;
    private String description;
    private String name;
    private String zoneName;
    private boolean alexaEnabled;

    /**
     * The field is declared as a HashMap but built as a LinkedHashMap, so iteration follows
     * insertion order. getModelType depends on that order to let a specific pattern win over a
     * broader one, and findModelPatterns returns keys in that order.
     */
    private static HashMap<String, String> modelNamePatterns = new LinkedHashMap<>();
    /**
     * A plain HashMap with no fixed iteration order. Its patterns do not overlap with one another,
     * so getJsonType gets the same answer whatever order the keys come in.
     */
    private static HashMap<String, String> jsonTypePatterns;
    private static HashMap<String, String> batteryPatterns;
    public static String iglooPattern = "iGloo.*";

    /**
     * Types that get special handling elsewhere. "Thermostat_wifi_only", "Demo" and "Unknown" can
     * come back from getModelType, and "Weather" is one of the types toChildDevice wraps.
     */
    public static HashSet<String> hiddenTypes;
    /**
     * Regexes and literal names kept apart from the type table. "IGTST(.*)" also appears in
     * modelNamePatterns, where it maps to "Thermostat".
     */
    public static ArrayList<String> ignoredPatterns;

    /**
     * Maps a model regex from TapNGoActivity to a marketing series name. Several regexes share
     * "Sky Smart Series", so values are not unique.
     */
    public static HashMap<String, String> seriesNames;

    static {
        // Runs when the class loads and pulls each pattern from TapNGoActivity's companion object,
        // so that class is initialised as part of loading Device.
        seriesNames = new HashMap<>();
        TapNGoActivity.Companion tapNGo = TapNGoActivity.Companion;
        seriesNames.put(tapNGo.getSKB_PATTERN(), "Sky Smart Series");
        seriesNames.put(tapNGo.getSSN_PATTERN(), "Sky Smart Series");
        seriesNames.put(tapNGo.getSSV_PATTERN(), "Sky Smart Series");
        seriesNames.put(tapNGo.getECF_PATTERN(), "Eco Fire Series");
        seriesNames.put(tapNGo.getMKT_PATTERN(), "Mertik Series");
        seriesNames.put(tapNGo.getWB2_PATTERN(), "Weather Smart Series");
        seriesNames.put(tapNGo.getFBM_PATTERN(), "Firebug Series");
        seriesNames.put(tapNGo.getB44_PATTERN(), "B44 Series");
        seriesNames.put(tapNGo.getS44_PATTERN(), "S44 Series");
        seriesNames.put(tapNGo.getS42_PATTERN(), "S42 Series");
        seriesNames.put(tapNGo.getS23_PATTERN(), "S23 Series");
        seriesNames.put(tapNGo.getMRT_PATTERN(), "Firetik Series");
    }
    /**
     *
     * @return a list of distinct series names, sorted alphabetically
     */
    public static List<String> getSeriesNames() {
        // Dedupes values before sorting, so the three "Sky Smart" entries appear once. Twelve
        // entries give at most 10 distinct names.
        return seriesNames.entrySet().stream()
                .map(Map.Entry::getValue)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Get to child device
     * @param device - parent device
     * @return - child device
     */
    public static Device toChildDevice(Device device) {
        // The description is checked before the type, so a device described as "Mertik Series"
        // becomes a BleDeviceTask whatever its type. A null description throws a
        // NullPointerException here.
        if (device.getDescription().equals("Mertik Series")) {
            return new BleDeviceTask(device.getDeviceId(), device);
        }
        Log.e("Device", "toChildrenType " + device);
        // The first switch handles four wrapper types built from the device alone. Any other type
        // falls through to the second switch. A null type throws, as any switch on a String does.
        switch (device.getType()) {
            case "Smart Probe":
                return new SmartProbeDevice(device);
            case "WPH":
                return new WPHDevice(device);
            case "Weather":
                return new TeltaLor(device);
            case "light Bug":
                return new BelnoDexLauncher(device);

        }
        // These subclasses mostly take the device id as well as the source device. Type strings
        // must match exactly, including case, so "light Bug" above and "Blind" here differ from
        // the capitalisation used elsewhere.
        switch (device.getType()) {
            case "Blind":
                return new BlindDeviceController(device.getDeviceId(), device);
            case "Valor":
                return new BlindController(device.getDeviceId(), device);
            case "Eco Fire":
                return new BlindTaskSteps(device.getDeviceId(), device);
            case "SSN":
                return new BlindSsnDevice(device.getDeviceId(), device);
            case "Sky Smart":
                return new BlindSkbDevice(device.getDeviceId(), device);
            case "SSV":
                return new BlindSsvDevice(device.getDeviceId(), device);
            case "Weather Smart":
                return new BlindWeatherTask(device.getDeviceId(), device);
            case "Blind MultiChannel":
                return new BlindMultiChannelDevice(device.getDeviceId(), device);
            case "Thermostat":
                return new ThermostatDevice(device);
            case "Toggle":
            case "Log Fire":
                // "Toggle" and "Log Fire" share one class, which is what HZN- and H&G- model names
                // map to in getModelType.
                return new BatteryDevice(device.getDeviceId(), device);
            case "Toggle Momentary":
                return new MomentaryToggleDevice(device);
            case "WiFi Hub":
            case "Hub":
                return new WifiControllerDevice(device.getDeviceId(), device);
            default:
                // Unknown types, including "Mertik" when the description is not "Mertik Series",
                // get back the same object rather than a copy.
                return device;

        }
    }

    /**
     * Returns the value of the first regex, in HashMap iteration order, that matches the whole
     * model name. It returns an empty Optional when none match. A null modelName throws inside
     * matchesPattern.
     */
    static public Optional<String> findSeriesName(final String modelName) {
        return seriesNames.entrySet().stream()
                .filter(entry -> matchesPattern(modelName, entry))
                .map(Map.Entry::getValue)
                .findFirst();
    }

    /**
     * Reverse lookup from a type to its patterns, in insertion order. For example, "Thermostat"
     * gives ["TST-(.*)", "IGTST(.*)"], and a type with no entry gives an empty list.
     */
    static public List<String> findModelPatterns(final String type) {
        return modelNamePatterns.entrySet().stream()
                .filter(entry -> valueEquals(type, entry))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Gives a builder whose path ends in app/schedule/create.php. The scheme and authority are
     * whatever cloud.CloudHost returns for "https" and the hostname. The caller adds query
     * parameters and calls build.
     */
    static public Uri.Builder buildScheduleUri() {
        Uri.Builder b = new Uri.Builder();
        b.scheme(cloud.CloudHost.scheme("https"));
        b.encodedAuthority(cloud.CloudHost.authority(Device.hostname));  //this is for server communicaiton
        b.appendPath("app");
        b.appendPath("schedule");
        b.appendPath("create.php");
        return b;
    }
    /**
     * Same scheme and host as buildScheduleUri, with the path app/cgi-bin/s.php instead.
     */
    static public Uri.Builder buildCommandUri() {
        Uri.Builder b = new Uri.Builder();
        b.scheme(cloud.CloudHost.scheme("https"));
        b.encodedAuthority(cloud.CloudHost.authority(Device.commandHost));  //this is for server communicaiton
        b.appendPath("app");
        b.appendPath("cgi-bin");
        b.appendPath("s.php");
        return b;
    }

    /**
     * Builds a new list on every call, so callers can change it without touching other callers.
     * The entries are bare prefixes without the trailing "-".
     */
    public static ArrayList<String> getStarTrekModels() {
        ArrayList<String> patternsToIgnore = new ArrayList<>();
        patternsToIgnore.add("S44");
        patternsToIgnore.add("S42");
        patternsToIgnore.add("S23");
        patternsToIgnore.add("B44");
        return patternsToIgnore;
    }

    /**
     * String.matches needs the whole name to match the key, so "SKB" alone does not match a key
     * like "SKB-.*".
     */
    private static boolean matchesPattern(String modelName, Map.Entry entry) {
        return modelName.matches((String) entry.getKey());
    }

    /**
     * A null type gives false, because equals(null) is false. No value stored in modelNamePatterns
     * is null.
     */
    private static boolean valueEquals(String type, Map.Entry entry) {
        return ((String) entry.getValue()).equals(type);
    }

    static {
        // Insertion order matters here: "BEC-([DEFU].*)" is put before "BEC-(.*)", so "BEC-D1"
        // maps to "Blind MultiChannel" and "BEC-A1" maps to "Blind".
        modelNamePatterns.put("H&G-(\\d.*)", "Log Fire");
        modelNamePatterns.put("BEC-([DEFU].*)", "Blind MultiChannel");
        modelNamePatterns.put("BND-[M].*", "Blind MultiChannel");
        modelNamePatterns.put("HUB-.*", "WiFi Hub");
        modelNamePatterns.put("BEC-[T].*", "Blind"); //tube
        modelNamePatterns.put("BEC-(.*)", "Blind");
        modelNamePatterns.put("BND-[S].*", "Blind");
        modelNamePatterns.put("BND-[A].*", "Blind");
        modelNamePatterns.put("HZN-Z(.*)", "Toggle Momentary");
        // "HZN-Z(.*)" comes first, so "HZN-Z1" is "Toggle Momentary" and "HZN-A1" is "Toggle".
        modelNamePatterns.put("HZN-(.*)", "Toggle");
        modelNamePatterns.put("TST-(.*)", "Thermostat");
        modelNamePatterns.put("IGTST(.*)", "Thermostat");
        modelNamePatterns.put("iGloo SMT-.*", "Thermostat_wifi_only");
        modelNamePatterns.put("Demo(.*)", "Demo");
        // \\d* also allows zero digits, so the bare name "GIG-" maps to "Switch".
        modelNamePatterns.put("GIG-(\\d*)", "Switch");
        modelNamePatterns.put("Unknown", "Unknown");
        modelNamePatterns.put("WB2-[I].*", "Blind");
        modelNamePatterns.put("FBM-.*", "Blind");
        modelNamePatterns.put("S44-.*", "Blind");
        modelNamePatterns.put("S23-.*", "Blind");
        modelNamePatterns.put("B44-.*", "Blind");
        modelNamePatterns.put("S42-.*", "Blind");
        modelNamePatterns.put("MRT-.*", "Valor");
        modelNamePatterns.put("SKB-.*", "Sky Smart");
        modelNamePatterns.put("SSN-.*", "SSN");
        modelNamePatterns.put("WB2-.*", "Weather Smart");
        modelNamePatterns.put("MKT-.*", "Mertik");
        modelNamePatterns.put("ECF-.*", "Eco Fire");
        modelNamePatterns.put("SSV-.*", "SSV");
        modelNamePatterns.put("MPS-.*", "Smart Probe");
        modelNamePatterns.put("WPH-.*", "WPH");
        modelNamePatterns.put("BBQ ProbeE .*", "Smart Probe");
        modelNamePatterns.put("LBS-.*", "light Bug");
        modelNamePatterns.put("RFT-.*", "Smart RF Hub");
        // The earlier BND- keys need M, S or A after the dash, so "BND-R1" reaches this last entry
        // and maps to "Smart RF Remote".
        modelNamePatterns.put("BND-R.*", "Smart RF Remote");
    }


    static {
        jsonTypePatterns = new HashMap<>();
        jsonTypePatterns.put("BEC-A.*", "Somfy1Channel");
        jsonTypePatterns.put("BEC-T.*", "Tube1Channel");
        jsonTypePatterns.put("BEC-B.*", "Becker2Channel");
        jsonTypePatterns.put("BEC-C.*", "Becker3Channel");
        jsonTypePatterns.put("BEC-D.*", "Somfy4Channel");
        jsonTypePatterns.put("BEC-U.*", "Viva4Channel");
        jsonTypePatterns.put("BEC-E.*", "Becker5Channel");
        jsonTypePatterns.put("BEC-F.*", "Becker6Channel");
        jsonTypePatterns.put("BEC-M.*", "Matura1Channel");
        jsonTypePatterns.put("BND-.*", "SpettMann");
        jsonTypePatterns.put("HUB-.*", "HUB");
        jsonTypePatterns.put("WB2-.*", "iFlame");
        // The "generic" key matches only the literal name "generic". getJsonType also reads it
        // directly as the fallback value.
        jsonTypePatterns.put("generic", "GenericRemote");
    }

    static {
        // Built as a LinkedHashMap so getBatteryType tries the narrow BEC- patterns before the
        // catch-all "BEC-.*".
        batteryPatterns = new LinkedHashMap<>();
        batteryPatterns.put("BEC-[UT].*", "A CR 2032 COIN CELL BATTERY");
        batteryPatterns.put("BEC-[ED].*", "A CR 2430 COIN CELL BATTERY");
        batteryPatterns.put("BEC-.*", "A CR 2430 COIN CELL BATTERY");
        batteryPatterns.put("BND-.*", "A CR 2430 COIN CELL BATTERY");
        batteryPatterns.put("H&G-.*", "3 x AAA BATTERIES");
        // Read directly as the fallback in getBatteryType, and matched only by the literal name
        // "default".
        batteryPatterns.put("default", "NEW BATTERIES");

        hiddenTypes = new HashSet<>();
        hiddenTypes.add("Weather");
        hiddenTypes.add("Thermostat_wifi_only");
        hiddenTypes.add("Demo");
        hiddenTypes.add("Unknown");

        ignoredPatterns = new ArrayList<>();
        ignoredPatterns.add("IGTST(.*)");
        ignoredPatterns.add("TSW-(.*)");
        ignoredPatterns.add("set_me_up");
    }


    /**
     * The zone argument goes into make and devId into name, while both ids stay -1. powerState
     * keeps its "Off" initial value, and powerMode is set to "Off".
     */
    public Device(String zone, String devId, String type, String desc) {
        this.type = type;
        make = zone;
        name = devId;
        description = desc;
        connected = false;
        connectionMode = 0;
        zoneGroup = -1;
        powerMode = "Off";
        // A null devId throws here, because getBatteryType calls matches on it.
        batteryInfo = getBatteryType(devId);
    }

    /**
     * @return true when current device needs to be presented specially
     */
    public boolean needsSpecialPresentation() {
        // The base class returns false, so the green-dot branch in bindView never runs for a
        // plain Device.
        return false;
    }

    /**
     * Examples: "BEC-E1" matches "BEC-[ED].*" and gives the CR 2430 text. "H&G-7" gives "3 x AAA
     * BATTERIES". "HUB-1" matches nothing and gets "NEW BATTERIES".
     */
    public static String getBatteryType(String modelName) {
        // "BEC-[UT].*" and "BEC-.*" both match a name like "BEC-U1" but give different battery
        // texts. Keys are tried in the order they were put, so "BEC-[UT].*" wins. A null modelName
        // throws a NullPointerException here.
        for (String key : batteryPatterns.keySet()) {
            if (modelName.matches(key)) {
                return batteryPatterns.get(key);
            }
        }
        return batteryPatterns.get("default");
    }

    /**
     * Returns the value of the first key that matches the whole name. For example, "BEC-B9" gives
     * "Becker2Channel" and "HUB-3" gives "HUB". A null name throws at the first matches call.
     */
    public static String getJsonType(String modelName) {
        Log.e("Device", "decideJsonTypeByName: name: " + modelName);
        for (String type_reg : jsonTypePatterns.keySet()) {
            Log.e("Device", "decideJsonTypeByName: type_reg: " + type_reg);
            if (modelName.matches(type_reg)) {
                Log.e("Device", "decideJsonTypeByName: chosen type: " + type_reg);
                return jsonTypePatterns.get(type_reg);
            }
        }
        // Reached for BEC- names whose letter has no entry in the table. For example, "BEC-X1"
        // gives "Becker1Channel".
        if (modelName.matches("BEC-.*")) {
            return "Becker1Channel";
        }
        if (modelName.matches("BND-.*")) {
            return "SpettMann";
        }
        // Names matching no pattern, such as "TST-1", get "GenericRemote".
        return jsonTypePatterns.get("generic");
    }

    /**
     * Convert model name to device type.
     * @param modelName
     * @return type string, such as "Blind" or "Valor"
     */
    public static String getModelType(String modelName) {
        // "WB2-.*" also matches these names, so this check runs first to make sure "WB2-I..."
        // models always map to "Blind" and never to "Weather Smart".
        if (modelName.matches("WB2-[I].*")) {
            return modelNamePatterns.get("WB2-[I].*");
        }
        // Several keys overlap, for example "BEC-[T].*" and "BEC-(.*)", or "HZN-Z(.*)" and
        // "HZN-(.*)". Keys are tried in the order they were put, so the more specific one wins.
        // String.matches needs the whole name to match, so "xBEC-1" matches nothing and returns
        // "Unknown".
        for (String key : modelNamePatterns.keySet()) {
            if (modelName.matches(key)) {
                return modelNamePatterns.get(key);
            }
        }
        // No match returns "Unknown", which is also listed in hiddenTypes. A null modelName throws
        // at the first matches call above.
        return modelNamePatterns.get("Unknown");
    }

    public int getScheduleMinute() {
        return scheduleMinute;
    }

    public int getScheduleSecond() {
        return scheduleSecond;
    }

    public int getScheduleFlag() {
        return scheduleFlag;
    }

    public int getScheduleHour() {
        return scheduleHour;
    }

    public String getPowerMode() {
        return powerMode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Shows the row's progress spinner. It does nothing when no row is bound, and finishAction
     * hides the spinner again.
     */
    public void prepareConnection() {
        if (itemView != null) {
            itemView.findViewById(R.id.pbConnecting).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than exactly "On" becomes "On", so an unexpected string such as "Standby"
     * turns on. A null state throws at equals.
     */
    public void switchState() {
        Log.d("Device", "switchState start: " + getPowerState());
        if (getPowerState().equals("On")) {
            setPowerState("Off");
        } else {
            setPowerState("On");
        }
        Log.d("Device", "switchState end: " + getPowerState());
    }

    public String getName() {
        return name;
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * @param command command text
     * @return schedule command
     */
    public String getScheduleCommand(String command) {
        // The base version only logs and returns null, so callers that reach it on a plain Device
        // get null.
        Log.e("Device", "getScheduleCommand: parent method shall never be called. check code");
        return null;
    }

    /**
     * @return name to set in schedule
     */
    public String getScheduleDeviceName() {
        Log.e("Device", "getScheduleDeviceName: parent method shall never be called. check code");
        return null;
    }


    public String getPowerState() {
        return powerState;
    }

    public String getType() {
        return type;
    }

    public int getZoneID() {
        return zoneID;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * @return "On" when the device is run through its Wi-Fi hub and the cloud (connection mode 1),
     * else "Off"
     */
    public String getCloudState() {
        return connectionMode == 1 ? "On" : "Off";
    }

    public boolean isBleFound() {
        return connected;
    }

    public boolean isAlexaEnabled() {
        return alexaEnabled;
    }

    public void setZoneName(String z) {
        zoneName = z;
    }

    public void setRssi(int r) {
        rssi = r;
    }

    public void setPowerState(String powerState) {
        this.powerState = powerState;
    }

    public void setZoneID(int i) {
        zoneID = i;
    }

    /**
     * Populating contents into the device list row.
     * @param context
     * @param v
     */
    public void bindView(Context context, View v) {
        // The row view is kept so that prepareConnection, finishAction and startAnimation can reach it
        // later. It stays held until releaseView.
        itemView = v;
        // llTemplate and template look up the same view id.
        LinearLayout llTemplate = v.findViewById(R.id.template);
        ImageView icon = v.findViewById(R.id.indicator);
        ImageView img_device_type = v.findViewById(R.id.img_ble_type);
        // Every row starts with the type icon and the main wrapper hidden. Only the BLE and cloud
        // branches below make them visible again.
        img_device_type.setVisibility(View.INVISIBLE);
        LinearLayout ll_Template = v.findViewById(R.id.blur_image_view);
        LinearLayout device = v.findViewById(R.id.device_item_wrapper);
        LinearLayout template = v.findViewById(R.id.template);
        device.setVisibility(View.INVISIBLE);
        TextView tvName = v.findViewById(R.id.type);

        tvName.setText(getTypeLabel());
        tvName.setTypeface(FontLoader.getFont(context, 0));

        TextView tvDescription = v.findViewById(R.id.description);
        tvDescription.setText(getDescription());
        tvDescription.setTypeface(FontLoader.getFont(context, 0));
        ImageView img_powerButton = v.findViewById(R.id.img_devicelist_powerButton);
        img_powerButton.setVisibility(View.GONE);

        TextView tvDegree = v.findViewById(R.id.degree);
        tvDegree.setVisibility(View.INVISIBLE);
        tvDegree.setTypeface(FontLoader.getFont(context, 0));

        final ProgressBar pbConnecting = v.findViewById(R.id.pbConnecting);
        pbConnecting.setVisibility(View.INVISIBLE);

        ImageView img_rssi = v.findViewById(R.id.signal_strength);
        TextView rssi_test = v.findViewById(R.id.rssi_test);
        // Battery thresholds: 92 and above shows full, 85 to 91 three quarters, 79 to 84 half, and
        // 78 or less a quarter. For example, 80 shows the half icon, and the unset value 0 shows a
        // quarter.
        ImageView img_batt = v.findViewById(R.id.img_battery_level);
        //show battery
        if (battery >= 92) {
            img_batt.setImageResource(R.drawable.img_battery_100_white);
        } else if (battery >= 85) {
            img_batt.setImageResource(R.drawable.img_batery_075_white);
        } else if (battery > 78) {
            img_batt.setImageResource(R.drawable.img_battery_050_white);
        } else {
            img_batt.setImageResource(R.drawable.img_battery_025_white);
        }
        // A BLE-found device takes this branch even when its connection mode is 1, so a blue dot
        // wins over the cloud display.
        if (isBleFound()) {
            //            This device is actually BLE
            img_device_type.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.dot_blue);
            ll_Template.setVisibility(View.INVISIBLE);
            device.setVisibility(View.VISIBLE);
            rssi_test.setText("RSSI: " + getRssi());
            // For example, -70 fails the -60 test and passes -75, so it shows the medium icon. The
            // default -999 shows none.
            if (rssi >= -60) {
                img_rssi.setImageResource(R.drawable.ble_range_strong);
            } else if (rssi >= -75) {
                img_rssi.setImageResource(R.drawable.ble_range_med);

            } else if (rssi >= -100) {
                img_rssi.setImageResource(R.drawable.ble_range_low);
            } else {
                img_rssi.setImageResource(R.drawable.ble_range_none);
            }
        } else if (needsSpecialPresentation() && AppFlags.enabled) {
            //valid ble, show it
            icon.setImageResource(R.drawable.dot_green);
        } else if (connectionMode == 1) {
            // Cloud mode reports full signal and "N.A." because no BLE reading exists for a device
            // reached through the hub.
            icon.setImageResource(R.drawable.dot_silver);
            ll_Template.setVisibility(View.INVISIBLE);
            device.setVisibility(View.VISIBLE);
            img_device_type.setVisibility(View.VISIBLE);
            img_device_type.setImageResource(R.drawable.wifiimg);
            img_rssi.setImageResource(R.drawable.ble_range_strong);
            rssi_test.setText("RSSI: N.A.");
        } else {
            // A device that is neither found nor in cloud mode keeps the wrapper hidden and only
            // gets the silver dot.
            icon.setImageResource(R.drawable.dot_silver);
        }

        //select type of device based on property
        switch (getType()) {
            // Only demo rows get extra drawing. Other types keep what the branches above set.
            case "Demo":
                if (getName().contains("Blind multi-channel")) {
                    // A temporary wrapper is built only to read the channel count. For example,
                    // channel 2 with 4 channels shows "C: 2/3".
                    BlindMultiChannelDevice bmc = new BlindMultiChannelDevice(getDeviceId(), this);
                    TextView tvDemoChannel = v.findViewById(R.id.value);
                    tvDegree.setVisibility(View.INVISIBLE);
                    tvDemoChannel.setText("C: " + getCurrentChannel() + "/" + (bmc.getChannelCount() - 1));
                    llTemplate.setBackgroundColor(getPowerState().equals("Off") ? Color.BLACK : Color.MAGENTA);
                }
                break;

        }

    }

    /**
     * The base version only logs and opens nothing.
     */
    public void openDeviceActivity(Context context, ZoneContentsActivity za, Zone x) {
        Log.d("Device", "toDeviceActivity :This is the Device parent class, Check if something wrong that makes you go to here.");
    }

    /**
     * Must run before runBattCheckStep or onStepComplete on a failure path, since both read these
     * fields. Unlike startTask, it starts no step.
     */
    public void setServices(Context context, BleInstrDoer tq, BleCallback b) {
        this.context = context;
        this.taskQueue = tq;
        this.bleTaskRunner = b;

    }

    /**
     * Releases the bound row view.
     */
    public void releaseView() {
        itemView = null;
    }

    public void startAnimation(Animation a, long dur) {
        // setDuration changes the Animation object that was passed in, so any other view sharing
        // it gets the new duration too.
        a.setDuration(dur);
        // This needs a bound view. It throws a NullPointerException before bindView or after
        // releaseView.
        itemView.startAnimation(a);
    }

    public void setBattery(int b) {
        battery = b;
    }

    /**
     * Step 0 sends the query. Step 1 handles the reply when it comes back through the listener.
     * taskQueue and context must already be set through setServices or startTask.
     */
    public void runBattCheckStep(int step, ArrayList<String> resultText) {
        ArrayList<BleCommand> commands = new ArrayList<>();
        switch (step) {
            case 0:
                // The 100L goes to BleCommand unchanged. "Task_BattCheck" names the task to the
                // queue and listener.
                commands.add(new BleCommand("AT+BATT?", 100L));
                taskQueue.sendCommandsAsync(commands, stepListener, "Task_BattCheck", 0);
                break;
            case 1:
                // A missing reply shows a toast and leaves the stored battery value unchanged.
                if (resultText == null) {
                    Toast.makeText(context, "Failed to perform command.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first reply line is parsed, so an empty list throws
                // IndexOutOfBoundsException.
                setBattery(AtCommandMapper.parseIntValue(resultText.get(0)));
                break;
            default:
                // Steps other than 0 and 1 only log and send nothing.
                Log.e("Device", "bleBattCheckSteps illegal step:" + step);
        }

    }

    public void setCurrentChannel(int z) {
        channel = z;
    }

    /**
     * Hides the spinner shown by prepareConnection. Like it, this does nothing when no row is
     * bound.
     */
    public void finishAction() {
        if (itemView != null) {
            itemView.findViewById(R.id.pbConnecting).setVisibility(View.INVISIBLE);
        }
    }

    public void setScheduleValue(String creator) {
        scheduleValue = creator;
    }

    public void setScheduleTime(String mode) {
        scheduleTime = mode;
    }

    /**
     * Save schedule.day attribute.
     * @param day schedule day
     */
    public void setScheduleDay(String day) {
        scheduleDay = day;
    }

    public void setScheduleMode(String creator) {
        scheduleMode = creator;
    }

    /**
     * Stores the context, config type and result callback for later use.
     */
    public void initConfig(Context _c, String type, ResultCallback x, String token, String[] args) {
        this.context = _c;
        this.configType = type;
        this.config = x;
    }

    public void setScheduleTarget(String creator1) {
        scheduleTarget = creator1;
    }

    /**
     * Stores the same services as setServices, then starts step 0 right away. The channel string
     * is passed on as the task name.
     */
    public void startTask(Context _c, BleInstrDoer tq, BleCallback b, String channel) {
        this.context = _c;
        this.taskQueue = tq;
        this.bleTaskRunner = b;
        onStepComplete(channel, 0, null);
    }

    public void setScheduleName(String name) {
        scheduleName = name;
    }

    /**
     * The list holds one empty string, so its size is 1, not 0.
     */
    public ArrayList<String> createEmptyList() {
        ArrayList<String> options = new ArrayList<>();
        options.add("");
        return options;
    }

    public void setTypeLabel(String name) {
        typeLabel = name;
    }

    public int getBattery() {
        return battery;
    }

    public void setAddress(String id) {
        address = id;
    }

    public int getCurrentChannel() {
        return channel;
    }

    public void setDeviceId(int id) {
        deviceID = id;
    }

    public String getScheduleValue() {
        return scheduleValue;
    }

    public void setMake(String zoneName) {
        make = zoneName;
    }

    public void setScheduleIndex(int id) {
        scheduleIndex = id;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getScheduleDay() {
        return scheduleDay;
    }

    public void setScheduleMinute(int id) {
        scheduleMinute = id;
    }

    public String getScheduleMode() {
        return scheduleMode;
    }

    public String getScheduleTarget() {
        return scheduleTarget;
    }

    public void setScheduleSecond(int id) {
        scheduleSecond = id;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleFlag(int id1) {
        scheduleFlag = id1;
    }

    /**
     * @return label to show in the app.
     */
    public String getTypeLabel() {
        return typeLabel;
    }

    public void setScheduleHour(int id2) {
        scheduleHour = id2;
    }
    public String getAddress() {
        return address;
    }

    public void setPowerMode(String _powerMode) {
        powerMode = _powerMode;
    }

    public int getDeviceId() {
        return deviceID;
    }

    public void setConnectionMode(int id) {
        connectionMode = id;
    }

    public String getMake() {
        return make;
    }

    public void setBleFound(boolean b) {
        connected = b;
    }

    public int getZoneGroup() {
        return zoneGroup;
    }

    public void setAlexaEnabled(boolean id) {
        alexaEnabled = id;
    }

    public int getScheduleIndex() {
        return scheduleIndex;
    }

    public void setTimestamp(long l) { timestamp = l;
    }

    public void setName(String b) {
        name = b;
    }


    /**
     * Leaves out address, zone name, connection and schedule fields, so two devices that differ
     * only there print the same.
     */
    @Override public String toString() {
        return "Device{" + "deviceID=" + deviceID + ", is_Alexa_enabled=" + alexaEnabled + ", name=" + name + ", deviceMake=" + make + ", type=" + type + ", zoneID=" + zoneID + '}';
    }



    /**
     *
     * @param taskName
     * @param stepNum
     * @param resultText data returned by the device, or null
     */
    @Override
    public void onStepComplete(String taskName, int stepNum, ArrayList<String> resultText) {
        // Step 0 may have a null result because no earlier step exists. Any later step with null
        // reports failure to bleTaskRunner under the task name and stops. This needs bleTaskRunner
        // set, or it throws. The base version does nothing else for a step with a result.
        if (stepNum != 0 && resultText == null) {
            Log.e("Device", "onBleTaskStepComplete: previouse result is null. step: " + stepNum);
            bleTaskRunner.onActionCommandComplete(false, taskName);
            return;
        }
    }

    /**
     * Filled by setScheduleTarget and carried over by the copy constructor along with the other
     * schedule fields.
     */
    private String scheduleTarget;

}
