/*
 * Starts two 3-second TimerNotifier countdowns, for indexes 0 and 1, with 1-second ticks, on
 * Robolectric's main looper. It cancels timer 1 after the first tick, then checks remainingTimes
 * and the notifications posted. Only the timer left running posts one, and that one names probe 1.
 */
package service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimerNotifierTest {

    /**
     * A probe's timer counts down to 0 and tells the user; a cancelled one stops without a word.
     */
    @Test
    fun aTimerThatRunsOutNotifiesAndACancelledOneDoesNot() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val timers = TimerNotifier(context)
        timers.start(0, 3000L, 1000L)
        timers.start(1, 3000L, 1000L)
        // After one second each timer has ticked once: 3000 − 1000 = 2000 ms left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(mapOf(0 to 2000L, 1 to 2000L), timers.remainingTimes().value)

        timers.cancel(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Timer 0 reaches 0 after three more seconds, and the cancelled timer 1 also reads 0
        // rather than the 2000 ms it had left.
        assertEquals(mapOf(0 to 0L, 1 to 0L), timers.remainingTimes().value)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        assertEquals(
            "The timer of probe 1 is up",
            posted[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        )
    }
}
