/*
 * Lets the user build a list of mood colors and set a brightness, then confirm both as a custom
 * mood. The color list and brightness live in a view model shared with the host activity. This
 * fragment only forwards picker, slider and button actions to that view model. While the view is
 * at least STARTED, two collectors redraw the color buttons and the slider from the view model's
 * flows. Confirming writes the color list before setting the mood, then returns to the previous
 * screen.
 */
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.belrario.Device.belnodex.viewmodel.BelnoDexCustomMoodViewModel
import com.skydoves.colorpickerview.listeners.ColorListener
import com.smartshade_pro.R
import app.ui.binding.CustomMoodBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class BelnoDexCustomMoodFragment : Fragment() {

    /**
     * Scoped to the activity, so the mood list and brightness outlive this fragment once it is
     * popped off the back stack.
     */
    private val viewModel by activityViewModels<BelnoDexCustomMoodViewModel>()

    private var _binding: CustomMoodBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the collectors run on viewLifecycleOwner,
     * so they stop before the binding is cleared.
     */
    private val binding get() = _binding!!

    /**
     * The flow tracks its views by id, so each button gets a generated id and is added to the root
     * layout before the flow.
     */
    private fun addColorButton(color: Int) {
        val button = MaterialButton(requireContext()).apply {
            id = View.generateViewId()
            val size = resources.getDimension(R.dimen.smart_probe_button).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
            cornerRadius = resources.getDimension(R.dimen.smart_probe_button_icon).roundToInt()
            insetTop = 0
            insetBottom = 0

            setBackgroundColor(color)
        }
        binding.root.addView(button)
        binding.flow.addView(button)
    }

    private fun onBackClick(v: View) {
        parentFragmentManager.popBackStack()
    }

    private fun onSaveColorClick(views: CustomMoodBinding, v: View) {
        viewModel.addMood(views.colorPicker.color)
    }

    private fun onClearClick(v: View) {
        viewModel.removeLastMood()
    }

    /**
     * The mood brightness is read from the slider when OK is tapped and truncated by toInt, so
     * 42.7 becomes 42.
     */
    private fun onConfirmClick(v: View) {
        viewModel.let {
            it.writeColorList()
            it.setCustomMood(binding.slider.value.toInt())
        }
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = CustomMoodBinding.inflate(inflater, container, false)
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

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Each emitted list rebuilds the whole row of color buttons, and collectLatest
                    // drops any rebuild still running when a newer list arrives.
                    viewModel.getMoodColors().collectLatest { colors ->
                        // Drop the previous color buttons, keeping the plus and minus buttons in the flow
                        binding.flow.referencedIds.filter {
                            it != binding.btnPlus.id && it != binding.btnMinus.id
                        }.forEach { id ->
                            val old = binding.root.findViewById<View>(id)
                            binding.flow.removeView(old)
                            binding.root.removeView(old)
                        }
                        colors.forEach { color ->
                            addColorButton(color)
                        }
                    }
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // A Material Slider throws on values outside its range, so the emitted
                    // brightness has to fit the slider's bounds.
                    viewModel.getBrightness().collectLatest { value ->
                        binding.slider.value = value.toFloat()
                    }
                }
            }

            colorPicker.setColorListener(object : ColorListener {
                override fun onColorSelected(color: Int, fromUser: Boolean) {
                    // The preview tile follows the picker on every change, whether it comes from
                    // the user or from code.
                    alphaTileView.setPaintColor(color)
                }
            })
            slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}

                // Brightness is sent only when a touch ends, so a drag sends one update. Values
                // set by the collector do not fire this listener, which avoids a feedback loop.
                override fun onStopTrackingTouch(slider: Slider) {
                    viewModel.setBrightness(slider.value.toInt())
                }
            })

            // The plus button adds the picker's current color to the list.
            btnPlus.setOnClickListener { onSaveColorClick(this, it) }
            btnMinus.setOnClickListener { onClearClick(it) }
            btnOK.setOnClickListener { onConfirmClick(it) }
        }
    }
}
