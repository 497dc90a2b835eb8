package com.belrario

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compose keeps one main-thread dispatcher for the whole test process (AndroidUiDispatcher.Main),
 * which sends the snapshot changes made on other threads once the main looper runs its message.
 * Robolectric empties the main looper after each test; a message dropped there leaves the
 * dispatcher marked as scheduled, it never runs again, and Compose never gets idle in a later
 * test. Before each test this hands the dispatcher the test's choreographer and schedules it anew.
 * Put it outside the Compose rule: `@get:Rule(order = -2)`.
 */
class ComposeMainDispatcher : TestRule {

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
                field(name).setBoolean(dispatcher, false)
            }
            field("choreographer").set(dispatcher, Choreographer.getInstance())
            dispatcher.dispatch(EmptyCoroutineContext) {}
            base.evaluate()
        }
    }

    private fun field(name: String) =
        AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
}
