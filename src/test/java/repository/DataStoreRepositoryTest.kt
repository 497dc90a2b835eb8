package repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStoreRepositoryTest {

    /**
     * The Smart Probe writes the unit as "Celsius" and the probe hub reads it as "Fahrenheit":
     * both must see the one flag.
     */
    @Test
    fun bothProbeScreensShareOneUnitFlag() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        DataStoreRepository(context).writeCelsius(false)
        val hub = DataStoreRepository(context)
        assertEquals(true, hub.isFahrenheit().first())

        hub.setFahrenheit(false)
        assertEquals(true, DataStoreRepository(context).isCelsiusFlow().first())
    }
}
