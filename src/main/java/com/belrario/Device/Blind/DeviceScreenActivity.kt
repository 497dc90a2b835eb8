/*
 * Drives the blind control screen. On create it inflates the layout, binds the shared settings
 * page, loads the zone's devices and hub from the device database, and wires the notification,
 * cloud and settings controls. While resumed it refreshes the outside temperature from the zone's
 * first Weather device after a delay. In hub mode with a hub present it also queries the hub's
 * cloud status in a coroutine, and pausing cancels both. initialize chooses hub or Bluetooth setup
 * from hubSetupMode and stores a shortened hub id under "hub id alexa", which the cloud page and
 * assistant linking read back and trim again.
 */
package com.belrario.Device.Blind

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import auth.AuthCallback
import auth.AuthManager
import auth.UserSession
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.belrario.Device.DeviceBaseBleActivity
import com.belrario.GoogleAssistantManager
import com.belrario.Zone
import com.smartshade_pro.R
import command.CloudModeApi
import database.DeviceDatabase
import app.devices.Device
import app.blind.DeviceDialogs
import handlers.NotificationHelper
import app.blind.WifiCommandPublisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.ui.binding.BlindBinding
import app.ui.binding.SettingsNewBinding
import org.json.JSONObject
import app.devices2.AppConfig
import app.devices2.exportDevices
import teltalor.TeltaLor

/**
 * It is both the screen and the AuthCallback handed to AuthManager.startAuthCheck on each resume.
 * Subclasses can supply their own layout through initBinding and override the open hooks.
 */
open class DeviceScreenActivity : DeviceBaseBleActivity(), AuthCallback {

    protected lateinit var tvTitle: TextView
    protected lateinit var settingPage: RelativeLayout
    protected lateinit var demoStartRightCorner: ImageView
    protected lateinit var demoFinishLeftCorner: ImageView
    protected lateinit var dialogHandler: DeviceDialogs
    protected lateinit var videoView: VideoView

    /**
     * It is read only when the settings page is confirmed. Its checked state becomes the saved
     * "Is_Fahrenheit_Mode" that the outside temperature display reads.
     */
    open lateinit var rdbFahrenheit: RadioButton
    open lateinit var rdbCelsius: RadioButton
    lateinit var ioTHandler: WifiCommandPublisher
    lateinit var hubIDTextView: TextView
    lateinit var btIdTextView: TextView
    @JvmField
    var deviceHub: Device? = null
    lateinit var cloudPage: RelativeLayout
    lateinit var cloudIconSetting: ImageView
    lateinit var okayButtonCloud: ImageButton
    lateinit var waitingscreenLayout: LinearLayout
    lateinit var titleEditText: EditText
    @JvmField
    var hubSetupMode: Boolean = false
    @JvmField
    protected var deviceList: List<Device> = ArrayList()
    /**
     * onCreate sets it to "SSS " plus the runtime class name, so subclasses log under their own
     * names.
     */
    lateinit var logTag2: String

    /**
     * SupervisorJob keeps one failed status query from cancelling the whole scope. onPause cancels
     * only its children.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)


    private lateinit var binding:BlindBinding

    /**
     * The settings page that every screen's layout includes (activity_settings_new), bound after
     * initBinding whichever layout the screen set.
     */
    private lateinit var settingsNew: SettingsNewBinding

    /**
     * It is created with the activity, so the runnable runs on that thread's looper, where it may
     * touch views.
     */
    private val outsideTempHandler = Handler()
    private val outsideTempRunnable = Runnable { fetchOutsideTemperature(this) }

    open fun scheduleOutsideTempRefresh() {
        // The refresh runs 3.5 s later on this thread's looper. It is posted again on every resume
        // and is removed on pause.
        outsideTempHandler.removeCallbacks(outsideTempRunnable)
        outsideTempHandler.postDelayed(outsideTempRunnable, 3500L)
    }

    /**
     * From outsideTempRunnable, activity is always this screen. The request's callbacks hand the
     * result to onWeatherSuccess or onWeatherError.
     */
    private fun fetchOutsideTemperature(activity: DeviceScreenActivity) {
        // Only the first device of type "Weather" in the zone is refreshed. The cast assumes every
        // such device is a TeltaLor.
        for (i in activity.deviceList.indices) {
            if (activity.deviceList[i].type == "Weather") {

                val tempWeather = activity.deviceList[i] as TeltaLor

                tempWeather.refresh(
                    activity.context,
                    activity.zone,
                    { response ->
                        onWeatherSuccess(tempWeather, activity, response)
                    },
                    { error ->
                        onWeatherError(tempWeather, activity, error)
                    }
                )
                // The break stops after the first Weather device, so each refresh sends at most
                // one request.
                break
            }
        }
    }

    private fun onWeatherSuccess(
        tempWeather: TeltaLor,
        activity: DeviceScreenActivity,
        response: JSONObject
    ) {
        // The device is updated from the response before the display value is read from it.
        tempWeather.updateFromJson(activity.context, response.toString())

        // Fahrenheit is the default when no unit has been saved on the settings page.
        val isFahrenheit: Boolean =
            AppConfig.getBoolean("Is_Fahrenheit_Mode", true)

        val temperature = if (isFahrenheit) {
            tempWeather.weatherFahrenheit
        } else {
            tempWeather.weatherDegree
        }

        activity.findViewById<TextView>(R.id.outsideTemp).text = temperature
    }

    private fun onWeatherError(
        tempWeather: TeltaLor,
        activity: DeviceScreenActivity,
        error: VolleyError
    ) {
        // On failure the outsideTemp view is not written here.
        tempWeather.showUnavailable(activity.context)

        Log.d(activity.logTag2, "setOutsideTemperature: FAIL weather")
        Log.e(activity.logTag2, "######\nonErrorResponse: $error")

        // In Volley, NoConnectionError is a NetworkError subtype, so the first branch catches it
        // before the NetworkError branch. Types not listed get only the general log above.
        when (error) {
            is TimeoutError, is NoConnectionError ->
                Log.d(activity.logTag2, "setOutsideTemperature: timeout error")

            is AuthFailureError ->
                Log.d(activity.logTag2, "setOutsideTemperature: auth error")

            is ServerError ->
                Log.d(activity.logTag2, "setOutsideTemperature: server error")

            is NetworkError ->
                Log.d(activity.logTag2, "setOutsideTemperature: network error")

            is ParseError ->
                Log.d(activity.logTag2, "setOutsideTemperature: parse error")
        }
    }


    /**
     * Subclasses override this to set their own layout. That layout must include
     * activity_settings_new and the ids onCreate and initViews look up.
     */
    protected open fun initBinding() {

        binding = BlindBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // This must run before the settings binding and every findViewById below, since they all
        // search the content view it sets.
        initBinding()
        // It is bound here, before initNotificationSwitch and bindClickListeners use it.
        settingsNew = SettingsNewBinding.bind(findViewById(R.id.activity_settings_new))

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        logTag2 = "SSS " + javaClass.simpleName
        settingPage = findViewById(R.id.settingPage)
        demoStartRightCorner = findViewById(R.id.demoStartRightCorner)
        demoFinishLeftCorner = findViewById(R.id.demoFinishLeftCorner)

        tvTitle = findViewById(R.id.blind_title)
        // The title is set before initViews, which copies it into the rename field's hint.
        tvTitle.setText(device.getTypeLabel())

        // A missing or wrongly typed extra makes this cast throw. The zone must be read before the
        // lookups by zone id below and in initViews.
        zone = intent.getSerializableExtra("Zone") as Zone

        // The database is opened only around each query and closed right after it.
        deviceDatabase.open()
        deviceList = deviceDatabase.getDevicesByZone(zone.zoneId)
        deviceDatabase.close()

        initNotificationSwitch()

        //---- video view  ----

        videoView = findViewById(R.id.videoView)
        // This builds a URI for the raw video resource; nothing here starts playback.
        val uri = Uri.parse("android.resource://${packageName}/${R.raw.blinds}")
        videoView.setVideoURI(uri)

        //-----  setting page view  -----
        rdbFahrenheit = findViewById(R.id.rdb_fahrenheit)
        rdbCelsius = findViewById(R.id.rdb_celsius)

        waitingscreenLayout = findViewById(R.id.waitingscreenLayout)

        bindClickListeners()

        //-------  dialog handler  -------
        dialogHandler = DeviceDialogs(this)

        initViews()

    }

    fun bindClickListeners() {
        // The corner buttons act like the switch, but they set the demo state. They change neither
        // the switch nor the saved "Timed notification" flag.
        demoStartRightCorner.setOnClickListener {
            println("SSS demoStartRightCorner on click")
            NotificationHelper(this).setState(NotificationHelper.ENABLED_DEMO)
            settingsNew.notificationStatusText.text = "Notification: On"
            DeviceDialogs.showAlert(this, "Notification Enabled", "7 day Pilot on time notification is enabled.")
        }

        demoFinishLeftCorner.setOnClickListener {
            println("SSS demoFinishLeftCorner on click")
            settingsNew.notificationStatusText.text = "Notification: Off"
            NotificationHelper(this).cancel()
        }

    }

    fun initNotificationSwitch(){
        // The checked state is restored before the listener is attached, so restoring it does not
        // re-arm the notification or show the alert.
        settingsNew.switchNotification.isChecked = AppConfig.getBoolean("Timed notification",false)
        settingsNew.notificationStatusText.text = if (settingsNew.switchNotification.isChecked) "Notification: On" else "Notification: Off"

        settingsNew.switchNotification.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                NotificationHelper(this).setState(NotificationHelper.ENABLED_TIMED)
                settingsNew.notificationStatusText.text = "Notification: On"
                DeviceDialogs.showAlert(this, "Notification Enabled", "7 day Pilot on time notification is enabled.")
            } else {
                settingsNew.notificationStatusText.text = "Notification: Off"
                NotificationHelper(this).cancel()
            }

            // The flag is saved after either branch, so the next onCreate restores the switch as
            // the user left it.
            AppConfig.putBoolean("Timed notification", isChecked)
        }
    }


    open fun initViews(){
        cloudIconSetting = findViewById(R.id.cloud)
        cloudIconSetting.setOnClickListener { showCloudPage() }
        okayButtonCloud = findViewById(R.id.btn_ok_setting_cloud)
        okayButtonCloud.setOnClickListener { cloudPage.visibility = View.GONE }

        // connection mode 1 means the device is reached through the wifi hub
        hubSetupMode = (device.connectionMode == 1)
        settingPage = findViewById(R.id.settingPage)
        cloudPage = findViewById(R.id.cloudPage)
        dialogHandler = DeviceDialogs(this)
        titleEditText = findViewById(R.id.ed1)
        // The hint shows the current title, so an untouched field reads as the existing name.
        titleEditText.setHint(tvTitle.getText())

        hubIDTextView = findViewById(R.id.hubIdText)
        btIdTextView = findViewById(R.id.btIdTextView)
        deviceDatabase.open()
        // This is null when the zone has no hub; initialize and onResume both branch on that.
        deviceHub = deviceDatabase.getHubForZone(zone.zoneId)
        deviceDatabase.close()

        ioTHandler = WifiCommandPublisher(this)
    }

    open fun showCloudPage() {

        // Get device address
        val bleID = device.getAddress()

        // With the default "N/A", substring(2) gives "A", which the check below treats as no hub.
        // A stored "E_FGH" shows "FGH". A stored value shorter than two characters makes substring
        // throw.
        val trimmedHouseId =
            AppConfig.getString("hub id alexa", "N/A").substring(2)

        if (trimmedHouseId != "A") {
            hubIDTextView.setText(trimmedHouseId)
        }

        // For an address such as AA:BB:CC:DD:EE:FF, the field shows AABBCCDDEEFF.
        val stripped = bleID.replace(":", "")
        btIdTextView.setText(stripped)

        cloudPage.visibility = View.VISIBLE

    }



    override fun onGattServicesDiscovered() {
        super.onGattServicesDiscovered()
        val mWifiManage = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val siteName = device.getName()
        // After service discovery, Wi-Fi is turned on for every device whose name lacks the "SKB-"
        // prefix. initialize turns it off for Bluetooth-mode devices that lack both the SKB- and
        // SSN- prefixes.
        if (!siteName.startsWith("SKB-")) {
            mWifiManage.setWifiEnabled(true)
        }
    }

    override fun initialize() {
        val mWifiManage = context.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        // In hub mode the base initialize is not called. Only the hub id is stored, or the
        // hub-required dialog is shown.
        if (hubSetupMode) {
            if (deviceHub == null) {
                dialogHandler.showChoiceDialog("WIFI Hub Required", "There is no wifi hub available in this zone. Please set up your wifi hub in the device list page and try again.", "OK", "GO BACK")
            } else {
                Log.d(logTag2, "WIFI onCreateInit: hub =$deviceHub")
                // Example: hub name ABCDEFGH becomes ABCDE_FGH, and substring(4) keeps E_FGH.
                // showCloudPage and linkAlexaDevice later drop two more characters, leaving FGH.
                // The hub name needs at least five characters.
                var hubIdFull = deviceHub!!.getName().substring(0, 5) + "_" + deviceHub!!.getName().substring(5)
                hubIdFull = hubIdFull.substring(4)
                AppConfig.putString("hub id alexa", hubIdFull)
            }
        } else {
            if (device.getName().startsWith("SKB-") || device.getName().startsWith("SSN-")) {
                Log.e(logTag2, "onCreateInit: SKB not touching wifi")
            } else {
                Log.e(logTag2, "onCreateInit: not SKB SSN," + device.getName())
                mWifiManage.setWifiEnabled(false)
            }

            if (deviceHub != null) {
                Log.d(logTag2, "BLE onCreateInit: hub =$deviceHub")
                // This is the same derivation as in the hub-mode branch.
                var hubIdFull = deviceHub!!.getName().substring(0, 5) + "_" + deviceHub!!.getName().substring(5)
                hubIdFull = hubIdFull.substring(4)
                AppConfig.putString("hub id alexa", hubIdFull)
            }

            // The base initialize runs only in Bluetooth mode, after the Wi-Fi state and hub id
            // are set.
            super.initialize()
        }
    }

    open fun settingButtonOnClick(v: View) {
        settingPage.visibility = View.VISIBLE
    }

    private fun hideWaitingScreen() {
        waitingscreenLayout.visibility = View.GONE
    }

    /**
     * This hook is called with "Task_InsideTempCheck" after the settings page closes; it does
     * nothing here.
     */
    protected open fun onTaskStarted(taskName: String) {
    }

    /**
     * Brings the controls in line with the mode on every resume; screens that grey out the
     * controls hub mode ignores override it.
     */
    open fun refreshControls() {
    }

    /**
     * @return the waiting screen, which stays up until the device (or in hub mode the hub's
     * status) answers
     */
    open fun progressView(): View = waitingscreenLayout

    /** Ends the busy state that a screen's command started; screens with a busy state override it. */
    open fun hideUpProgress() {
    }

    open fun settingPageOkOnClick(v: View?) {

        val newTitle = titleEditText.text.toString()
        val dIDint = device.getDeviceId()
        val dID = Integer.toString(dIDint)

        deviceDatabase.open()
        Log.v("SSS", " b4 The new title is $newTitle with device_hub id =$dID")

        // The device is renamed only when the text differs from the current label and is not
        // empty. An empty field keeps the old name.
        if (newTitle != device.getTypeLabel()) {
            val length = newTitle.length
            if (length > 0) {
                Log.v("SSS", " The new title is $newTitle with id =${dID}len =$length")
                val waitdID = Integer.parseInt(dID)
                val success = deviceDatabase.renameDevice(waitdID, newTitle)

                // The label in memory and on screen changes only when renameDevice returns a
                // positive result.
                if (success > 0) {
                    Log.d(logTag2, "settingPageOkOnClick: Change name successful!")
                    tvTitle.setText(newTitle)
                    device.setTypeLabel(newTitle)
                    device.setTypeLabel(newTitle)
                }
            } else {
                Log.v("SSS", "nothing entered to rename device_hub.")
            }
        }

        deviceDatabase.close()

        // Save temperature mode
        val isFahrenheitMode = rdbFahrenheit.isChecked()
        // The unit is saved on every OK, so the next temperature refresh shows the chosen unit.
        AppConfig.putBoolean("Is_Fahrenheit_Mode", isFahrenheitMode)

        settingPage.setVisibility(View.GONE)
        onTaskStarted("Task_InsideTempCheck")
        waitingscreenLayout.setVisibility(View.VISIBLE)

        // The waiting screen hides after 3 s whether or not anything has answered. The no-argument
        // Handler uses this thread's looper.
        Handler().postDelayed({
            hideWaitingScreen()
        }, 3 * 1000)
    }

    //---- cloud button ----
    open fun connectHub() {
        // Through GoogleAssistantManager, it removes this device, by name, for the signed-in user.
        val assistantManager = GoogleAssistantManager(this)
        assistantManager.removeDevice(UserSession.getUserId(), device.getName())
    }

    open fun linkAlexaDevice() {
        val houseID = AppConfig.getString("hub id alexa", "N/A")
        val iFlameUserEmail = UserSession.getUserId()

        // "N/A" is the stored default until initialize has saved a hub id.
        if (houseID == "N/A") {
            dialogHandler.showOptionalChoice(
                "Hub Connection",
                "No hub is connected to this device_hub. Please set up the hub and try again.",
                "OK", "DO NOTHING"
            )
        } else {
            val deviceIdAlexa = "CON" + device.getAddress().replace(":", "")
            val assistantManager = GoogleAssistantManager(this)
            // The house id is passed with its first two characters dropped, as on the cloud page,
            // and the device id is "CON" plus the colon-free address.
            assistantManager.addDevice(
                iFlameUserEmail,
                houseID.substring(2),
                device.getTypeLabel(),
                device.getName(),
                deviceIdAlexa,
                "iFlame user email TBC",
                device.getDescription()
            )
        }
    }

    open fun enableAlexa(enable: Boolean) {
        Log.d(logTag2, "enableAlexa")
        // It uses a separate DeviceDatabase instance, opened and closed here. exportDevices runs
        // only after the update and close.
        val zoneDb = DeviceDatabase(applicationContext)
        zoneDb.open()
        zoneDb.updateAlexaEnabled(device.getDeviceId(), enable)

        zoneDb.close()
        exportDevices(this)
    }

    open fun alexaButtonOnClick(v: View?) {
        Log.d(logTag2, "alexaButtonOnClick: ")
        dialogHandler.showAlexaDialog()
    }

    open fun emptySpaceOnClick(v: View) {
        Log.d(logTag2, "Empty space clicked.")
    }

    open fun googleAssistOnClick(v: View) {
        Log.d(logTag2, "googleAssistOnClick: ")
        dialogHandler.showGoogleAssistDialog("Enable Device", "Disable Device")
    }

    override fun onResume() {
        super.onResume()

        // The refresh is posted on every resume and onPause removes it, so only a resumed screen
        // starts weather requests.
        scheduleOutsideTempRefresh()
        refreshControls()
        AuthManager.startAuthCheck(this, this)

        // The cloud status query runs only in hub mode with a hub in the zone.
        if (!hubSetupMode || deviceHub == null) {
            return
        }

        // It runs on the main dispatcher, and onPause cancels it if it is still running.
        coroutineScope.launch {
            CloudModeApi.queryStatus(
                deviceHub!!.name,
                this@DeviceScreenActivity
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // cancel running work only, so the scope can still launch on the next resume
        coroutineScope.coroutineContext.cancelChildren()
        // This removes a pending refresh so that no request starts while the screen is paused.
        outsideTempHandler.removeCallbacks(outsideTempRunnable)
    }




}
