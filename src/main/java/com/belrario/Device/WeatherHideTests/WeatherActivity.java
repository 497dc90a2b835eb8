/*
 * Test screen that finds a network service through a CloudConnection, posts a command and an
 * address typed into two fields to that service over HTTP, and shows the reply. The connection is
 * created and started in onStart, paused and resumed with the activity, and torn down and cleared
 * in onStop, so the request and address-logging handlers rely on it existing between those calls.
 * A nested helper draws a thermostat-style arc of three DecoView series tinted by a mode colour,
 * which onCreate sets up but keeps hidden. Other handlers run a reverse-geocode lookup and open
 * the MQTT test screen, and back navigation opens ZoneContentsActivity for the zone passed in.
 */
package com.belrario.Device.WeatherHideTests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;
import com.igloo.ViewHelper.SeekArc;

import app.devices.Device;

import geo.ReverseGeocoder;

import network.AppInitializer;
import cloud.CloudConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends Activity {
    TextView weatherResponseView, dataResponseView;
    /**
     * Replaced on every onStart and set to null in onStop; only onPause and onResume check it for
     * null before use.
     */
    CloudConnection nsdHelper;
    Button weatherTestButton;
    EditText functionCodeInput;
    EditText dataAddressInput;
    private Device device;
    private Zone zone;
    private Context context = this;
    StringBuilder textBuilder = new StringBuilder();
    private final Handler handler = new Handler();
    Button thermoOnButton, thermoOffButton, mqttTestButton;
    ThermoArcHelper thermoArcHelper;
    DecoView decoView;
    SeekArc seekArc;
    int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        // Both extras are read as Serializable; zone is dereferenced in onBackPressed, so the
        // launching intent must carry a Zone.
        device = (Device) this.getIntent().getSerializableExtra("Device");
        zone = (Zone) this.getIntent().getSerializableExtra("Zone");


        weatherResponseView = (TextView)findViewById(R.id.tvWeatherResponse);

//Make text scrollable
        weatherResponseView.setMovementMethod(new ScrollingMovementMethod());
        dataResponseView = (TextView) findViewById(R.id.tvDataResponse);
        dataResponseView.setMovementMethod(new ScrollingMovementMethod());

        weatherTestButton = (Button)findViewById(R.id.weather_bWeatherTest);
        thermoOnButton = (Button)findViewById(R.id.weather_bOnThermo);
        thermoOffButton = (Button)findViewById(R.id.weather_bOffThermo);
        ((EditText) findViewById(R.id.modbus_address)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.modbus_value)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.modbus_CRC)).setVisibility(View.GONE);


        // These two fields supply the cmd and addr form parameters that sendWebRequest posts.
        functionCodeInput = (EditText) findViewById(R.id.modbus_function_code1);
        functionCodeInput.setVisibility(View.VISIBLE);
        dataAddressInput = (EditText) findViewById(R.id.modbus_data_address1);
        dataAddressInput.setVisibility(View.VISIBLE);

        decoView = (DecoView)findViewById(R.id.dynamicArcView);
        // The arc and the seek control stay hidden, yet the helper below still configures its
        // series on the hidden view.
        decoView.setVisibility(View.GONE);
        seekArc = (SeekArc) findViewById(R.id.weather_sa);
        seekArc.setVisibility(View.GONE);
        thermoArcHelper= new ThermoArcHelper(decoView);

        // Starts in mode 2 (heat colour) with the mode series at 34 and the blind series at 20,
        // both on a 0 to 100 range.
        thermoArcHelper.setupSeries(2, 34, 20);


        mqttTestButton = (Button)findViewById(R.id.weather_test_mqtt);


    }
    /**
     * Posts the two input values as form parameters to the discovered service and prints the reply
     * in dataResponseView; if no service has been resolved yet it only logs. It dereferences
     * nsdHelper directly, so it must run between onStart and onStop.
     */
    private void sendWebRequest() {
        final NsdServiceInfo mService = nsdHelper.getServiceInfo();
        if(mService != null) {
            Log.d("WeatherActivity", "Connected ");

            // start web service task
            final HashMap params = new HashMap();
            params.put("cmd", functionCodeInput.getText().toString());
            params.put("addr",  dataAddressInput.getText().toString());
            Log.e("WeatherActivity",
                "NsdWebTest: "
                    + buildUri(mService.getHost().getHostAddress()).toString());
            StringRequest mRequest = new StringRequest(
                    Request.Method.POST,
                    buildUri(mService.getHost().getHostAddress()).toString(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The raw body is always shown; status and val are appended on their
                            // own lines, so {"status":1,"val":42} shows the body, then 1, then 42.
                            // If val is missing, status has already been appended when the
                            // exception is caught.
                            String dataRespText = response;
                            try {
                                JSONObject jsonresponse2 = new JSONObject(response);
                                dataRespText += "\n" + jsonresponse2.getInt("status");
                                dataRespText += "\n" + jsonresponse2.getInt("val");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dataResponseView.setText(dataRespText);

                        }
                    }, createErrorListener()) {

                // Volley calls this to form-encode the POST body from the map.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Log.d("WeatherActivity", "getParams: show paras: "+params);
                    return params;
                }
            };
            // Queued on the shared application request queue; Volley delivers the listeners on the
            // main thread, so they can update views directly.
            AppInitializer.getInstance(this).addToRequestQueue(mRequest);
        } else {
            Log.e("WeatherActivity", "No service to connect");
        }
    }

    /**
     * Failures are shown in weatherResponseView, not in dataResponseView where successful replies
     * go.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                weatherResponseView.setText(error.getMessage());
            }
        };
    }

    private Uri.Builder buildUri(String address) {
        Uri.Builder serviceUriBuilder = new Uri.Builder();
        serviceUriBuilder
                .scheme("http")
                .encodedAuthority(address + ":" + nsdHelper.getServiceInfo().getPort());
        return serviceUriBuilder;
    }

    /**
     * Logs the toString of a reverse-geocode lookup for a fixed pair of coordinates; nothing is
     * shown on screen.
     */
    private void runReverseGeoTest() {
        Log.e("WeatherActivity", "reverseGeoTest: "+ new ReverseGeocoder(this).lookup(33.9587477, -118.4187476998).toString());
    }

    public void OnClickToTestMqtt(View view)
    {
        startActivity(new Intent(this, mqttTest.class));

    }

    /**
     * After the default back handling, opens ZoneContentsActivity with the same Zone extra this
     * screen received.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ZoneContentsActivity.class);
        intent.putExtra("Zone", zone);
        System.out.println(zone.getZoneId() + " Zone ID.");
         startActivity(intent);
    }
    @Override
    protected void onPause() {
        Log.d("WeatherActivity", "Pausing.");

        // Pausing and resuming forward to the connection created in onStart.
        if (nsdHelper != null) {
            nsdHelper.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("WeatherActivity", "Resuming.");
        super.onResume();
        if (nsdHelper != null) {
            nsdHelper.resume();
        }
    }

/**
 * Logs the resolved host address of the service, or a note that none has been resolved yet; no
 * state changes.
 */
private void logNsdHostAddress()
{
    //Get IP address
    String TAG = "WeatherActivity";
    final NsdServiceInfo mService = nsdHelper.getServiceInfo();
    if(mService != null) {
        String hostadd = mService.getHost().getHostAddress();
        Log.e(TAG, "NsdMACReverseTest: IP for " + nsdHelper.serviceName + " : "
                + hostadd);
        Log.e(TAG, "NsdMACReverseTest: wlan0");
    } else {
        Log.e(TAG, "NsdMACReverseTest: IP not got yet");
    }

}

    @Override
    protected void onStart() {
        Log.d("WeatherActivity", "Starting.");
        ArrayList namePatterns = new ArrayList();
        namePatterns.add("AL(.*)");
        Log.e("WeatherActivity", "onStart: this is facking start, show me the name "+"AL");
        // A fresh connection for the service name AL is made on each start, so none carries over a
        // stop and restart.
        nsdHelper = new CloudConnection(this, "AL");
        Log.e("WeatherActivity", "onStart: what the fack you are doing here: "+nsdHelper.serviceName );
        nsdHelper.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("WeatherActivity", "Being stopped.");

        // Torn down and cleared so the next onStart builds a new one; nsdHelper stays null until
        // then.
        nsdHelper.tearDown();
        nsdHelper = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("WeatherActivity", "Being destroyed.");
        super.onDestroy();
    }


    /**
     * Draws three series on a DecoView: a full background ring, a 20-wide blind ring and a 10-wide
     * mode ring tinted by the current mode. Its colours are resolved from the outer activity's
     * context once, when the helper is constructed.
     */
    class ThermoArcHelper
    {
        int blindColorSet = 1;
        int blindValue, modeValue;
        int currentMode;
        int blindColor = ContextCompat.getColor(context, R.color.thermostatModeOff);
        int orangeColor = ContextCompat.getColor(context, R.color.Blind_Orange);


        SeriesItem blindSeries, modeSeries;
        int blindSeriesIndex, modeSeriesIndex;
        int modeColor;
        DecoView decoView;
        /**
         * Mode codes that setMode recognises; no constant is defined for 1.
         */
        public final int modeAutoOff = 0,  modeHeat = 2, modeCoolOrFan = 3, modeAuto = 4;
        int coolColor = ContextCompat.getColor(context, R.color.thermostatModeCool);
        int heatColor = ContextCompat.getColor(context, R.color.thermostatModeHeat);
        int offColor = ContextCompat.getColor(context, R.color.thermostatModeOff);

        private boolean animating = false;

        public ThermoArcHelper(DecoView decoView)
        {
            this.decoView = decoView;

        }

        /**
         * A fixedIndex of -1 skips the setDuration call.
         */
        private DecoEvent buildEvent(int eventValue, int index, int fixedIndex)
        {
            // Records the target whenever the event is for the blind series, so blindValue matches
            // the value the blind ring animates to.
            if (index == blindSeriesIndex) {
                blindValue = eventValue;
            }
            DecoEvent.Builder tmpeve = new DecoEvent.Builder(eventValue).setIndex(index);
            if( fixedIndex != -1)
            {
                tmpeve = tmpeve.setDuration(fixedIndex);
            }

            return tmpeve.setDelay(1).build();
        }
        /**
         * setMode must run first because the mode series reads modeColor when it is built. Series
         * are added in the order background, blind, mode, and each gets an initial event to its
         * starting value.
         */
        public void setupSeries(int startmode, int startModeVal, int startBlindsVal)
        {
            setMode(startmode);
            modeValue = startModeVal;
            blindValue = startBlindsVal;

        //Background setup
            decoView.configureAngles(300, 0);

            SeriesItem backgroundSeries = new SeriesItem.Builder(blindColor).setRange(0f, 100f, 0).build();
            int bgIndex = decoView.addSeries(backgroundSeries);
            // Animated to 100 so the background fills the whole 0 to 100 range.
            decoView.addEvent(new DecoEvent.Builder(100f).setIndex(bgIndex).build());

            blindSeries = new SeriesItem.Builder(orangeColor).setRange(0f, 100f, 0).setLineWidth(20f).build();
            blindSeriesIndex = decoView.addSeries(blindSeries);
            decoView.addEvent(buildEvent(blindValue, blindSeriesIndex,  -1));

            modeSeries = new SeriesItem.Builder(modeColor).setRange(0f, 100f, 0).setLineWidth(10f).build();
            modeSeriesIndex = decoView.addSeries(modeSeries);
            decoView.addEvent(buildEvent(modeValue, modeSeriesIndex,  -1));
        }


        /**
         * Sets modeColor from the mode code: 3 gives cool, 2 heat and 0 off. For 4 (auto) or any
         * other value, modeColor keeps its previous value, which is 0 before the first assignment.
         * Only series built afterwards use the new colour; existing series are not changed here.
         */
        public void setMode(int newMode)
        {
            currentMode = newMode;
            switch(currentMode)
            {
                case modeCoolOrFan:
                    modeColor = coolColor;
                    break;
                case modeHeat:
                    modeColor = heatColor;
                    break;
                case modeAutoOff:
                    modeColor = offColor;
                    break;
                case modeAuto:
                    Log.e("WeatherActivity", "setMode: Not prepare color for auto yet");
                    break;
            }

        }
    }

    /**
     * Only logs the service's host address; no command is sent.
     */
    public void onClickWeatherThermoOn(View view) {
        logNsdHostAddress();

    }


    /**
     * Sends the web request built from the two input fields.
     */
    public void onClickWeatherThermoOff(View view) {
        sendWebRequest();
    }
    public void onWeatherTestButtonClick(View view) {


        runReverseGeoTest();
    }

}
