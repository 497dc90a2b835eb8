/*
 * Device screen that takes a Device and a Zone from the launching intent, picks a connection mode
 * from the device, and connects over BLE as soon as the ESP32 service binds. Mode 4 also holds a
 * cloud connection that is resumed on resume and torn down on stop. A scan callback can replace
 * the device's address when a device advertising the same name is seen. Disconnects still go
 * through the base retry logic, only with extra logging.
 */
package com.obvatix;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;


import com.belrario.Zone;

import app.devices.Device;

import app.callback.ResultCallback;

import cloud.CloudConnection;

public class DeviceActivity extends BaseBleActivity implements ResultCallback {

    private final String tag2 = getClass().getSimpleName();
    /**
     * onCreate sets 1 for BLE, 3 for demo and 4 for zero-conf, and its switch treats 2 as Wi-Fi; a
     * device neither found over BLE nor named Demo keeps 0 and hits the default branch.
     */
    public int teleMode; // 连接模式
    public String deviceName;
    protected boolean scanning = false;
    // zero conf 
    public CloudConnection cloudConnection;
    public String hostAddress;
    public Device device;
    public Zone zone;

    // 显示消息，提示检测不到 Internet 连接。请确保 Internet 网络可用，并且此应用程序具有 Internet 权限。
    private void showNoInternetToast() {
        Toast.makeText(this,
                "iGloo can not detect Internet connection.\n Please ensure the Internet network is available \nAnd Internet premission is given to this app.",
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Runs for each scan result and moves the check to the UI thread, so device is changed only
     * there. A name match alone replaces the address, even when it is unchanged.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int i, byte[] bArr) {
            DeviceActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 检查蓝牙设备名称是否不为空，并且与 deviceName 相同
                    if (bluetoothDevice.getName() != null && bluetoothDevice.getName().equals(DeviceActivity.this.deviceName)) {
                        String previous = DeviceActivity.this.device.getAddress();
                        DeviceActivity.this.device.setAddress(bluetoothDevice.getAddress());
                        // logger
                        System.out.println("SSS Reset Device to >> " + bluetoothDevice.getAddress() + " | previous = " + previous + " isScanning = " + DeviceActivity.this.scanning);
                    }
                }
            });
        }
    };

    /**
     * Unlike the base version, connects to this.device as soon as the service is connected and
     * initialized, so no separate connectDevice call is needed; if initialize fails, the activity
     * finishes and no connect is tried.
     */
    @Override
    public void bindBleService() {

        // 创建一个新的 ServiceConnection 对象
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                System.out.println("Service Connected");
                DeviceActivity.this.bleService = ((BluetoothLeServiceESP32.LocalBinder) iBinder).getService();
                if (!DeviceActivity.this.bleService.initialize()) {
                    Log.e(DeviceActivity.this.tag2, "Unable to initialize Bluetooth");
                    DeviceActivity.this.finish();
                    return;
                }
                DeviceActivity.this.connectDevice(DeviceActivity.this.device);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                DeviceActivity.this.bleService = null;
                System.out.println("Server is disconnected!");
            }
        };
        Log.d(tag2, "init_setup_bluetooth: with device" + this.device.getName() + " and mac=" + this.device.getAddress());

        // 创建 Intent 等方式，
        // 调用 bindService() 以绑定 GATT 服务。
        bindService(new Intent(this, BluetoothLeServiceESP32.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.serviceBound = true;
        registerGattReceiver();
    }

    @Override
    public void onBleGattDisconnect() {
        // logger
        System.out.println("SSS Ready to call disconnect in xxx ms.");
        // Routes through disconnectSilently, which still runs the base reconnect and give-up
        // logic.
        disconnectSilently();
    }

    public void disconnectSilently() {
        // logger
        System.out.println("SSS isScanning (should be false) is " + this.scanning);
        super.onBleGattDisconnect();
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 禁用 Android 屏幕旋转功能，固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The Device extra is required, since every check below reads its name.
        this.device = (Device) getIntent().getSerializableExtra("Device");
        this.deviceName = this.device.getName();
        this.zone = (Zone) getIntent().getSerializableExtra("Zone");
        if (this.device.isBleFound()) {
            // A name starting with IGTST selects mode 4; any other device found over BLE gets mode
            // 1.
            if (this.device.getName().matches("IGTST(.*)")) {
                this.teleMode = 4;
            } else {
                this.teleMode = 1;
            }
        }

        // Demo 设备使用演示模式
        if (this.device.getName().contains("Demo")) {
            // Checked after the BLE test, so a Demo device ends in mode 3 even when it was found
            // over BLE.
            this.teleMode = 3;
        }

        // 4 选 1
        switch (this.teleMode) {

            case 1:
                // 使用 Log.d 方法输出调试信息，表示正在初始化蓝牙连接部分。
                Log.d(this.tag2, "onCreate : start bluetooth part");
                break;

            case 2:
                Log.d(this.tag2, "onCreate : start wifi part");

                // 当前没有 Internet连接，调用 onBackPressed() 方法，模拟用户点击返回按钮。
                if (!isInternetConnected()) {
                    // Without Internet, the toast is shown and the screen goes back, which ends
                    // this activity.
                    showNoInternetToast();
                    onBackPressed();
                    break;
                }
           
                break;

            case 3:
                // 演示模式
                Log.e(this.tag2, "onCreate: TELE_MOD_DEMO does nothing.");
               
                break;
            case 4: // 零配置服务（ZeroConf）模式
                Log.e(this.tag2, "onCreate: TELE_MOD_NSD try search the nearby services, But the activity will do the init part.");
               
                break;

            // 如果模式不是上述四种之一，则输出错误信息，表示非法的模式。
            default:
                Log.e(this.tag2, "onCreate : illegal TELE_MOD: " + this.teleMode);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果处于零配置服务（zero config service）模式，并且已经建立了云连接（cloudConnection），则调用云连接的 restart() 方法。
        if (this.teleMode == 4) {
            // Only mode 4 with an existing cloud connection resumes it; onStop sets the field to
            // null, so after a stop there is nothing to resume until a new connection is assigned.
            if (this.cloudConnection != null) {
                this.cloudConnection.resume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 零配置服务模式下停止并释放云连接
        int i = this.teleMode == 4 ? 1 : 0;
        CloudConnection cloudConnection2 = this.cloudConnection;
        // The bitwise AND of two 0-or-1 flags is nonzero only in mode 4 with a connection present;
        // mode 4 with a null connection gives 1 & 0 = 0 and skips teardown.
        if ((i & (cloudConnection2 == null ? 0 : 1)) != 0) {
            cloudConnection2.tearDown();
            this.cloudConnection = null;
        }
    }


    @Override
    public void onResult(String str, String[] strArr, int i) {
    }

    @Override
    public void onCancel() {

        // 零配置服务解析到服务诱发的动作, bonjour
        Log.d(this.tag2, "onNsdServiceResolved: get the zero config service host address ");
        // Requires cloudConnection to be set and its service info resolved; the host is stored as
        // a text address.
        this.hostAddress = this.cloudConnection.getServiceInfo().getHost().getHostAddress();
    }
}
