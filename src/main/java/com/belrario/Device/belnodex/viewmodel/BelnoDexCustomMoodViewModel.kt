/*
 * Keeps an editable list of color ints and a brightness value, seeded from a data store and
 * exposed as StateFlows. At construction two IO coroutines collect the stored list and brightness,
 * and each emission overwrites the in-memory value, including edits not yet saved. addMood,
 * removeLastMood and setBrightness change only memory; writeColorList persists both values, and
 * setCustomMood sends the colors as text plus a mood number to the cloud repository.
 */
package com.belrario.Device.belnodex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import belnodex.cloud.repo.BelnoDexCloudRepository
import belnodex.datastore.BelnoDexDataStore

class BelnoDexCustomMoodViewModel(
    private val dataStoreRepo: BelnoDexDataStore,
    private val cloudRepo:BelnoDexCloudRepository
) : ViewModel() {
    private val maxBrightness = 400
    private val moodColors = MutableStateFlow<List<Int>>(emptyList())
    /**
     * Holds 400 until the data store emits.
     */
    private val brightness = MutableStateFlow(maxBrightness)

    fun removeLastMood() {
        if (moodColors.value.isNotEmpty()) {
            // An empty list stays empty; [A, B] becomes [A].
            moodColors.value = moodColors.value.dropLast(1)
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreRepo.moodListFlow().collectLatest {
                moodColors.value = it
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Stored values below the bound are raised to it
            dataStoreRepo.brightnessFlow().collectLatest {
                // For example, stored 250 becomes 400 and 520 stays 520; setBrightness applies no
                // such bound.
                brightness.value = if (it<maxBrightness) maxBrightness else it
            }

        }

    }

    fun getMoodColors(): StateFlow<List<Int>> = moodColors
    fun getBrightness(): StateFlow<Int> = brightness

    fun addMood(color: Int) {
        // Builds a new list, so duplicates are kept and the flow sees a changed value.
        moodColors.value = moodColors.value + color
    }

    fun setBrightness(value: Int) {
        brightness.value = value
    }

    fun setCustomMood(mood: Int){
        viewModelScope.launch {
            // Each color is sent as a zero-padded "RRR,GGG,BBB" string
            cloudRepo.setCustomMood(
                getMoodColors().value.map {
                    val r = android.graphics.Color.red(it)
                    val g = android.graphics.Color.green(it)
                    val b = android.graphics.Color.blue(it)
                    "%03d".format(r) + "," + "%03d".format(g) + "," + "%03d".format(b)
                },
                mood
            )
        }
    }

    fun writeColorList() {
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreRepo.saveColorList(getMoodColors().value,getBrightness().value)
        }
    }
}
