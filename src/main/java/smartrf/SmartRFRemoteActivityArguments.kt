package smartrf

import android.os.Bundle
import androidx.core.os.bundleOf
import app.devices.Device
import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.CloudDevice

/**
 * The remote screen's DEVICE_BUNDLE: its commands go through the user's Smart RF hub, so "hub"
 * names the first hub among the devices last checked in the cloud, and "cloud_body" is the state
 * body read for the remote, which is the hub's.
 */
fun smartRFRemoteActivityArguments(cloudDevice: CloudDevice, viewModel: NavMainViewModel): Bundle =
    viewModel.getWifiStates().keys.firstOrNull { Device.getModelType(it) == "Smart RF Hub" }.let { hub ->
        bundleOf(
            "hub" to hub,
            "cloud_body" to viewModel.getWifiSettings()[hub]
        )
    }
