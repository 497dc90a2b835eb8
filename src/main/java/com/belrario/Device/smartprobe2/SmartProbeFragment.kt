/*
 * Shows and edits the live readings of one probe, picked by a zero-based index from the fragment
 * arguments, through a view model shared across the activity. While the view is resumed, four
 * coroutines collect the view model's probe state, unit flag, timer durations and staged set
 * temperature, and each one redraws its own part of the layout. The unit flag feeds two of these
 * collectors, so the labels are redrawn when only the unit changes. Button handlers switch which
 * edit groups are visible and pass changes back through the view model: a set temperature is
 * staged in temperatureFlow and committed with setSelection. A recipe chosen in
 * MeatSelectionFragment comes back as a fragment result under "req_key" and is committed the same
 * way.
 */
package com.belrario.Device.smartprobe2

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.futured.donut.DonutSection
import app.ui.binding.SmartProbeControlBinding
import com.belrario.Device.smartprobe.MeatSelectionFragment
import model.ProbeState
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.belrario.Device.wph.viewmodel.WPHViewModel
import com.smartshade_pro.R
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SmartProbeFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment shares the same instance and flows with every other
     * fragment of that activity.
     */
    private val viewModelDelegate: WPHViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; the handlers reach it through ?. so
     * that callbacks arriving after the view is gone skip their view updates.
     */
    private var binding: SmartProbeControlBinding? = null

    /**
     * Zero-based index into state.probes and into probeDurations, read from the "PROBE INDEX"
     * argument in onViewCreated.
     */
    private var probeIndex = 0

    /**
     * Kept so that a new error replaces the previous dialog instead of stacking on it, and so that
     * onDestroyView can dismiss it.
     */
    private var errorDialog: AlertDialog? = null

    /**
     * Bound to setTemperatureButton: swaps the button and its label for the editing groups and
     * seeds temperatureFlow with the probe's current target, so editing starts from that value. If
     * the state is not Success, or the index is past the end of probes, the groups still open but
     * nothing is seeded.
     */
    private fun onProbeSelectClick(binding: SmartProbeControlBinding, view: View) {
        binding.setTemperatureButton.visibility = View.INVISIBLE
        binding.setTemperatureLabel.visibility = View.INVISIBLE
        binding.temperatureSetGroup.visibility = View.VISIBLE
        binding.foodSetTemperatureGroup.visibility = View.VISIBLE

        val state = viewModelDelegate.stateFlow.value
        if (state is ProbeState.Success) {
            val selectedProbe = state.probes.getOrNull(probeIndex) ?: return
            val selectedTemperature = selectedProbe.targetTemperature

            viewModelDelegate.setTemperature(selectedTemperature)
        }

    }

    /**
     * OK handler of the cloud error dialog: pops the back stack of the manager that holds this
     * fragment's parent. With no parent fragment, nothing happens.
     */
    private fun onErrorDialogOk(dialog: DialogInterface, which: Int) {
        parentFragment?.parentFragmentManager?.popBackStack()
    }

    /**
     * Bound to setButton: closes the editor and commits the staged value. temperatureFlow holds a
     * Float, so it is rounded first; for example, 145.6 becomes 146 before setSelection.
     */
    private fun onStartMonitorClick(binding: SmartProbeControlBinding, view: View) {
        binding.foodSetTemperatureGroup.visibility = View.GONE
        binding.temperatureSetGroup.visibility = View.GONE
        binding.setTemperatureButton.visibility = View.VISIBLE
        binding.setTemperatureLabel.visibility = View.VISIBLE

        val temperatureToSet = viewModelDelegate.temperatureFlow.value.roundToInt()
        viewModelDelegate.setSelection(probeIndex, temperatureToSet)
    }

    /**
     * Bound to upButton; each tap calls increaseTemperature on the view model.
     */
    private fun onStopClick(view: View) {
        viewModelDelegate.increaseTemperature()
    }

    /**
     * Bound to recipeButton: replaces the content of fragment_container_view with
     * MeatSelectionFragment and adds the transaction to the back stack, so Back returns to the
     * previous content. The chosen recipe comes back through the "req_key" listener registered in
     * onViewCreated. A result set while no listener is registered is held by the FragmentManager
     * until one is registered again and at least STARTED.
     */
    private fun openRecipeFragment(view: View) {
        parentFragmentManager.commit {
            // The order is enter, exit, popEnter, popExit: the new screen slides in from the left,
            // and on Back it slides out to the right while the previous content fades back in.
            setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.slide_out_right
            )
            setReorderingAllowed(true)
            addToBackStack("SmartProbeRecipeFragment")
            replace<MeatSelectionFragment>(R.id.fragment_container_view)
        }
    }

    /**
     * Bound to downButton; each tap calls decreaseTemperature on the view model.
     */
    private fun onResetClick(view: View) {
        viewModelDelegate.decreaseTemperature()
    }

    /**
     * Bound to cancelButton: closes the editor and calls clearSelection instead of committing the
     * staged value.
     */
    private fun onResetAlarmClick(binding: SmartProbeControlBinding, view: View) {
        binding.foodSetTemperatureGroup.visibility = View.GONE
        binding.temperatureSetGroup.visibility = View.GONE
        binding.setTemperatureButton.visibility = View.VISIBLE
        binding.setTemperatureLabel.visibility = View.VISIBLE
        viewModelDelegate.clearSelection()
    }

    /**
     * Bound to unitButton; calls toggleUnit on the view model.
     */
    private fun onAlarmClick(view: View) {
        viewModelDelegate.toggleUnit()
    }

    /**
     * Bound to timerButton: opens a 24-hour picker preset to 00:01. The listener can be added
     * after show because it only runs when the positive button is tapped later.
     */
    private fun onTimePickerClick(view: View) {
        val newTimeFragment = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(0)
            .setMinute(1).build()

        newTimeFragment.show(parentFragmentManager, "")
        newTimeFragment.addOnPositiveButtonClickListener { onTimeSelected(newTimeFragment, it) }
    }

    /**
     * Passes the picked hours and minutes for this probe unchanged; for example, a 1:30 pick
     * passes 1 and 30 to scheduleTimer.
     */
    private fun onTimeSelected(newTimer: MaterialTimePicker, view: View) {
        viewModelDelegate.scheduleTimer(probeIndex, hours = newTimer.hour, minutes = newTimer.minute)
    }

    /**
     * Bound to recipeCancelButton: hides the recipe summary and the set-temperature group, brings
     * back recipeButton and its label, and calls clearSelection.
     */
    private fun onDisableTimerClick(binding: SmartProbeControlBinding, view: View) {
        binding.recipeGroup.visibility = View.GONE
        binding.foodSetTemperatureGroup.visibility = View.GONE
        binding.recipeButton.visibility = View.VISIBLE
        binding.recipeLabel.visibility = View.VISIBLE

        viewModelDelegate.clearSelection()

    }

    /**
     * Handles "req_key" results. The bundle carries a string resource id for the doneness text
     * under "param4", a drawable resource id for the recipe icon under "param2", and a Celsius
     * temperature under "param3". The method shows the recipe summary, then passes the temperature
     * to both setTemperature and setSelection, so the staged and committed values match.
     */
    private fun onResultReceived(requestKey: String, result: Bundle) {
        binding?.recipeButton?.visibility = View.GONE
        binding?.recipeLabel?.visibility = View.GONE
        binding?.recipeGroup?.visibility = View.VISIBLE
        binding?.foodSetTemperatureGroup?.visibility = View.VISIBLE

        val doneness = result.getInt("param4")
        val donenessText = resources.getText(doneness)
        val cTemp = result.getFloat("param3")
        val recipeImage = result.getInt("param2")
        val recipeImageDrawable = ContextCompat.getDrawable(requireContext(), recipeImage)

        (binding?.recipeSelectedButton as MaterialButton).icon = recipeImageDrawable
        binding?.donenessLabel?.text = donenessText

        // The recipe temperature arrives in Celsius, the view model works in Fahrenheit
        val fTemp = cTemp * 9 / 5f + 32f

        // For example, 74 °C gives 74 * 9 / 5 + 32 = 165.2, so 165 is passed to both calls.
        viewModelDelegate.setTemperature(fTemp.roundToInt())
        viewModelDelegate.setSelection(probeIndex, fTemp.roundToInt())

    }

    /**
     * Input is in Fahrenheit, and callers pass invertedFlag as isFahrenheit. When it is false, the
     * value is converted and rounded; for example, 165.4 gives (165.4 - 32) * 5 / 9 ≈ 74.1, shown
     * as "74°C".
     */
    private fun formatFloatTemperature(temperature: Float, isFahrenheit: Boolean): String {
        return if (isFahrenheit){
            "${temperature.roundToInt()}°F"
        } else {
            "${((temperature - 32f) * 5 / 9f).roundToInt()}°C"
        }
    }

    /**
     * Used for the live readings. Fahrenheit values are printed as given; Celsius goes through
     * "%.0f", so 212 gives (212 - 32) * 5 / 9 = 100 and the text "100°C".
     */
    private fun formatIntTemperature(temperature: Int, isFahrenheit: Boolean): String {
        return if (isFahrenheit){
            "$temperature°F"
        } else {
            "${String.format("%.0f", (temperature - 32f) * 5 / 9f)}°C"
        }
    }

    /**
     * Draws one probe's readings: two text labels in the current unit, the battery status and two
     * donut rings. It suspends on invertedFlag.first() to read the unit, so a collectLatest caller
     * can cancel a draw partway through when a newer value arrives.
     */
    private suspend fun probeDisplay(oven: Int, meat: Int, battery: Int) {
        binding?.ovenTemperatureLabel?.text = formatIntTemperature(oven, viewModelDelegate.invertedFlag.first())
        binding?.foodTemperatureLabel?.text = formatIntTemperature(meat, viewModelDelegate.invertedFlag.first())

        // A battery level of exactly 0 shows as good with a green full icon; any other value shows
        // as low with a red icon.
        binding?.batteryStatusLabel?.setText(if (battery == 0) R.string.good else R.string.low)
        if (battery == 0) {
            binding?.batteryImage?.apply {
                setImageResource(R.drawable.battery_full_alt_24px)
                ImageViewCompat.setImageTintList(
                        this,
                        ColorStateList.valueOf(
                                ContextCompat.getColor(requireContext(),
                                        R.color.smart_probe_green_color
                                )
                        )

                )
            }

        } else {
            binding?.batteryImage?.apply {
                setImageResource(R.drawable.battery_low_24px)
                ImageViewCompat.setImageTintList(
                        this,
                        ColorStateList.valueOf(
                                ContextCompat.getColor(requireContext(),
                                        R.color.smart_probe_red_color
                                )
                        )

                )
            }
        }


        // probeDisplay only runs from collectors that are active while the view is resumed, so
        // requireView has a view to return here.
        val primaryColor = MaterialColors.getColor(
                requireView(),
                R.attr.colorPrimaryVariant
        )

        val donutSection = DonutSection(
                getString(R.string.oven),
                color = primaryColor,
                amount = oven.toFloat(),
        )

        // The ring fills by amount over cap, and the amount is the raw reading whatever the
        // display unit. For example, an oven reading of 265 fills about half of the 530 cap.
        binding?.ovenProgress?.cap = 530f
        binding?.ovenProgress?.submitData(listOf(donutSection))

        val primaryColor2 = MaterialColors.getColor(
                requireView(),
                R.attr.colorPrimary
        )

        val donutSection2 = DonutSection(
                getString(R.string.food),
                color = primaryColor2,
                amount = meat.toFloat(),
        )

        // The food ring uses a 210 cap, so a food reading of 105 fills about half of it.
        binding?.foodProgress?.cap = 210f
        binding?.foodProgress?.submitData(listOf(donutSection2))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container; the fragment manager adds the returned root
        // itself.
        binding = SmartProbeControlBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Dismissing here keeps the dialog from outliving the view. Nulling binding lets the view
     * hierarchy be released while the fragment object stays alive, for example on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        errorDialog?.dismiss()
        errorDialog = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument is read on every creation; the title is set only on first creation, not
        // when restored from saved state.
        probeIndex = requireArguments().getInt("PROBE INDEX")
        if (savedInstanceState == null){

            val activity = requireActivity() as AppCompatActivity
            // The string is formatted with the one-based number, so index 0 passes 1.
            activity.supportActionBar?.title = resources.getString(R.string.probe_number, probeIndex+1)
        }

        // Handlers that need the binding receive this from apply, the non-null binding of the
        // current view, instead of re-reading the nullable field.
        binding?.apply {
            bluetoothIndicatorImage.visibility = View.GONE
            unitButton.setOnClickListener(::onAlarmClick)
            timerButton.setOnClickListener(::onTimePickerClick)
            setTemperatureButton.setOnClickListener { onProbeSelectClick(binding = this, it) }
            cancelButton.setOnClickListener { onResetAlarmClick(this, it) }
            setButton.setOnClickListener { onStartMonitorClick(binding = this, it) }
            upButton.setOnClickListener(::onStopClick)
            downButton.setOnClickListener(::onResetClick)
            recipeButton.setOnClickListener(::openRecipeFragment)
            recipeCancelButton.setOnClickListener { onDisableTimerClick(this, it) }
        }

        // repeatOnLifecycle starts collection on each resume and cancels it on pause, and the
        // viewLifecycleOwner scope ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModelDelegate.stateFlow.collectLatest{ state ->
                    if (state is ProbeState.Success) {
                        binding?.progressIndicator?.visibility = View.GONE
                        // An index past the end of the list skips only this emission, and the
                        // progress indicator stays hidden.
                        val selectedProbe = state.probes.getOrNull(probeIndex) ?: return@collectLatest
                        probeDisplay(
                                oven = selectedProbe.ovenTemperature,
                                meat = selectedProbe.foodTemperature,
                                battery = selectedProbe.batteryLevel
                        )
                    } else if (state is ProbeState.Idle){
                        binding?.progressIndicator?.visibility = View.VISIBLE
                    } else if (state is ProbeState.Error){
                        binding?.progressIndicator?.visibility = View.GONE
                        // Dismissing first keeps a single dialog on screen when several Error
                        // states arrive.
                        errorDialog?.dismiss()
                        errorDialog = MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.we_are_having_trouble_receiving_data_from_the_cloud_please_try_again_later)
                            .setPositiveButton(android.R.string.ok, ::onErrorDialogOk)
                            .show()
                    }

                }
            }
        }

        // Redraws the readings from the latest state value when the unit flag emits, because the
        // collector above only redraws when the state itself emits.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModelDelegate.invertedFlag.collectLatest {
                    val state = viewModelDelegate.stateFlow.value
                    if (state is ProbeState.Success) {
                        val selectedProbe = state.probes.getOrNull(probeIndex) ?: return@collectLatest

                        probeDisplay(
                                oven = selectedProbe.ovenTemperature,
                                meat = selectedProbe.foodTemperature,
                                battery = selectedProbe.batteryLevel
                        )
                    }

                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModelDelegate.probeDurations.collectLatest{
                    // A null entry for this probe leaves the timer views as they were.
                    it[probeIndex]?.let { duration ->
                        if (duration > 0L){
                            binding?.timerImage?.visibility = View.VISIBLE
                            binding?.timerLabel?.visibility = View.VISIBLE
                            binding?.timerCountDownLabel?.visibility = View.VISIBLE
                            binding?.timerCountDownLabel?.text = DateUtils.formatElapsedTime(duration)
                        } else {
                            binding?.timerImage?.visibility = View.GONE
                            binding?.timerLabel?.visibility = View.GONE
                            binding?.timerCountDownLabel?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // combine waits until both flows have emitted once, then emits again when either
                // changes. This reformats the staged temperature both when its value changes and
                // when the unit flag changes.
                combine(viewModelDelegate.temperatureFlow, viewModelDelegate.invertedFlag){ temperature, inverted ->
                    temperature to inverted
                }.collectLatest { (temperature, inverted) ->
                    val foodTemp = formatFloatTemperature(temperature, inverted)
                    binding?.foodTemperatureSetLabel?.text = foodTemp
                }
            }
        }

        // Registered on parentFragmentManager, the same manager that runs the
        // MeatSelectionFragment transaction. It is tied to the view lifecycle, so it is removed
        // with the view and registered again when the view is recreated.
        parentFragmentManager.setFragmentResultListener(
                "req_key",
                viewLifecycleOwner,
                ::onResultReceived
        )



    }

}
