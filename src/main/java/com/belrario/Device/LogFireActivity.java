/*
 * Drives a fire-control screen. onCreate wires three SeekBars and sets the fire bar and its label
 * from the device's power state. The listeners turn slider progress into a shrinking cover view, a
 * temperature figure and fan and flame levels from 0 to 5. Separately, serviceConnection obtains
 * BluetoothLeService, scanForDevices runs a timed LE scan whose callback connects to each newly
 * seen device, and gattUpdateReceiver tracks connection state and, after service discovery,
 * collects service names and characteristics. Back navigation reopens ZoneContentsActivity with
 * the received Zone.
 */
package com.belrario.Device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Network.BluetoothLeService;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ble.command.BleUuids;

public class LogFireActivity extends Activity {

    private final String logTag = com.belrario.Device.LogFireActivity.class.getSimpleName();

    /**
     * Original layout height of the fireCover grid. It is captured in onCreate before the
     * setProgress calls there, which can trigger fireListener, so the listener always scales from
     * the unshrunk height.
     */
    int fireCoverHeight = 0;
    SeekBar fireSeekBar, fanSlider, flameSlider;
    TextView controllerValueText, degreeLabel, fanLevelText, flameLevelText;
    SurfaceView gifView;
    Device device;
    Zone zone;

    Context context = this;
    /**
     * The no-argument Handler uses the Looper of the thread creating the activity (the main
     * thread), so the scan timeout runs there.
     */
    private Handler handler = new Handler();
    private boolean scanning;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeService leService;
    private boolean scanAllowed = true;
    /**
     * Assigned in discoverServices for each service in the list, so both end up holding the value
     * from the last service processed.
     */
    private BluetoothGattCharacteristic firstCharacteristic, secondCharacteristic;
    /**
     * Map keys for the per-service name and UUID entries built in discoverServices.
     */
    private final String nameKey = "NAME";
    private final String uuidKey = "UUID";
    boolean connected;

    /**
     * UUID.fromString throws IllegalArgumentException when the class loads if BleUuids.rxTxUuid is
     * not a valid UUID string.
     */
    public static final UUID serviceUuid = UUID.fromString(BleUuids.rxTxUuid);

    /**
     * On connect, takes the service from the binder and finishes the activity if Bluetooth cannot
     * be initialised. On disconnect, clears leService, which the receiver and the scan callback
     * dereference without a null check.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            leService = ((BluetoothLeService.LocalBinder) service).getService();
            System.out.println(String.valueOf(leService) + " Service is connected");
            if (!leService.initialize()) {
                Log.e(logTag, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            leService = null;
            System.out.println("Server is disconnected!");
        }
    };

    /**
     * The default handling finishes this activity; ZoneContentsActivity is then started with the
     * zone, and the println throws NullPointerException if zone is null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ZoneContentsActivity.class);
        // using putExtra() function
        intent.putExtra("Zone", zone);
        System.out.println(zone.getZoneId() + " Zone ID.");
        // startActivity(Intent) can be used to
        // start the intent so defined.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each of them returns null.
        setContentView(R.layout.activity_log_fire);
        gifView = (SurfaceView) findViewById(R.id.gifView);
//            SeekBar for fire view
        fireSeekBar = (SeekBar) findViewById(R.id.fireController);
        fireSeekBar.setOnSeekBarChangeListener(fireListener);
//            Fan output level slider
        fanSlider = (SeekBar) findViewById(R.id.sliderFanLevel);
        fanSlider.setOnSeekBarChangeListener(fanListener);
//            Burning level slider
        flameSlider = (SeekBar) findViewById(R.id.sliderFlameLevel);
        flameSlider.setOnSeekBarChangeListener(flameListener);

        controllerValueText = (TextView) findViewById(R.id.controllerValue);
        // Shows the bar's initial progress until the power-state check below overwrites it.
        controllerValueText.setText(fireSeekBar.getProgress() + "");

        degreeLabel = (TextView) findViewById(R.id.degreeLabel);
        fanLevelText = (TextView) findViewById(R.id.fanLevel);
        flameLevelText = (TextView) findViewById(R.id.flameLevel);

        GridLayout fireCoveror = (GridLayout) findViewById(R.id.fireCover);
        // Read from the layout params, so the value is the height declared in the layout rather
        // than a measured size.
        fireCoverHeight = fireCoveror.getLayoutParams().height;
//        Getting Device Properties from Devices Page
        device = (Device) getIntent().getSerializableExtra("Device");
        zone = (Zone) getIntent().getSerializableExtra("Zone");

//            Binding the  status of fire log online  to the seek bar
        if (device.getPowerState().equals("Off")) {
            // Any power state other than exactly "Off" counts as on. setProgress fires
            // fireListener only when the value actually changes; at 100 the listener computes 9 +
            // 26 = 35, which matches the fixed text, and it clears the cover. A null power state
            // throws NullPointerException.
            fireSeekBar.setProgress(0);
            controllerValueText.setText("Off");
            degreeLabel.setText("");
        } else {
            fireSeekBar.setProgress(100);
            controllerValueText.setText("35");
            degreeLabel.setText("O");
        }
    }


    //    Change Listener for fire view
    SeekBar.OnSeekBarChangeListener fireListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The cover is looked up again on each change rather than kept in a field.
            GridLayout fireCoveror = (GridLayout) findViewById(R.id.fireCover);

            ViewGroup.LayoutParams layoutParams = fireCoveror.getLayoutParams();
            // The cover shrinks linearly and is gone by progress 90. With a 300 px cover, progress
            // 45 gives 300 - 300*45/90 = 150. Progress 100 gives 300 - 333 = -33, which Math.max
            // clamps to 0. The multiplication happens before the integer division.
            layoutParams.height = Math.max(0, fireCoverHeight - (fireCoverHeight * progress / 90));
            // Changing the LayoutParams object in place does not relayout the view by itself, so
            // requestLayout is needed.
            fireCoveror.requestLayout();

            // Progress 100 maps to 26, with truncation. Progress 3 gives (int)0.78 = 0, shown as
            // Off. Progress 4 gives (int)1.04 = 1, shown as 10. Progress 100 gives 26, shown as
            // 35. So the label reads either Off or a value from 10 to 35.
            int markValue = (int) ((progress / 100.0) * 26);
            if (markValue == 0) {
                controllerValueText.setText("Off");
                degreeLabel.setText("");
            } else {
                controllerValueText.setText((9 + markValue) + "");
                degreeLabel.setText("O");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //    Change Listener for Fan Level
    SeekBar.OnSeekBarChangeListener fanListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Truncates progress onto 0 to 5. Progress 19 gives (int)0.95 = 0, progress 20 gives
            // 1, and progress 99 gives 4, so level 5 appears only at 100.
            fanLevelText.setText(((int) ((progress / 100.0) * 5)) + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //    Change Listener for Flame level
    SeekBar.OnSeekBarChangeListener flameListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Uses the same 0 to 5 truncating mapping as the fan slider.
            flameLevelText.setText(((int) ((progress / 100.0) * 5)) + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Records devices already seen during scanning. It is touched only inside runOnUiThread, so
     * every access stays on the main thread.
     */
    ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<>();

    //    Runs after the GATT services have been discovered
    private void discoverServices(List<BluetoothGattService> gatService) {
        // A null list, for example when no services are available, makes this a no-op.
        if (gatService == null) return;
        String uuidData;
        String nameData = this.getResources().getString(R.string.unknown_service);
        ArrayList<Map<String, String>> data = new ArrayList<>();

        //  Receiving multiple services from GATT server request of the device
        for (BluetoothGattService getAllServices : gatService) {
            HashMap<String, String> currentService = new HashMap<>();
            uuidData = getAllServices.getUuid().toString();
            currentService.put(nameKey, BleUuids.lookupName(uuidData, nameData));
            if (BleUuids.lookupName(uuidData, nameData) == ("HM 10 Serial")) {
                System.out.println("HM 10 Serial");
            } else {
                System.out.println("Not a Serial");
            }
            currentService.put(uuidKey, uuidData);
            data.add(currentService);

            UUID uuid = BluetoothLeService.CHARACTERISTIC_UUID;
            firstCharacteristic = getAllServices.getCharacteristic(uuid);
            // Both fields get the same lookup; a service without that characteristic sets them to
            // null.
            secondCharacteristic = getAllServices.getCharacteristic(uuid);
        }

    }


    /**
     * Request code that onActivityResult checks before starting a scan.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Scan window in milliseconds; scanForDevices stops the scan 5 seconds after starting it.
     */
    private static final long SCAN_PERIOD = 5000;
    /**
     * Dispatches on the action string. Connect and disconnect toggle connected. Service discovery
     * reads the service list from leService, which must be bound or this throws
     * NullPointerException. Data-available logs the EXTRA_DATA string.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            System.out.println("BroadCast Received : " + action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                connected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                System.out.println("GATT Service has been discovered!");
                discoverServices(leService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                final String dataRead = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                Log.d("DATA_AVAILABLE", dataRead);
                if (action.equals("on")) {
                }
            }
        }
    };
    /**
     * Each result is posted to the UI thread, so discoveredDevices is only touched from that one
     * thread.
     */
    private BluetoothAdapter.LeScanCallback scanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the discovered devices does not contain in the array, then add
                            if (discoveredDevices.indexOf(device) < 0) {
                                discoveredDevices.add(device);
                                if (device.getAddress().equals(device.getAddress())) {
                                    System.out.println("Connecting");
                                    // Requires a bound leService; otherwise this throws
                                    // NullPointerException.
                                    leService.connect(device.getAddress());
                                }
                            }
                        }
                    });

                }
            };

    /**
     * start=true schedules a stop after SCAN_PERIOD and then starts the scan; start=false stops it
     * at once. Calling start twice posts two timeouts, and the first one to fire ends the scan.
     */
    private void scanForDevices(boolean start) {
        if (start) {
            // The timeout is posted before the scan starts, so every started scan has a scheduled
            // stop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(scanCallback);
                }
            }, SCAN_PERIOD);

            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanning starts only when the enable-Bluetooth request returns RESULT_OK; every other
        // result is ignored.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scanForDevices(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action taken; every other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
