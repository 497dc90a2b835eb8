package com.belrario.Device.belnodex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belrario.Device.belnodex.viewmodel.BelnoDexAddScheduleViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.skydoves.colorpickerview.listeners.ColorListener
import com.smartshade_pro.R
import app.ui.binding.AddScheduleBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Adds one schedule to the light: its colour, its mode and whether it repeats, then the start time.
 * Choosing the time keeps the schedule in the phone's list, sends it through the cloud and goes
 * back to the main page.
 */
class BelnoDexAddScheduleFragment : Fragment() {

    /**
     * Scoped to the activity, as the other pages of the light are, so it reads the activity's
     * "Device" extra.
     */
    private val viewModel by activityViewModels<BelnoDexAddScheduleViewModel>()

    private var _binding: AddScheduleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window this throws.
     */
    private val binding get() = _binding!!

    private fun onBackClick(v: View) {
        parentFragmentManager.popBackStack()
    }

    private fun onModeClick(v: View) {
        MaterialAlertDialogBuilder(v.context).setTitle(R.string.belnodex_schedule_mode)
            .setItems(R.array.weekday_or_weekend) { _, which -> viewModel.setMode(which) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    private fun onStartClick(v: View) {
        val now = Calendar.getInstance()
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(now.get(Calendar.HOUR_OF_DAY))
            .setMinute(now.get(Calendar.MINUTE))
            .build()

        picker.addOnPositiveButtonClickListener { onTimeSelected(picker) }
        picker.show(parentFragmentManager, null)
    }

    /**
     * The start is today at the chosen hour and minute, to the whole minute.
     */
    private fun onTimeSelected(picker: MaterialTimePicker) {
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, picker.hour)
            set(Calendar.MINUTE, picker.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        viewModel.setTimeMillis(start.timeInMillis)
        viewModel.save()
        viewModel.sendSchedule()
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = AddScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            topAppBar.setNavigationOnClickListener { onBackClick(it) }

            colorPicker.setColorListener(object : ColorListener {
                override fun onColorSelected(color: Int, fromUser: Boolean) {
                    alphaTileView.setPaintColor(color)
                    viewModel.setColor(color)
                }
            })

            cardScheduleMode.setOnClickListener { onModeClick(it) }
            // The view model outlives this page, so it takes the switch as the page shows it.
            viewModel.setEnabled(swScheduleRepeat.isChecked)
            swScheduleRepeat.setOnCheckedChangeListener { _, isChecked -> viewModel.setEnabled(isChecked) }
            btnStart.setOnClickListener { onStartClick(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A schedule needs a mode: the start time can be chosen only once one is set.
                viewModel.modeFlow.collectLatest { mode ->
                    val modes = resources.getStringArray(R.array.weekday_or_weekend)
                    if (mode in modes.indices) binding.tvScheduleModeSet.text = modes[mode]
                    else binding.tvScheduleModeSet.setText(R.string.belnodex_schedule_mode_not_set)
                    binding.btnStart.isEnabled = mode in modes.indices
                }
            }
        }
    }
}
