/*
 * Scans for nearby BLE devices whose advertised names match known model prefixes. When one is
 * close enough, it opens the matching add-device screen for the current zone. onCreate loads the
 * zone's stored devices and asks for fine location permission; scanning starts right away or later
 * in onRequestPermissionsResult. Each scan hit moves to the UI thread and is filtered by name
 * pattern, scanning flag, known names and RSSI. The first hit that passes shows a loading view,
 * vibrates, clears the flag and starts the add screen 600 ms later. A manual button leads to
 * AddDeviceActivity instead.
 */
package com.belrario.Kotlin

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.belrario.AddDeviceActivity
import com.belrario.BleTapAddDevice
import com.belrario.BleTapAddDeviceSpecial
import com.belrario.Zone
import com.belrario.ZonesActivity
import com.smartshade_pro.R
import database.DeviceDatabase
import app.ui.binding.TapNgoBinding
import app.devices.Device
import java.util.regex.Pattern

    class TapNGoActivity : Activity() {

        private val PERMISSION_REQUEST_CODE = 233

        /**
         * 600 × 500 = 300,000 ms, so a scan that finds nothing stops after five minutes.
         */
        private val SCAN_TIMEOUT_MS = 600L * 500
        /**
         * Signal strength in dBm: -55 passes, while -70 is dropped as too far away.
         */
        private val MIN_RSSI = -60
        /**
         * Gate read by processScanResult. The first accepted hit clears it, so later callbacks are
         * ignored even though the radio keeps scanning until the timeout or onPause.
         */
        private var scanning = false
        private val bluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) { (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter }
        private var knownDevices = ArrayList<Device>()
        private lateinit var currentZone: Zone
        private lateinit var loadingScreen: RelativeLayout
        private val deviceDB = DeviceDatabase(this)


        private lateinit var binding: TapNgoBinding


        companion object {

            /**
             * Checked before WB2_PATTERN because any name it matches also matches the general
             * pattern, and only the first match is returned.
             */
            val WB2_INNER_PATTERN = "WB2-[I].*"
            val FBM_PATTERN = "FBM-.*"
            val S44_PATTERN = "S44-.*"
            val S23_PATTERN = "S23-.*"
            val B44_PATTERN = "B44-.*"
            val S42_PATTERN = "S42-.*"
            val MRT_PATTERN = "MRT-.*"
            val WB2_PATTERN = "WB2-.*"
            val SKB_PATTERN = "SKB-.*"
            val SSN_PATTERN = "SSN-.*"
            val MKT_PATTERN = "MKT-.*"
            val ECF_PATTERN = "ECF-.*"
            val SSV_PATTERN = "SSV-.*"
            val BBQ_PROBE_E_PATTERN = "BBQ ProbeE .*"
            val WPH_PATTERN = "WPH-.*"
            private const val LBS_PATTERN = "LBS-.*"

            private val designatedModelRegexes = ArrayList<String>()

            /**
             * Rebuilds the list on every call and returns the first pattern that matches the whole
             * name, or null. Pattern.matches needs a full match, so "S44-A1" gives "S44-.*" and
             * "XS44-A1" gives null. The order decides which pattern is reported when several
             * match.
             */
            fun findMatchingModelRegex(steval: String): String? {
                designatedModelRegexes.clear()
                designatedModelRegexes.add(WB2_INNER_PATTERN)
                designatedModelRegexes.add(WB2_PATTERN)
                designatedModelRegexes.add(FBM_PATTERN)
                designatedModelRegexes.add(S44_PATTERN)
                designatedModelRegexes.add(B44_PATTERN)
                designatedModelRegexes.add(S23_PATTERN)
                designatedModelRegexes.add(S42_PATTERN)
                designatedModelRegexes.add(MRT_PATTERN)
                designatedModelRegexes.add(SKB_PATTERN)
                designatedModelRegexes.add(SSN_PATTERN)
                designatedModelRegexes.add(MKT_PATTERN)
                designatedModelRegexes.add(ECF_PATTERN)
                designatedModelRegexes.add(SSV_PATTERN)
                designatedModelRegexes.add(BBQ_PROBE_E_PATTERN)
                for (regex in designatedModelRegexes) {
                    if (Pattern.matches(regex, steval)) {
                        return regex
                    }
                }
                return null
            }
        }


        private fun setScanning(enable: Boolean) {

            println("SSS Start scanning devices...")
            if (enable) {
                // Each enable call posts its own delayed stop on this thread's looper, and it
                // fires even if scanning was turned off before then.
                Handler().postDelayed({
                    stopScanAfterTimeout()
                }, SCAN_TIMEOUT_MS)
                scanning = true

                bluetoothAdapter?.startLeScan(scanCallback)
            } else {

                scanning = false
                bluetoothAdapter?.stopLeScan(scanCallback)
            }
        }
        private fun stopScanAfterTimeout() {
            scanning = false
            bluetoothAdapter?.stopLeScan(scanCallback)
        }
        private val scanCallback = BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
            handleLeScan(device, rssi, scanRecord) }


        private fun handleLeScan(
            device: BluetoothDevice, rssi: Int,
            scanRecord: ByteArray
        ) {
            // Posts each result to the UI thread, where processScanResult changes views and the
            // scanning flag.
            runOnUiThread { processScanResult(device, rssi) }
        }


        private fun processScanResult(device: BluetoothDevice, rssi: Int) {


            // An unnamed advertiser cannot be matched by model prefix, so it is dropped first.
            if (device.name.isNullOrEmpty()){
                return
            }
            val matchingRegex = findMatchingModelRegex(device.name)



            println("SSS?"+device.name+" RSSI="+rssi)
            // Drops hits that come after the flag was cleared, by an accepted device or a stop,
            // and names that fit no pattern.
            if (!scanning || matchingRegex.isNullOrEmpty()) {
                return
            }

            println("SSS>"+device.name+" RSSI="+rssi)

            // Skip devices that are already in the current zone
            for( dev in knownDevices) {
                // An exact name match against the devices stored for currentZone when onCreate ran
                // means the device is already added.
                if( device.name == dev.name) {
                    return
                }
            }

            if (rssi < MIN_RSSI) {
                return
            }

            loadingScreen.visibility = View.VISIBLE
            vibrate()
            // Cleared before the delayed launch so hits in the next 600 ms cannot queue a second
            // add screen.
            scanning = false

            Handler().postDelayed({
                Log.i("tag", "This'll run 600 milliseconds later")
                val intent: Intent
                // The name picks one of the two add screens. The matched pattern goes along with
                // the zone, name and address.
                if (BleTapAddDevice.isTapDevice(device.name)) intent  = Intent(this, BleTapAddDeviceSpecial::class.java)
                else intent  = Intent(this, BleTapAddDevice::class.java);
                intent.putExtra ("Zone", currentZone);
                intent.putExtra("DeviceName", device.name)
                intent.putExtra("DeviceAddress", device.address)
                intent.putExtra("Regex", matchingRegex)
                startActivity(intent);
            }, 600L)

        }


        fun vibrate(){
            var v:Vibrator =getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            //deprecated in API 26
            //Deprecated in Java
            if(Build.VERSION.SDK_INT >= 26){
                // API 26 and later use a VibrationEffect for a 300 ms pulse at default strength;
                // older versions take the plain duration.
                v.vibrate(VibrationEffect.createOneShot(300,VibrationEffect.DEFAULT_AMPLITUDE))
            }else {
                v.vibrate(300)
            }
        }

        override fun onPause() {
        println("SSS IN onpause Front")
        // Stops the radio when the screen is left. Nothing here starts it again on resume; only
        // the permission path from onCreate does.
        bluetoothAdapter?.stopLeScan(scanCallback)
        super.onPause()
    }

        override fun onBackPressed() {
        //In case of a back event return to the zones screen
        val intent =  Intent(this, ZonesActivity::class.java);
        startActivity(intent)
        super.onBackPressed()
        }

        override fun onCreate(savedInstanceState:Bundle?) {
            super.onCreate(savedInstanceState)
            binding = TapNgoBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // The cast fails if the launcher put no Zone extra, and every later step relies on
            // currentZone.
            currentZone = intent.getSerializableExtra("Zone") as Zone;
            deviceDB.open()
            Log.d("DB SSS", currentZone.getZoneId().toString())
            // Loaded once; processScanResult compares scan names against this list.
            knownDevices = deviceDB.getDevicesByZone(currentZone.getZoneId())
            deviceDB.close()
            loadingScreen = findViewById(R.id.discovering);
            requestLocationPermission()

            binding.run {

                manuSet.setOnClickListener(this@TapNGoActivity::onAddDeviceClicked)
            }
        }

        override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
        ) {
    // Only the first result is checked, because requestLocationPermission asks for one permission.
    // A denial leaves scanning off without any message.
    if (requestCode == PERMISSION_REQUEST_CODE &&
        grantResults.isNotEmpty() &&
        grantResults[0] == PackageManager.PERMISSION_GRANTED
    ) {
        // Permission granted, start Bluetooth scanning.
        println("SSS PERMISSION GRANTED")
        setScanning(true)
    }
}

        fun  requestLocationPermission() {

    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        // Permission is not granted, request it, also when it was asked before and denied, so
        // scanning can start once granted.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_CODE
        )
    } else {
        // Permission is already granted.
        println("SSS Permisson granted already")
        setScanning(true)
    }
}


        private fun onAddDeviceClicked(view : View) {
            // Manual fallback that passes the same zone to AddDeviceActivity.
            val intent = Intent( this, AddDeviceActivity::class.java)
            intent.putExtra("Zone", currentZone)
            startActivity(intent)
        }
}
