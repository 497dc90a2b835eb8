/*
 * Shows a screen of meat buttons and, on a tap, swaps in a SmartProbeFragment for the chosen meat.
 * onCreateView inflates the binding. onViewCreated wires each button to one shared click handler.
 * That handler maps the tapped view's id to a string resource id through buttonLabels and then
 * calls showDetail. The label id reaches the detail fragment as its "param1" argument, and the
 * binding must be inflated before onViewCreated reads it.
 */
package com.belrario.Device.smartprobe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace

import app.ui.binding.SmartProbeRecipeBinding

import com.smartshade_pro.R

/**
 * Fragment class to represent different meat type selection
 *
 */
class MeatSelectionFragment : Fragment() {
    /**
     * Companion maps are shared by all instances and can be read from other classes without
     * creating a fragment.
     */
    companion object {
        /** A map that relates each meat label to its icon resource  */
        public val labelIcons = mapOf(
            R.string.beef to R.drawable.beef,
            R.string.chicken to R.drawable.chicken,
            R.string.pork to R.drawable.pig,
            R.string.fish to R.drawable.fish,
            R.string.hamburger to R.drawable.hamburger,
            R.string.lamb to R.drawable.lamb,
        )

        /** A map that relates each selection button to its meat label  */
        public val buttonLabels = mapOf(
            R.id.btnBeef to R.string.beef,
            R.id.btnChicken to R.string.chicken,
            R.id.btnPork to R.string.pork,
            R.id.btnFish to R.string.fish,
            R.id.btnHamburger to R.string.hamburger,
            R.id.btnLamb to R.string.lamb,
        )
    }

    // Internal references
    private lateinit var _binding: SmartProbeRecipeBinding
    private val binding get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = SmartProbeRecipeBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If a tapped view's id is not a key in buttonLabels, the lookup yields null and the tap
        // is ignored, so no transaction runs.
        val onClick: (View) -> Unit = {
            val number = buttonLabels[it.id]
            if (number != null) {
                showDetail(number)
            }
        }
        binding.beefButton.setOnClickListener { onClick(it) }
        binding.chickenButton.setOnClickListener { onClick(it) }
        binding.porkButton.setOnClickListener { onClick(it) }
        binding.fishButton.setOnClickListener { onClick(it) }
        binding.hamburgerButton.setOnClickListener { onClick(it) }
        binding.lambButton.setOnClickListener { onClick(it) }
    }

    /**
     * index is a string resource id such as R.string.beef, not a list position.
     */
    private fun showDetail(index: Int) {
        parentFragmentManager
            .commit {
                setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.fade_out,
                    // Pop enter and exit animations.
                    android.R.anim.fade_in,
                    android.R.anim.slide_out_right
                )
                setReorderingAllowed(true)
                // The back-stack entry lets Back reverse this replace and return to the selection
                // screen using the pop animations.
                addToBackStack(null)
                replace<SmartProbeFragment>(
                    R.id.fragment_container_view,
                    args = bundleOf("param1" to index)
                )
            }
    }
}
