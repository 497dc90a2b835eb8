/*
 * Shows the two model names from loadModelInfo in this screen's layout and lets the user pick a
 * model by tapping its image. The tapped image's id is matched against the stored image views, and
 * the match fills modelInput and tints that image.
 */
package com.belrario

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.smartshade_pro.R

class BleTapAddDeviceSpecial: BleTapAddDevice() {

    /**
     * Filled in loadModelInfo in the same order as modelNames, so index i of the names, the text
     * views and the images all refer to the same model.
     */
    private val modeTextViews = ArrayList<TextView>()
    private val modelImageViews = ArrayList<ImageView>()
    override fun inflateLayout() {
        setContentView(R.layout.activity_ble_tap_add_device_special)
    }

    override fun loadModelInfo(){
        modelNames = arrayOf("iFlame Series", "Firebug Series")
        modeTextViews.add(findViewById(R.id.mode1Text))
        modeTextViews.add(findViewById(R.id.mode2Text))
        modelImageViews.add(findViewById(R.id.model1))
        modelImageViews.add(findViewById(R.id.model2))

        if (deviceName.isEmpty()) {
            Log.e(logTag, "onCreate: Invalid device name received")
            onBackPressed()
        }
        println("SSS Array of model=${modelNames.contentToString()}")
        println("SSS Array of text view =$modeTextViews")


        // Indexes both view lists by the name count, so each list needs at least as many views as
        // there are names; two of each are added above.
        for (i in 0..(modelNames.size - 1)) {
            println("SSS I = $i modelChoices = ${modelNames[i]}")
            modeTextViews[i].text = modelNames[i]
            modelImageViews[i].setOnClickListener(itemClickListener)
        }
    }

    private val itemClickListener = View.OnClickListener { view ->

        for (modelImage in modelImageViews) {
            // A colour filter of 0 clears the tint, so only the newly chosen image stays
            // highlighted.
            modelImage.setColorFilter(0)
        }
        println("SSS VIEW GOT clicked:${view.id}")
        for (i in modeTextViews.indices) {
            println("SSS name=${modelNames[i]} ,image id=${modelImageViews[i].id}")
            if (modelImageViews[i].id == view.id) {
                modelInput.setText(modelNames[i])
                modelImageViews[i].setColorFilter(getColor(R.color.InputFieldTextColor))
            }
        }
    }
}
