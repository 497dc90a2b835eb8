/*
 * Holds the add-schedule form state (time, mode, enabled flag and color) in state flows that the
 * setters update, and turns that state into either a stored schedule or a cloud request. The
 * device comes from the SavedStateHandle under "Device". save() stores the device name, mode, hour
 * and minute through dbRepo. sendSchedule() derives the date, weekday, color string, current epoch
 * seconds and zone offset, then passes them to cloudRepo. Both run on the IO dispatcher in
 * viewModelScope.
 */
package com.belrario.Device.belnodex.viewmodel

import android.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devices.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import belnodex.cloud.repo.BelnoDexCloudRepository
import belnodex.schedule.dao.DbRepository
import java.util.Calendar
import java.util.TimeZone

class BelnoDexAddScheduleViewModel(
    private val dbRepo: DbRepository,
    private val cloudRepo: BelnoDexCloudRepository,
    savedStateHandle: SavedStateHandle) : ViewModel() {

    private val device = savedStateHandle.get<Device>("Device")
    /**
     * Epoch milliseconds, 0 until setTimeMillis is called.
     */
    private val timeMillis = MutableStateFlow<Long>(0)
    /**
     * Stays -1 and is saved or sent unchanged if setMode is never called.
     */
    private val mode = MutableStateFlow(-1) // Int value of belnodex mode
    private val enabled = MutableStateFlow(false)
    /**
     * Packed ARGB int as read by android.graphics.Color; only red, green and blue are sent.
     */
    private val color = MutableStateFlow(0)

    val modeFlow: StateFlow<Int> = mode
    val timeFlow: StateFlow<Long> = timeMillis

    init {
        viewModelScope.launch(Dispatchers.IO) {
            device?:return@launch

            dbRepo.getSchedules(device.name).collect {
            }

        }
    }

    fun save() {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the default time zone, so hour and minute are local wall-clock values of the
            // chosen instant.
            val cal = Calendar.getInstance().apply {
                timeInMillis = timeFlow.value
            }

            val hour = cal.get(Calendar.HOUR_OF_DAY)
            val minute = cal.get(Calendar.MINUTE)
            // Only hour and minute are stored; the date part of timeMillis is dropped.
            dbRepo.saveSchedule(device!!.name, modeFlow.value, hour, minute)
        }
    }

    fun sendSchedule() {
        viewModelScope.launch(Dispatchers.IO) {
            val cal = Calendar.getInstance().apply {
                timeInMillis = timeFlow.value
            }

            val hour = cal.get(Calendar.HOUR_OF_DAY)
            val minute = cal.get(Calendar.MINUTE)
            // Calendar numbers Sunday 1 to Saturday 7; this maps Monday to 1, Saturday to 6 and
            // Sunday to 7.
            val dayOfWeek = if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                cal.get(Calendar.DAY_OF_WEEK) - 1
            } else {
                7
            }
            val year = cal.get(Calendar.YEAR)
            // Calendar months are zero-based, so January gives 0, and it is passed on as is.
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val mode = mode.value
            val enabled = enabled.value
            val color = color.value
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)

            // Each channel is zero-padded to three digits, e.g. red 255, green 8, blue 0 gives
            // "255,008,000".
            val colorStr = "%03d".format(r) + ","+ "%03d".format(g)+ "," + "%03d".format(b)
            // Current time in whole epoch seconds, not the scheduled time.
            val timestamp = System.currentTimeMillis()/1000
            // In seconds, e.g. a zone at UTC+1 gives 7200 while its one-hour DST is in effect, else 3600.
            val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) /1000
            cloudRepo.setSchedule(year, month, day, dayOfWeek, hour, minute, 0, timestamp, offset, mode, enabled, colorStr)

        }
    }

    fun setColor(color: Int) {
        this.color.value = color
    }

    fun setMode(mode: Int) {
        this.mode.value = mode
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    /**
     * Flow values are read only when the save or sendSchedule coroutine runs, so set them before
     * calling either.
     */
    fun setTimeMillis(millis: Long) {
        this.timeMillis.value = millis
    }
}
