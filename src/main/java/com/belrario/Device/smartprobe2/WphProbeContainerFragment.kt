/*
 * Needs arguments from its creator. The probe screen sits in the child fragment manager, so it is
 * kept and restored together with this container.
 */
package com.belrario.Device.smartprobe2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.smartshade_pro.R

/**
 * Holds one probe screen (SmartProbeFragment) in its child manager and passes "PROBE INDEX"
 * through to it.
 */
class WphProbeContainerFragment : Fragment(R.layout.fragment_wph_probe_container) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager restores the probe screen itself, so committing again
        // would rebuild it and lose its state.
        if (savedInstanceState == null) {
            // requireArguments throws when no arguments were set; a missing key reads as 0.
            val index = requireArguments().getInt("PROBE INDEX")

            childFragmentManager.commit {
                val args = bundleOf(
                    "PROBE INDEX" to index,

                    )
                replace<SmartProbeFragment>(
                    R.id.fragment_container_view,
                    args = args
                )
            }
        }
    }

    companion object {
    }
}
