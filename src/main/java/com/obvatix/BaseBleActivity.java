/*
 * Base activity that binds the ESP32 BLE service, turns its GATT broadcasts into callbacks, and
 * sends text commands to the device as GATT writes. On create it binds the service, registers the
 * receiver and then asks for Bluetooth to be enabled; connectDevice later picks the device. When
 * services are discovered, identifyServices stores the subscribe and write services, which
 * notification setup, reads and the command queue use afterwards. A command becomes a four-byte
 * length frame plus 20-character chunks, written one at a time, with each next write started by
 * the service's completion callback. A requested connection that drops is retried up to 100 times
 * before the activity goes back.
 */
package com.obvatix;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import callbacks.BleCallback;

import command.GattCommand;
import command.Logger;

import database.DeviceDatabase;

import app.devices.Device;

import ble.command.BleUuids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own BleCallback: received notification data is offered both piece by piece through
 * getResponses and joined through getReceivedString.
 */
public class BaseBleActivity extends AppCompatActivity implements BleCallback {

    private final String nameKey = "NAME";
    private final String tag = getClass().getSimpleName();
    private final String uuidKey = "UUID";
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGattCharacteristic txCharacteristic;
    public Context context = this;
    public BleCallback callback = this;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Counts reconnects since the last successful connect; onBleGattConnect resets it and
     * onBleGattDisconnect gives up once it reaches 100.
     */
    private int connectAttempts = 0;
    /**
     * Set by connectDevice and markConnectRequested and cleared in this class only when retries
     * run out; while true, a disconnect reconnects instead of dropping the selected device.
     */
    public boolean connectRequested;
    private boolean connected;
    private int tickCount = 0;
    private ArrayList<String> receivedData = new ArrayList<>();
    private StringBuilder dataBuffer = new StringBuilder();
    public Device selectedDevice = null;
    public DeviceDatabase statusHelper = new DeviceDatabase(this);
    protected boolean serviceBound = false;

    public Handler uiHandler = new Handler();
    public Handler delayHandler = new Handler();
    public ServiceConnection serviceConnection;
    public BluetoothLeServiceESP32 bleService;

    public BroadcastReceiver gattReceiver;
    protected boolean receiverRegistered;

    /**
     * FIFO of pending GATT writes; the head is the write in flight once its sending flag is set,
     * and it is removed only when the service reports completion.
     */
    public ArrayList<GattCommand> commandQueue = new ArrayList<>();
    public BluetoothGattService writeService;
    public BluetoothGattService subscribeService;
    public boolean addressChanged = false;

    public BaseBleActivity() {
        // Built in the constructor so the receiver exists before onCreate registers it; each of
        // the four actions from gattIntentFilter maps to one handler, and any other action is
        // ignored.
        gattReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    BaseBleActivity.this.onBleGattConnect();
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    BaseBleActivity.this.onBleGattDisconnect();
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    BaseBleActivity.this.onBleGattServicesDiscovered();
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    BaseBleActivity.this.appendReceivedData(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                }
            }
        };
    }

    /**
     * Matches each discovered service by its looked-up name: the subscribe service supplies the
     * readings characteristic, and the write service is kept for RPC writes, reads and the RPC
     * length notification. Services matching neither name are only logged. A later match
     * overwrites an earlier one, and fields are never cleared here, so values from an earlier
     * discovery stay when nothing matches.
     */
    private void identifyServices(List<BluetoothGattService> list) {
        // A null list leaves every stored service and characteristic unchanged.
        if (list == null) {
            return;
        }
        String unknownService = getResources().getString(com.smartshade_pro.R.string.unknown_service);
        ArrayList arrayList = new ArrayList();
        for (BluetoothGattService bluetoothGattService : list) {
            HashMap hashMap = new HashMap();
            String uuid = bluetoothGattService.getUuid().toString();
            hashMap.put(this.nameKey, BleUuids.lookupName(uuid, unknownService));
            // This check comes before the others, so the serial service is never stored.
            if (BleUuids.lookupName(uuid, unknownService).equals("HM 10 Serial")) {
                // logger
                Logger.INSTANCE.debug("", "HM 10 Serial service");
                continue;
            }
            if (BleUuids.lookupName(uuid, unknownService).equals(BleUuids.brokerServiceName)) {
                // logger
                Logger.INSTANCE.debug("", "SSS Broil King Subscribe service");
                hashMap.put(this.uuidKey, uuid);
                arrayList.add(hashMap);
                bluetoothGattService.getCharacteristics();
                this.subscribeService = bluetoothGattService;
                // RX and TX are both looked up with the readings UUID, so they are either both
                // null or both the same characteristic; onBleGattServicesDiscovered tests them to
                // decide whether discovery worked.
                this.rxCharacteristic = bluetoothGattService.getCharacteristic(BluetoothLeServiceESP32.READINGS_UUID);
                this.txCharacteristic = bluetoothGattService.getCharacteristic(BluetoothLeServiceESP32.READINGS_UUID);
                // logger
                Logger.INSTANCE.debug("", this.tag + " uuid type = B K Subscribe SSS displayGattServices: RX TX " + this.txCharacteristic + " " + this.rxCharacteristic);
            } else if (BleUuids.lookupName(uuid, unknownService).equals(BleUuids.brokerWriteServiceName)) {
                // logger
                Logger.INSTANCE.debug("", "SSS Broil King WRITE service uuid");
                hashMap.put(this.uuidKey, uuid);
                arrayList.add(hashMap);
                bluetoothGattService.getCharacteristics();
                // Only the service is kept; its characteristics are fetched by UUID when a
                // command, read or notification needs them.
                this.writeService = bluetoothGattService;
            } else {
                // logger
                Logger.INSTANCE.debug("", "Not a Serial, its uuid is  " + uuid);
            }
        }
    }

    /**
     * Must list the same actions that gattReceiver handles; an action left out here never reaches
     * the receiver.
     */
    public static IntentFilter gattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Splits by characters, not bytes, and requires a positive size. With size 20, a 45-character
     * string gives pieces at 0-20, 20-40 and 40-45, that is 20, 20 and 5 characters; an empty
     * string gives no pieces.
     */
    private String[] splitIntoChunks(String str, int i) {
        List arrayList = new ArrayList();
        int length = str.length();
        for (int i2 = 0; i2 < length; i2 = i2 + i) {
            arrayList.add(str.substring(i2, Math.min(length, i2 + i)));
        }
        return (String[]) arrayList.toArray(new String[0]);
    }

    @Override
    public ArrayList<String> getResponses() {
        // Returns the live list, not a copy, so clearBuffers also empties the list a caller
        // already holds.
        return this.receivedData;
    }

    @Override
    public void onActionCommandsTaskComplete(boolean z, String str, ArrayList<String> arrayList) {
        // The base version only logs an error; a subclass override handles the result.
        Logger.INSTANCE.error(this.tag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }

    /**
     * The ESP32 service reports here the end of each write: a segment sent by sendNextSegment then
     * leaves the queue and the next one goes out.
     */
    @Override
    public void onActionCommandComplete(boolean z, String str) {
        // Only a head marked as sending counts as finished; a completion that arrives with an
        // empty queue or an idle head falls through to the error log.
        if (!commandQueue.isEmpty() && commandQueue.get(0).isSending()) {
            commandQueue.remove(0);
            // After the last segment completes, the queue is empty and nothing more is written, so
            // a command made of a frame plus three chunks takes exactly four completions.
            if (!commandQueue.isEmpty()) {
                sendNextSegment();
            }
            return;
        }
        Logger.INSTANCE.error(this.tag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }

    public void runCommandTask(String str, String str2) {
        // A null command starts no task; a task name that matches no case reaches the default
        // branch and only logs.
        if (str == null) {
            return;
        }
        new CommandTask(str, str2).execute(new Void[0]);
    }

    @SuppressLint({"StaticFieldLeak"})
    private class CommandTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private String bleCommand;
        private int interval = 20;
        private String taskName;

        public CommandTask(String str, String str2) {
            this.bleCommand = str;
            this.taskName = str2;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voidArr) {
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                String str = this.taskName;
                int i = -1;
                // Turns the task name into a step number for the second switch; an unknown name
                // leaves it at -1.
                switch (str) {
                    case "Read":
                        i = 4;
                        break;
                    case "Command Set":
                        i = 0;
                        break;
                    case "Request MTU":
                        i = 1;
                        break;
                    case "Set up notification for readings":
                        i = 2;
                        break;
                    case "Set up notification for RPC Length":
                        i = 3;
                        break;
                    default:
                        break;
                }
                switch (i) {
                    case 0:
                        Log.e(tag, "doInBackground: Sending " + this.bleCommand);
                        BaseBleActivity.this.sendCommand(this.bleCommand);
                        break;
                    case 1:
                        BluetoothLeServiceESP32 service = BaseBleActivity.this.bleService;
                        if (service != null) {
                            // Asks the service for an MTU of 500; with no bound service, the
                            // request is skipped without a log.
                            boolean requestMtu = service.requestMtu(500);
                            // logger
                            Logger.INSTANCE.debug("", "SSS The result of changing mtu is " + requestMtu);
                        }
                        break;
                    case 2:
                        BaseBleActivity base = BaseBleActivity.this;
                        // Readings notifications come from the subscribe service and the RPC
                        // length notification from the write service, so both depend on
                        // onBleGattServicesDiscovered having stored those services.
                        base.enableNotification(base.subscribeService, BluetoothLeServiceESP32.READINGS_UUID);
                        break;
                    case 3:
                        BaseBleActivity base2 = BaseBleActivity.this;
                        base2.enableNotification(base2.writeService, BluetoothLeServiceESP32.RPC_LENGTH_NOTIFY_UUID);
                        break;
                    case 4:
                        // Waits 300 ms before the read and 20 ms after the step, so a Read task
                        // takes at least 320 ms.
                        Thread.sleep(300);
                        BaseBleActivity base3 = BaseBleActivity.this;
                        base3.readCharacteristic(base3.writeService, BluetoothLeServiceESP32.RPC_DATA_UUID);
                        break;
                    default:
                        // logger
                        Logger.INSTANCE.debug("", "Invalid task name. Do nothing.");
                        break;
                }
                Thread.sleep((long) this.interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
        }

        @Override
        public String toString() {
            return "SSS QueryManagementAsyncTask{bleCommand='" + this.bleCommand + '\'' + ", taskName='" + this.taskName + '\'' + ", interval=" + this.interval + '}';
        }
    }

    /**
     * Remembers the device and marks a connection as requested even when device is null, so a
     * later disconnect still takes the retry path. Requires bleService to be bound; the connect
     * result is only logged, and success arrives later as the connected broadcast.
     */
    public void connectDevice(Device device) {
        Log.e(this.tag, "bleServiceConnectDevice: ");
        this.selectedDevice = device;
        this.connectRequested = true;
        if (device != null) {
            String address = device.getAddress();
            boolean connect2 = this.bleService.connect2(address);
            StringBuilder sb = new StringBuilder();
            sb.append("BaseBle SSS bleServiceConnectDevice result = ");
            sb.append(connect2);
            sb.append(" SSS Address = ");
            sb.append(address);
            Logger.INSTANCE.debug("", sb.toString());
            return;
        }
        Log.e(this.tag, "bleServiceConnectDevice: selected_dev=null");
    }

    public void onBluetoothReady(boolean z) {
    }

    public void requestBluetoothEnable() {
        // Fetches the adapter on each call; a null adapter is sent to the enable prompt just like
        // a disabled one, and the answer comes back in onActivityResult under request code 1.
        this.bluetoothAdapter = ((BluetoothManager) getSystemService("bluetooth")).getAdapter();
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1);
        } else {
            onBluetoothReady(true);
        }
    }

    public void clearSelectedDevice() {
        this.selectedDevice = null;
    }

    public void bindBleService() {
        // 获取ESP32服务连接启动对象

        // 用于管理Service 或客户端应用程序与可用的Service 服务之间的连接的接口
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // logger
                Logger.INSTANCE.debug("", "Service Connected");
                BaseBleActivity.this.bleService = ((BluetoothLeServiceESP32.LocalBinder) iBinder).getService();
                // If initialize reports failure, the activity finishes.
                if (!BaseBleActivity.this.bleService.initialize()) {
                    Logger.INSTANCE.error(BaseBleActivity.this.tag, "Unable to initialize Bluetooth");
                    BaseBleActivity.this.finish();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                BaseBleActivity.this.bleService = null;
                // logger
                Logger.INSTANCE.debug("", "Server is disconnected!");
            }
        };
        bindService(new Intent(this, BluetoothLeServiceESP32.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after bindService so releaseBleResources knows to unbind; binding is
        // asynchronous, so bleService can still be null when code after this runs.
        this.serviceBound = true;
        registerGattReceiver();
    }

    /** Registers the GATT receiver unless it is registered already, so no broadcast arrives twice. */
    protected void registerGattReceiver() {
        if (!this.receiverRegistered) {
            // Not exported, so broadcasts from other apps do not reach it.
            ContextCompat.registerReceiver(this, this.gattReceiver, gattIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
            this.receiverRegistered = true;
        }
    }

    public boolean isInternetConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 1 is the enable prompt from requestBluetoothEnable and -1 is RESULT_OK; any
        // other result, such as a cancelled prompt, reports Bluetooth as not ready.
        if (i == 1) {
            if (i2 == -1) {
                Logger.INSTANCE.error(this.tag, "onActivityResult: Bluetooth enabled");
                onBluetoothReady(true);
                return;
            }
            Logger.INSTANCE.error(this.tag, "onActivityResult: Bluetooth is not ready");
            onBluetoothReady(false);
        }
    }

    @Override
    public void onBackPressed() {
        // logger
        Logger.INSTANCE.debug("", "SSS onBackPressed is triggered.");
        super.onBackPressed();
    }

    public void onBleGattConnect() {
        Logger.INSTANCE.debug(this.tag, "onBleGattConnect: ");
        // A successful connect resets the counter, so the 100-attempt limit applies to each
        // outage, not to the whole session.
        this.connected = true;
        this.connectAttempts = 0;
    }

    public void appendReceivedData(String str) {
        // Pieces stay separate in receivedData and joined in dataBuffer, so a reply split over
        // several notifications can be read whole. A null string is stored as null in the list and
        // as the text null in the buffer.
        this.receivedData.add(str);
        this.dataBuffer.append(str);
    }

    /**
     * While a connection is requested, each disconnect closes the service, turns Wi-Fi on,
     * reconnects to the selected device and counts the attempt. Counting from zero, disconnects 1
     * to 100 retry, and the 101st finds the count at 100, resets the request and counter and calls
     * onConnectFailed. An exception during a retry, for example from an unbound service, is logged
     * and leaves the count unchanged. Without a request, the selected device is dropped.
     */
    public void onBleGattDisconnect() {
        Logger logger;
        String str;
        StringBuilder sb;
        Logger.INSTANCE.error(this.tag, "SSS onBleGattDisconnect:");
        this.connected = false;
        // Because connectDevice always sets this flag, the plain-quit branch runs only if no
        // connect was requested or a previous exhaustion cleared it.
        if (this.connectRequested) {
            if (this.connectAttempts < 100) {
                try {
                    this.bleService.close();
                    Device device = this.selectedDevice;
                    WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                    connectDevice(device);
                    this.connectAttempts++;
                    // logger
                    logger = Logger.INSTANCE;
                    sb = new StringBuilder();
                    sb.append("SSS ATEMPT CONNECTION FAILED ");
                    sb.append(this.connectAttempts);
                    sb.append(" TIME");
                    logger.debug("", sb.toString());
                    return;
                } catch (Exception e) {
                    // logger
                    sb = new StringBuilder();
                    sb.append(this.tag);
                    sb.append(" SSS ");
                    Logger.INSTANCE.error(sb.toString(), "bluetoothLeService may be null.");
                    return;
                }
            } else {
                this.connectRequested = false;
                this.connectAttempts = 0;
                onConnectFailed();
                logger = Logger.INSTANCE;
                str = "SSS AFTER onConnectFailed";
            }
        } else {
            clearSelectedDevice();
            logger = Logger.INSTANCE;
            str = "SSS QUIT NORMALLY.";
        }
        logger.debug("", str);
    }

    public void onBleGattServicesDiscovered() {
        if (this.bleService == null) {
            // logger
            Logger.INSTANCE.debug("", "SSS onBleGattServiceDiscovered: Error mBluetoothLeService is null before calling");
            return;
        }
        // identifyServices must run here before the notification, Read and Command Set tasks can
        // find their services.
        identifyServices(this.bleService.getServices());
        // Tries the same service list a second time and disconnects if the readings characteristic
        // is still missing after both passes.
        if (this.rxCharacteristic == null || this.txCharacteristic == null) {
            Logger.INSTANCE.error(this.tag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 1");
            identifyServices(this.bleService.getServices());
            if (this.rxCharacteristic == null || this.txCharacteristic == null) {
                Logger.INSTANCE.error(this.tag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 2");
                this.bleService.disconnect();
            }
        } else {
            // logger
            Logger.INSTANCE.debug("", "SSS First attempt to grab service characteristic. OK");
        }
    }

    /**
     * Reached once 100 reconnects have failed; leaves the screen through navigateBack.
     */
    public void onConnectFailed() {
        // logger
        Logger.INSTANCE.debug("", "SSS The mac address has been changed. Go back now.");
        navigateBack();
    }

    public void initBluetooth() {
        // logger
        Logger.INSTANCE.debug("", "SSS Initiate bluetooth in parent activity.");
        // Binding starts first but finishes asynchronously, so bleService can still be null when
        // requestBluetoothEnable calls onBluetoothReady(true) right away.
        bindBleService();
        requestBluetoothEnable();
    }

    public void navigateBack() {
        // Calls the superclass back handling directly, so this class's onBackPressed logging and
        // any subclass override of onBackPressed are skipped.
        super.onBackPressed();
    }

    public void readCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid) {
        String str = "No read characteristic";
        if (this.bleService == null) {
            Logger.INSTANCE.error(this.tag, "SSSS read: mBluetoothLeService is null");
            return;
        }

        // 获取 ESP32 RPC characteristic
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(uuid);
        // Bit 2 is PROPERTY_READ; the characteristic must exist in the given service, because its
        // properties are read without a null check.
        int properties = characteristic.getProperties() & 2;
        if (properties > 0) {
            this.bleService.readCharacteristic(characteristic);
        } else {
            Logger.INSTANCE.error(this.tag, str);
        }
    }

    public void sendNextSegment() {
        // Writes only when the head is idle: an empty queue only logs, and a head already marked
        // as sending waits for its completion callback, which moves the queue on.
        if (commandQueue.size() == 0) {
            Logger.INSTANCE.error(tag, "sendCommandSegmentFromQueue: EMPTY QUEUE ERROR");
            return;
        }
        if (commandQueue.get(0).isSending()) {
            Logger.INSTANCE.error(tag, "sendCommandSegmentFromQueue: Working on something right now. Will come back to it");
        } else {
            // The flag is set before the write, so the completion for this write finds the head
            // marked and removes it.
            commandQueue.get(0).setSending(true);
            GattCommand gattCommand = commandQueue.get(0);
            BluetoothGattCharacteristic characteristic = gattCommand.getCharacteristic();
            byte[] commandArray = gattCommand.getData();
            bleService.writeCharacteristic(characteristic, commandArray);

        }
    }

    protected void sendCommand(String str) {
        byte[] lengthBytes;
        // Needs both the write service from discovery and a bound service; otherwise nothing is
        // queued.
        if (this.writeService == null || this.bleService == null) {
            Logger.INSTANCE.error(this.tag, "sendCommandSet: essential services are null.");
            return;
        }

        String str3 = str;
        // Only the low 8 bits of the UTF-8 byte count are kept. For example, a 45-byte command
        // gives the frame {0, 0, 0, 45}.
        byte lengthByte = Integer.valueOf(str3.getBytes(StandardCharsets.UTF_8).length).byteValue();

        // bRPC length
        lengthBytes = new byte[]{0, 0, 0, lengthByte};
        // A 300-byte command keeps only 300 mod 256, so its frame is {0, 0, 0, 44}. The frame is
        // queued ahead of the chunks, so in FIFO order it is written first.
        this.commandQueue.add(new GattCommand(this.writeService.getCharacteristic(BluetoothLeServiceESP32.RPC_SIZE_UUID), lengthBytes));

        // 每 20 个字符分段发送
        int chunkSize = 20;
        String[] chunks = splitIntoChunks(str3, chunkSize);

        for (String chunk : chunks) {
            // Chunk bytes come from getBytes with the default charset; a 45-character ASCII
            // command queues one frame write and three data writes of 20, 20 and 5 bytes.
            this.commandQueue.add(new GattCommand(this.writeService.getCharacteristic(BluetoothLeServiceESP32.RPC_DATA_UUID), chunk.getBytes()));
        }
        // If an earlier command is still in flight, this call only logs, and the new segments wait
        // behind it in the queue.
        sendNextSegment();
    }

    public void enableNotification(BluetoothGattService bluetoothGattService, UUID uuid) {

        // A null service or a missing characteristic throws inside this try and is only printed.
        try {
            // 使用BluetoothGattService类获取特定UUID的特征
            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(uuid);
            // 获取特征的属性并启用通知

            int properties = characteristic.getProperties() & 16;
            // Bit 16 is PROPERTY_NOTIFY; without it nothing is stored or enabled.
            if (properties > 0) {
                // logger
                Logger.INSTANCE.debug("", "SSS ready to set notification");
                // Stored before the service call, so it stays set even when bleService is null and
                // enabling fails.
                this.notifyCharacteristic = characteristic;
                try {
                    // 使用BluetoothLeService设置特征通知
                    this.bleService.setNotification(characteristic, true);
                } catch (NullPointerException unused) {
                    // logger
                    Logger.INSTANCE.debug("", "SSS Found bluetoothLeSevice is null.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markConnectRequested() {
        this.connectRequested = true;
    }

    public void ignoreClicks(View view) {
        // logger
        Logger.INSTANCE.debug("", "SSS Ignoring clicks.l");
    }

    /**
     * Each step checks its flag and then clears it, so a second call does nothing.
     */
    public void releaseBleResources() {
        BroadcastReceiver broadcastReceiver = this.gattReceiver;
        if (broadcastReceiver != null && this.receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            this.receiverRegistered = false;
        }
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override
    public String getReceivedString() {
        return this.dataBuffer.toString();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(this.tag, "onDestroy: in baseble esp32");
        // The receiver is unregistered and the service unbound before the disconnect and close, so
        // this teardown sends no broadcast to the receiver.
        releaseBleResources();
        if (this.bleService != null) {
            this.bleService.disconnect();
            this.bleService.close();
            this.bleService = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each resume registers the receiver unless it is already registered. With a bound service and a selected device, it
     * reconnects and re-arms the retry path. connected stays false until the connect broadcast
     * arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerGattReceiver();
        if (this.bleService != null && this.selectedDevice != null) {
            this.connected = false;
            connectDevice(this.selectedDevice);
            markConnectRequested();
        }
    }

    @Override
    public void clearBuffers() {
        this.dataBuffer.setLength(0);
        this.receivedData.clear();
    }
}
