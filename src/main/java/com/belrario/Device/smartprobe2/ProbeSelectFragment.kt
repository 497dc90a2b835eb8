/*
 * Shows six meat buttons and, on a tap, swaps itself for a SmartProbeFragment that receives the
 * chosen entry as "param1". onViewCreated gives every button one shared listener. onProbeClicked
 * looks up the tapped view's id in MeatSelectionFragment.buttonLabels and commits a replacement
 * that is added to the back stack, so Back returns here. The binding is only set between
 * onCreateView and onDestroyView.
 */
package com.belrario.Device.smartprobe2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.belrario.Device.smartprobe.MeatSelectionFragment
import com.belrario.Device.smartprobe.SmartProbeFragment
import com.smartshade_pro.R
import app.ui.binding.SmartProbeRecipeBinding

class ProbeSelectFragment : Fragment() {

    private var binding: SmartProbeRecipeBinding? = null

    private val clickListener = View.OnClickListener { view ->
        onProbeClicked(view)
    }

    private fun onProbeClicked(view: View) {
        // When the lookup gives null, the let below does nothing, so an unmapped view starts no
        // navigation.
        val index = MeatSelectionFragment.buttonLabels[view.id]

        index?.let {
            parentFragmentManager.commit {
                // The last two animations run when Back pops the probe screen and this selection
                // comes back.
                setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.slide_out_right
                )
                setReorderingAllowed(true)
                addToBackStack(null)
                replace<SmartProbeFragment>(
                    R.id.fragment_container_view,
                    args = bundleOf("param1" to it)
                )
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SmartProbeRecipeBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.beefButton?.setOnClickListener(clickListener)
        binding?.chickenButton?.setOnClickListener(clickListener)
        binding?.porkButton?.setOnClickListener(clickListener)
        binding?.fishButton?.setOnClickListener(clickListener)
        binding?.hamburgerButton?.setOnClickListener(clickListener)
        binding?.lambButton?.setOnClickListener(clickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops it from holding the destroyed view tree while this fragment
        // waits in the back stack.
        binding = null
    }
}
