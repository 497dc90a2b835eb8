/*
 * Drives a device control screen by turning button, touch and slider gestures into named task
 * strings, which onTaskStarted forwards to selected_blindMKT unless hubSetupMode is set. Results
 * come back through onActionCommandsTaskComplete, which matches on the task name to show the
 * inside temperature or hide the waiting layout. The flameMode flag, set by the flame button and
 * cleared by the light and fan buttons and by back, decides whether the arrow buttons send a
 * press/lift pair or a single flame step on release. binding must be inflated through initBinding
 * before onCreate wires its listeners. selected_blindMKT is created in onCreate, so no task can
 * start before then.
 */
package com.belrario.Device.Blind

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import ble.command.AtCommandMapper
import com.dualcores.swagpoints.SwagPoints
import com.smartshade_pro.R
import app.ui.binding.BlindMktBinding
import app.blind.BleDeviceTask
import app.devices2.AppConfig
import java.util.ArrayList

class BlindActivityMKT : DeviceScreenActivity() {
    private lateinit var binding: BlindMktBinding
    /**
     * When true, the arrow buttons send one flame step per release instead of a press/lift pair;
     * only flameButtonMKTOnClick sets it, and back, light and fan clear it.
     */
    private var flameMode = false
    /**
     * Created in onCreate from device; onTaskStarted dereferences it, so no task may be started
     * before onCreate runs.
     */
    lateinit var selected_blindMKT : BleDeviceTask

    private fun onUpArrowTouch(v: View, event: MotionEvent): Boolean {
        when ( flameMode )
        {
            false ->
            {
                // Outside flame mode a press and its release each send a task, so the device sees
                // a start and a stop; ACTION_CANCEL counts as a release so a gesture taken by a
                // parent view still sends the stop.
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.e(logTag,"UP BUTTON PRESSED")
                        onTaskStarted("Task up arrow pressed")
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        Log.e(logTag,"UP BUTTON LIFTED")
                        onTaskStarted("Task up arrow lifted")
                    }
                }
            }

            // in flame mode only the release sends a flame step
            true ->
            {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        onTaskStarted("TASK Flame up")

                    }
                }
            }



        }


        // Returning true consumes the event, which keeps the later ACTION_UP for this button
        // coming to this listener.
        return true
    }
    /**
     * Same as onUpArrowTouch with the DOWN task names; both handlers follow the same flameMode
     * flag.
     */
    private fun onDownArrowTouch(v: View, event: MotionEvent): Boolean {

        when ( flameMode )
        {
            false ->
            {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.e(logTag,"DOWN BUTTON PRESSED")
                        onTaskStarted("Task DOWN arrow pressed")
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        Log.e(logTag,"DOWN BUTTON LIFTED")
                        onTaskStarted("Task DOWN arrow lifted")
                    }
                }
            }

            // in flame mode only the release sends a flame step
            true ->
            {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        onTaskStarted("TASK Flame down")
                    }
                }
            }

        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selected_blindMKT = BleDeviceTask(device.deviceId, device)
        // binding must already be inflated by initBinding at this point, or the lateinit access
        // throws.
        binding.functionPage.upArrowButton.setOnTouchListener { v, event ->  onUpArrowTouch(v,event)  }
        binding.functionPage.downArrowButton.setOnTouchListener { v, event  ->onDownArrowTouch(v,event) }
        initSwagPointsListener()
    }
    override fun onBackPressed() {
        // While the function panel is open, back only closes it, leaves flame mode and shows the
        // waiting layout for 8000 ms; the activity is finished only when the panel is already
        // hidden.
        binding.functionPage.functionPanel.visibility.let {panelVisible ->
            when(panelVisible)
            {
                View.VISIBLE -> {
                    binding.functionPage.functionPanel.visibility = View.GONE
                    this.flameMode = false
                    showTemperatureFor(8000)
                    return
                }
            }
        }
        super.onBackPressed()


    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts with the flame animation stopped and the waiting layout shown;
        // onGattServicesDiscovered hides that layout again.
        binding.fireCenter.visibility = View.GONE
        videoView.stopPlayback();
        videoView.visibility = View.GONE

        this.waitingscreenLayout.visibility = View.VISIBLE
    }


    private fun initSwagPointsListener() {
        binding.seekbarPoints.setOnSwagPointsChangeListener(object :
            SwagPoints.OnSwagPointsChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPointsChanged(swagPoints: SwagPoints, value: Int, fromUser: Boolean) {
                Log.d(logTag, "onPointsChanged: $value")
                // The slider value is kept only in targetTempText; onStopTrackingTouch reads it
                // back from there.
                binding.targetTempText.setText(value.toString())
            }

            override fun onStartTrackingTouch(swagPoints: SwagPoints) {
                binding.fireCenter.visibility = View.GONE
            }

            override fun onStopTrackingTouch(swagPoints: SwagPoints) {
                // The value sent is whatever targetTempText holds, so a slider at 72 gives the
                // task name "Task Temperature72" with no space before the number.
                val temperature =
                    binding.targetTempText.getText().toString()
                        .toInt()
                Log.e(logTag, "onStopTrackingTouch: $temperature")
                run {

                    // The waiting layout stays visible until onActionCommandsTaskComplete sees a
                    // task name containing "Task Temperature".
                    this@BlindActivityMKT.waitingscreenLayout!!.visibility = View.VISIBLE
                    onTaskStarted("Task Temperature" + temperature)

                }
            }
        })
    }

    private fun hideTemperatureView() {
        this.waitingscreenLayout.visibility = View.GONE
    }

    override fun onGattServicesDiscovered() {
        super.onGattServicesDiscovered()

        // Runs only when a GATT manager exists: it queues the inside temperature read, hides the
        // waiting layout, switches Wi-Fi on and starts the outside temperature refresh.
        gattManager?.let {

            onTaskStarted("Task_InsideTempCheck")

            this@BlindActivityMKT.waitingscreenLayout.setVisibility(View.GONE)

            //enable wi-fi in this activity
            val wifi = this.context!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifi.isWifiEnabled = true

            this@BlindActivityMKT.scheduleOutsideTempRefresh()

        }
    }

    override fun onActionCommandsTaskComplete(
        success: Boolean,
        task_index: String,
        bleResponses: ArrayList<String>
    ) {

        // Matched exactly here but by substring below, because temperature task names carry the
        // value appended.
        if (task_index == "Task_InsideTempCheck")
        {
            Log.d(logTag, "ble response:$bleResponses")
            // Only the first response string is parsed; an empty list throws
            // IndexOutOfBoundsException.
            val insideTemp = AtCommandMapper.parseFloatValue(bleResponses[0])
            this.showTemperature(insideTemp)
        }

        if (task_index.contains("Task Temperature"))
        {
            waitingscreenLayout.visibility = View.GONE
        }

    }

    override fun onTaskStarted(task_index: String) {
        // In hub setup mode every task is dropped here, including those from the arrows, the
        // slider and the mode buttons.
        if (hubSetupMode) {
            Log.d(logTag, "connectingOperationBle: wifi mode Ignore Ble Commands")
            return // do nothing in wifi mode
        }

        Log.d(logTag, "connectingOperationBle , start do work on task:$task_index")
        // The task_index string passed here is the same one onActionCommandsTaskComplete later
        // matches on.
        selected_blindMKT.startTask(context!!,gattManager, super.connectionListener, task_index)
    }

    fun showTemperature(temperatureF: Float) {
        // The reading is converted when the Fahrenheit flag is on (default true): 21.3 becomes
        // 21.3*1.8+32 = 70.34, shown as 71 after rounding up; with the flag off, 21.3 shows as 22.
        var temperatureFinal = temperatureF.toDouble()
        if(AppConfig.getBoolean("Is_Fahrenheit_Mode", true))
            temperatureFinal = temperatureFinal * 1.8 + 32
        val formatted_temp_f = Math.ceil(temperatureFinal).toInt().toString()
        binding.insideTemp.text = formatted_temp_f
    }

    fun showTemperatureFor(millis:Long) {
        waitingscreenLayout.visibility = View.VISIBLE
        // Handler() binds to the calling thread's looper, so this has to be called on the UI
        // thread for the hide to touch the view.
        Handler().postDelayed({ this@BlindActivityMKT.hideTemperatureView() }, millis)
    }



//---------------------------- Buttion OnClick methods
    fun onButtonOnclick(v: View) {
        // The animation starts before the hubSetupMode check, so the screen reacts even when no ON
        // command is sent.
        this.binding.fireCenter.visibility = View.VISIBLE
        videoView.start()
        videoView.visibility = View.VISIBLE

        if (!hubSetupMode) {
            onTaskStarted("ON")
        }
    }

    fun offButtonOnclick(v: View) {
        // hide the video
        this.binding.fireCenter.visibility = View.GONE
        videoView.stopPlayback()
        videoView.visibility = View.GONE

        if (!hubSetupMode) {
            onTaskStarted("OFF")
        }
    }
    /**
     * Opens the function panel in flame mode and sends one press/lift pair, after which the arrows
     * send single flame steps on release.
     */
    fun flameButtonMKTOnClick(v: View) {
        this!!.flameMode = true

        this!!.binding.functionPage.functionPanel.visibility = View.VISIBLE
        this!!.binding.functionPage.functionIcon.setImageResource(R.drawable.mkt_fire_no_circle)
        binding.functionPage.functionLabel.setText("Flame")

        onTaskStarted("Task up arrow pressed")
        onTaskStarted("Task up arrow lifted")
    }

    /**
     * Sends the same press/lift pair as the flame button, followed by two "Task set" tasks;
     * clearing flame mode returns the arrows to press/lift pairs.
     */
    fun lightButtoMKTnOnClick(v: View) {
        this@BlindActivityMKT.flameMode = false
        showTemperatureFor(3000)

        this@BlindActivityMKT.binding.functionPage.functionIcon.setImageResource(R.drawable.mkt_light_no_circle)
        this@BlindActivityMKT.binding.functionPage.functionLabel.setText("Light")
        this@BlindActivityMKT.binding.functionPage.functionPanel.visibility = View.VISIBLE


        onTaskStarted("Task up arrow pressed")
        onTaskStarted("Task up arrow lifted")
        onTaskStarted("Task set")
        onTaskStarted("Task set")
    }

    /**
     * Identical to the light button except for the Fan label and icon and a third "Task set".
     */
    fun fanButtonOnClick(v: View) {
        this@BlindActivityMKT.flameMode = false
        showTemperatureFor(3000)

        this@BlindActivityMKT.binding.functionPage.functionPanel.visibility = View.VISIBLE
        this@BlindActivityMKT.binding.functionPage.functionIcon.setImageResource(R.drawable.mkt_fan_single_circle)
        this@BlindActivityMKT.binding.functionPage.functionLabel.setText("Fan")


        onTaskStarted("Task up arrow pressed")
        onTaskStarted("Task up arrow lifted")
        onTaskStarted("Task set")
        onTaskStarted("Task set")
        onTaskStarted("Task set")
    }

    fun wifiModePowerButtonOnClick(view: View) {
    }

    fun timerButtonOnClick(v: View) {
        dialogHandler.showInfo("Feature to be activated soon", "")
    }


    /**
     * Must run before onCreate's listener setup, since binding is lateinit.
     */
    override fun initBinding() {
        binding = BlindMktBinding.inflate(layoutInflater)
        setContentView(binding.root)    }


}
