package wph

import android.os.Bundle
import androidx.core.os.bundleOf
import com.belrario.mvvm.viewmodel.NavMainViewModel
import device.model.CloudDevice

/**
 * The probe hub screen's DEVICE_BUNDLE: under "BBQ_PROBE_LIST", the names of the devices the
 * last Bluetooth scan saw, so that the hub's probes among them are reconnected once.
 */
val wphActivityArguments: (CloudDevice, NavMainViewModel) -> Bundle = { _, viewModel ->
    bundleOf(
        "BBQ_PROBE_LIST" to ArrayList(viewModel.getScanResultList().map { it.name })
    )
}
