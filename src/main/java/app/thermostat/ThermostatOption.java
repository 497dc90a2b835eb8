/*
 * Holds a thermostat's state (mode, fan mode, heating and cooling flags, current and setting
 * temperature, unit and a custom configuration) and turns raw register values into that state.
 * Values arrive either as the eight-slot array from the HTTP read chain through
 * updateFromRegisters, or as a JSON state list through updateFromResponse; both paths decode raw
 * numbers with decodeCelsius and decodeFahrenheit. Changing the unit through setTempUnit converts
 * the stored temperatures in place. The configuration is kept both as a ThermoConfigurationGson
 * object and as JSON. Getters format temperatures for display.
 */
package app.thermostat;

import android.util.Log;

import com.google.gson.Gson;
import com.belrario.Device.Thermostat.ThermoConfigurationGson;
import registers.RegisterMap;
import registers.RegisterMapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatOption {
    private String model;
    private String createdAt;
    private long timestamp;
    private int thermostatMode;
    /**
     * 1 is Celsius and 0 Fahrenheit, as isCelsius and isFahrenheit test.
     */
    private int tempUnit; // -1 means not set yet
    private int coolingState;
    private int heatingState;
    private int fanMode; //auto: 0; on: 1;
    private float currentTemp;
    /**
     * fraTemp and celTemp are set only by the constructors; register updates write currentTemp
     * instead.
     */
    private float fraTemp;
    private float celTemp;
    private float settingTemp;
    /**
     * The string last supplied; getConfigJson serializes configuration instead of returning this
     * field.
     */
    private String configJson;
    private ThermoConfigurationGson configuration;

    /**
     * Restores stored state; an empty configJson makes parseConfiguration build a default
     * configuration for the model's register map. Heating and cooling are not passed in and always
     * start at 0.
     */
    public ThermostatOption(long timestamp, String model, int thermostatMode, int fanMode, float lastTemp, float celTemp, float fraTemp, int tempUnit, float settingTemp, String createdAt, String configJson) {
        this.timestamp = timestamp;
        this.model = model;
        this.thermostatMode = thermostatMode;
        this.fanMode = fanMode;
        this.currentTemp = lastTemp;
        this.celTemp = celTemp;
        this.fraTemp = fraTemp;
        this.tempUnit = tempUnit;
        this.settingTemp = settingTemp;
        this.createdAt = createdAt;
        this.configJson = configJson;
        this.configuration = parseConfiguration(configJson, RegisterMapFactory.forModel(model));

        this.coolingState = 0;
        this.heatingState = 0;
    }

    /**
     * Default state before any reading: mode off, fan auto, unit unset and both temperatures at 6.
     * The configuration field is filled as a side effect of createDefaultConfig, which also
     * returns its JSON.
     */
    public ThermostatOption(String model) {
        this.timestamp = -233;
        this.model = model;
        this.thermostatMode = 0;//0 means OFF;
        this.fanMode = 0;
        this.currentTemp = 6.f;
        this.celTemp = 0;
        this.fraTemp = 0.f;
        this.tempUnit = -1; // not set yet
        this.settingTemp = 6.f;
        this.createdAt = "";
        this.configJson = createDefaultConfig(RegisterMapFactory.forModel(model));

        this.coolingState = 0;
        this.heatingState = 0;
    }

    /**
     * Converts the stored temperatures to the unit just set. A new unit of 1 or -1 treats them as
     * Fahrenheit and converts to Celsius; 0 converts Celsius to Fahrenheit. Only the setting
     * temperature is rounded to a half degree, for example 70 becomes 21.11 and rounds to 21.0,
     * while currentTemp keeps 21.11.
     */
    private void onUnitChanged() {
        switch (tempUnit) {
            case 1:
            case -1:
                setSettingTemp(roundToHalf(fahrenheitToCelsius(settingTemp)));
                setCurrentTemp(fahrenheitToCelsius(currentTemp));
                break;
            case 0:
                setSettingTemp(roundToHalf(celsiusToFahrenheit(settingTemp)));
                setCurrentTemp(celsiusToFahrenheit(currentTemp));
                break;
            default:
                Log.e(TAG, "onUnitChangeSettingTemp: unepxected unit value: " + tempUnit);
                break;
        }
    }

    /**
     * Rounds to the nearest 0.5: 21.3 / 0.5 = 42.6, which rounds to 43, giving 21.5.
     */
    private static float roundToHalf(double value) {
        return (float)(0.5 * (Math.round(value / 0.5)));
    }

    //for cloud
    private void updateAllState(String response) {
        // getString throws when "created_at" is missing, so such a response updates nothing.
        // Entries are applied one by one, so a bad entry stops the loop after the earlier ones
        // have already been applied.
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject.getString("created_at");
            JSONArray jsonArray = jsonObject.getJSONArray("state");
            for (int j = 0; j < jsonArray.length(); j++) {
                Log.e(TAG, "updateAllStateCloud: cmd js obj: " + jsonArray.getJSONObject(j).toString());
                int type = jsonArray.getJSONObject(j).getInt("type");
                int addr = jsonArray.getJSONObject(j).getInt("addr");
                int val = jsonArray.getJSONObject(j).getInt("val");
                updateRegister(type, addr, val);
            }
        } catch (JSONException e) {
            Log.e(TAG, "updateAllCloud: response is not well formated:" + response);
            e.printStackTrace();
        }
    }

    //for cloud
    private void updateRegister(int type, int addr, int val) {
        // Type 1 takes only bit 0 of val and uses register 4 for cooling and 5 for heating. Type 3
        // subtracts 40001 from the address, so 40002 selects the mode and 40355 the current
        // Celsius temperature.
        String msg;
        switch (type) {
            case 1:
                int state = val & 0x01;
                switch (addr) {
                    case 0x0004:
                        setCoolingState(state);
                        break;
                    case 0x0005:
                        setHeatingState(state);
                        break;
                    default:
                        msg = "updateOneReg: read coil addr is unexpected: " + addr;
                        Log.e(TAG, msg);
                }
                break;
            case 3:
                switch (addr - 40001) {
                    case 0x01:
                        // Modes 0 to 3 are accepted here; anything else is logged and ignored.
                        if ((val > 3) || (val < 0)) {
                            msg = "updateOneReg: unexpected thermostat mode value: " + val;
                            Log.e(TAG, msg);
                        } else {
                            setThermostatMode(val);
                        }
                        break;
                    case 0x02:
                        if ((val > 1) || (val < 0)) {
                            msg = "updateOneReg: unexpected fan mode value" + val;
                            Log.e(TAG, msg);
                        } else {
                            Log.e(TAG, "updateOneReg: set fan mode to " + val);
                            setFanMode(val);
                        }
                        break;
                    case 0x0e:
                        // Raw 30 to 90 is accepted, which decodeFahrenheit turns into 5.0 to 35.0.
                        if ((val < 30) || (val > 90)) {
                            msg = "updateOneReg: single set temperatue value not in range: " + val;
                            Log.e(TAG, msg);
                        } else {
                            setSettingTempValue(decodeFahrenheit(val));
                        }
                        break;
                    case 0x0161:
                        setCurrentTemp(decodeCelsius(val));
                        break;
                    case 0x0162:
                        Log.d(TAG, "updateOneReg: Fra not implemented yet");
                        break;
                    default:
                        msg = "updateOneReg: unexpected addr for single read: " + (addr - 40001);
                        Log.e(TAG, msg);
                }
                break;
            default:
                msg = "updateOneReg: unepxected cmd type: " + type;
                Log.e(TAG, msg);
        }
    }

    /**
     * Integer division drops the fraction before the float cast: 655 gives 255 / 10 = 25.0, and
     * 659 also gives 25.0.
     */
    private float decodeCelsius(int val) {
        return (float) ((int) ((val - 400) / 10));
    }

    /**
     * Divides by 2.0, so half degrees survive: 160 gives 70.0 and 141 gives 60.5.
     */
    private float decodeFahrenheit(int val) {
        return (float) ((val - 20) / 2.0);
    }


    private float celsiusToFahrenheit(float temperature) {
        return 9 * temperature / 5 + 32;
    }

    private float fahrenheitToCelsius(float temperature) {
        return 5 * (temperature - 32) / 9;
    }

    private String formatCurrentTemp() {
        return formatTemp(currentTemp) + "\u00B0";
    }

    private String formatCurrentTempAlt() {
        return formatTemp(currentTemp) + "\u00B0";
    }

    /**
     * Cuts the float's string form to at most four characters without rounding, so 21.666666
     * becomes "21.6" and 5.0 stays "5.0".
     */
    private String formatTemp(float temperature) {
        String temp = temperature + "";
        return temp.substring(0, Math.min(temp.length(), 4));
    }

    /**
     * An empty string gets a new configuration initialised from the register map; anything else is
     * read by Gson as it stands.
     */
    private ThermoConfigurationGson parseConfiguration(String json, RegisterMap map) {
        if (json.equals("")) {
            String msg = "init_thermo_mode_set: create a default custom mode set";
            Log.e(TAG, msg);
            ThermoConfigurationGson configuration = new ThermoConfigurationGson(map);
            configuration.init(map);
            return configuration;
        } else {
            return new Gson().fromJson(json, ThermoConfigurationGson.class);
        }
    }

    /**
     * Assigns the configuration field as well as returning its JSON, which is what the model-only
     * constructor relies on.
     */
    private String createDefaultConfig(RegisterMap map) {
        configuration = new ThermoConfigurationGson(map);
        configuration.init(map);
        return new Gson().toJson(configuration);
    }

    public boolean isFanAuto() {
        return fanMode == 0;
    }

    public boolean isModeOff() {
        return thermostatMode == 0;
    }

    public boolean isCelsius() {
        return tempUnit == 1;
    }

    public boolean isFahrenheit() {
        return tempUnit == 0;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFanMode(int fanMode) {
        this.fanMode = fanMode;
    }

    public void setCoolingState(int coolingState) {
        this.coolingState = coolingState;
    }

    public void setHeatingState(int heatingState) {
        this.heatingState = heatingState;
    }

    public void setCurrentTemp(float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setSettingTempValue(float settingTemp) {
        setSettingTemp(settingTemp);
    }

    public void setSettingTemp(float settingTemp) {
        this.settingTemp = settingTemp;
    }

    public void setThermostatMode(int thermostatMode) {
        this.thermostatMode = thermostatMode;
    }

    /**
     * Converts only when the unit actually changes, so setting the same unit twice does not
     * convert the temperatures twice.
     */
    public void setTempUnit(int tempUnit) {
        if (this.tempUnit != tempUnit) {
            this.tempUnit = tempUnit;
            onUnitChanged();
        }
    }

    /**
     * Re-parses at once, so configuration always follows the latest string, and an empty string
     * brings back the default.
     */
    public void setConfigJson(String configJson) {
        this.configJson = configJson;
        configuration = parseConfiguration(configJson, RegisterMapFactory.forModel(model));
    }

    private final String TAG = "ThermostatOption";

    /**
     * Reads the array filled by the HTTP read chain: slot 1 heating, 2 cooling, 3 mode, 4 fan, 5
     * Celsius temperature, 7 setting temperature. Slot 6 is not read, and any other task changes
     * nothing.
     */
    public void updateFromRegisters(String taskIndex, String[] resList) {
        if (taskIndex.equals("read all register values")) {
            setHeatingState(Integer.parseInt(resList[1]) & 0x01);
            Log.d(TAG, "update: isHeating: " + isHeating());
            setCoolingState(Integer.parseInt(resList[2]) & 0x01);
            Log.d(TAG, "update: isCooling: " + isCooling());
            setThermostatMode(Integer.parseInt(resList[3]));
            Log.d(TAG, "update: temp mode: " + getThermostatMode());
            setFanMode(Integer.parseInt(resList[4]));
            Log.d(TAG, "update: fan mode: " + getFanMode());
            setCurrentTemp(decodeCelsius(Integer.parseInt(resList[5])));
            Log.d(TAG, "update: last temp: " + getDisplayCurrentTemp());
            // The setting temperature always goes through decodeFahrenheit here, whatever the
            // current unit.
            setSettingTempValue(decodeFahrenheit(Integer.parseInt(resList[7])));
            Log.d(TAG, "update: set temp: " + getSettingTempInteger());
        }
    }

    /**
     * Only the read-all task is handled; any other task leaves the state unchanged.
     */
    public void updateFromResponse(String taskIndex, String response) {
        switch (taskIndex) {
            case "read all register values":
                updateAllState(response);
                break;
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ThermoConfigurationGson getConfiguration() {
        return configuration;
    }

    /**
     * Serializes the live configuration object, so it reflects changes made to it after the JSON
     * was set.
     */
    public String getConfigJson() {
        return new Gson().toJson(configuration);
    }

    public int getFanMode() {
        return fanMode;
    }

    public boolean isCooling() {
        return coolingState == 1;
    }

    public boolean isHeating() {
        return heatingState == 1;
    }

    /**
     * Both branches give the same text: the truncated currentTemp followed by a degree sign.
     */
    public String getDisplayCurrentTemp() {
        return isCelsius() ? formatCurrentTemp() : formatCurrentTempAlt();
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    public float getFraTemp() {
        return fraTemp;
    }

    public float getCelTemp() {
        return celTemp;
    }

    public float getSettingTemp() {
        return settingTemp;
    }

    public float getTargetTemp() {
        return getSettingTemp();
    }

    /**
     * Uses the fraction part of the float's string form: 21.5 gives ".5°" and 21.0 gives just "°".
     */
    public String getSettingTempSuffix() {
        String[] valSplits = ("" + getSettingTemp()).split("\\.");
        if (valSplits[1].equals("0")) {
            return "°";
        } else {
            return "." + valSplits[1] + "°";
        }
    }

    /**
     * The part before the decimal point of the string form, so 21.5 gives "21".
     */
    public String getSettingTempInteger() {
        return ("" + getSettingTemp()).split("\\.")[0];
    }


    public int getThermostatMode() {
        return thermostatMode;
    }

    public String getModel() {
        return model;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public long getTimestamp() {
        return timestamp;
    }


}
