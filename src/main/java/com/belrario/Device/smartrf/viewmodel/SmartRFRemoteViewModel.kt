/*
 * Drives one RF remote-controlled device through a cloud repository and keeps a per-device
 * calibration, stored in Room, that scales position commands. Each command coroutine
 * pre-increments a shared CID counter seeded from the reported LastCID in the saved cloud body, so
 * sent CIDs continue above it. A stopwatch counts seconds while running, and saveCalibration
 * copies that count as the calibration and persists it under the device name. Commands are skipped
 * when the bundle gives no hub name.
 */
package com.belrario.Device.smartrf.viewmodel

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import smartrfcloud.SmartRFCloudRepository
import app.devices.Device
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import localstore.SmartRFRemoteRepository
import org.json.JSONObject

class SmartRFRemoteViewModel(
    private val cloudRepo: SmartRFCloudRepository,
    private val roomDBRepo: SmartRFRemoteRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Requires the saved state to hold a Device under "Device"; its name is both the command
     * address and the calibration key.
     */
    val device: Device = savedStateHandle.get<Any>("Device") as Device

    private val _timerSeconds = MutableStateFlow(0)
    val timerSeconds: StateFlow<Int> = _timerSeconds

    private val _calibrationValue = MutableStateFlow(0)
    val calibrationValue: StateFlow<Int> = _calibrationValue

    private var timerJob: Job? = null

    // Ime hub-a
    val hub = savedStateHandle.get<Bundle>("DEVICE_BUNDLE")
        ?.getString("hub")

    // Counter za CID — inicijalizovan iz cloud_body LastCID
    private var commandSequence: Int = 0

    init {
        // Učitaj LastCID iz cloud_body da nastavimo sa pravim CID brojem
        val body = savedStateHandle.get<Bundle>("DEVICE_BUNDLE")
            ?.getString("cloud_body")
        // A null cloud body starts the counter at 0; otherwise the data.state.reported.LastCID
        // string is parsed, and a missing key or non-numeric value throws while the view model is
        // being constructed.
        commandSequence = body?.let { bodyStr ->
            JSONObject(bodyStr)
                .getJSONObject("data")
                .getJSONObject("state")
                .getJSONObject("reported")
                .getString("LastCID")
                .toInt()
        } ?: 0

        viewModelScope.launch {
            // With no stored calibration the value stays 0, so partial opens send 0 until a
            // calibration is saved.
            roomDBRepo.getCalibration(device.name)?.let { val cal = it; _calibrationValue.value = cal }
        }
    }

    // ── CLOSE ────────────────────────────────────────────────────────────────
    fun sendCloseCommand() {
        viewModelScope.launch {
            // With no hub name the command is dropped and the counter is not incremented, since
            // the increment sits inside this block.
            hub?.let {
                cloudRepo.sendClose(
                    hub = it,
                    address = device.name,
                    cid = ++commandSequence
                )
            }
        }
    }

    // ── STOP ─────────────────────────────────────────────────────────────────
    fun sendStopCommand() {
        viewModelScope.launch {
            hub?.let {
                cloudRepo.sendStop(
                    hub = it,
                    address = device.name,
                    cid = ++commandSequence
                )
            }
        }
    }

    // ── OPEN ─────────────────────────────────────────────────────────────────
    fun sendOpenCommand() {
        viewModelScope.launch {
            hub?.let {
                cloudRepo.sendOpen(
                    hub = it,
                    address = device.name,
                    cid = ++commandSequence
                )
            }
        }
    }

    // ── SET POSITION ─────────────────────────────────────────────────────────
    fun sendPartialOpenCommand(value: Int) {
        viewModelScope.launch {
            hub?.let {
                val calibration = _calibrationValue.value
                // Scales the percentage to the calibrated seconds with integer math, multiplying
                // before dividing: value 50 with calibration 30 gives 15, and 33 with 20 gives 6.
                val percentage = (value * calibration / 100)
                cloudRepo.sendPartialOpen(
                    hub = it,
                    address = device.name,
                    value = percentage,
                    maximum = calibration,
                    cid = ++commandSequence
                )
            }
        }
    }

    // ── LIGHT ────────────────────────────────────────────────────────────────
    fun sendLightCommand() {
        viewModelScope.launch {
            hub?.let {
                cloudRepo.sendLight(
                    hub = it,
                    address = device.name,
                    cid = ++commandSequence
                )
            }
        }
    }

    // ── STOPWATCH ────────────────────────────────────────────────────────────
    fun startTimer() {
        // The guard keeps a single ticking job, so repeated starts do not double the counting
        // rate.
        if (timerJob != null) return
        timerJob = viewModelScope.launch {
            while (isActive) {
                // The increment comes before the delay, so the count reads 1 right after starting.
                _timerSeconds.value += 1
                delay(1000)
            }
        }
    }

    fun stopTimer() {
        timerJob?.cancel()
        // Clearing the reference lets startTimer launch again and lets resetTimer zero the count.
        timerJob = null
    }

    fun resetTimer() {
        viewModelScope.launch {
            // A running timer is left untouched, so resetting only takes effect after stopTimer.
            if (timerJob == null)
                _timerSeconds.value = 0
        }
    }

    // ── CALIBRATION ──────────────────────────────────────────────────────────
    fun saveCalibration() {
        viewModelScope.launch {
            // The elapsed stopwatch seconds become the calibration, which later goes out as the
            // maximum in partial opens.
            _calibrationValue.value = _timerSeconds.value
            roomDBRepo.saveCalibration(device.name, _calibrationValue.value.toInt())
        }
    }

    fun deleteCalibration() {
        viewModelScope.launch {
            roomDBRepo.deleteCalibration(device.name, _calibrationValue.value.toInt())
            // Zeroing after the delete makes later partial opens send both value and maximum as 0.
            _calibrationValue.value = 0
        }
    }

    companion object
}
