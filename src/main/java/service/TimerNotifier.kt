package service

import android.content.Context
import app.notify.NotificationHelper
import com.smartshade_pro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The probes' countdown timers, one per probe id, kept for the whole app. A timer that runs out
 * posts a notification.
 */
class TimerNotifier(
    context: Context
) {

    private val notificationHelper = NotificationHelper(context)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val jobs = mutableMapOf<Int, Job>()

    private val remaining = MutableStateFlow<Map<Int, Long>>(emptyMap())

    /**
     * Milliseconds left per probe id. A finished or cancelled timer stays in the map at 0.
     */
    fun remainingTimes(): StateFlow<Map<Int, Long>> = remaining

    /**
     * Counts totalMs down in steps of tickMs; a timer already running for the id is replaced.
     */
    fun start(id: Int, totalMs: Long, tickMs: Long) {
        jobs.remove(id)?.cancel()
        setRemaining(id, totalMs)
        jobs[id] = scope.launch {
            var left = totalMs
            while (left > 0) {
                delay(tickMs)
                left = (left - tickMs).coerceAtLeast(0)
                setRemaining(id, left)
            }
            jobs.remove(id)
            notificationHelper.showFormattedMessage(R.string.wph_probe_timer_up, id + 1)
        }
    }

    /**
     * Stops the timer without a notification.
     */
    fun cancel(id: Int) {
        jobs.remove(id)?.cancel()
        if (remaining.value.containsKey(id)) setRemaining(id, 0)
    }

    private fun setRemaining(id: Int, ms: Long) {
        remaining.update { it + (id to ms) }
    }
}
