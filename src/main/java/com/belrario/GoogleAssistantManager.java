/*
 * Registers and unregisters one on/off device with a cloud smart-home endpoint through a Volley
 * request queue. The constructor appends the lowercase auth type from AuthManager to both endpoint
 * URLs, so AuthManager must already return a non-null auth type when an instance is created.
 * addDevice and removeDevice each build a JSON body and hand it to sendPostRequest. That method
 * adds an Authorization header read from AuthManager when the request is sent, and shows an alert
 * dialog driven by the response's result field or by the error.
 */
package com.belrario;

import android.content.Context;
import android.util.Log;

import app.blind.DeviceDialogs;

import auth.AuthManager;

import cloud.CloudHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class GoogleAssistantManager {

    private Context context;
    private RequestQueue requestQueue;
    /**
     * The constructor appends the lowercase auth type to the value that CloudHost.url returns for
     * each of these.
     */
    private String createUrl = CloudHost.url("https://smarthome-api.example/smarthome/create?idp=");
    private String deleteUrl = CloudHost.url("https://smarthome-api.example/smarthome/delete?idp=");

    private final String tag = "SSSS "+getClass().getSimpleName();

    public GoogleAssistantManager(Context context){
        this.context = context;
        // The queue is built from the application context; the passed context is kept separately
        // because the response callbacks show dialogs with it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // For example, if the auth type's string form is "Cognito", then "cognito" is appended to
        // createUrl here and to deleteUrl on the next line.
        createUrl = createUrl + AuthManager.getAuthType().toString().toLowerCase();
        deleteUrl = deleteUrl + AuthManager.getAuthType().toString().toLowerCase();
    }

    /**
     * Builds the create request for a device of type FIREPLACE whose only trait is OnOff. The
     * customData block carries the hub, device id, device type and conMac values that were passed
     * in.
     */
    public void addDevice(String idToken, String hubId, String devName, String deviceId, String conMac, String userEmail, String deviceType){
        JSONObject postObj = new JSONObject();
        JSONObject devObj = new JSONObject();
        try {
            devObj.put("id", deviceId);
            devObj.put("type", "action.devices.types.FIREPLACE");
            ArrayList<String> traitsList = new ArrayList<>();
            traitsList.add("action.devices.traits.OnOff");
            JSONArray traitsArray = new JSONArray(traitsList);
            devObj.put("traits", traitsArray);
            devObj.put("name", devName);
            devObj.put("willReportState", true);
            JSONObject stateObj = new JSONObject();

            // The device is registered as off and online.
            stateObj.put("on", false);
            stateObj.put("online", true);
            devObj.put("states", stateObj);
            JSONObject customDataObj = new JSONObject();
            customDataObj.put("hub", hubId);
            customDataObj.put("deviceID", deviceId);
            customDataObj.put("deviceType", deviceType);
            // Channel is always sent as 0 and isMultiChannel as false, so this call describes a
            // single-channel device whatever channel the caller's device uses.
            customDataObj.put("channel", 0);
            customDataObj.put("isMultiChannel", false);
            customDataObj.put("conMac", conMac);
            devObj.put("customData", customDataObj);

            // idToken fills the userId key, the same key that removeDevice fills from its UserId
            // argument.
            postObj.put("userId", idToken);
            postObj.put("email_username", userEmail);
            postObj.put("data", devObj);
            postObj.put("isMultiDevices",false);

            Log.d(tag, "sendingPostRequest: " + postObj.toString());

            sendPostRequest(postObj, createUrl);

        } catch (JSONException e) {
            // A JSONException from any put above lands here before sendPostRequest runs. Nothing
            // is sent, and the caller gets no signal beyond the printed trace.
            e.printStackTrace();
        }
    }

    /**
     * The delete body names the device only by userId and deviceId; isMultiDevices false matches
     * what addDevice sends.
     */
    public void removeDevice(String UserId, String deviceId){
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("userId", UserId);
            postObj.put("deviceId", deviceId);
            postObj.put("isMultiDevices", false);
            Log.d(tag, "sendingPostRequest: "+ postObj.toString());

            sendPostRequest(postObj, deleteUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues one POST. Both callbacks run later on Volley's delivery thread, which is the main
     * thread by default, and use the stored context to show a dialog.
     */
    private void sendPostRequest(JSONObject body, String url){
        JSONObject postParams = body;
        Log.d(tag, "sendingPostRequest: " + postParams.toString());
        // POST the JSON body to the provided URL with the current auth token.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                postParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag,"--------------------------\n");
                        Log.d(tag, "onResponse: "+ response.toString());
                        try {
                            // getString throws when "result" is missing. The exception is caught
                            // below and only printed, so no dialog appears in that case.
                            String creationResult = response.getString("result");
                            Log.d(tag, "onResponse: result=" + creationResult);
                            // Only the exact strings "Added" and "Deleted" produce a dialog; any
                            // other result is just logged.
                            if(creationResult.equals("Added")){
                                DeviceDialogs.showAlert(context, "Google Assistant Enabled" , "Please head to Google assistant setting page for account linking.");
                            }else if(creationResult.equals("Deleted")){
                                DeviceDialogs.showAlert(context, "Google Assistant Disabled" , "This device has been removed from Google Assistant.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error logs on monitor

                Log.e(tag,"######\n" + "onErrorResponse: "+ error.toString());

                // Every Volley failure reaches this dialog, including HTTP error statuses,
                // timeouts and no connection. It shows the error's text to the user.
                DeviceDialogs.showAlert(context, "Something went wrong", error.toString() + "\n\nPlease log out and then try again");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = AuthManager.getToken();
                AuthManager.AuthType authType = AuthManager.getAuthType();
                // A Cognito auth type, or no auth type at all, gets the "Bearer " prefix; every
                // other auth type sends the raw token as the header value.
                if (authType == null || authType == AuthManager.AuthType.Cognito) {
                    headers.put("Authorization", "Bearer "+token);
                }else {
                    headers.put("Authorization", token);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjRequest);
    }

    /**
     * Method 0 is Volley's GET. The request has no body and, unlike sendPostRequest, adds no
     * Authorization header. The result and any error go straight to the caller's listeners.
     */
    public void sendGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                0,
                url,
                null,
                listener,
                errorListener
        );
        requestQueue.add(jsonObjRequest);
    }
}
