/*
 * Hosts the remote calibration screen for the view model's device, showing the calibration
 * fragment as the first back-stack entry. The Up button and the Back button both close the
 * activity once that entry is the last one left.
 */
package com.belrario.Device.smartrf

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import app.ui.binding.SmartRfRemoteBinding
import com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel
import com.smartshade_pro.R

class SmartRFRemoteActivity : SmartRFRemoteActivityBase() {
    private lateinit var binding: SmartRfRemoteBinding

    private val viewModel: SmartRFRemoteViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SmartRfRemoteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // finish() only schedules the close, so onCreate keeps running and still reads
        // viewModel.device below.
        if(viewModel.hub==null){
            finish()
        }

        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(viewModel.device.name)
        // Skipped on recreation because the fragment manager restores the fragment itself, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .addToBackStack(null)
                .add(
                    R.id.fragment_container_view,
                    SmartRFRemoteCalibrationFragment::class.java,
                    null,
                    null
                )
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // One entry means only the initial calibration fragment remains, and popping it would
            // leave an empty container.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                finish()
            } else {
                supportFragmentManager.popBackStack()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // A count of zero here means nothing remains to show.
        if(supportFragmentManager.backStackEntryCount<=0){
            finish()
        }
    }
}
