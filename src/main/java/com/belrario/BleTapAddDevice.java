/*
 * Screen that registers a newly found BLE device in a zone and maps device names to series names
 * and remote images through regex patterns. onCreate binds the form views and reads "DeviceName"
 * and "Zone" from the intent. It then calls resetForm, which enables the inputs, and
 * loadModelInfo, which fills the series label, the image and the model field from the entry keyed
 * by the "Regex" extra. On save, the inputs are checked and a thermostat option is stored for
 * thermostat types. The device is then inserted with an id one past the session's last id, and
 * ZoneContentsActivity opens.
 */
package com.belrario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrario.Kotlin.TapNGoActivity;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import app.devices.Device;
import app.thermostat.ThermostatOption;

import database.DatabaseSession;
import database.DeviceDatabase;
import database.ThermostatStorage;

public class BleTapAddDevice extends Activity
{

    protected TextView seriesLabel;
    protected ImageView modelImage;
    protected Zone zone;

    protected String logTag = "SSS" + this.getClass().getSimpleName();
    protected EditText descriptionInput, modelInput, serialNumberInput, dealerInput;
    protected Button saveButton;
    protected boolean editMode = false;
    protected String [] modelNames;

    /**
     * Static, so it is shared across instances. Each call to getSeriesNames appends the same four
     * names again, so the list grows by four per call.
     */
    private static ArrayList<String> seriesNames = new ArrayList<String>();
    // Maps a device name pattern to its series name and remote image
    private static final Map<String, Pair<String, Integer>> seriesByPattern;
    static {
        // Keys are the name patterns of TapNGoActivity's companion, so two equal pattern strings
        // keep only the last entry. Several patterns map to the same series name, and S23 and S42
        // reuse the S44 image.
        seriesByPattern = new HashMap<String,Pair<String,Integer>>();
        TapNGoActivity.Companion patterns = TapNGoActivity.Companion;
        seriesByPattern.put(patterns.getWB2_INNER_PATTERN(), new Pair("iFlame Series", R.drawable.remote_wb2_i));
        seriesByPattern.put(patterns.getFBM_PATTERN(), new Pair("Firebug Series", R.drawable.remote_fbm));
        seriesByPattern.put(patterns.getWB2_PATTERN(), new Pair("Weather Smart Series", R.drawable.remote_wb2_weather_smart));
        seriesByPattern.put(patterns.getS44_PATTERN(), new Pair("S44 Series", R.drawable.remote_s44));
        seriesByPattern.put(patterns.getB44_PATTERN(), new Pair("B44 Series", R.drawable.remote_b44));
        seriesByPattern.put(patterns.getS23_PATTERN(), new Pair("S23 Series", R.drawable.remote_s44));
        seriesByPattern.put(patterns.getS42_PATTERN(), new Pair("S42 Series", R.drawable.remote_s44));
        seriesByPattern.put(patterns.getMRT_PATTERN(), new Pair("Firetik Series", R.drawable.remote_mrt));
        seriesByPattern.put(patterns.getSKB_PATTERN(), new Pair("Sky Smart Series", R.drawable.remote_skb  ));
        seriesByPattern.put(patterns.getSSN_PATTERN(), new Pair("Sky Smart Series", R.drawable.remote_skb));
        seriesByPattern.put(patterns.getMKT_PATTERN(), new Pair("Mertik Series", R.drawable.remote_mkt));
        seriesByPattern.put(patterns.getECF_PATTERN(), new Pair("Eco Fire Series", R.drawable.remote_ecf));
        seriesByPattern.put(patterns.getSSV_PATTERN(), new Pair("Sky Smart Series", R.drawable.remote_skb));
        seriesByPattern.put(patterns.getBBQ_PROBE_E_PATTERN(), new Pair("Smart Probe Series", R.drawable.wireless_meat_probe));
        seriesByPattern.put(patterns.getWPH_PATTERN(), new Pair("WPH Series", R.drawable.image_weather_smart));
    }


    /**
     * Tests every pattern against the whole name and returns the series name of whichever match
     * findAny yields. Over a HashMap, the order is not fixed by this code when several patterns
     * match. Returns null when none match.
     */
    public static String findSeriesName(String str) {

        Optional<Map.Entry<String, Pair<String,Integer>>> model = seriesByPattern.entrySet().stream()
                .filter(entry -> matchesPattern(str, entry))
                .findAny();
        if (model.isPresent())
            return model.get().getValue().first;
        return null;
    }
    /**
     * Looks up by the pattern string itself, not by a device name, and returns null when that
     * string is not one of the keys.
     */
    public static Pair<String,Integer> getSeriesPair (String pattern) {
        return seriesByPattern.get(pattern);
    }

    private static boolean matchesPattern(String str, Map.Entry<String, Pair<String,Integer>> modelSeries) {
        // Pattern.matches compiles the key on each call and needs the entire name to match, not
        // just a part of it.
        return Pattern.matches(modelSeries.getKey(), str);
    }
    public static ArrayList<String> getSeriesNames() {
        seriesNames.add("S44 Series");
        seriesNames.add("B44 Series");
        seriesNames.add("S42 Series");
        seriesNames.add("S23 Series");
        return seriesNames;
    }

    /**
     * Runs first in onCreate, before any findViewById. An override can supply another layout only
     * if it keeps the same view ids.
     */
    protected void inflateLayout() {
        setContentView(R.layout.activity_ble_tap_add_device);
    }

    /**
     * Needs deviceName set first, which onCreate does before calling resetForm. For example, a
     * "Regex" extra equal to the S23 pattern gives the label "S23 Series", the image remote_s44
     * and a model field of "S23 Series". An unknown pattern returns early, leaving the model field
     * empty after resetForm cleared it.
     */
    protected void loadModelInfo() {
        if (deviceName.isEmpty()) {
            Log.e(logTag,"onCreate: Invalid device name received");
            onBackPressed();
        } else {
            Pair<String, Integer> seriesPair = getSeriesPair(getIntent().getStringExtra("Regex"));
            if (seriesPair == null) {
                Log.e(logTag, "setModelList: DEVICE NAME PATTERN NOT FOUND");
                return;
            }
            seriesLabel.setText(seriesPair.first);
            modelImage.setImageResource(seriesPair.second);
        }
        // Also runs after the empty-name branch has called onBackPressed, copying whatever the
        // label already holds.
        modelInput.setText(seriesLabel.getText().toString());
    }

    /**
     * Starts empty, and onCreate replaces it with the "DeviceName" extra. It becomes the fallback
     * description, the thermostat option's key and the stored device name.
     */
    String deviceName = "";

    /**
     * Only the first call turns editMode on and enables the four inputs. The save listener does
     * nothing while editMode is false. Every call clears the fields, and loadModelInfo then
     * refills the model field.
     */
    protected void resetForm() {
        if (!editMode) {
            editMode = true;
            descriptionInput.setEnabled(true);
            modelInput.setEnabled(true);
            dealerInput.setEnabled(true);
            serialNumberInput.setEnabled(true);
        }

        descriptionInput.setText("");
        modelInput.setText("");
        dealerInput.setText("");
        serialNumberInput.setText("");

        loadModelInfo();
    }


    /**
     * Alias for this, used inside the anonymous save listener, where this would mean the listener.
     */
    protected Context context = this;

    @Override
    public void onBackPressed() {

        // The current zone is passed back to ZonesActivity, and super then finishes this screen.
        Intent i = new Intent(this, ZonesActivity.class);
        i.putExtra("Zone", zone);
        this.startActivity(i);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateLayout();

        seriesLabel = findViewById(R.id.mode3Text);
        modelImage = findViewById(R.id.model1);
        descriptionInput = (EditText)findViewById(R.id.descriptionField);
        serialNumberInput = (EditText)findViewById(R.id.deviceSerialNumber);
        modelInput= (EditText)findViewById(R.id.modelField);
        deviceName = getIntent().getStringExtra("DeviceName");

        dealerInput= (EditText)findViewById(R.id.etDealer);
        saveButton = (Button)findViewById(R.id.saveButton);

        saveButton.setOnClickListener(saveClickListener);

        final Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        serialNumberInput.setTypeface(custom_font);
        descriptionInput.setTypeface(custom_font);
        modelInput.setTypeface(custom_font);
        dealerInput.setTypeface(custom_font);
        saveButton.setTypeface(custom_font);

        // Must be read before resetForm, because loadModelInfo may call onBackPressed, which puts
        // zone into its intent.
        zone = (Zone) getIntent().getSerializableExtra("Zone");

        resetForm();
    }




    View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            if(editMode)
            {
                // A blank or all-space description falls back to the device name.
                String description = descriptionInput.getText().toString().trim().equals("")? deviceName :descriptionInput.getText().toString().trim();
                String make = "default_make";

                // The model is the one required field: when it is blank a toast is shown and
                // nothing is written.
                if(modelInput.getText().toString().trim().equals("")){

                    Toast.makeText(context, "Model part is empty. Please select a model.", Toast.LENGTH_LONG).show();
                    return;
                }

                String model = modelInput.getText().toString().trim();
                // Both branches give the trimmed text, so a blank dealer is stored as "".
                String dealer = dealerInput.getText().toString().trim().equals("")? "":  dealerInput.getText().toString().trim();

                boolean isExitMode = false;

                // The type from Device.getModelType is stored with the device, and an exact
                // "Thermostat" also adds an option row.
                String deviceType = Device.getModelType(deviceName);
                System.out.println("SSS Device type = " + deviceType);

                if (deviceType.equals("Thermostat")){
                    // Inserting in Thermostat table
                    ThermostatStorage thermostatStorage = new ThermostatStorage(context);
                    thermostatStorage.open();
                    ThermostatOption thermostatOption = new ThermostatOption(deviceName);
                    thermostatStorage.saveOption(thermostatOption);
                    thermostatStorage.close();

                }

                String deviceAddress = getIntent().getStringExtra("DeviceAddress");

                Log.d(logTag + " device name", deviceName);
                DatabaseSession session = new DatabaseSession(context);

                DeviceDatabase dev = new DeviceDatabase(context);

                // Both stores stay open across the id read, the insert and the id update, and are
                // closed afterwards.
                session.open();
                dev.open();
                // With a last id of 7 the device is inserted as 8. The stored last id moves to 8
                // only when the insert succeeds, so after a failure the next save tries 8 again.
                int deviceId = session.getLastDeviceId()+1;
                // The new id is one more than the last device id. The sub-zone is 0, and the five
                // channels are named "Channel 1" to "Channel 5", each with 0.
                long rowId =  dev.insertDevice(getApplicationContext(),deviceId,
                        /**zone Id **/zone.getZoneId(),make,deviceName,deviceType,model,"Off",deviceAddress,"default_password",
                        /**subzoneId**/0, description,dealer,"Channel 1",0,"Channel 2",0,"Channel 3",0,"Channel 4",0,"Channel 5",0,isExitMode);


                // The last device id is set only when rowId is not negative.
                if (rowId > -1) {
                    session.setLastDeviceId(deviceId);
                }
                dev.close();
                session.close();

                // This screen is not finished here, so it stays on the back stack under
                // ZoneContentsActivity.
                Intent i = new Intent(context, ZoneContentsActivity.class);
                i.putExtra("Zone", zone);
                context.startActivity(i);
            }
        }
    };


    /**
     * The name must contain "FBM-", its first dash-separated part must be exactly "FBM", and the
     * second part must be an integer from 500 to 720. For example, "FBM-612" gives true, while
     * "FBM-499" and "XFBM-600" give false. A non-numeric second part such as "FBM-A1" makes
     * parseInt throw NumberFormatException.
     */
    public static boolean isTapDevice(String name){
        if( !name.contains("FBM-")) return false;
        String [] parts = name.split("-");
        String id = parts[0];
        int serial_number = Integer.parseInt(parts[1]);
        Log.d("SSS ", "isConvertingFBMtoWB2I: serial number is "+ serial_number);

        if(id.equals("FBM") && serial_number >= 500 && serial_number <= 720){
            return true;
        }

        return false;
    }
}
