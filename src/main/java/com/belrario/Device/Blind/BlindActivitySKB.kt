/*
 * Controls a device screen by turning touches into named tasks sent through onTaskStarted to
 * selected_blindSKB, or, for on and off in hub setup mode, published through ioTHandler. Two
 * handlers split the timing work: downHandler repeats a flame step every second while an arrow is
 * held, and upHandler debounces temperature changes so only the last value is sent 3 s after the
 * final tap. Task completion comes back through onActionCommandComplete, which hides the waiting
 * layout for temperature tasks. initBinding creates selected_blindSKB, which onCreate then hands
 * to batteryMonitor.
 */
package com.belrario.Device.Blind

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import app.ui.binding.BlindSkbBinding
import app.blind.BlindSkbDevice
import app.devices2.AppConfig
import java.lang.Exception

class BlindActivitySKB : BlindActivity() {

    lateinit var selected_blindSKB : BlindSkbDevice

    /**
     * Local target value shown in targetTemperature; changed only by the temperature buttons and
     * sent appended to the task name.
     */
    private var temperature = 72
    private lateinit var binding: BlindSkbBinding
    /**
     * upHandler holds the pending temperature send; downHandler holds the repeating flame step for
     * either arrow.
     */
    private var upHandler: Handler = Handler()
    private var downHandler: Handler = Handler()

    private fun onFlameUpTouch(v: View, event: MotionEvent):Boolean
    {
        if (event.action == MotionEvent.ACTION_DOWN)
        {
            Log.e(logTag,"UP BUTTON PRESSED")
            // The first step goes out only after 1000 ms, so a tap shorter than that sends
            // nothing, and holding for 3.5 s sends three steps.
            repeatTask(1000L, "TASK Flame up")
        }
        else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Log.e(logTag,"UP BUTTON LIFTED")
            // repeatTask schedules on downHandler for both arrows, so clearing it here stops the
            // repeating step.
            downHandler.removeCallbacksAndMessages(null)

        }
        return true
    }
    private fun onFlameDownTouch(v: View, event: MotionEvent):Boolean
    {
        if (event.action == MotionEvent.ACTION_DOWN)
        {
            Log.e(logTag,"Down BUTTON PRESSED")
            repeatTask(1000L, "TASK Flame down")
        }
        else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Log.e(logTag,"Down BUTTON LIFTED")
            downHandler.removeCallbacksAndMessages(null)

        }
        return true
    }
    private fun repeatTask(delay: Long, task:String) {
        // Each run sends the task and reposts itself, so the chain runs until
        // removeCallbacksAndMessages clears the handler; a second ACTION_DOWN without a release
        // starts a second chain on the same handler.
        val handler = downHandler
        // We need a reference to the runnable to pass as an argument to postDelayed
        // this allows us to schedule the same object multiple times
        handler.postDelayed(object : Runnable {
            override fun run() {
                onTaskStarted(task)
                // reschedule the same Runnable (this) with a delay.
                handler.postDelayed(this, delay)
            }
        }, delay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The battery check runs on this screen's controller, so its reading is the one shown.
        batteryMonitor = selected_blindSKB
        Log.e("BlindActivitySKB","onCreate")
        binding.targetTemperature.text = ""+ temperature
        binding.functionPage.upArrowButton.setOnTouchListener { v, event ->  onFlameUpTouch(v,event)}
        binding.functionPage.downArrowButton.setOnTouchListener { v, event ->  onFlameDownTouch(v,event)}
    }
    override fun onBackPressed() {
        // Back closes the function panel first, then the timing page, and finishes the activity
        // only when neither is showing.
        val binding4function = binding.functionPage.functionPanel
        if (binding4function.visibility == View.VISIBLE) {
            binding4function.visibility = View.GONE
            return
        }
        val timingPage = binding.intervalTestingPage.contentLayout
        if (timingPage.visibility == View.VISIBLE) {
            timingPage.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }
    override fun onActionCommandComplete(success: Boolean, task_index: String?) {
        super.onActionCommandComplete(success, task_index)
        System.out.println("SSS Task-$task_index is now complete:$success")
        if (task_index != null) {
            // Temperature task names carry the value appended, such as "TASK TEMPERATURE SKB74",
            // so a substring match is used.
            if (task_index.contains("TASK TEMPERATURE SKB")) {
                waitingscreenLayout.visibility = View.GONE
            }
            else        {
                System.out.println("SSS Not temp task skb")
            }
        }
    }

    override fun onTaskStarted(task_index:String) {
        if (hubSetupMode) {
            Log.d(logTag, "connectingOperationBle: wifi mode Ignore Ble Commands")
            return // do nothing in wifi mode
        }
        Log.d(logTag, "connectingOperationBle , start do work on task:$task_index")
        // Uses context2 as the context for the task; tasks are dropped above while hubSetupMode is
        // on.
        selected_blindSKB.startTask(context2,gattManager, super.connectionListener, task_index)
    }
    override fun requestInsideTemp() {
    }


    override fun initBinding() {
        binding = BlindSkbBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // onCreate reads this right after super.onCreate, so it has to be set here, before that
        // read.
        selected_blindSKB = BlindSkbDevice(device.deviceId, device)
    }



    fun refreshTemperatureDisplay(){
        if (!hubSetupMode) {
            this!!.binding.targetTemperature.visibility = View.VISIBLE
            // Each tap cancels the pending send and restarts the 3000 ms wait, so three up taps
            // from 72 send only "TASK TEMPERATURE SKB75".
            upHandler.removeCallbacksAndMessages(null)
            upHandler.postDelayed({ showTemperatureDelayed() }, 3000L)
        }
    }

    override fun tempUpButtionOnClick(view: View?) {
        temperature++
        increaseTarget()
        refreshTemperatureDisplay()
    }

    override fun tempDownButtionOnClick(view: View?) {
        temperature--
        decreaseTarget()
        refreshTemperatureDisplay()
    }

    private fun showTemperatureDelayed() {
        Log.i("tag", "This'll run 3000 milliseconds later")
        // The waiting layout shown here is hidden by onActionCommandComplete when the temperature
        // task finishes.
        waitingscreenLayout.visibility = View.VISIBLE
        onTaskStarted("TASK TEMPERATURE SKB"+ temperature)
    }




    fun timingTestPageViewonClick(view: View) {
        binding.intervalTestingPage.contentLayout.visibility = View.VISIBLE
        // The hints show the stored intervals, which are 80 and 300 when nothing has been saved
        // yet.
        binding.intervalTestingPage.intervalInBetween.hint = AppConfig.getInt("SKB IN PIO5", 80).toString()
        binding.intervalTestingPage.intervalBetweenGroups.hint = AppConfig.getInt("SKB BETWEEN PIO5 GROUP", 300).toString()

    }

    fun timingTestSetButtononClick(view: View) {
        binding.intervalTestingPage.contentLayout.visibility = View.GONE
        try {
            // Both fields are parsed before anything is stored, so an empty or non-numeric entry
            // in either leaves both stored values unchanged.
            val inPio = binding.intervalTestingPage.intervalInBetween.text.toString().toInt()
            val betweenPio = binding.intervalTestingPage.intervalBetweenGroups.text.toString().toInt()
            AppConfig.putInt("SKB IN PIO5", inPio)
            AppConfig.putInt("SKB BETWEEN PIO5 GROUP", betweenPio)
        } catch (e: Exception) {
            Log.e(logTag, "Exception found when reading from text view.")
            val message: String? = e.message
            println(message)
        }
    }

    fun flameButtonOnClick(view: View) {
        this.binding.functionPage.functionPanel.visibility = View.VISIBLE
    }

    override fun turnFireOff() {
        // commit() writes the status synchronously before any command is sent.
        prefsEditor.putString("fireStatus", "off")
        prefsEditor.commit()

        // hide the video
        videoView.visibility = View.GONE
        Log.v(logTag3, "FIRE!")
        if (!hubSetupMode) {
            // In BLE mode the OFF task is sent only while connected with reconnect not enabled;
            // otherwise only the local state changes.
            if (isConnected2 && !reconnectEnabled) {
                showUpProgress(upButtonProgress)
                onTaskStarted("OFF")
            }
        }
        else {
            ioTHandler.publishCommand("OFF")
        }

    }

    override fun turnFireOn() {
        // now launch the flame video layer
        videoView.start()
        videoView.visibility = View.VISIBLE


        prefsEditor.putString("fireStatus", "on")
        prefsEditor.commit()


        // Routing matches turnFireOff: hub mode publishes over ioTHandler, and BLE mode sends only
        // when connected and not reconnecting.
        if (hubSetupMode) {
            ioTHandler.publishCommand("ON")
        }
        else if (isConnected2 && !reconnectEnabled) {
            showUpProgress(upButtonProgress)
            onTaskStarted("ON")
        }
    }

    override fun scheduleFireAdjust() {
    }

    override fun adjustThermostat() {
    }
}
