/*
 * Connects a thermostat device to the app and keeps its ThermostatOption in step with the device's
 * registers. Register reads and writes go out in two ways: as MQTT request lists built by the
 * message methods, whose answers handleResponses decodes through the RegisterMap into the
 * ThermostatOption, or as HTTP POSTs started by initConfig. The HTTP response listener chains one
 * register read after another and hands the collected values to a ResultCallback. BLE tasks run
 * through onStepComplete and runThermoStep in two steps. registerMap is picked from the device
 * name at construction, and thermoOption has to be set before any answer is applied.
 */
package app.thermostat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ResultCallback;
import app.devices.Device;
import cloud.CloudAddressHelper;
import ble.command.BleCommand;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrario.Device.Thermostat.ThermostatActivity;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import mqtt.MqttMessageListener;
import messages.RequestItem;
import requests.RegisterRequest;
import registers.RegisterMap;
import registers.TstRegisterMap;
import network.AppInitializer;
import modbus.ModbusFrameBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatDevice extends Device {

    private final String tag = getClass().getSimpleName();

    /**
     * Set only through setThermoOption; handleResponses writes decoded values into it, so it must
     * be set before answers arrive.
     */
    private ThermostatOption thermoOption;
    /**
     * Only assigned when the device name qualifies in initRegisterMap; for any other name it stays
     * null, and every method that reads an address from it needs a qualifying name.
     */
    private RegisterMap registerMap;

    public ThermostatDevice(Device device) {
        super(device);
        initRegisterMap();
    }

    /**
     * Any name containing "TST" gets a TstRegisterMap, which covers every name the IGTST pattern
     * matches too; no other map is chosen here.
     */
    private void initRegisterMap() {
        if (getName().matches("IGTST.*") || getName().contains("TST")) {
            registerMap = new TstRegisterMap();
        }
    }

    /**
     * Walks the requests of one MQTT exchange in order, such as the seven built by
     * getReadAllMessage. Each answered request with status 0 has its value decoded into
     * thermoOption by applyRegisterValue.
     */
    public void handleResponses(MqttMessageListener requestContextEntry) {
        for (RequestItem requestEntryItem : requestContextEntry.getRequests()) {
            RegisterRequest registerRequest = (RegisterRequest) requestEntryItem;
            // An unanswered request is marked failed and skipped, so the rest of the list is still
            // processed.
            if (!registerRequest.hasResponse()) {
                registerRequest.markFailed();
                continue;
            }
            try {
                String response = registerRequest.getResponse();
                JSONObject jsonObject = new JSONObject(response);
                // Only status 0 carries a usable value; the negative codes are logged and the
                // request's value is dropped.
                int status = jsonObject.getInt("status");
                switch (status) {
                    case 0:
                        Log.d(tag, "onResponse: completed successfully");
                        String val = jsonObject.getString("val");
                        // The device sends "val" as a JSON string, so it is read as a string and
                        // parsed to int before decoding.
                        applyRegisterValue(registerRequest, Integer.parseInt(val));
                        break;
                    case -1:
                        Log.e(tag, "onResponse: write failed, because of timeout 100ms");
                        break;
                    case -2:
                        Log.e(tag, "onResponse: write failed because echo does not match the cmd");
                        break;
                    case -3:
                        Log.e(tag, "onResponse: addr out of range somehow");
                        break;
                    case -4:
                        Log.e(tag, "onResponse: cmd is wrong");
                        break;
                    default:
                        Log.e(tag, "onResponse: unexpected status code: " + status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds which register answered by comparing the request's "addr" parameter with each address
     * of registerMap, then decodes raw through that map. An address that matches none of them
     * changes nothing.
     */
    private void applyRegisterValue(RegisterRequest request, int raw) {
        int addr = Integer.parseInt((String) request.getParams().get("addr"));
        if (addr == registerMap.getHeatingAddr()) {
            // Only bit 0 of the raw value is kept, so a raw 3 gives state 1 and a raw 2 gives
            // state 0.
            thermoOption.setHeatingState(raw & 1);
        } else if (addr == registerMap.getCoolingAddr()) {
            thermoOption.setCoolingState(raw & 1);
        } else if (addr == registerMap.getModeAddr()) {
            thermoOption.setThermostatMode(registerMap.decodeMode(raw));
        } else if (addr == registerMap.getFanAddr()) {
            thermoOption.setFanMode(registerMap.decodeFan(raw));
        } else if (addr == registerMap.getCelTempAddr()) {
            // The Celsius reading is applied only when the unit is Celsius; with the unit still
            // unset (-1), neither this branch nor the Fahrenheit one updates currentTemp.
            if (!thermoOption.isCelsius()) {
                return;
            }
            thermoOption.setCurrentTemp((float) registerMap.decodeCurrentCelsius(raw));
        } else if (addr == registerMap.getFraTempAddr()) {
            if (!thermoOption.isFahrenheit()) {
                return;
            }
            thermoOption.setCurrentTemp((float) registerMap.decodeCurrentFahrenheit(raw));
        } else if (addr == registerMap.getSettingTempAddr()) {
            // The setting temperature is decoded as Celsius unless the unit is exactly Fahrenheit,
            // so an unset unit (-1) also decodes as Celsius.
            double settingTemperature = thermoOption.isCelsius() || !thermoOption.isFahrenheit()
                    ? registerMap.decodeSettingCelsius(raw)
                    : registerMap.decodeSettingFahrenheit(raw);
            thermoOption.setSettingTemp((float) settingTemperature);
        }
    }

    @Override
    public void bindView(Context context, View view) {
        // After the base binding, the degree and value fields are hidden but keep their layout
        // space, and the row gets the thermostat's background colour.
        super.bindView(context, view);
        LinearLayout template = (LinearLayout) view.findViewById(com.smartshade_pro.R.id.template);
        TextView degree = (TextView) view.findViewById(com.smartshade_pro.R.id.degree);
        TextView value = (TextView) view.findViewById(com.smartshade_pro.R.id.value);
        degree.setVisibility(View.INVISIBLE);
        value.setVisibility(View.INVISIBLE);
        template.setBackgroundColor(context.getResources().getColor(com.smartshade_pro.R.color.TST_Cyan));
    }

    @Override
    public void openDeviceActivity(Context thisActivity, ZoneContentsActivity activity, Zone zone) {
        Intent intent = new Intent(thisActivity, ThermostatActivity.class);
        intent.putExtra("Device", new Device(this));
        intent.putExtra("Zone", zone);
        // getTeltaLor must not return null, since its view is cleared before it is put into
        // the extras.
        Device weather = activity.getTeltaLor();
        weather.releaseView();
        intent.putExtra("Weather", weather);
        activity.startActivity(intent);
    }

    @Override
    public ArrayList<String> createEmptyList() {
        // Mode names in the order COOL, HEAT, OFF, AUTO.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("COOL");
        arrayList.add("HEAT");
        arrayList.add("OFF");
        arrayList.add("AUTO");
        return arrayList;
    }

    /**
     * Step 0 sends thermoCmd as a single BLE command through taskQueue with stepListener; step 1
     * reports success for taskIndex to bleTaskRunner. Any other step is only logged, and no
     * completion call is made for it.
     */
    public void runThermoStep(int step, ArrayList<String> cmdList, String taskIndex, String thermoCmd) {
        switch (step) {
            case 0:
                ArrayList<BleCommand> bleCommands = new ArrayList<>();
                bleCommands.add(new BleCommand(thermoCmd, 100L));
                taskQueue.sendCommandsAsync(bleCommands, stepListener, taskIndex, 0);
                break;
            case 1:
                bleTaskRunner.onActionCommandComplete(true, taskIndex);
                break;
            default:
                Log.e(tag, "bleThermoOffSteps: illegal step Thermo_OFF;" + step);
        }
    }

    /**
     * Picks the BLE command for the task and passes it to runThermoStep along with the step
     * number; the command is used only when the step is 0. The battery check has its own steps and
     * returns early, and an unknown task is reported as failed straight away.
     */
    @Override
    public void onStepComplete(String taskIndex, int step, ArrayList<String> cmdList) {
        String command;
        switch (taskIndex) {
            case "Task_BattCheck":
                runBattCheckStep(step, cmdList);
                return;
            case "ThermoHeating":
                // Unlike the fixed hex strings below, this command is assembled by
                // ModbusFrameBuilder from the given values.
                command = new ModbusFrameBuilder(7).buildFrame(0x01, 0x01, new int[]{0, 2});
                break;
            case "Thermo_OFF":
                command = "0710000100010200008C21";
                break;
            case "ThermoSet30":
                command = "0710001000010200508F5C";
                break;
            case "ThermoSet10":
                command = "0710001000010200288F7E";
                break;
            default:
                Log.e(tag, "onBleTaskStepComplete: illegal task_index: " + taskIndex);
                bleTaskRunner.onActionCommandComplete(false, taskIndex);
                return;
        }
        runThermoStep(step, cmdList, taskIndex, command);
    }

    /**
     * Runs the base setup first. With the predefined cloud address, no HTTP request is made, and
     * only the read-all task applies CloudAddressHelper for this device's name. Any other value is
     * used as the host for an HTTP POST whose parameters come from buildPostParams.
     */
    @Override
    public void initConfig(Context context, String value, ResultCallback callback, String index, String[] taskParams) {
        super.initConfig(context, value, callback, index, taskParams);
        if (value.equals("Use the predefined cloud address")) {
            if (index.equals("read all register values")) {
                CloudAddressHelper.apply(getName());
            }
            return;
        }
        Request<String> stringRequest = new StringRequest(Request.Method.POST, buildBaseUrl(value), createResponseListener(callback, index, taskParams), createErrorListener(callback, index, taskParams)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildPostParams(index, taskParams);
            }
        };
        // 7000 ms initial timeout, one retry, and a backoff multiplier of 1.0, so the retry waits
        // the same 7000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0f));
        AppInitializer.getInstance(context).add(stringRequest);
    }

    /**
     * Any network or HTTP error reaches the callback as result -233 with the original task and
     * parameters.
     */
    private Response.ErrorListener createErrorListener(ResultCallback callback, String taskIndex, String[] params) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "onErrorResponse: " + error.toString());
                callback.onResult(taskIndex, params, -233);
            }
        };
    }

    /**
     * Decodes the JSON reply and then continues a multi-step task or reports the result. For the
     * read-all task, each reply triggers the next read through initConfig until the last one calls
     * back, so one callback gets the whole set.
     */
    private Response.Listener<String> createResponseListener(ResultCallback callback, String taskIndex, String[] params) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // The status is only logged here; the read chain below goes on to the next
                    // register even when a read reports an error.
                    switch (status) {
                        case 0:
                            Log.d(tag, "onResponse: completed successfully");
                            break;
                        case -1:
                            Log.e(tag, "onResponse: write failed, because of timeout 100ms");
                            break;
                        case -2:
                            Log.e(tag, "onResponse: write failed because echo does not match the cmd");
                            break;
                        case -3:
                            Log.e(tag, "onResponse: addr out of range somehow");
                            break;
                        case -4:
                            Log.e(tag, "onResponse: cmd is wrong");
                            break;
                        default:
                            Log.e(tag, "onResponse: unexpected status code: " + status);
                    }
                    if (taskIndex.equals("read all register values")) {
                        // registers are read one after another, each answer is stored and the next read is sent
                        switch (params[0]) {//only provide our case that need this
                            case "read heating state":
                                // The first step starts a fresh array with eight slots: slot 0
                                // names the next read and slots 1 to 7 receive the values in read
                                // order. Later steps reuse this array in place, which is the
                                // layout updateFromRegisters expects.
                                String[] params2 = new String[8];
                                params2[0] = "read cooling state";
                                String heatingState = jsonObject.getString("val");
                                params2[1] = heatingState;
                                // The next read is sent with configType rather than the value
                                // given to the first call.
                                initConfig(context, configType, callback, taskIndex, params2);
                                break;

                            case "read cooling state":
                                params[0] = "read temp mode";
                                String coolingState = jsonObject.getString("val");
                                params[2] = coolingState;
                                initConfig(context, configType, callback, taskIndex, params);
                                break;

                            case "read temp mode":
                                params[0] = "read fan mode";
                                String temperatureMode = jsonObject.getString("val");
                                params[3] = temperatureMode;
                                initConfig(context, configType, callback, taskIndex, params);
                                break;

                            case "read fan mode":
                                params[0] = "read current cel temperature";
                                String fanMode = jsonObject.getString("val");
                                params[4] = fanMode;
                                initConfig(context, configType, callback, taskIndex, params);
                                break;

                            case "read current cel temperature":
                                params[0] = "read current fra temperature";
                                String currentCel = jsonObject.getString("val");
                                params[5] = currentCel;
                                initConfig(context, configType, callback, taskIndex, params);
                                break;

                            case "read current fra temperature":
                                params[0] = "read setting temperature";
                                String currentFra = jsonObject.getString("val");
                                params[6] = currentFra;
                                initConfig(context, configType, callback, taskIndex, params);
                                break;

                            case "read setting temperature":
                                String setTemp = jsonObject.getString("val");
                                params[7] = setTemp;
                                // Only the last read calls back, with the filled array and the
                                // status of that last reply; a step name not listed here sends
                                // nothing further and makes no callback.
                                callback.onResult(taskIndex, params, status);
                                break;
                        }

                    } else if (taskIndex.equals("setting temperature")) {
                        // a temperature change is followed by resetting the fan mode
                        initConfig(context, configType, callback, "setting fan mode", new String[]{"0"});
                    } else {
                        // Every other task reports here, including the "setting fan mode" request
                        // that follows a temperature change, so a temperature change ends with a
                        // callback carrying "setting fan mode".
                        callback.onResult(taskIndex, params, status);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks "status" or "val", is reported as -233.
                    e.printStackTrace();
                    Log.e(tag, "onResponse: unexpected status response: " + response);
                    callback.onResult(taskIndex, params, -233);
                }
            }
        };
    }

    /**
     * Turns a task and its string parameters into the POST parameters for one register command. An
     * unknown task, or a mode or fan value not listed, is logged and leaves the map empty, so the
     * POST goes out with no parameters.
     */
    private HashMap<String, String> buildPostParams(String taskIndex, String[] params) {
        HashMap<String, String> postMap = new HashMap<>();
        switch (taskIndex) {
            case "read all register values":
                postMap = getReadRegisterParams(params);
                break;
            case "setting temperature":
                // params[0] is parsed as the raw register value and written unchanged to register
                // 14.
                postMap = ModbusFrameBuilder.writeParams(6, 14, Integer.parseInt(params[0]));
                break;
            case "setting fan mode":
                // "0" and "1" are the only fan values accepted; for example "2" logs an error and
                // returns an empty map.
                switch (Integer.parseInt(params[0])) {
                    case 0:
                        postMap = ModbusFrameBuilder.writeParams(6, 2, 0x0000);
                        break;
                    case 1:
                        postMap = ModbusFrameBuilder.writeParams(6, 2, 0x0001);
                        break;
                    default:
                        Log.e(tag, "getPostPara: wrong para for Fan set: " + params[0]);
                }
                break;
            case "setting thermostat mode":
                // Mode 1 is not listed, so "1" falls to the error branch like any other unknown
                // value.
                switch (Integer.parseInt(params[0])) {
                    case 0:
                        postMap = ModbusFrameBuilder.writeParams(6, 1, 0x0000);
                        break;
                    case 2:
                        postMap = ModbusFrameBuilder.writeParams(6, 1, 0x0002);
                        break;
                    case 3:
                        postMap = ModbusFrameBuilder.writeParams(6, 1, 0x0003);
                        break;
                    case 4:
                        postMap = ModbusFrameBuilder.writeParams(6, 1, 0x0004);
                        break;
                    default:
                        Log.e(tag, "getPostPara: wrong para for Set Mode: " + params[0]);
                }
                break;
            default:
                Log.e(tag, "getPostPara: wrong task index code: " + taskIndex);
        }
        return postMap;
    }

    /**
     * Maps one step name of the read-all chain to its read parameters: function 0x01 for the two
     * state registers and 0x03 for the others. The addresses here are fixed numbers, not taken
     * from registerMap; an unknown step name gives an empty map.
     */
    public HashMap<String, String> getReadRegisterParams(String[] params) {
        HashMap<String, String> postMap = new HashMap<>();
        switch (params[0]) {
            case "read heating state":
                postMap = ModbusFrameBuilder.readParams(0x01, 5);
                break;
            case "read cooling state":
                postMap = ModbusFrameBuilder.readParams(0x01, 4);
                break;
            case "read temp mode":
                postMap = ModbusFrameBuilder.readParams(0x03, 1);
                break;
            case "read fan mode":
                postMap = ModbusFrameBuilder.readParams(0x03, 2);
                break;
            case "read current cel temperature":
                postMap = ModbusFrameBuilder.readParams(0x03, 353);
                break;
            case "read current fra temperature":
                postMap = ModbusFrameBuilder.readParams(0x03, 354);
                break;
            case "read setting temperature":
                postMap = ModbusFrameBuilder.readParams(0x03, 14);
                break;
        }
        return postMap;
    }

    public void setThermoOption(ThermostatOption thermoOption) {
        this.thermoOption = thermoOption;
    }

    public ThermostatOption getThermoOption() {
        return thermoOption;
    }

    public RegisterMap getRegisterMap() {
        return registerMap;
    }

    /**
     * Builds the MQTT form of the read-all task: seven read requests to the same host, in the
     * order heating, cooling, mode, fan, Celsius temperature, Fahrenheit temperature and setting
     * temperature. Addresses come from registerMap, and handleResponses later matches each answer
     * back by its "addr" parameter.
     */
    public MqttMessageListener getReadAllMessage(String topicPath) {
        ArrayList<RequestItem> thermostatMessages = new ArrayList<>();
        String baseUrl = buildBaseUrl(topicPath);
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 1).addParam("addr", registerMap.getHeatingAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 1).addParam("addr", registerMap.getCoolingAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 3).addParam("addr", registerMap.getModeAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 3).addParam("addr", registerMap.getFanAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 3).addParam("addr", registerMap.getCelTempAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 3).addParam("addr", registerMap.getFraTempAddr()));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 3).addParam("addr", registerMap.getSettingTempAddr()));
        return new MqttMessageListener(getName(), "read all register values", thermostatMessages);
    }

    /**
     * A single write (cmd 6) of the raw value to the setting-temperature register; the value is
     * sent as given, with no conversion.
     */
    public MqttMessageListener getTemperatureMessage(String topicPath, int value) {
        ArrayList<RequestItem> thermostatMessages = new ArrayList<>();
        String baseUrl = buildBaseUrl(topicPath);
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 6).addParam("addr", registerMap.getSettingTempAddr()).addParam("val", value));
        return new MqttMessageListener(getName(), "setting temperature", thermostatMessages);
    }

    /**
     * The mode write is followed in the same exchange by a write that sets the fan back to the
     * map's auto value.
     */
    public MqttMessageListener getThermostatModeMessage(String topicPath, int value) {
        ArrayList<RequestItem> thermostatMessages = new ArrayList<>();
        String baseUrl = buildBaseUrl(topicPath);
        thermostatMessages.add(getModeMessage(baseUrl, value));
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 6).addParam("addr", registerMap.getFanAddr()).addParam("val", registerMap.getFanAutoValue()));
        return new MqttMessageListener(getName(), "setting thermostat mode", thermostatMessages);
    }

    /**
     * 0 selects the map's auto value and 1 its on value; anything else is logged and falls back to
     * auto, so a fan write is always sent.
     */
    public MqttMessageListener getFanModeMessage(String topicPath, int value) {
        int fanValue;
        switch (value) {
            case 0:
                fanValue = registerMap.getFanAutoValue();
                break;
            case 1:
                fanValue = registerMap.getFanOnValue();
                break;
            default:
                Log.e(tag, "getMessageTaskSetFanMode: unexpected fan mode value: " + value);
                fanValue = registerMap.getFanAutoValue();
                break;
        }
        ArrayList<RequestItem> thermostatMessages = new ArrayList<>();
        String baseUrl = buildBaseUrl(topicPath);
        thermostatMessages.add(new RegisterRequest(baseUrl).addParam("cmd", 6).addParam("addr", registerMap.getFanAddr()).addParam("val", fanValue));
        return new MqttMessageListener(getName(), "setting fan mode", thermostatMessages);
    }

    /**
     * 0 is off, 2 heat, 3 cool and 4 auto. Anything else, including 1, is logged and sends off.
     */
    public RegisterRequest getModeMessage(String baseUrl, int value) {
        int modeValue;
        switch (value) {
            case 0:
                modeValue = registerMap.getModeOffValue();
                break;
            case 2:
                modeValue = registerMap.getModeHeatValue();
                break;
            case 3:
                modeValue = registerMap.getModeCoolValue();
                break;
            case 4:
                modeValue = registerMap.getModeAutoValue();
                break;
            default:
                Log.e(tag, "getMessageTaskSetMode: unexpected mode value : " + value);
                modeValue = registerMap.getModeOffValue();
        }
        return new RegisterRequest(baseUrl).addParam("cmd", 6).addParam("addr", registerMap.getModeAddr()).addParam("val", modeValue);
    }

    /**
     * Puts the http scheme in front of topicPath, which becomes the authority as given, with no
     * escaping and no path.
     */
    private String buildBaseUrl(String topicPath) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http")
                .encodedAuthority(topicPath);
        return builder.toString();
    }
}
