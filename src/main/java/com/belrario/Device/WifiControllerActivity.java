/*
 * Lets the user pick a Bluetooth LE hub and send it the phone's current Wi-Fi network name and a
 * typed password. When Bluetooth becomes enabled, a four-second scan collects devices whose names
 * start with "HUB-". Tapping one saves it to preferences, recreates its database record, wraps it
 * in a WifiControllerDevice and connects. Once GATT services are discovered, the "SCANWIFIHUB"
 * task runs; picking the SSID and pressing Connect then runs "WIFIHUB". The two found-device lists
 * are parallel, so a list position indexes both.
 */
package com.belrario.Device;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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

import com.amazonaws.mobileconnectors.pinpoint.internal.core.util.StringUtil;
import com.belrario.BaseBleServiceActivity;
import com.belrario.ZoneContentsActivity;
import com.belrario.Zone;
import com.smartshade_pro.R;

import app.devices.Device;
import app.devices.WifiControllerDevice;

import java.util.LinkedList;

import database.DeviceDatabase;
import database.DatabaseSession;

public class WifiControllerActivity extends BaseBleServiceActivity {
    private final   String          logTag                 = getClass().getSimpleName();
    private         Context         context             = this;
    private         Handler         handler                = new Handler();
    /**
     * Set true while a timed scan runs and false when it is stopped.
     */
    private         boolean         scanning;
    private         ArrayAdapter<String> hubAdapter;
    private         ArrayAdapter<String> wifiAdapter;
    /**
     * SharedPreferences file name; the next two constants are keys inside it for the last chosen
     * hub.
     */
    private static final String           HUB_RECORD                = "HubRecord";
    private static final String           HUB_MAC_ADDRESS           = "HubMacAddress";
    private static final String           HUB_NAME                  = "HubName";
    /**
     * Holds at most one entry: the currently connected SSID with its quotes removed.
     */
    private String[]                      wifiSsids;
    private WifiControllerDevice wifiController;
    /**
     * Gates the Connect button; it becomes true only after an SSID row is tapped.
     */
    private boolean                       wifiSelected = false;

    /**
     * Parallel to foundDeviceNames: an entry at index i here matches the name at index i there,
     * which is also the hub list row i.
     */
    private LinkedList<BluetoothDevice>   foundDevices           = new LinkedList<>();//存储查询到的设备信息
    private LinkedList<String>            foundDeviceNames       = new LinkedList<>();//存储查询到的设备信息名称
    private ProgressBar progressBar;
    private Zone zone;
    /**
     * The hub whose record was created by the last hub-list tap.
     */
    public Device selectedHub;
    private Button connectButton;
    private TextView makeLabel;
    private TextView             chosenDeviceView;
    private EditText passwordInput;
    private ListView hubListView;
    private ListView wifiListView;

    //代理内部类 内置了处理蓝牙扫描到设备后的思路
    private BluetoothAdapter.LeScanCallback scanCallback   =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan( final BluetoothDevice device, int rssi, byte[] scanRecord ) {
                    // Scan results are applied on the UI thread because foundDeviceNames backs
                    // hubAdapter.
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // Devices already collected and devices with no name or an empty name
                            // are ignored.
                            if ((foundDevices.contains( device ) == false) && device.getName() != null && !device.getName().isEmpty()) {
                                int scanRecordEndIndex = device.getName().indexOf( "-" );
                                // The text before the first hyphen must equal "HUB": "HUB-01"
                                // gives index 3 and is kept, "HUBX-1" is rejected, and a name with
                                // no hyphen gives -1 and is rejected.
                                if (scanRecordEndIndex >= 0 && device.getName().substring( 0, scanRecordEndIndex ).equals( "HUB" )) {
                                    foundDevices.add( device );
                                    foundDeviceNames.add( device.getName() );
                                }
                                hubAdapter.notifyDataSetChanged();
                            }
                        }
                    } );
                }
            };

    private boolean isHubNameValid( String hubName ) {
        return false;
    }

    /**
     * 开启 Wi-Fi
     **/
    private void enableWifi() {
        reconnectEnabled = false;
        WifiManager wifiManager = ( WifiManager ) context
                .getSystemService( Context.WIFI_SERVICE );
        wifiManager.setWifiEnabled( true );
    }

    /**
     * Binds the hub ListView to foundDeviceNames, so additions made by the scan callback appear
     * after notifyDataSetChanged.
     */
    private void setupHubList() {
        hubAdapter = new ArrayAdapter<String>( context, R.layout.list_black_text, R.id
                .listview_blackwhite_content, foundDeviceNames );
        // The list stays disabled until the delayed runnable in scanBleDevices ends the scan and
        // enables it.
        hubListView.setEnabled( false );
        hubListView.setAdapter( hubAdapter );
        hubAdapter.notifyDataSetChanged();
        hubListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, final View view, int position, long id ) {

                // The same position selects the device here and its name for setupWifiList below.
                final BluetoothDevice hubSelected = foundDevices.get( position );
                chosenDeviceView.setText( hubSelected.getName() );
                isHubNameValid( hubSelected.getName() );
                saveHubRecord( hubSelected );
                Device hub = createHubRecord( hubSelected );
                setupWifiList( foundDeviceNames.get( position ) );
                // The controller needs the database id, so createHubRecord must run first.
                wifiController = new WifiControllerDevice( hub.getDeviceId(), hub );
                selectedHub = hub;
                // Service discovery on this connection leads to onGattServicesDiscovered, which
                // starts the Wi-Fi scan task.
                connectDevice( hub );
            }
        } );
    }

    /**
     * Overwrites the stored name and MAC with those of the newly chosen hub; apply() writes in the
     * background.
     */
    private void saveHubRecord(BluetoothDevice hubSelected){
        final SharedPreferences preference = getSharedPreferences( HUB_RECORD, MODE_PRIVATE );
        SharedPreferences.Editor preferenceEditor = preference.edit();
        preferenceEditor.putString( HUB_NAME, hubSelected.getName() );
        preferenceEditor.putString( HUB_MAC_ADDRESS, hubSelected.getAddress() );
        preferenceEditor.apply();
    }

    /* this will create  a device record in db.*/
    private Device createHubRecord( BluetoothDevice device ) {
        DatabaseSession session  = new DatabaseSession( context );
        DeviceDatabase  database = new DeviceDatabase( context );
        session.open();
        database.open();
        // Removing any row with the same name first means re-selecting a hub replaces its record
        // instead of adding another.
        database.deleteDeviceByName( device.getName() );
        // The new id is one past the stored last id; for example, a last id of 7 inserts the hub
        // as id 8.
        int numberDev = session.getLastDeviceId();
        boolean isAddSuccess = database.insertDevice( getApplicationContext(), numberDev + 1, 1, "default_make", device.getName(), "Hub", "default_make", "Off", device.getAddress(), "default_password",
                0, "default_make", "default_make", "Channel 1", 0, "Channel 2",
                0, "Channel 3", 0, "Channel 4", 0, "Channel 5", 0, false )
                > -1L;
        // The last device id is bumped only when insertDevice returns 0 or more.
        if ( isAddSuccess ) {
            session.setLastDeviceId( numberDev + 1 );
        }
        // Read back after the insert, so the returned Device carries the id the database stored.
        Device hub = database.getDeviceByName( device.getName() );
        database.close();
        session.close();
        return hub;
    }

    /**
     * When no Wi-Fi network is connected, this returns without setting an adapter, so no SSID can
     * be tapped and Connect stays inert.
     */
    private void setupWifiList( String hubName ) {
        if ( getConnectedWifiSsid( context ) == null ) {
            return;
        }else {
            // Android reports SSIDs wrapped in double quotes; stripping them turns "\"Home\"" into
            // Home.
            wifiSsids = new String[]{getConnectedWifiSsid( context )
                    .replaceAll( "\"", "" )};
        }
        Device.getModelType( hubName );
        wifiAdapter = new ArrayAdapter<String>( context, R.layout.list_black_text, R.id
                .listview_blackwhite_content, wifiSsids );
        wifiListView.setAdapter( wifiAdapter );
        wifiAdapter.notifyDataSetChanged();
        wifiListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The chosen SSID goes into a static field of WifiControllerDevice, where the task
                // code can reach it.
                WifiControllerDevice.hubId = ( String ) wifiAdapter.getItem( position );
                wifiSelected = true;
            }
        } );
    }

    /**
     * With true, it starts a scan and posts its stop 4000 ms later; with false, it stops the scan
     * at once without touching the views.
     */
    private void scanBleDevices( final boolean enable ) {
        setStatusText( "Bluetooth" );
        if ( enable ) {
            progressBar.setVisibility( View.VISIBLE );
            scanning = true;
            bluetoothAdapter.startLeScan( scanCallback );
            //等待四秒钟
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    scanning = false;  //将四秒后的扫面工作结束 停止进行
                    bluetoothAdapter.stopLeScan( scanCallback );  //通过已知的Callback回调函数
                    hubAdapter.notifyDataSetChanged();
                    hubListView.setEnabled( true );
                    progressBar.setVisibility( View.GONE );
                }
            }, 4000L );
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan( scanCallback );
        }
    }

    private void initViews() {
        makeLabel = ( TextView ) findViewById( R.id.addDev_choose_make );
        passwordInput = (EditText) findViewById( R.id.edtPassword);
        chosenDeviceView = ( TextView ) findViewById( R.id.device_chosen );
        progressBar = ( ProgressBar ) findViewById( R.id.addDev_pb );
        hubListView = ( ListView ) findViewById( R.id.listHubs );
        wifiListView = ( ListView ) findViewById( R.id.listWifi );
        connectButton = ( Button ) findViewById( R.id.btnConnect );
        // This listener only has effect after an SSID tap, which is only possible after a hub tap
        // has set wifiController, so runBleTask has a controller to use.
        connectButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                    if ( !wifiSelected ) {
                        return;
                    }
                    // The typed password is passed through a static field, as hubId is, before the
                    // "WIFIHUB" task starts.
                    WifiControllerDevice.hubKey = passwordInput.getText()
                            .toString();
                        runBleTask( "WIFIHUB" );
            }
        } );
    }


    private void showAlert( String message ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setMessage( message );
        builder.setPositiveButton( "Ok", null );
        builder.show();
    }

    /**
     * Returns null when Wi-Fi is not connected, when there is no connection info, or when the SSID
     * is blank. Otherwise it returns the SSID as reported, quotes included.
     */
    public static String getConnectedWifiSsid( Context context ) {
        ConnectivityManager mConnectivityManager = ( ConnectivityManager ) context.getSystemService
                ( Context
                        .CONNECTIVITY_SERVICE );
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo( ConnectivityManager
                .TYPE_WIFI );
        if ( mWiFiNetworkInfo.isConnected() ) {
            String ssid       = null;
            WifiManager mWifiManager = ( WifiManager ) context.getSystemService( Context
                    .WIFI_SERVICE );
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            if ( mWifiInfo == null ) {
                return ssid;
            }
            if ( StringUtil.isBlank( mWifiInfo.getSSID() ) ) {
                ssid = null;
            }else {
                ssid = mWifiInfo.getSSID();
            }
            return ( ssid );
        } else {
            return null;
        }
    }

    @Override
    public void onGattServicesDiscovered() {
        super.onGattServicesDiscovered();
        if ( gattManager != null ) {
            enableWifi();
            runBleTask( "SCANWIFIHUB" );
        } else {
            Log.e( logTag,
                    "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + wifiController
                            .getName() );
        }
    }

    @Override
    public void onActionCommandComplete( boolean isSuccess, String wrongCommand ) {
        enableWifi();
        if ( !isSuccess ) {
            showCommandFailure();
        }
    }

    /**
     * "Bluetooth" shows the localized choose-the-make text; any other value, such as "Wi-Fi",
     * shows "Searching Wi-Fi ...". The shown label text is returned.
     */
    public String setStatusText( String status ) {
        if ( status.equals( "Bluetooth" ) ) {
            makeLabel.setText( getString( R.string.activity_add_device_ChooseTheMake ) );
        } else {
            makeLabel.setText( "Searching " + status + " ..." );
        }
        return makeLabel.getText().toString();
    }

    @Override
    public void onBluetoothStateChanged( boolean enabled ) {
        if ( enabled ) {
            scanBleDevices( true );
        } else {
            showAlert( "Cannot start Bluetooth. Please check your settings." );
        }
    }

    /**
     * Hands the named task ("SCANWIFIHUB" or "WIFIHUB") to the controller, along with the
     * inherited gattManager and connectionListener.
     */
    private void runBleTask( String task_index ) {
        Log.d( logTag, "connectingOperationBle , start do work" );
        System.out.println( "bleInstrDoer" + gattManager + " bleAsyncTaskCompleteListener " +
                connectionListener
                + " mContext" + context + " task_index " + task_index + " mWifiController" +
                wifiController.toString() );
        wifiController
                .startTask( context, gattManager, connectionListener, task_index );
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens the zone contents screen with the Zone this
        // screen was started with.
        super.onBackPressed();
        Intent intent = new Intent( context, ZoneContentsActivity.class );
        intent.putExtra( "Zone", zone );
        startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        setContentView( R.layout.activity_add_wifi );
        initViews();
        super.onCreate( savedInstanceState );
        zone = ( Zone ) getIntent().getSerializableExtra( "Zone" );
        setupHubList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
