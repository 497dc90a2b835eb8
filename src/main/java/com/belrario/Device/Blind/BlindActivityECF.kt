/*
 * Drives a fire device over BLE from a blind screen, sending named tasks through selectedBlind and
 * reading their responses back in onActionCommandsTaskComplete. Once services are discovered it
 * queries the device, then polls on a repeating handler. Flame state from the responses is kept in
 * fireOn, which gates the on and off buttons. The flame video and the "fireStatus" preference
 * follow that state. initBinding must run before any task is sent, since it creates selectedBlind.
 */
package com.belrario.Device.Blind

import android.app.AlertDialog
import android.os.Handler
import android.util.Log
import android.view.View
import app.blind.BlindTaskSteps
import app.devices2.AppConfig
import app.ui.binding.SettingsNewBinding
import com.smartshade_pro.R

class BlindActivityECF : BlindActivity() {

    lateinit var selectedBlind: BlindTaskSteps
    /**
     * Last flame state reported by the device. It is set from fire status replies and from the
     * final pin value of an on or off command.
     */
    private var fireOn = false
    /**
     * Allows at most one automatic retry per on or off command; turnFireOn and turnFireOff clear
     * it before sending.
     */
    private var pinModeRetried = false
    private lateinit var binding: SettingsNewBinding

    override fun onGattServicesDiscovered() {

        super.callBaseDeviceReady()

        if (gattManager != null) {
            onTaskStarted("Task_InsideTempCheck")
            onTaskStarted("Task PIO31")
            onPendingTimeout(85)
            // The fire status query goes out 1500 ms after the two tasks above instead of with
            // them.
            Handler().postDelayed({ onTaskStarted("Task fire status") }, 1500)
            waitingscreenLayout.visibility = View.GONE
            startStatusPolling()
        } else {
            Log.e(logTag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of" + batteryMonitor.name)
        }


    }
    private fun startStatusPolling() {
        // Each run always requests fire status, but only asks for inside temperature and a fire
        // adjustment while the saved thermostat setting is "on", which is the default when none is
        // stored. It then reposts itself, so polling continues until its callbacks are removed.
        thermostatPoller = Runnable {
            val therm_stat = prefs.getString("themoStat", "on")
            Log.v(logTag3,"the current thermostat status is $therm_stat")
            if (therm_stat=="on") {
                requestInsideTemp()
                scheduleFireAdjust()
            }
            onTaskStarted("Task fire status")
            thermostatHandler.postDelayed(thermostatPoller, thermostatPollIntervalMs)
        }
        // The first run also waits one full interval.
        thermostatHandler.postDelayed(thermostatPoller, thermostatPollIntervalMs)
    }


    override fun onActionCommandsTaskComplete(
        success: Boolean,
        taskIndex: String,
        bleResponses: ArrayList<String>
    ) {
        hideUpProgress()
        Log.v(logTag, "Task:" + taskIndex)
        if (taskIndex == "Task fire status") {
            Log.v(logTag, bleResponses.toString())
            // Takes the text after the first colon of the first reply as a number. For example,
            // "x:1.0" gives 1.0, and anything at 1.0 or above counts as on. The reply must contain
            // a colon followed by a number.
            val fire_status = bleResponses[0].split(":", limit = 2)[1].toDouble()
            Log.v(logTag, "The fire status is $fire_status")
            if (fire_status >=1.0){
                showFireOnUi()
                fireOn=true
            } else{
                showFireOffUi()
                fireOn=false
            }

        }

        if(taskIndex == "Task ECF fire ON" || taskIndex == "Task ECF fire OFF") {
            Log.v(logTag, "ON OFF action response:" + bleResponses)

            // Uses the first and fourth responses, so at least four are required. When both read
            // the same, for example 0.0 and 0.0, altPinMode is toggled and the same task runs
            // again, once per command.
            val pin6_start = bleResponses[0].split(":", limit = 2)[1].toDouble()
            val pin6_end = bleResponses[3].split(":", limit = 2)[1].toDouble()
            if (pin6_start==pin6_end && !pinModeRetried){
                pinModeRetried = true
                //flip button visuals
                Log.d(logTag,"Flipping button status now")
                selectedBlind.isAltPinMode = !selectedBlind.isAltPinMode
                onTaskStarted(taskIndex)
            }



            // Set from the last reading even when a retry has just been started; the retry's reply
            // overwrites it.
            fireOn = pin6_end>=1.0

        }
    }


    override fun onTaskStarted(taskIndex: String) {
        // In hub setup mode every BLE task is dropped here, so no command reaches the device.
        if(hubSetupMode)
        {
            Log.d(logTag, "connectingOperationBle: wifi mode Ignore Ble Commands")
        }
        else {
            Log.d(logTag, "connectingOperationBle , start do work on task:" + taskIndex)
            selectedBlind.startTask(context2, gattManager, connectionListener, taskIndex)
        }

    }

    /**
     * Unlike showFireOffUi, this also sends the off command, but only when connected and not
     * reconnecting. The preference and video change either way.
     */
    override fun turnFireOff(){
        prefsEditor.putString("fireStatus","off")
        prefsEditor.commit()

        videoView.visibility =View.GONE
        if(!hubSetupMode)if (isConnected2() && !reconnectEnabled) {
            showUpProgress(upButtonProgress)
            pinModeRetried = false
            onTaskStarted("Task ECF fire OFF")
        }
    }

    override fun turnFireOn(){
        videoView.start()
        videoView.visibility = View.VISIBLE
        prefsEditor.putString("fireStatus","on")
        prefsEditor.commit()

        if(!hubSetupMode) if (isConnected2() && !reconnectEnabled) {
            showUpProgress(upButtonProgress)
            pinModeRetried = false
            onTaskStarted("Task ECF fire ON")
        }
    }

    override fun offButtonOnClick(view: View?) {
        // Ignores the tap when the last known state already matches, so no duplicate command is
        // sent.
        if(!fireOn){
            Log.e(logTag,"Fire is already off")
        }else{
            super.offButtonOnClick(view)
        }

    }

    override fun onButtonOnClick(view: View?) {
        if(fireOn){
            Log.e(logTag,"Fire is already on")
        }else{
            super.onButtonOnClick(view)
        }

    }



    override fun initBinding() {
        setContentView(R.layout.activity_blind_ecf)
        // The light switch is the one on this screen's settings page.
        binding = SettingsNewBinding.bind(findViewById(R.id.activity_settings_new))

        // Must exist before any onTaskStarted call, since selectedBlind is lateinit and every task
        // goes through it.
        selectedBlind = BlindTaskSteps(device.deviceId,device)


        binding.lightToggleLayout.visibility = View.VISIBLE

        // The saved state is restored before the listener is attached, so restoring it sends no
        // light command.
        binding.switchLight.isChecked = AppConfig.getBoolean("light ECF status", false)

        binding.switchLight.setOnCheckedChangeListener { _, isChecked ->
            val task2Run: String
            if (isChecked) {
                AlertDialog.Builder(this)
                    .setTitle("LED Light Indicator")
                    .setMessage("Led Light indicator is activated. Please remove the blue jumper on the receiver to activate the light. \n\n" +
                            "Please Note: Led light indicator is best used with USB power only. Using LED light with batteries will decrease the battery life.")
                    .setPositiveButton("Ok", null)
                    .show()
                task2Run = "Task LIGHT ON"
            } else {
                task2Run = "Task LIGHT OFF"
            }

            onTaskStarted(task2Run)
            // The new state is saved even if the task was dropped in hub setup mode.
            AppConfig.putBoolean("light ECF status", isChecked)
        }



    }

    /**
     * Changes only the local display and preference; called when a status reply reports the flame
     * off, so no command is sent back.
     */
    fun showFireOffUi(){
        Log.d(logTag,"turn Off FireFlameUIonly")
        prefsEditor.putString("fireStatus","off")
        prefsEditor.commit()

        videoView.visibility =View.GONE
    }

    fun showFireOnUi(){
        Log.d(logTag,"turn ON FireFlameUIonly")
        videoView.start()
        videoView.visibility = View.VISIBLE
        prefsEditor.putString("fireStatus","on")
        prefsEditor.commit()
    }

}
