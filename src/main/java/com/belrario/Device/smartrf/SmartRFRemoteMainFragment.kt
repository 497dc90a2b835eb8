/*
 * Remote-control screen for an RF shade device that turns button taps and slider releases into
 * commands on a view model shared at activity scope. Calibrate swaps in the calibration screen and
 * pushes this one onto the back stack. The partial-open slider shows only while the view model's
 * calibration value is above zero.
 */
package com.belrario.Device.smartrf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.SmartRFRemoteMainBinding
import com.google.android.material.slider.Slider
import com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel
import com.smartshade_pro.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class SmartRFRemoteMainFragment : Fragment() {
    /**
     * Scoped to the host activity, so any fragment in that activity requesting this type gets the
     * same instance and state.
     */
    private val viewModel: SmartRFRemoteViewModel by activityViewModels()

    private lateinit var binding: SmartRFRemoteMainBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SmartRFRemoteMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only BND-RL devices show this section
        if (!viewModel.device.name.contains("BND-RL")) {
            binding.bndRlControls.visibility = View.GONE
        }
        binding.closeButton.setOnClickListener { viewModel.sendCloseCommand() }
        binding.stopButton.setOnClickListener { viewModel.sendStopCommand() }
        binding.openButton.setOnClickListener { viewModel.sendOpenCommand() }
        binding.lightButton.setOnClickListener { viewModel.sendLightCommand() }
        binding.calibrateButton.setOnClickListener {
            // Adding to the back stack lets Back return here. The view is rebuilt on return, so
            // onViewCreated runs again and re-registers every listener.
            parentFragmentManager.beginTransaction().setReorderingAllowed(true).addToBackStack(null)
                .replace(
                    R.id.fragment_container_view,
                    SmartRFRemoteCalibrationFragment::class.java,
                    null
                ).commit()
        }
        binding.deleteCalibrationButton.setOnClickListener { viewModel.deleteCalibration() }
        //Partial open
        binding.partialOpenSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
                // Sent once on release rather than on each drag step. A value of 42.6 is sent as
                // 43.
                viewModel.sendPartialOpenCommand(slider.value.roundToInt())
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it is started
            // again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.calibrationValue.collectLatest {
                    // A calibration value of zero or below hides the slider.
                    binding.partialOpenSlider.visibility = if (it > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

}
