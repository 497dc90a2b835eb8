/*
 * Hosts a Compose calibration screen inside a fragment layout and drives a shared view model
 * through one sequence of calls. When the view is created the timer is reset and the screen is set
 * into the layout's compose view. Start only opens a confirmation dialog. Its confirm button
 * starts the timer and sends the open command, while its dismiss button sends only the close
 * command. Stop halts the timer, saves the calibration and pops this fragment off the back stack.
 */
package com.belrario.Device.smartrf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.belrario.Device.smartrf.viewmodel.SmartRFRemoteViewModel
import com.smartshade_pro.R
import databinding.FragmentSmartRFRemoteCalibrationBinding
import theme.AppTheme

class SmartRFRemoteCalibrationFragment : Fragment() {

    /**
     * Assigned in onCreateView and first read in onViewCreated, so reading it before the view is
     * inflated throws.
     */
    private lateinit var binding: FragmentSmartRFRemoteCalibrationBinding
    /**
     * Scoped to the activity, so the timer and commands are shared with other fragments of that
     * activity.
     */
    private val viewModel: SmartRFRemoteViewModel by activityViewModels()

    /*======= COMPOSABLES ============================================================================================*/

    @Composable
    private fun SmartRFRemoteCalibrationScreen() {
        // Uses remember rather than a saveable state, so an open dialog is not restored after the
        // fragment's view is recreated.
        val showDialog = remember { mutableStateOf(false) }
        // Each new timer value causes recomposition, which refreshes the readout below.
        val timerSeconds by viewModel.timerSeconds.collectAsState()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.the_calibration_tool_allows_you_to_precisely_control_your_awnings_you_are_able_to_set_your_awnings_too_open_or_close_at_any_percentage_you_like_the_process_takes_less_than_a_minute_to_complete_and_can_be_recalibrated_at_any_time_by_clicking_the_calibration_icon)

            )

            // Шильдик outside между текстом и кнопками
            Box(
                modifier = Modifier.weight(1f)
            ) {
                // Formats with one decimal place in the default locale, so a timer value of 7 is
                // shown as "7.0s".
                Text(
                    text = "%.1fs".format(timerSeconds.toFloat()),
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.h4
                )
            }

            // Does not start anything by itself; it only raises the dialog, whose buttons decide
            // what is sent.
            Button(
                onClick = { showDialog.value = true },
                modifier = Modifier.fillMaxWidth(0.8f),
                content = SmartRFRemoteCalibrationComposables.startButtonContent
            )

            // Calls stopTimer before saveCalibration, then leaves this screen.
            Button(
                onClick = {
                    viewModel.stopTimer()
                    viewModel.saveCalibration()
                    parentFragmentManager.popBackStack()
                },
                modifier = Modifier.fillMaxWidth(0.8f),
                content = SmartRFRemoteCalibrationComposables.stopButtonContent
            )

            // Passed to the dialog as a function reference; clearing the flag recomposes the
            // screen without the dialog.
            fun dismissDialog() {
                showDialog.value = false
            }

            if (showDialog.value) {
                showDialog(::dismissDialog)
            }
        }
    }

    @Composable
    private fun showDialog(onDismiss: () -> Unit) {
        // The confirm button sends the open command and starts the timer. The dismiss button sends
        // the close command without starting the timer. Both then clear the flag.
        AlertDialog(
            // Tapping outside the dialog does not close it; one of the buttons has to be chosen
            onDismissRequest = {},
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.startTimer()
                        viewModel.sendOpenCommand()
                        onDismiss()
                    },
                    content = SmartRFRemoteCalibrationComposables.itIsClosedContent
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        viewModel.sendCloseCommand()
                        onDismiss()
                    },
                    content = SmartRFRemoteCalibrationComposables.closeItForMeContent
                )
            },
            text = SmartRFRemoteCalibrationComposables.awningWarningContent

        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSmartRFRemoteCalibrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, before the content is set, so the readout does not show a
        // value left from an earlier run.
        viewModel.resetTimer()
        binding.composeView.setContent {
            AppTheme {
                SmartRFRemoteCalibrationScreen()
            }
        }
    }
}
