package service

import android.content.Context
import app.notify.NotificationHelper
import com.smartshade_pro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps the probe hub's screen fresh: runs its refresh at a fixed interval, and tells the user
 * when a probe reaches its target.
 */
class DeviceUpdater(
    context: Context
) {

    private val notificationHelper = NotificationHelper(context)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var job: Job? = null

    /**
     * The first refresh runs one interval after this call. A second start replaces the first.
     */
    fun start(refresh: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                delay(REFRESH_INTERVAL_MS)
                refresh()
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * The id is the probe's index; the message counts probes from 1.
     */
    fun notifyTargetReached(id: Int) {
        notificationHelper.showFormattedMessage(R.string.wph_probe_target_reached, id + 1)
    }

    private companion object {
        private const val REFRESH_INTERVAL_MS = 5000L
    }
}
