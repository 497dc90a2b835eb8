/*
 * Shows one card per probe in a grid, built from the view model's probe state and redrawn whenever
 * that state or the unit flag changes. onViewCreated starts two collectors that run while the view
 * is resumed. One turns each state into cards, dialogs and reconnect commands. The other shows a
 * countdown overlay. Cards are added both to the root and to binding.flow, and the loops take the
 * order of the flow's referencedIds as probe order. Flags kept in the view model (paused, loading,
 * enabled, powerOn) link the click handlers, the dialogs and both collectors.
 */
package com.belrario.Device.smartprobe2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.futured.donut.DonutProgressView
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belrario.Device.wph.viewmodel.WPHViewModel
import com.smartshade_pro.R
import databinding.WphOverviewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.launch
import model.ProbeState

class WPHOverviewFragment : Fragment() {
    companion object

    /**
     * Scoped to the host activity, so the flags read and set here live in the activity's view
     * model rather than in this fragment.
     */
    private val viewModel: WPHViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView, which is why the collectors and
     * helpers reach it through null checks.
     */
    private var binding: WphOverviewBinding? = null

    /**
     * Returns null once the view is destroyed. Each card gets a generated id because binding.flow
     * tracks its cards by id. Its width is half of the root's width when it is inflated.
     */
    private fun inflateProbeView(): View? {
        val binding = binding ?: return null
        val probeView = layoutInflater.inflate(R.layout.layout_wph_probe, binding.root, false).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(binding.root.width / 2, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        // The card is added to the root first and then registered with binding.flow. The flow
        // appends its id, so creation order becomes the card order that the update loop maps to
        // probe indices.
        binding.root.addView(probeView)
        binding.flow.addView(probeView)
        return probeView
    }

    /**
     * Fills one card from one probe. Because setOnClickListener replaces the previous listener,
     * each update also decides whether a tap opens the probe detail or offers a reconnect.
     */
    private fun View.updateProbeView(
        index: Int,
        probeName: String,
        ovenTemp: Int,
        foodTemp: Int,
        isFahrenheit: Boolean,
        sendReconnectCommand: (List<Pair<Int, String>>) -> Unit,
    ) {
        val temperatureUnit = if (isFahrenheit) "°F" else "°C"
        // In Celsius mode the value goes through fahrenheitToCelsius; in Fahrenheit mode it is
        // shown unchanged, and %.0f prints it with no decimals.
        val foodTemperature = if (isFahrenheit) foodTemp.toFloat() else foodTemp.fahrenheitToCelsius()
        val ovenTemperature = if (isFahrenheit) ovenTemp.toFloat() else ovenTemp.fahrenheitToCelsius()
        // 999 stands for a probe without a reading
        findViewById<TextView>(R.id.text1).text = "${resources.getString(R.string.food)}:${if (foodTemp == 999) "---" else String.format("%.0f%s", foodTemperature, temperatureUnit)}"
        findViewById<TextView>(R.id.text2).text = "${resources.getString(R.string.oven)}:${if (ovenTemp == 999) "---" else String.format("%.0f%s", ovenTemperature, temperatureUnit)}"
        // cap sets each donut's full-scale value: 210 for the inner food ring and 530 for the
        // outer oven ring.
        findViewById<DonutProgressView>(R.id.progressBarInner).apply {
            cap = 210f
            updateDonut(foodTemp, MaterialColors.getColor(this, R.attr.colorPrimaryVariant))
        }
        findViewById<DonutProgressView>(R.id.progressBarOuter).apply {
            cap = 530f
            updateDonut(ovenTemp, MaterialColors.getColor(this, R.attr.colorPrimary))
        }
        // index is zero-based, so the first card reads as probe 1.
        findViewById<TextView>(R.id.probe).text = resources.getString(R.string.probe_number, index + 1)
        // Only a probe with both readings opens the detail screen.
        if (foodTemp != 999 && ovenTemp != 999) {
            setOnClickListener {
                parentFragmentManager.commit {
                    setCustomAnimations(
                        android.R.anim.slide_in_left,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.slide_out_right,
                    )
                    setReorderingAllowed(true)
                    addToBackStack(WphProbeContainerFragment.toString())
                    // The detail is added on top rather than swapped in, so this fragment stays
                    // underneath and back returns to it. The zero-based index travels under "PROBE
                    // INDEX".
                    add<WphProbeContainerFragment>(
                        R.id.fragment_container_view,
                        args = bundleOf("PROBE INDEX" to index),
                    )
                }
            }
        } else {
            setOnClickListener {
                // Pausing first stops the state collector from opening its connection-failed
                // dialog over this one.
                viewModel.setPaused(true)
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.please_ensure_your_smart_probe_is_charged_before_reconnecting)
                    .setPositiveButton(R.string.reconnect) { _, _ ->
                        sendReconnectCommand(listOf(index to probeName))
                        // powerOn lets the countdown collector show its overlay. loading makes a
                        // later state that still has a missing reading show the connection-failed
                        // dialog instead.
                        viewModel.setPowerOn(true)
                        viewModel.setLoading(true)
                        viewModel.setPaused(false)
                    }
                    .setOnCancelListener { viewModel.setPaused(false) }
                    .show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WphOverviewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments. A connection starts only if
        // a "device" string is present.
        requireArguments().getString("device")?.let { viewModel.connectDevice(it) }
        val bbqProbeList: List<String> = requireArguments().getStringArrayList("BBQ_PROBE_LIST") ?: emptyList()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops on pause and restarts on resume, so the latest state is processed
            // again, along with its dialogs.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // combine pairs the newest state with the newest unit flag, so switching units
                // redraws the cards with the same probe data.
                viewModel.stateFlow.combine(viewModel.invertedFlag) { probeState, isFahrenheit ->
                    probeState to isFahrenheit
                }.collectLatest { (state, isFahrenheit) ->
                    if (state is ProbeState.Idle) {
                        binding?.cover?.visibility = View.VISIBLE
                    } else if (state is ProbeState.Success) {
                        binding?.cover?.visibility = View.GONE
                        val binding = binding ?: return@collectLatest
                        // Probe views are created only on the first Success state, one per probe.
                        // Later states reuse them, so their count stays as first set.
                        if (binding.flow.referencedIds.isEmpty()) {
                            // Cards are created only when none exist yet, one per probe in this
                            // first Success state.
                            for (index in state.probes.indices) {
                                inflateProbeView()
                            }
                        }
                        // Sends only the requested pairs whose probe currently lacks a reading.
                        // For example, with probes A (readings) and B (999), the request
                        // [(0,A),(1,B)] sends [(1,B)]. Pairs must match on both index and name.
                        val sendReconnectCommand: (List<Pair<Int, String>>) -> Unit = { probeListToFilter: List<Pair<Int, String>> ->
                            viewModel.sendReconnectCommands(
                                state.deviceId,
                                state.probes
                                    .mapIndexed { index, probe -> index to probe }
                                    .filter { it.second.ovenTemperature == 999 || it.second.foodTemperature == 999 }
                                    .map { it.first to it.second.name }.filter { it in probeListToFilter },
                            )
                        }
                        var index = 0
                        for (id in binding.flow.referencedIds) {
                            // If there are fewer probes than cards, the loop stops and the extra
                            // cards keep their last content.
                            val probe = state.probes.getOrNull(index) ?: break
                            binding.root.findViewById<View>(id)
                                .updateProbeView(index, probe.name, probe.ovenTemperature, probe.foodTemperature, isFahrenheit, sendReconnectCommand)
                            index += 1
                        }
                        // With no probes the loop above does nothing, and OK or cancel on this
                        // dialog ends the activity.
                        if (state.probes.isEmpty()) {
                            MaterialAlertDialogBuilder(requireContext())
                                .setMessage(R.string.you_must_add_a_probe_before_continue)
                                .setPositiveButton(android.R.string.ok) { _, _ ->
                                    activity?.finish()
                                }
                                .setOnCancelListener { activity?.finish() }
                                .show()
                        }
                        // A missing reading leads to a failure dialog after a manual reconnect, or
                        // to a single automatic reconnect while isEnabled is set.
                        if (state.probes.any { it.ovenTemperature == 999 || it.foodTemperature == 999 }) {
                            // The paused check keeps repeated states from stacking dialogs. OK or
                            // cancel clears both paused and loading, so the failure is reported
                            // once per reconnect attempt.
                            if (viewModel.isLoading) {
                                if (!viewModel.isPaused) {
                                    viewModel.setPaused(true)
                                    MaterialAlertDialogBuilder(requireContext())
                                        .setTitle(R.string.connection_failed)
                                        .setMessage(R.string.please_ensure_your_probes_are_fully_charged_and_close_to_the_smart_probe_hub_and_try_again)
                                        .setPositiveButton(android.R.string.ok) { _, _ ->
                                            viewModel.setPaused(false)
                                            viewModel.setLoading(false)
                                        }
                                        .setOnCancelListener {
                                            viewModel.setPaused(false)
                                            viewModel.setLoading(false)
                                        }
                                        .create()
                                        .show()
                                }
                            } else if (viewModel.isEnabled) {
                                // Automatic reconnect goes to missing probes named in
                                // bbqProbeList. Clearing isEnabled afterwards keeps later states
                                // from sending it again.
                                sendReconnectCommand(
                                    state.probes.mapIndexed { index, probe -> index to probe.name }
                                        .filter { it.second in bbqProbeList },
                                )
                                viewModel.isEnabled = false
                            }
                        }
                    } else {
                        // Any state other than Idle or Success shows this error, and OK leaves
                        // the screen.
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.we_are_having_trouble_receiving_data_from_the_cloud_please_try_again_later)
                            .setPositiveButton(android.R.string.ok) { _, _ ->
                                parentFragmentManager.popBackStack()
                            }
                            .show()
                    }
                }
            }
        }
        // A second collector that drives the countdown overlay independently of the card updates.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Leading zeros are skipped until a countdown starts
                viewModel.countdownFlow.dropWhile { it == 0 }.collectLatest { second ->
                    if (viewModel.isPowerOn) {
                        // While a reconnect is powering on and the state is still Idle, the
                        // overlay shows the remaining seconds and the cards fade to 0.1 alpha.
                        if (viewModel.stateFlow.value is ProbeState.Idle && second > 0) {
                            binding?.cover?.visibility = View.VISIBLE
                            binding?.countdownText?.visibility = View.VISIBLE
                            binding?.countdownText?.text = second.toString()
                            binding?.flow?.referencedIds?.forEach {
                                binding?.root?.findViewById<View>(it)?.alpha = 0.1f
                            }
                        } else {
                            // When the count reaches 0 or the state leaves Idle, the overlay is
                            // cleared and card alpha restored. Clearing powerOn sends later ticks
                            // to the branch that only hides the cover.
                            binding?.countdownText?.visibility = View.GONE
                            binding?.cover?.visibility = View.GONE
                            viewModel.setPowerOn(false)
                            binding?.flow?.referencedIds?.forEach {
                                binding?.root?.findViewById<View>(it)?.alpha = 1f
                            }
                        }
                    } else {
                        // This also hides a cover shown by the state collector for an Idle
                        // state.
                        binding?.cover?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
