/*
 * Shows the devices of one zone, passed in the intent as "Zone", in a grid and routes taps on them
 * to the right action. Devices are loaded from the device database on create. A BLE scan, started
 * whenever Bluetooth reports it is on, marks which devices are seen nearby and puts the rest in
 * connection mode 1, while weather-typed devices are refreshed over the network. The shared
 * devices list backs the grid adapter, so status changes made by the scan, the click handler and
 * the GATT callbacks appear after notifyDataSetChanged. The busy flag serialises taps: it is set
 * when an action begins and cleared by the start-up progress timer, by failed preconditions or by
 * onActionCommandComplete.
 */
package com.belrario;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvatix.Dansons;
import com.belrario.Kotlin.TapNGoActivity;
import com.smartshade_pro.R;

import geofence.ui.DeviceListAdapter;
import auth.AuthCallback;
import auth.AuthManager;
import app.devices2.AppFlags;
import database.DeviceDatabase;
import app.devices.Device;
import sync.SyncManager;
import teltalor.TeltaLor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Takes BLE connection and GATT callbacks from BaseBleServiceActivity and auth callbacks from
 * AuthManager, and acts on them for whichever device was last tapped.
 */
public class ZoneContentsActivity extends BaseBleServiceActivity implements AuthCallback {
    private final String TAG = ZoneContentsActivity.class.getSimpleName();
    private ZoneContentsActivity activity = this;
    /**
     * onItemClick and onCreateContextMenu use a grid position or row id directly as an index into
     * this list, so the adapter must present it in the same order.
     */
    private List<Device> devices = new ArrayList<>();
    private Zone zone;
    private Context activityContext = this;
    private GridView deviceGrid;
    private boolean scanning;
    private DeviceDatabase deviceDatabase;
    private DeviceListAdapter deviceAdapter;
    /**
     * While true, taps on devices found over BLE are ignored unless the device is in connection
     * mode 1 or is an allowed Weather tile; see the guard in onItemClick.
     */
    private boolean busy = false;
    /**
     * The device of the last accepted tap; onGattServicesDiscovered and onActionCommandComplete
     * act on it, so it must not change while an action is running.
     */
    private Device selectedDevice;
    Animation fadeAnimation;
    private ProgressBar progressBar;
    boolean navigatingToTapNGo = false;
    private BleScanTask bleScanTask;
    private SyncManager syncManager;
    /**
     * Kept index-aligned with foundRssi: both are cleared and appended together under the
     * foundDevices lock, so foundRssi.get(k) is the signal strength of foundDevices.get(k).
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    private ArrayList<Integer> foundRssi = new ArrayList<>();
    /**
     * These handlers are built during construction on the main thread, so their runnables run on
     * the UI thread; onPause and onBackPressed drop everything queued on them.
     */
    private Handler mainHandler = new Handler();
    Handler timeoutHandler = new Handler();
    Handler pendingHandler = new Handler();

    private Runnable checkBusyRunnable = new Runnable() {
        public void run() {
            boolean busy = ZoneContentsActivity.this.busy;
        }
    };

    /**
     * True only when the configured Android ID equals one of three fixed values; the click guard
     * uses it to let Weather tiles open even when they were not found over BLE.
     */
    private boolean isExcludedDevice() {
        return AppFlags.ConfigHolder.androidId.equals("c90095d6db8a776c") || AppFlags.ConfigHolder.androidId.equals("fb1beebf615e368e") || AppFlags.ConfigHolder.androidId.equals("4b114e3413c29f27");
    }

    /**
     * Runs on the UI thread after a scan and re-marks every device whose address appears in
     * foundDevices. Any device still not found is put in connection mode 1, so taps on it take the
     * mode-1 paths in onItemClick.
     */
    private void refreshDeviceStatus() {
        for (int i = 0; i < devices.size(); i++) {
            for (int i2 = 0; i2 < foundDevices.size(); i2++) {
                if (devices.get(i).getAddress().equals(foundDevices.get(i2).getAddress())) {
                    devices.get(i).setBleFound(true);
                }
            }
            if (!devices.get(i).isBleFound()) {
                //If device offline ,connect to wifi
                System.out.println("SSS Setting not found device to wifi mode");
                devices.get(i).setConnectionMode(1);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }
    /**
     * Each run starts a new task, since an AsyncTask instance can execute only once; it is posted
     * whenever Bluetooth turns on.
     */
    private Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            bleScanTask = new BleScanTask();
            bleScanTask.execute(true);
        }
    };
    /**
     * This class handles refrshing GUI status for offline, online , deviceAdapter.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class BleScanTask extends AsyncTask<Boolean, Void, Void> {

        /**
         * With true it clears the previous results, scans for up to about ten seconds and stops
         * early once every countable device is seen. With false it only clears the scanning flag.
         */
        protected Void doInBackground(Boolean... bool) {
            if (bool[0]) {
                scanning = true;
                synchronized (foundDevices) {
                    foundDevices.clear();
                    foundRssi.clear();
                }
                // Counts devices still expected: hidden types and devices with the address
                // "Unknown" are reset but not counted. For example, two blinds and one hidden-type
                // device give i = 2.
                int i = 0;
                for (Device device : devices) {
                    if ((Device.hiddenTypes.contains(device.getType())) || device.getAddress().equals("Unknown")) {
                        device.setBleFound(false);
                    } else {
                        device.setBleFound(false);
                        i++;
                    }
                }
                // Results arrive through leScanCallback, which appends to foundDevices on the UI
                // thread while this loop reads it under the same lock.
                bluetoothAdapter.startLeScan(leScanCallback);
                Log.d(TAG, "doInBackground : scanLeDevice start scan");
                // Polls once a second. An interrupt ends the wait early but still reaches
                // stopLeScan below.
                for (int i2 = 0; i2 < 10; i2++) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    synchronized (foundDevices) {
                        for (Device device2 : devices) {
                            // Devices already marked found are skipped, so each one decrements i
                            // at most once per scan.
                            if (!device2.isBleFound() && foundDevices.size() != 0) {
                                for (int i3 = 0; i3 < foundDevices.size(); i3++) {
                                    if (device2.getAddress().equals(foundDevices.get(i3).getAddress())) {
                                        Log.e(TAG, "SSSdoInBackground: BLE:" + device2.getName());
                                        Log.e(TAG, "SSSdoInBackground: BLE:" + device2.getAddress());
                                        device2.setBleFound(true);
                                        // Seen over BLE, so the device switches to connection mode
                                        // 0 and gets the RSSI stored at the same index.
                                        device2.setConnectionMode(0);
                                        System.out.println("SSS Device :" + device2.toString());
                                        device2.setRssi(foundRssi.get(i3));
                                        if (!Device.hiddenTypes.contains(device2.getType())) {
                                            i--;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Continuing the example, if both blinds are seen by the second poll, i drops
                    // from 2 to 0 and the scan stops after about two seconds instead of ten.
                    if (i == 0) {
                        System.out.println("SSS FOUND ALL EXIT LOOP");
                        break;
                    }
                }
                scanning = false;
                if (bluetoothAdapter == null) {
                    return null;
                }
            } else {
                // stopLeScan is reached on this path only when sdkInt is 22 or lower.
                scanning = false;
                if (AppFlags.ConfigHolder.sdkInt > 22) {
                    return null;
                }
            }
            bluetoothAdapter.stopLeScan(leScanCallback);
            return null;
        }

        /**
         * Runs on the UI thread, where it is safe to change the adapter.
         */
        protected void onPostExecute(Void voidR) {
            refreshDeviceStatus();
        }

        /**
         * cancel(false) in onBackPressed leads here instead of to onPostExecute, so a cancelled
         * scan never refreshes the grid, although its background loop runs to its own end.
         */
        protected void onCancelled() {
        }
    }

    /**
     * Requests fresh data for every device of type "Weather". Each one must be a TeltaLor, or the
     * cast throws.
     */
    class WeatherLoadTask extends AsyncTask<Void, Void, Void> {
        WeatherLoadTask() {
        }

        protected Void doInBackground(Void... voidArr) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getType().equals("Weather")) {
                    TeltaLor teltaLor = (TeltaLor) devices.get(i);
                    // The listeners update the device and redraw the grid on success, and mark it
                    // unavailable on failure; Volley delivers them on the main thread by default.
                    teltaLor.refresh(activityContext, zone, new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject jSONObject) {
                            teltaLor.updateFromJson(activityContext, jSONObject.toString());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError volleyError) {
                            teltaLor.showUnavailable(activityContext);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return null;
        }
    }


    /**
     * Opens TapNGoActivity for this zone so the user can add devices.
     */
    View.OnClickListener addDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigatingToTapNGo = true;
            Intent activityIntent = new Intent(activityContext, TapNGoActivity.class);
            activityIntent.putExtra("Zone", zone);
            activityContext.startActivity(activityIntent);
        }
    };

    /**
     * Chooses an action for the tapped device by its type string.
     */
    AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adp, View v, int pos, long id) {
            selectedDevice = devices.get(pos);
            // The tap is dropped only when the device is unfound or busy, its mode is not 1, and
            // it is not a Weather tile on an allowed ID. So a found device opens when idle, and a
            // mode-1 device opens even while busy.
            if (!selectedDevice.isBleFound() || busy) {
                if (selectedDevice.getConnectionMode() != 1 && (!selectedDevice.getType().equals("Weather") || !isExcludedDevice())) {
                    return;
                }
            }
            // Drops timeouts from an earlier action before this one marks the screen busy.
            pendingHandler.removeCallbacksAndMessages(null);
            timeoutHandler.removeCallbacksAndMessages(null);
            busy = true;

            switch (selectedDevice.getType()) {
                case "Demo":
                    selectedDevice.getName().contains("Blind multi-channel");
                    busy = false;
                    break;
                // BLE devices: connectDevice leads to onGattServicesDiscovered and then
                // onActionCommandComplete, which clears busy. An "Unknown" address cannot be
                // connected, so busy is cleared at once.
                case "Log Fire":
                    if (!selectedDevice.getAddress().equals("Unknown")) {
                        selectedDevice.prepareConnection();
                        connectDevice(selectedDevice);
                    } else {
                        Log.e(TAG, "onItemClick :" + selectedDevice.getName() + " that device has an address issue.");
                        busy = false;
                    }
                    break;
                case "Switch":
                    // The device activity opens right away while the fade plays; services are
                    // released first so the next screen can use them.
                    fadeAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fade);
                    selectedDevice.startAnimation(fadeAnimation, 500L);
                    releaseServices();
                    selectedDevice.openDeviceActivity(activityContext, activity, zone);
                    break;
                case "Toggle":
                    if (!selectedDevice.getAddress().equals("Unknown")) {
                        selectedDevice.prepareConnection();
                        connectDevice(selectedDevice);
                    } else {
                        busy = false;
                    }
                    break;
                case "Weather":
                    releaseServices();
                    selectedDevice.openDeviceActivity(activityContext, activity, zone);
                    break;
                // Types without their own case open their device activity after 500 ms, as long as
                // the fade animation lasts. setFillAfter keeps the tile faded until the screen
                // changes. The two branches differ only in their log text.
                default:
                    Log.d(TAG, "onItemClick: SSS IN Default case");
                    if (selectedDevice.getConnectionMode() == 1) {
                        releaseServices();
                        busy = true;
                        fadeAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fade);
                        fadeAnimation.setFillAfter(true);
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                                Log.e(TAG, "onAnimationStart: ");
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                Log.e(TAG, "onAnimationEnd: ");
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: SSS else section device = " + selectedDevice.toString());
                                selectedDevice.openDeviceActivity(activityContext, activity, zone);
                            }
                        }, 500L);
                        selectedDevice.startAnimation(fadeAnimation, 500L);
                    } else {
                        releaseServices();
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        busy = true;
                        fadeAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.fade);
                        fadeAnimation.setFillAfter(true);
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                                Log.e(TAG, "onAnimationStart: ");
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                Log.e(TAG, "onAnimationEnd: ");
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: SSS if section device = " + selectedDevice.toString());
                                selectedDevice.openDeviceActivity(activityContext, activity, zone);
                            }
                        }, 500L);
                        selectedDevice.startAnimation(fadeAnimation, 500L);
                    }
            }
        }
    };


    /**
     * Scan callbacks may come on a binder thread, so each result is handed to the UI thread before
     * it touches the shared lists.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (foundDevices) {
                        // The same device is reported many times during a scan; only its first
                        // sighting and RSSI are kept.
                        if (foundDevices.indexOf(device) < 0) {
                            foundDevices.add(device);
                            foundRssi.add(rssi);
                        }
                    }
                }
            });
        }
    };

    /**
     * The busy flag follows the progress bar, so taps are blocked for as long as it is shown.
     */
    private void hideProgress() {
        busy = false;
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        busy = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the zone's devices, builds the adapter on that list and binds it to the grid. Requires
     * zone and deviceGrid to be set first.
     */
    private void loadDevices() {
        deviceDatabase.open();
        // The adapter is built on this same list, so changes to its Device objects show after
        // notifyDataSetChanged. The cast below requires getDevicesByZone to return an ArrayList.
        devices = deviceDatabase.getDevicesByZone(this.zone.getZoneId());
        deviceDatabase.close();
        // An empty zone opens TapNGoActivity, but the empty grid is still built here for when the
        // user comes back.
        if (devices.size() == 0) {
            Intent activityIntent = new Intent(this, TapNGoActivity.class);
            activityIntent.putExtra("Zone", zone);
            startActivity(activityIntent);
        }
        deviceAdapter = new DeviceListAdapter(ZoneContentsActivity.this, getApplicationContext(), (ArrayList<Device>) devices, zone);
        // Devices whose address is "Unknown" start as not found, so taps on them are dropped
        // unless their mode allows it.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals("Unknown")) {
                devices.get(i).setBleFound(false);
            }
        }
        deviceGrid.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Calls when services discovered and we should perform action.
     */
    @Override
    public void onGattServicesDiscovered() {
        // Hands the discovered services to the tapped device, which runs its action and reports
        // through connectionListener.
        super.onGattServicesDiscovered();
        Log.d(TAG, "onReceive: selected_dev" + selectedDevice.getName());
        selectedDevice.setServices(activityContext, gattManager, connectionListener);
    }


    @Override
    public void onActionCommandComplete(boolean paramBoolean, String paramString) {
        // On success the device's new state is saved, the grid is redrawn and busy is cleared
        // before refreshAfterAction. On failure nothing is saved and a toast names the device.
        // Both paths end the action so the next tap is accepted.
        if (paramBoolean) {
            deviceDatabase.open();
            deviceDatabase.save(selectedDevice);
            deviceDatabase.close();
            selectedDevice.finishAction();
            deviceAdapter.notifyDataSetChanged();
            busy = false;
            finishActionTask();
            refreshAfterAction();
        } else {
            Toast.makeText(activityContext, "Action Task failed, selected_dev:" + selectedDevice.getName(), Toast.LENGTH_SHORT).show();
            selectedDevice.finishAction();
            busy = false;
            finishActionTask();
        }
    }

    public void addWifiOnClick(View paramView) {
        // Opens the activity named in the intent with the zone and a copy of the first device.
        // Requires at least one device; an empty list throws IndexOutOfBoundsException.
        Intent i = new Intent(context, Dansons.class);
        i.putExtra("Zone", zone);
        Device device = new Device((Device) devices.get(0));
        i.putExtra("Device", device);
        startActivity(i);

    }

    /**
     * Returns the first device of type "Weather", cast to TeltaLor, or null when the zone has
     * none.
     */
    public TeltaLor getTeltaLor() {
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (device.getType().equals("Weather")) {
                return (TeltaLor) device;
            }
        }
        return null;
    }

    public boolean isAppInBackground(Context context) {
        // Looks only at the top task: it is treated as foreground when it belongs to this package
        // or when no task is returned, and as background otherwise.
        List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (task.isEmpty()) {
            return false;
        }
        if (task.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return false;
        }
        return true;

    }

    @Override
    public void onAuthChanged() {

    }

    @Override
    public void onBluetoothStateChanged(boolean paramBoolean) {
        // true starts a fresh scan through mainHandler; false only shows a toast, and no scan is
        // started.
        if (paramBoolean) {
            mainHandler.post(startScanRunnable);
            return;
        }
        Toast.makeText(activityContext, "Bluetooth service not available. \nPlease check if you allowed this app access the bluetooth service.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Clears queued runnables and stops a running scan before ZonesActivity opens, so no
        // delayed work acts on this screen after it is left.
        super.onBackPressed();
        Intent i = new Intent(this, ZonesActivity.class);
        timeoutHandler.removeCallbacksAndMessages(null);
        pendingHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (bleScanTask != null && bleScanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            bleScanTask.cancel(false);
        }
        startActivity(i);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setRequestedOrientation(1);
        setContentView(R.layout.activity_zone_contents);
        // Wi-Fi is switched on at start, since devices not seen over BLE are reached in connection
        // mode 1.
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // The zone must be read before the header title is set and before loadDevices, which
        // queries by its id.
        this.zone = ((Zone) getIntent().getSerializableExtra("Zone"));
        Typeface typeface = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Roboto-Regular.ttf");
        TextView textView = (TextView) findViewById(R.id.headerTitle);
        ImageButton imageButton = (ImageButton) findViewById(R.id.addNewDevice);
        textView.setText(this.zone.getName());
        textView.setTypeface(typeface);
        this.deviceDatabase = new DeviceDatabase(this.activityContext);
        this.deviceGrid = ((GridView) findViewById(R.id.lists));
        this.progressBar = ((ProgressBar) findViewById(R.id.pbProtection));
        // Devices are loaded before WeatherLoadTask starts, because that task iterates over the
        // list.
        loadDevices();
        new WeatherLoadTask().execute();
        this.deviceGrid.setOnItemClickListener(this.deviceClickListener);
        imageButton.setOnClickListener(this.addDeviceClickListener);
        registerForContextMenu(this.deviceGrid);
        this.syncManager = new SyncManager(this);
        Handler handler = new Handler();
        // Shows the progress bar and blocks taps for one second after the screen opens.
        showProgress();
        handler.postDelayed(new Runnable() {
            public void run() {
                ZoneContentsActivity.this.hideProgress();
            }
        }, 1000L);
        // permitAll removes StrictMode checks on this thread, so disk or network calls on it are
        // not reported.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Cleanup runs after the grid is built from the current rows.
        deviceDatabase.open();
        deviceDatabase.cleanUp();
        deviceDatabase.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
        getMenuInflater().inflate(R.menu.context_device_menu, paramContextMenu);
        // The row id from the menu info is used as an index into devices, which holds only when
        // the adapter's item ids match positions.
        Device device = this.devices.get((int) ((AdapterView.AdapterContextMenuInfo) paramContextMenuInfo).id);
        String type = device.getType();
        int i = 0;
        String[] cloudTypes = AppFlags.cloudTypes;
        int j = 0;
        // Sets i to 1 when the device type is one of AppFlags.cloudTypes.
        while (true) {
            if (j >= cloudTypes.length) {
                break;
            }
            if (type.equals(cloudTypes[j])) {
                i = 1;
                break;
            }
            j++;
        }
        MenuItem menuItem1;
        // For a type not in cloudTypes both cloud items end up disabled, turnOnCloud here and
        // turnOffCloud at the shared setEnabled below. Otherwise only the item matching the
        // current state is disabled: "On" disables turnOnCloud, any other value disables
        // turnOffCloud.
        if (i == 0) {
            menuItem1 = paramContextMenu.findItem(R.id.turnOnCloud);
            menuItem1.setEnabled(false);
            menuItem1 = paramContextMenu.findItem(R.id.turnOffCloud);
        } else if (device.getCloudState().equals("On")) {
            menuItem1 = paramContextMenu.findItem(R.id.turnOnCloud);
        } else {
            menuItem1 = paramContextMenu.findItem(R.id.turnOffCloud);
        }
        menuItem1.setEnabled(false);
        Log.e(TAG, "onCreateContextMenu: type: " + type);
        // Timers can be added only for the types "Blind MultiChannel", "Blind" and "Thermostat".
        if ((type.equals("Blind MultiChannel")) || (type.equals("Blind")) || type.equals("Thermostat")) {
            paramContextMenu.findItem(R.id.AddTimer).setEnabled(true);
        } else {
            paramContextMenu.findItem(R.id.AddTimer).setEnabled(false);
        }
        // Opening the menu drops any queued timeouts.
        pendingHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When another app's task is on top, Wi-Fi is switched back on before the handlers are
        // cleared.
        if (isAppInBackground(this)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);

        }
        timeoutHandler.removeCallbacksAndMessages(null);
        pendingHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Starts the same intent again, so returning to this screen opens a new instance with
        // freshly loaded devices.
        startActivity(getIntent());
    }

    protected void onResume() {
        super.onResume();
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // This activity is the auth callback, but onAuthChanged takes no action.
        AuthManager.startAuthCheck(this, this);
    }

    @Override
    public void onGattConnected() {
        // These GATT hooks only defer to BaseBleServiceActivity; the device work happens in
        // onGattServicesDiscovered.
        super.onGattConnected();
    }

    @Override
    public void onGattDataReceived(String paramString) {
        super.onGattDataReceived(paramString);
    }

    @Override
    public void onGattDisconnected() {
        super.onGattDisconnected();
    }
}
