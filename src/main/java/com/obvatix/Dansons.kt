/*
 * Finds a hub over BLE, connects to it and sends it the Wi-Fi credentials chosen on screen.
 * onCreate reads the Zone, inflates the layout, fills the Wi-Fi spinner and asks for Bluetooth.
 * When onBluetoothReady reports a connection, a scan starts. A matching hub name is copied into
 * device, and the BLE service is bound. Service discovery then sends an MTU request.
 * okayButtonClicked sends the credentials, saves the hub in the database and starts a 20 second
 * timer that navigates back. isTimerTicking is shared between that timer and appendReceivedData,
 * which hides the loading screen only while the timer is not running.
 */
package com.obvatix

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.devices.Device
import app.devices2.AppConfig
import app.ui.binding.DeviceScreenBinding
import command.CommandDialog
import command.BleCommandMaker
import command.Logger
import command.WifiScanner
import com.belrario.Zone
import com.smartshade_pro.R
import database.DatabaseSession
import database.DeviceDatabase
import kotlin.properties.Delegates
import org.json.JSONObject

@SuppressLint("Registered")
open class Dansons : DeviceActivity() {

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    var logTag = "SSS " + javaClass.simpleName
        private set

    /**
     * Reading this before onCreate assigns it throws IllegalStateException.
     */
    var GREY_COLOUR_ID: Int by Delegates.notNull()

    /**
     * True only during the 20 second countdown started in okayButtonClicked.
     */
    var isTimerTicking = false
    private var createCount: Int = 0
    var isScanPending = false
        private set
    private lateinit var binding: DeviceScreenBinding
    /**
     * Kept so onDestroy can cancel the countdown.
     */
    private var finishTimer : CountDownTimer? = null

    /**
     * Removes any stored device with this name and every device in the current zone, inserts one
     * hub row, then reads it back by name. Both database helpers are opened at the start and
     * closed before returning.
     */
    private fun saveHub(hubName: String, hubMac: String): Device {

        //Save hub into DB
        val mSession: DatabaseSession = DatabaseSession(context)
        val mDbHelper: DeviceDatabase = DeviceDatabase(context)
        mSession.open()
        mDbHelper.open()
        mDbHelper.deleteDeviceByName(hubName)
        // After this delete, the zone holds only the hub inserted below.
        mDbHelper.deleteDevicesByZone(zone.zoneId)

        //Generate Grill ID
        val newDeviceId: Int = mSession.lastDeviceId
        // The id used is one past the last id. It is stored only when the insert returns a value
        // above -1.
        val newStartId: Long = mDbHelper.insertDevice(
            applicationContext, newDeviceId + 1, zone.zoneId, "default_make", hubName, "Hub", "default_make", "Off",
            hubMac, "default_password", 0, "default_make", "default_make", "Channel 1", 0, "Channel 2", 0,
            "Channel 3", 0, "Channel 4", 0, "Channel 5", 0, false
        )
        if (newStartId > -1) {
            mSession.lastDeviceId = newDeviceId + 1
        } else {
            Log.e(logTag, "saveHubToDb: SSS FAIL TO CREATE DEVICE, ID = $newStartId")
        }
        println("SSS ID = $newStartId")

        // Looked up by name rather than by the returned insert id.
        val device = mDbHelper.getDeviceByName(hubName)

        mDbHelper.close()
        mSession.close()

        return device
    }

    //Scan Ble ***********************************************************************************

    private fun setScanning(enable: Boolean) {
        // The delayed stop is posted before the scan starts, so the scan ends after 8000 ms even
        // if no hub is found. finishScan stops it earlier when a hub matches.
        if (enable) {
            Handler().postDelayed({
                bluetoothAdapter!!.stopLeScan(scanCallback)
            }, 8000)

            bluetoothAdapter!!.startLeScan(scanCallback)
        } else {
            bluetoothAdapter!!.stopLeScan(scanCallback)
        }
    }

    private fun finishScan() {
        bluetoothAdapter!!.stopLeScan(scanCallback)
        println("SSS Scanning finishes")
    }

    /**
     * Called for each advertisement seen during the scan.
     */
    private val scanCallback =
        BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
            if (device.name != null) {
                if (device.name.contains("HUB-G") && device.name.length >= 11) {
                    // Only names that contain "HUB-G" and are at least 11 characters long are
                    // used. For example, "HUB-GA1B2C3" gives "A1B2C3" and the thing name
                    // "WiFi_HUB-GA1B2C3" with an underscore after "HUB-G".
                    val macId = device.name.substring(5, 11)
                    val awsThingName = "WiFi_HUB-G_$macId"
                    Log.e(logTag, "aws thing name : $awsThingName")
                    //Remember the found hub as the selected device
                    Log.d(logTag, "Found ble >" + device.name + " with mac address=" + device.address)
                    // Inside this lambda, this is the activity, so these lines write the
                    // activity's device. The bare device is the scanned BluetoothDevice parameter.
                    this.device.name = device.name
                    this.device.address = device.address
                    // Posted to the main thread because the view must not be changed from the scan
                    // callback.
                    this.runOnUiThread { binding.settingPage.hubIdView.text = device.name }
                    finishScan()
                    // Binding leads to onBleGattServicesDiscovered once the hub's services are
                    // found.
                    bindBleService()
                }
            }
        }

    /**
     * Lists each SSID once, in the order first seen. For example, scan results "Home", "Home",
     * "Guest" give the items "Home" and "Guest".
     */
    private fun populateWifiList(activity: Activity) {
        val scanResult: List<ScanResult> = WifiScanner.getScanResults(activity)
        val spinner: Spinner = activity.findViewById(R.id.wifiList)
        val listItemNames = ArrayList<String>()
        for (i in scanResult.indices) {
            if (!listItemNames.contains(scanResult[i].SSID)) {
                listItemNames.add(scanResult[i].SSID)
            }
        }

        val spinnerBoxArrayAdapter = ArrayAdapter<String>(
            activity,
            R.layout.custom_spinner_wifi,
            listItemNames
        )

        spinnerBoxArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown)
        spinner.adapter = spinnerBoxArrayAdapter
        spinner.onItemSelectedListener = SpinnerSelectionListener(spinner)
        spinner.setSelection(0)
    }

    /**
     * Does nothing when no view has focus.
     */
    private fun hideKeyboard() {

        val focusedView = this@Dansons.currentFocus
        if (focusedView != null) {
            val inputManager = this@Dansons.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    /**
     * Must run before anything reads binding, which is lateinit. onCreate calls it before
     * populateWifiList.
     */
    protected open fun inflateLayout() {
        binding = DeviceScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    //Connect via BLE ****************************************************************************

    fun connectViaBle(){
        Logger.error("SSS", "Wifi is not available. Trying to connect via BLE")
        requestBluetoothEnable()
    }

    /**
     * A false result leaves the scan unstarted.
     */
    override fun onBluetoothReady(didConnect: Boolean) {
        if(didConnect){
            setScanning(true)
        }
    }

    /**
     * Only logs the choice; okayButtonClicked reads the spinner's selected item directly.
     */
    class SpinnerSelectionListener(private val spinner: Spinner) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            Logger.error("Spinner Tool", "onCreate the final selected item is: " + spinner.selectedItem)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Only JSON messages with id 999 act. For example, {"id":999} hides the loading screen, but
     * not while the 20 second timer is running.
     */
    override fun appendReceivedData(data: String) {
        super.appendReceivedData(data)

        Logger.debug(logTag, "onBleGattDataReceived##: ${data}")
        try {
            val json = JSONObject(data)
            val id = json.getInt("id")
            when (id) {
                999 -> {
                    runOnUiThread {
                        if (!isTimerTicking) binding.loadingScreen.root.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            // Data that is not a JSON message with an "id" is ignored
        }
    }

    override fun onBleGattServicesDiscovered() {
        super.onBleGattServicesDiscovered()
        Logger.debug("", "SSS Bluetooth is discovered. Ready to send command? ")

        bleService.setCallback(this)

        if (bleService == null) {
            return
        }

        // The MTU request is the first command sent after the hub's services are found.
        runCommandTask("Not available",  "Request MTU")
    }

    /**
     * Overridden to only log, so the parent's version does not run. Scanning here starts from
     * connectViaBle instead.
     */
    override fun initBluetooth() {
        Logger.debug("", "Disable parent class functionalities")
    }

    open fun emptySpaceOnClick(view: View?) {
        Logger.debug("", "SSS Setting page empty space clicked.")
    }

    /**
     * Both the SSID and the password must be non-empty. Otherwise the screen is left through
     * onBackPressed.
     */
    fun okayButtonClicked(v: View) {
        hideKeyboard()
        val ssid: String = binding.settingPage.wifiList.selectedItem?.toString() ?: ""
        val password: String = binding.settingPage.wifiPasswordInput.text.toString()

        if (ssid.isNotEmpty() && password.isNotEmpty()) {
            Logger.debug("", "$logTag SSS wifi credential entered.")
            AppConfig.putString("Wifi_SSID", ssid)
            AppConfig.putString("Wifi_Password", password)

            //send BLE command
            Logger.debug(logTag, "SSS sending Normalizer.Form ssid = $ssid")
            val cmd = BleCommandMaker().buildWifiCommand(ssid, password)
            runCommandTask(cmd, "Command Set")

            // Set before the loading screen is shown, so a 999 message during the countdown cannot
            // hide it.
            isTimerTicking = true
            CommandDialog().show(this,
                "Wifi Set Up Initiated",
                "Please wait while your grill is connecting to your WiFi network." +
                        " The loading screen will appear and once the process is completed" +
                        " you will be taken to the device screen. You can click on the tile to re enter your grill.",
                "OK",
                "Do Nothing"
            )

            binding.loadingScreen.root.visibility = View.VISIBLE

            //Save hub
            val bleName: String = this.device.name
            val bleAddress: String = this.device.address
            saveHub(bleName, bleAddress)

            //After 20 seconds, leave the setup screen.
            val timer = object : CountDownTimer(20000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Logger.debug("", "SSS isTimerticking = $isTimerTicking ,seconds remaining: " + millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    isTimerTicking = false
                    Logger.debug("", "$logTag SSS delay finishes. isTimerTicking = $isTimerTicking")
                    try{
                        // Wrapped in try so that an exception from navigateBack is only printed.
                        navigateBack()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Start this timer
            finishTimer = timer.start()

        } else {
            Logger.debug("", "$logTag SSS Wifi credential is not available yet.")
            onBackPressed()
        }
    }

    /**
     * The Zone must be read first because saveHub uses its zoneId. The cast throws if the intent
     * has no Zone extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val invokingIntent: Intent = getIntent()
        zone = invokingIntent.getSerializableExtra("Zone") as Zone
        GREY_COLOUR_ID = getColor(R.color.schedule_dark_grey)
        createCount++

        inflateLayout()
        populateWifiList(this)
        connectViaBle()
    }

    /**
     * Stops the BLE service on every pause; the call is skipped when bleService is null.
     */
    override fun onPause() {
        super.onPause()
        Logger.error(logTag, "onPause: is here")

        val service = bleService
        service?.stopSelf()
    }

    /**
     * Shown again on each resume, and hidden by the next 999 message while no timer runs.
     */
    override fun onResume() {
        super.onResume()
        binding.loadingScreen.root.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Cancelling here keeps onFinish from calling navigateBack after the activity is
        // destroyed.
        finishTimer?.cancel()
        finishTimer = null
        super.onDestroy()
    }

    /**
     * Empty hook that subclasses may override.
     */
    open fun refresh() {}
}
