/*
 * Handles the SSN device screen. Button presses, press-and-hold repeats and a delayed
 * target-temperature set become task strings for onTaskStarted, which passes them to
 * selected_blindSSN, or become ioTHandler commands in hub mode. Replies reach onGattDataReceived,
 * where a bracketed four-number frame updates the on/off images and both temperature readouts. A
 * temperature set shows the waiting screen. When it completes, onActionCommandComplete hides that
 * screen and sends CHECK to refresh the status. Two Handlers hold the pending repeat and set
 * timers, and onDestroy clears both.
 */
package com.belrario.Device.Blind

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import app.blind.BlindSsnDevice
import com.smartshade_pro.R
import app.ui.binding.BlindSsnBinding

/**
 * Screen for the SSN device. Each command goes to ioTHandler when hubSetupMode is set, otherwise
 * to selected_blindSSN over BLE.
 */
class BlindActivitySSN : BlindActivity() {

    private lateinit var binding: BlindSsnBinding

    /**
     * Set in initBinding. onCreate reads it right after super.onCreate, so initBinding must have
     * run by then or the lateinit access throws.
     */
    lateinit var selected_blindSSN: BlindSsnDevice

    /**
     * The arrow buttons move this value up and down, but it only fills the target text in
     * onCreate. The value actually sent is read back from that text.
     */
    private var temperature = 72
    /**
     * Built with no Looper argument, so both Handlers post to the thread that creates the
     * activity. Because scheduleTemperatureSet clears this Handler before posting, it holds at
     * most one pending set.
     */
    private val temperatureHandler = Handler()
    private val repeatHandler = Handler()

    private fun sendTemperatureSetTask(targetTemp: Int) {
        Log.i("tag", "This'll run 3000 milliseconds later")
        waitingscreenLayout.visibility = View.VISIBLE
        // There is no space before the number, so a target of 13 gives "TASK TEMPERATURE SET
        // SSN13". onActionCommandComplete recognises it by the prefix.
        onTaskStarted("TASK TEMPERATURE SET SSN" + targetTemp)
    }

    override fun initBinding() {
        binding = BlindSsnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        selected_blindSSN = BlindSsnDevice(device.deviceId, device)
    }

    override fun onTaskStarted(task_index: String) {
        // In hub mode this drops every task, including those from the repeat and set timers,
        // because only direct ioTHandler calls reach the hub. Callers check the connection, not
        // this method.
        if (hubSetupMode) {
            Log.d(logTag, "connectingOperationBle: wifi mode Ignore Ble Commands")
            return
        }
        Log.d(logTag, "connectingOperationBle , start do work on task:$task_index")
        selected_blindSSN.startTask(this, gattManager, connectionListener, task_index)
    }

    override fun requestInsideTemp() {
    }

    override fun restoreSettings() {
    }

    override fun adjustThermostat() {
    }

    // region public events
    fun modeSSNOnClick(v: View?) {
        if (hubSetupMode) {
            ioTHandler.publishCommand("MODE")
            return
        }
        // Nothing is sent while disconnected or while a reconnect is under way. The click is lost,
        // not queued.
        if (!isConnected2() || reconnectEnabled) return
        onTaskStarted("MODE")
    }

    fun setSSNOnClick(v: View?) {
        if (hubSetupMode) {
            ioTHandler.publishCommand("SET")
            return
        }
        if (!isConnected2() || reconnectEnabled) return
        onTaskStarted("SET")
    }

    override fun tempDownButtionOnClick(v: View?) {
        temperature--
        decreaseTarget()
        // scheduleTemperatureSet reads the target from the on-screen text, not from temperature,
        // so it is called after increaseTarget or decreaseTarget.
        scheduleTemperatureSet()
    }

    override fun tempUpButtionOnClick(v: View?) {
        temperature++
        increaseTarget()
        scheduleTemperatureSet()
    }
    //endregion

    //region private helpers

    private fun checkTemperature() {
        Log.e("SSN checkTemperature", "")
        // Runs after service discovery and after each temperature set completes, so the readouts
        // refresh from the device's reply.
        if (hubSetupMode) {
            ioTHandler.publishCommand("CHECK")
            return
        }
        if (!isConnected2()) {
            return
        }
        if(!reconnectEnabled) {
            onTaskStarted("CHECK")
        }
    }

    private fun upButtonTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            Log.e(logTag, "UP BUTTON PRESSED")
            // The first send comes one interval (1000 ms) after the press, not at once, so a tap
            // shorter than a second sends nothing.
            startRepeatTask(1000, "TASK Flame up")
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Log.e(logTag, "UP BUTTON LIFTED")
            // Clears every callback on repeatHandler, which stops the self-reposting runnable.
            // Returning true keeps the view receiving the later UP and CANCEL events.
            repeatHandler.removeCallbacksAndMessages(null)
        }
        return true
    }

    private fun downButtonTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            Log.e(logTag, "Down BUTTON PRESSED")
            startRepeatTask(1000, "TASK Flame down")
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Log.e(logTag, "Down BUTTON LIFTED")
            repeatHandler.removeCallbacksAndMessages(null)
        }
        return true
    }

    // Re-sends the task every interval until the repeat handler is cleared
    private fun startRepeatTask(interval: Long, taskName: String) {
        val runnable: Runnable = object : Runnable {
            override fun run() {
                onTaskStarted(taskName)
                // Reposting after each send keeps the cycle going. In hub mode onTaskStarted drops
                // each send, but the loop still runs until release.
                repeatHandler.postDelayed(this, interval)
            }
        }
        repeatHandler.postDelayed(runnable, interval)
    }
    //endregion

    override fun turnFireOff() {
        prefsEditor.putString("fireStatus", "off")
        // commit() writes synchronously. The status is saved and the video hidden before any mode
        // or connection check, so local state changes even when no OFF is sent.
        prefsEditor.commit()

        videoView.visibility = View.GONE
        Log.v(logTag, "FIRE!")
        if(hubSetupMode)
        {
            ioTHandler.publishCommand("OFF")
            return
        }
        if (!isConnected2() || reconnectEnabled) return

        showUpProgress(upButtonProgress)
        onTaskStarted("OFF")

    }

    override fun turnFireOn() {
        videoView.start()
        videoView.visibility = View.VISIBLE

        prefsEditor.putString("fireStatus", "on")
        prefsEditor.commit()
        if(hubSetupMode)
        {
            ioTHandler.publishCommand("ON")
            return
        }
        if (!isConnected2() || reconnectEnabled) return
        showUpProgress(upButtonProgress)
        onTaskStarted("ON")

    }


    override fun scheduleFireAdjust()
    {
    }

    /**
     * Each press cancels the pending set and restarts a 3000 ms wait, so only the last value
     * within 3 s is sent. The value is taken now, not when the timer fires. toInt() throws if the
     * target's text is not numeric.
     */
    fun scheduleTemperatureSet() {
        // In hub mode nothing is scheduled, so this screen sends no target to the device.
        if (!hubSetupMode) {
            binding.targetTemperature.visibility = View.VISIBLE
            temperatureHandler.removeCallbacksAndMessages(null)
            // The text is shifted so the minimum target becomes 1. For example, with a
            // minTargetTemp of 60, a shown 72 gives 72 - 60 + 1 = 13.
            val targetTemp: Int = binding.targetTemperature.text.toString().toInt() - minTargetTemp + 1
            val r = Runnable {
                sendTemperatureSetTask(targetTemp)
            }
            temperatureHandler.postDelayed(r, 3000)
        }
    }

    // region lifecycles

    override fun onGattDataReceived(data: String?) {
        super.onGattDataReceived(data)
        Log.d(logTag, "onBleGattDataReceived: data=$data")
        if (data != null) {
            Log.d(logTag, "onBleGattDataReceived: length=" + data.length)
        }
        // Frames of three characters or fewer are ignored. Longer ones are tested against both
        // patterns independently, so one frame can match both.
        if (data != null && data.isNotEmpty() && data.length > 3) {
            val patternCommand = "\\[[0-9 ,]*\\]"
            val regexPatternCommand = Regex(patternCommand)
            val boolCommand: Boolean = regexPatternCommand.containsMatchIn(data)
            if (boolCommand) {
                // Cuts the first and last characters, splits the rest on commas and strips every
                // non-digit from each piece. For example, "[85, 16, 70, 65]" becomes ["85", "16",
                // "70", "65"]. Only exactly four values go on.
                val pairs =  data.substring(1, data.length - 1).split(",")
                val values = pairs.map { it.replace(Regex("[^0-9]"), "") }
                if (values.size == 4) {
                    handleStatusUpdate(values)
                }
            }
            val pattern = "OK\\+Get:\\d*$"
            val regexPattern = Regex(pattern)
            val bool: Boolean = regexPattern.containsMatchIn(data)
            if (bool) {
                val possibleTargetTemp = Regex("\\d*$").find(data, 0)
                if (possibleTargetTemp != null) {
                    val targetTemperature = possibleTargetTemp.value
                    val targetTemp = targetTemperature.toInt()
                }
            }
        }
    }

    override fun onGattServicesDiscovered() {
        super.onGattServicesDiscovered()
        checkTemperature()
    }

    override fun onActionCommandComplete(isSuccess: Boolean, action: String?) {
        super.onActionCommandComplete(isSuccess, action)
        Log.e("SSN", "SSS Task-$action is now complete:$isSuccess")
        action ?: return
        if (action.contains("TASK TEMPERATURE SET SSN")) {
            // Only temperature-set tasks hide the waiting screen that sendTemperatureSetTask
            // showed. Other tasks leave it as it is.
            waitingscreenLayout.visibility = View.GONE
            checkTemperature()
        }
        else
        {
            println("SSS Not temp task skb")
        }
    }

    // endregion

    private fun handleStatusUpdate(data: List<String>) {
        Log.d(logTag, "onStatusUpdate: data= $data")
        // Frames whose first value is not "85" are dropped. The caller guarantees four entries, so
        // indexes 0 to 3 exist.
        if(data[0] != "85")
        {
            return
        }
        Log.d(logTag, "onStatusUpdate: data[2] " + data[2])
        // "0" or "1" shows the off state, and "16" or "17" shows the on state. Any other value
        // leaves both images unchanged, while the temperatures still update.
        if( data[1] == "0" || data[1] == "1") {
            Log.d(logTag, "onStatusUpdate: data[1] " + data[1])
            blindUpButtonSecond.setImageResource(R.drawable.off_button_grey)
            offButton.setImageResource(R.drawable.on_button)
        }
        if(data[1] == "16" || data[1] == "17" )
        {
            blindUpButtonSecond.setImageResource(R.drawable.on_button)
            offButton.setImageResource(R.drawable.off_button_grey)
        }

        insideTempView.text = data[2]
        // The frame has no target: the user's target stays as it is.
        outsideTempView.text = data[3]
    }

    override fun onBackPressed() {
        when {
            // Back hides the back button first, then the timing page, and only then leaves the
            // screen.
            binding.functionPage.backButton.visibility == View.VISIBLE -> {
                binding.functionPage.backButton.visibility = View.GONE
            }

            binding.intervalTestingPage.contentLayout.visibility == View.VISIBLE -> {
                binding.intervalTestingPage.contentLayout.visibility = View.GONE
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The battery check runs on this screen's controller, so its reading is the one shown.
        batteryMonitor = selected_blindSSN

        binding.targetTemperature.text = "$temperature"

        binding.functionPage.upButton.setOnTouchListener { v, event: MotionEvent -> upButtonTouch(v, event)}

        binding.functionPage.downButton.setOnTouchListener { v, event: MotionEvent -> downButtonTouch(v, event) }
    }

    override fun onDestroy() {
        temperatureHandler.removeCallbacksAndMessages(null)
        repeatHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun battCheckSSNOnClick(view: View?)
    {
        val myIntent = Intent(this, Battery::class.java)
        myIntent.putExtra("Battery", selected_blindSSN.battery)
        startActivity(myIntent)
    }
}
