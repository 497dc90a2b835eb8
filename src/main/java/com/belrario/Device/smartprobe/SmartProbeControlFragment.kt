/*
 * Shows a live dashboard for a temperature probe by observing LiveData on a SmartProbeViewModel
 * shared with the host activity. It renders food and oven readings as text and donut charts, and
 * also shows the battery level, connection status, target temperature and a countdown timer.
 * Button clicks call view model methods and switch views between a result layout and an editing
 * layout. Picking a recipe replaces this fragment with MeatSelectionFragment, and the choice comes
 * back as a fragment result under "req_key". Every view access goes through binding, and every
 * observer is tied to viewLifecycleOwner, so both last only while the view exists.
 */
package com.belrario.Device.smartprobe

import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import app.futured.donut.DonutSection
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel
import com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel.State
import com.smartshade_pro.R
import app.ui.binding.SmartProbeControlBinding
import kotlin.math.roundToInt

class SmartProbeControlFragment : Fragment() {
    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is destroyed, for example while MeatSelectionFragment replaces it.
     */
    private var _binding: SmartProbeControlBinding? = null
    /**
     * Scoped to the host activity rather than this fragment, so the readings, target and timer
     * outlive view recreation and are shared with other fragments that ask for the same view model
     * type.
     */
    private val viewModel: SmartProbeViewModel by activityViewModels()

    /**
     * Valid only between onCreateView and onDestroyView clearing it; any other access throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Leaves editing mode, but does not touch foodSetTemperatureGroup, so callers decide whether
     * that stays visible. INVISIBLE keeps the edit group's layout space, so nothing shifts.
     */
    private fun showResultState() {
        binding.setTemperatureButton.visibility = View.VISIBLE
        binding.setTemperatureLabel.visibility = View.VISIBLE
        binding.temperatureSetGroup.visibility = View.INVISIBLE
    }

    /**
     * degree is taken as Celsius and converted only for display, so 25f with fahrenheit true gives
     * "77.00°F". String.format uses the default locale, so the decimal separator can be a comma.
     */
    private fun formatTemperature(degree: Float, fahrenheit: Boolean) = String.format(
            "%.2f%s",
            if (fahrenheit) celsiusToFahrenheit(degree) else degree,
            if (fahrenheit) "\u00b0F" else "\u00b0C"
        )

    /**
     * Worked values: 0 gives 32 and 100 gives 212. Dividing by 5f keeps the result a Float.
     */
    private fun celsiusToFahrenheit(degree: Float) = 32 + degree * 9 / 5f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = SmartProbeControlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null emissions are skipped. The label follows the chosen unit, but the donut value is
        // always in Fahrenheit, so 25 °C is drawn as 77 against the cap of 210.
        viewModel.foodTemperature.observe(viewLifecycleOwner) {
            it?.apply {
                val (degree, fahrenheit) = it
                binding.foodTemperatureLabel.text = formatTemperature(degree, fahrenheit)
                val foodSeries = DonutSection(
                    /*name=*/ resources.getString(R.string.food),
                    /*color=*/ MaterialColors.getColor(view, R.attr.colorPrimaryVariant),
                    /*value=*/ celsiusToFahrenheit(degree)
                )
                // The cap is set again before each submitData, so the scale is fixed before the
                // new section is drawn.
                binding.foodProgress.cap = 210f
                binding.foodProgress.submitData(listOf(foodSeries))
            }
        }
        viewModel.ovenTemperature.observe(viewLifecycleOwner) {
            it?.apply {
                val (degree, fahrenheit) = it
                binding.ovenTemperatureLabel.text = formatTemperature(degree, fahrenheit)
                val ovenSeries = DonutSection(
                    /*name=*/ resources.getString(R.string.oven),
                    /*color=*/ MaterialColors.getColor(view, R.attr.colorPrimary),
                    /*value=*/ celsiusToFahrenheit(degree)
                )
                // The oven scale is also in Fahrenheit: 200 °C becomes 392 out of 530.
                binding.ovenProgress.cap = 530f
                binding.ovenProgress.submitData(listOf(ovenSeries))
            }
        }
        viewModel.batteryLevel.observe(viewLifecycleOwner) {
            // Only NORMAL and LOW change the display. Any other value, including null, leaves the
            // previous icon, tint and label in place.
            when (it) {
                State.PowerMode.NORMAL -> {
                    binding.batteryStatusLabel.setText(R.string.good)
                    binding.batteryImage.setImageResource(R.drawable.battery_full_alt_24px)
                    ImageViewCompat.setImageTintList(
                        binding.batteryImage,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.smart_probe_green_color
                            )
                        )
                    )
                }

                State.PowerMode.LOW -> {
                    binding.batteryStatusLabel.setText(R.string.low)
                    binding.batteryImage.setImageResource(R.drawable.battery_low_24px)
                    ImageViewCompat.setImageTintList(
                        binding.batteryImage,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.smart_probe_red_color
                            )
                        )
                    )
                }

                else -> {
                    // no op
                }
            }
        }
        viewModel.connectionState.observe(viewLifecycleOwner) {
            when (it) {
                // LOADING only shows the spinner. The spinner is hidden again only by CONNECTED.
                State.ConnectionState.LOADING -> {
                    binding.progressIndicator.visibility = View.VISIBLE
                }

                State.ConnectionState.CONNECTED -> {
                    binding.progressIndicator.visibility = View.INVISIBLE
                    ImageViewCompat.setImageTintList(
                        binding.bluetoothIndicatorImage,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.smart_probe_blue_color
                            )
                        )
                    )
                    // Once connected, fresh readings are requested so the temperature observers
                    // above receive values.
                    viewModel.refreshTemperatures()
                }

                State.ConnectionState.DISCONNECTED -> {
                    // LiveData gives a new observer its latest value, so a recreated view whose
                    // state is still DISCONNECTED shows this dialog again. Pressing OK leaves the
                    // screen through the activity's back handling.
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.connection_failed)
                        .setMessage(R.string.please_charge_your_device_or_move_phone_close_to_the_device)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            activity?.onBackPressed()
                        }
                        .show()
                }

                State.ConnectionState.CANCELED -> {
                    // resolveAttribute with resolveRefs true fills resourceId with the colour
                    // resource behind colorControlNormal. That resets the Bluetooth icon to the
                    // theme's normal control tint.
                    val typedValue = TypedValue()
                    requireContext().theme.resolveAttribute(
                        R.attr.colorControlNormal,
                        typedValue,
                        true
                    )
                    ImageViewCompat.setImageTintList(
                        binding.bluetoothIndicatorImage,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(requireContext(), typedValue.resourceId)
                        )
                    )
                }

                else -> {
                    // no op
                }
            }
        }
        // The target is kept in Celsius and shown as a whole number. For example, 63.4 with
        // fahrenheit true gives 146°F. Nothing is shown until isFahrenheit has a value.
        viewModel.targetTemperature.observe(viewLifecycleOwner) {
            val fahrenheit = viewModel.isFahrenheit.value
            if (fahrenheit != null) {
                val setTemperature = it
                binding.foodTemperatureSetLabel.text = "${
                    if (fahrenheit)
                        celsiusToFahrenheit(setTemperature).roundToInt()
                    else
                        setTemperature.roundToInt()
                }${if (fahrenheit) "\u00b0F" else "\u00b0C"}"
            }
        }
        viewModel.timerSeconds.observe(viewLifecycleOwner) {
            // formatElapsedTime takes seconds, so 90 shows "01:30" and 3700 shows "1:01:40".
            binding.timerCountDownLabel.text = DateUtils.formatElapsedTime(it)
        }
        viewModel.isFahrenheit.observe(viewLifecycleOwner) {
            // 表示を更新する
            viewModel.refreshTemperatures()
        }
        // Clicks are ignored until isFahrenheit has its first value, because there is nothing to
        // invert yet.
        binding.unitButton.setOnClickListener {
            val fahrenheit = viewModel.isFahrenheit.value
            if (fahrenheit != null) {
                viewModel.setFahrenheit(!fahrenheit)
            }
        }
        // Enters editing mode. This is the reverse of showResultState, and it also shows
        // foodSetTemperatureGroup.
        binding.setTemperatureButton.setOnClickListener {
            binding.setTemperatureButton.visibility = View.INVISIBLE
            binding.setTemperatureLabel.visibility = View.INVISIBLE
            binding.temperatureSetGroup.visibility = View.VISIBLE
            binding.foodSetTemperatureGroup.visibility = View.VISIBLE
            viewModel.startTemperatureEditing()
        }
        binding.cancelButton.setOnClickListener {
            // GONE collapses the food target row before the result views come back. The target is
            // then reset in the view model.
            binding.foodSetTemperatureGroup.visibility = View.GONE
            showResultState()
            viewModel.resetTargetTemperature()
        }
        binding.upButton.setOnClickListener {
            // The view model adjusts the target, and the label updates through the
            // targetTemperature observer. This handler touches no views.
            viewModel.increaseTargetTemperature()
        }
        binding.downButton.setOnClickListener {
            viewModel.decreaseTargetTemperature()
        }
        binding.setButton.setOnClickListener {
            // With no target yet, nothing is applied, but editing mode still ends and
            // foodSetTemperatureGroup stays visible.
            val setTemperature = viewModel.targetTemperature.value
            if (setTemperature != null) {
                viewModel.applyTargetTemperature(setTemperature)
            }
            showResultState()
        }
        binding.timerButton.setOnClickListener {
            // A 24-hour clock lets hour range from 0 to 23, and the picker opens at 0:01.
            val picker = MaterialTimePicker
                .Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(0)
                .setMinute(1)
                .build()
            picker.show(parentFragmentManager, "")
            // Clicks arrive after show returns, so adding the listener here still catches the
            // confirm button.
            picker.addOnPositiveButtonClickListener {
                binding.timerImage.visibility = View.VISIBLE
                binding.timerLabel.visibility = View.VISIBLE
                binding.timerCountDownLabel.visibility = View.VISIBLE
                // The view model runs the countdown, and the remaining seconds reach
                // timerCountDownLabel through timerSeconds.
                viewModel.countDown(picker.hour, picker.minute)
            }
        }
        binding.recipeButton.setOnClickListener {
            // The back stack entry lets Back bring this fragment back. Its view is then recreated,
            // so onViewCreated registers every observer and listener again.
            parentFragmentManager.commit {
                setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.slide_out_right
                )
                setReorderingAllowed(true)
                addToBackStack("SmartProbeRecipeFragment")
                replace<MeatSelectionFragment>(R.id.fragment_container_view, null)
            }
        }
        binding.recipeCancelButton.setOnClickListener {
            // Restores the layout from before a recipe was picked and drops the recipe's target.
            viewModel.resetTargetTemperature()
            binding.recipeGroup.visibility = View.GONE
            binding.foodSetTemperatureGroup.visibility = View.GONE
            binding.recipeButton.visibility = View.VISIBLE
            binding.recipeLabel.visibility = View.VISIBLE
        }
        // A result stored under "req_key" is delivered once viewLifecycleOwner is started, so a
        // result set while this view was destroyed still arrives after it is recreated.
        parentFragmentManager.setFragmentResultListener(
            "req_key",
            viewLifecycleOwner
        ) { _, bundle ->
            binding.recipeButton.visibility = View.GONE
            binding.recipeLabel.visibility = View.GONE
            binding.recipeGroup.visibility = View.VISIBLE
            // param4 is used as a string resource id for the doneness text, and param2 as a
            // drawable id for the button icon.
            binding.donenessLabel.text = resources.getText(bundle.getInt("param4"))
            val drawable = ContextCompat.getDrawable(requireContext(), bundle.getInt("param2"))
            (binding.recipeSelectedButton as MaterialButton).icon = drawable
            binding.foodSetTemperatureGroup.visibility = View.VISIBLE
            // A missing param3 reads as 0f. The value is applied as the target, then also recorded
            // separately as the recipe temperature.
            val setTemperature = bundle.getFloat("param3")
            viewModel.applyTargetTemperature(setTemperature)
            viewModel.setRecipeTemperature(setTemperature)
        }
    }
}
