/*
 * Lets the user pick a nearby Bluetooth LE device and save it into a zone. onCreate reads the Zone
 * extra, binds the name list and starts a 20-second scan. Scan results fill deviceNames on the UI
 * thread. Tapping a name unlocks the input fields and loads the model list, preselecting a model
 * when the device name matches a series. The save button inserts a device row under the next
 * device ID, takes the MAC address by name from the scanned devices and opens the zone's contents
 * screen.
 */
package com.belrario;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.devices.Device;
import app.thermostat.ThermostatOption;

import com.belrario.Kotlin.TapNGoActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import database.DatabaseSession;
import database.DeviceDatabase;
import database.ThermostatStorage;

public class AddDeviceActivity extends Activity {

    private String tag = "AddDeviceActivity";
    /**
     * Every device the scan reported, newest first, including ones whose name matches no series.
     * Its order differs from deviceNames, so save finds a device by name, not by position.
     */
    LinkedList<BluetoothDevice> devices = new LinkedList<>();
    /**
     * Signal strength keyed by device name. A later device with the same name, or with a null
     * name, overwrites the earlier entry.
     */
    HashMap<String, Integer> rssiMap = new HashMap<>();
    /**
     * Created on the UI thread, so the scan timeout runnable also runs there and may change views.
     */
    private Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    private Zone zone;
    private boolean scanning;
    private EditText descriptionInput;
    private EditText dealerInput;
    private EditText modelInput;
    private EditText serialInput;
    private ListView choicesList;
    private ListView modelsList;
    private TextView makeLabel;
    private Button saveButton;
    private ProgressBar progressBar;
    /**
     * Stays false until a device is picked from the list. While it is false the inputs are
     * disabled and save returns without doing anything.
     */
    private boolean fieldsEnabled = false;
    private Context context = this;
    private TextView chosenDeviceText;
    /**
     * Position in deviceNames of the picked device. The scan callback adds one to it whenever a
     * new name goes in at the front, so it keeps pointing at the same name.
     */
    private int selectedIndex;

    private TextView infoLabel;
    private TextView titleLabel;

    //We'll store the names in a separate list...
    LinkedList<String> deviceNames = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.smartshade_pro.R.layout.activity_add_device);
        makeLabel = (TextView)findViewById(com.smartshade_pro.R.id.addDev_choose_make);
        titleLabel = (TextView)findViewById(com.smartshade_pro.R.id.blind_title);
        infoLabel = (TextView)findViewById(com.smartshade_pro.R.id.textView3);
        descriptionInput = (EditText)findViewById(com.smartshade_pro.R.id.descriptionField);
        serialInput = (EditText)findViewById(com.smartshade_pro.R.id.deviceSerialNumber);
        modelInput = (EditText)findViewById(com.smartshade_pro.R.id.modelField);
        chosenDeviceText = (TextView)findViewById(com.smartshade_pro.R.id.device_chosen);
        dealerInput = (EditText)findViewById(com.smartshade_pro.R.id.etDealer);
        progressBar=  (ProgressBar) findViewById(com.smartshade_pro.R.id.addDev_pb);
        progressBar.setVisibility(View.GONE);

        saveButton = (Button)findViewById(com.smartshade_pro.R.id.saveButton);
        saveButton.setOnClickListener(saveClickListener);
        choicesList = (ListView)findViewById(com.smartshade_pro.R.id.choices);
        modelsList = (ListView)findViewById(com.smartshade_pro.R.id.models);
        Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        serialInput.setTypeface(robotoFont);
        infoLabel.setTypeface(robotoFont);
        makeLabel.setTypeface(robotoFont);
        descriptionInput.setTypeface(robotoFont);
        modelInput.setTypeface(robotoFont);
        chosenDeviceText.setTypeface(robotoFont);
        dealerInput.setTypeface(robotoFont);
        titleLabel.setTypeface(robotoFont);
        saveButton.setTypeface(robotoFont);


        Intent intent = getIntent();
        // The zone is passed back to ZoneContentsActivity on save and on back, and its ID becomes
        // the new device's zone ID.
        zone = (Zone)intent.getSerializableExtra("Zone");

        // Must run before the scan starts, because both the scan callback and the timeout call
        // notifyDataSetChanged on deviceAdapter.
        setupDeviceList();
        modelsList.setEnabled(false);
        if(!fieldsEnabled)
        {
            descriptionInput.setEnabled(false);
            modelInput.setEnabled(false);
            serialInput.setEnabled(false);
            dealerInput.setEnabled(false);
        }

        //make bt start scan on its own...

        initBluetooth();
        // When initBluetooth has just sent an enable request, onActivityResult starts another scan
        // once the user agrees.
        startScan(true);
    }

    public void showStatus(String status)
    {
        // Only the "Bluetooth" status changes the label; any other value is ignored.
        if(status.equals("Bluetooth"))
        {
            makeLabel.setText("Discovering Fireplace ...");
        }
    }

    @Override
    public void onBackPressed(){
        // Back finishes this screen and opens the zone's contents screen again with the same zone.
        super.onBackPressed();

        Intent intent = new Intent(this, ZoneContentsActivity.class);
        intent.putExtra("Zone",zone);
        startActivity(intent);
    }

    //when the user selects a device model type from the list, take the model name and update the views...
    private AdapterView.OnItemClickListener modelClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d(tag, "onItemClick : model position: " + position);

            Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            // position indexes the models array that loadModels set for the current adapter, so
            // this also serves the click that loadModels performs itself.
            modelInput.setText(models[position]);

            makeLabel.setTextColor(getResources().getColor(com.smartshade_pro.R.color.InputFieldTextColor));
            modelInput.setTypeface(robotoFont);

        }
    };
    AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            ((TextView)chosenDeviceText).setText(deviceNames.get(position) );
            chosenDeviceText.setTextColor(getResources().getColor(com.smartshade_pro.R.color.InputFieldTextColor));
            chosenDeviceText.setTypeface(robotoFont);

            String deviceName = deviceNames.get(position);

            selectedIndex = position;

            // The first pick unlocks the fields once; later picks only clear them.
            if(fieldsEnabled == false)
            {
                fieldsEnabled = true;
                descriptionInput.setEnabled(true);
                modelInput.setEnabled(true);
                dealerInput.setEnabled(true);
                serialInput.setEnabled(true);

            }
            descriptionInput.setText(""); //clear the description input
            modelInput.setText(""); //clear the model input, too
            dealerInput.setText("");
            serialInput.setText("");
            modelsList.setEnabled(true);
            // Rebuilds the model list and may preselect a model, which fills modelInput again
            // after the clear above.
            loadModels(deviceNames.get(position));
        }
    };
    View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // No device has been picked yet, so selectedIndex has no meaning.
            if(fieldsEnabled == false)
            {
                return;
            }

            String btName = deviceNames.get(selectedIndex);
            String deviceName = descriptionInput.getText().toString().trim();
            // A blank description falls back to the Bluetooth name, so an empty field saves the
            // device under its advertised name.
            if(deviceName.equals("")){
                deviceName = btName;
            }

            // A model is required; without one the save stops here and nothing is written.
            if(modelInput.getText().toString().trim().equals(""))
            {
                Toast.makeText(context, "Model part is empty. Please SELECT a model.", Toast.LENGTH_LONG).show();
                return;
            }
            String modelName = modelInput.getText().toString().trim();
            String dealerName = dealerInput.getText().toString().trim();

            //get the target device type from the btName
            String modelType = Device.getModelType(btName);

            // A thermostat also gets a ThermostatOption keyed by its Bluetooth name, written
            // before the device row.
            if(modelType.equals("Thermostat")){
                ThermostatStorage thermostatStorage = new ThermostatStorage(context);
                thermostatStorage.open();
                ThermostatOption thermostatOption = new ThermostatOption (btName);
                thermostatStorage.saveOption(thermostatOption);
                thermostatStorage.close();
            }

            Log.d("device name",btName);
            String macAddress = null;
            // Walks every found device and keeps the address of the last one whose name matches,
            // which is the earliest found since new devices go in at the front. Hidden model types
            // and names containing "Demo" leave macAddress null.
            Iterator<BluetoothDevice> deviceIt = devices.iterator();
            while(deviceIt.hasNext()){
                BluetoothDevice device = (BluetoothDevice)deviceIt.next();
                Log.d("test devices",String.valueOf(device));
                if(btName.equals(device.getName()) && !Device.hiddenTypes.contains(modelType) && !btName.contains("Demo")){//add hidden types here
                    macAddress = device.getAddress();
                }
            }

            DatabaseSession bleDatabase = new DatabaseSession(context);
            DeviceDatabase iflameDatabase = new DeviceDatabase(context);


            bleDatabase.open();
            iflameDatabase.open();
            // The new ID is one past the last ID stored in the session database; for example, a
            // stored 7 gives ID 8.
            int deviceID = bleDatabase.getLastDeviceId() + 1;
            // Fills fixed defaults for make, state "Off" and password, and five channels "Channel
            // 1" to "Channel 5", each with value 0.
            long rowID = iflameDatabase.insertDevice(getApplicationContext(),
                    deviceID, zone.getZoneId(), "default_make", btName, modelType,  modelName,
                      "Off", macAddress,
                    "default_password", 0,  deviceName,  dealerName, "Channel 1"
                    ,0, "Channel 2",0, "Channel 3",0, "Channel 4",0,
                    "Channel 5",0, false);

            // The stored last ID moves on only when the insert returned a row ID. After a failed
            // insert (-1) the next save tries the same ID again.
            if(rowID > -1){
                bleDatabase.setLastDeviceId(deviceID);
            }
            iflameDatabase.close();
            bleDatabase.close();

            // Opens the zone's contents screen with the same zone that came in.
            Intent intent = new Intent(context, ZoneContentsActivity.class);
            intent.putExtra("Zone", zone);
            context.startActivity(intent);
        }
    };

    private void initBluetooth()
    {
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(this.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // A missing adapter also sends the enable request; bluetoothAdapter then stays null and
        // startScan returns without scanning. Request code 1 is the one onActivityResult checks.
        if(bluetoothAdapter == null || (bluetoothAdapter.isEnabled() == false))
        {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        }
    }

    private void startScan(boolean enable)
    {
        // With no adapter nothing is scanned and the device list stays empty.
        if(bluetoothAdapter == null)
        {
            return;
        }
        showStatus("Bluetooth");

        if(enable)
        {
            long scanPeriod = 20000; //ms
            // Drops any pending timeout, so a restarted scan, such as the one from
            // onActivityResult, runs its full 20 seconds instead of being cut short by the earlier
            // timer.
            handler.removeCallbacksAndMessages(null);
            // After scanPeriod milliseconds the scan stops, the label changes and the list is
            // refreshed.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);

                    makeLabel.setText("Found Fireplaces");

                    deviceAdapter.notifyDataSetChanged();

                    choicesList.setEnabled(true);
                }
            }, scanPeriod);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        }
        else
        {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
        {
            // The device lists and the adapter behind the ListView are changed only on the UI
            // thread.
            AddDeviceActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // indexOf relies on BluetoothDevice.equals, which compares hardware addresses,
                    // so a device reported many times is added once.
                    if(devices.indexOf(device) < 0)
                    {
                        devices.addFirst(device);
                        //save the rssi...
                        rssiMap.put(device.getName(), rssi);
                        if(device.getName() != null ){
                            // only list devices whose name matches a known series
                            String series = BleTapAddDevice.findSeriesName(device.getName());
                            if( series != null){

                                deviceNames.addFirst(device.getName());
                                if(fieldsEnabled)
                                {
                                    // The new name at index 0 pushes the others down by one, so
                                    // the picked index moves with it; for example, a picked 2
                                    // becomes 3.
                                    selectedIndex++;
                                }
                            }
                        }
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Binds deviceAdapter to deviceNames itself, so adding to that list and calling
     * notifyDataSetChanged updates the shown rows.
     */
    private void setupDeviceList()
    {
        //Setup an array adapter to display the list of fire flame devices found
        deviceAdapter = new ArrayAdapter<String>(AddDeviceActivity.this,
                com.smartshade_pro.R.layout.list_black_text,
                com.smartshade_pro.R.id.listview_blackwhite_content,
                deviceNames);
        choicesList.setAdapter(deviceAdapter);    //setup the list view to display the devices discovered...
        deviceAdapter.notifyDataSetChanged();
        choicesList.setOnItemClickListener(deviceClickListener);
    }

    String [] models; //create an array of type string
    ArrayAdapter<String> deviceAdapter;
    ArrayAdapter<String> modelAdapter;

    private void loadModels(String btName)
    {
        // The model list holds every series name whatever device was picked; btName only chooses
        // the default selection.
        List<String> serialList = Device.getSeriesNames();
        models = serialList.toArray(new String[0]);

        modelAdapter = new ArrayAdapter<String>(AddDeviceActivity.this,
                com.smartshade_pro.R.layout.list_black_text,
                com.smartshade_pro.R.id.listview_blackwhite_content,
                models);
        modelsList.setEnabled(true);
        modelsList.setAdapter(modelAdapter);
        modelAdapter.notifyDataSetChanged();
        modelsList.setOnItemClickListener(modelClickListener);

        //set a default model based on the device name
        Optional<String> series = Device.findSeriesName(btName);
        // performItemClick runs modelClickListener for pos and fills modelInput as if the user had
        // tapped it. For example, a name whose series is third in the list selects position 2.
        if(series.isPresent())
        {
            int pos = serialList.indexOf(series.get());
            modelsList.setSelection(pos);
            modelsList.performItemClick(modelsList.getAdapter().getView(pos, null,null),
                    pos,
                    modelsList.getAdapter().getItemId(pos) );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the enable request sent by initBluetooth.
        if(requestCode == 1)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                startScan(true);
            }
            else
            {
                // A declined request only shows this dialog; no new scan is started.
                showErrorDialog("Cannot start Bluetooth. Please check your settings.");
            }
        }
    }

    private void showErrorDialog(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }
}
