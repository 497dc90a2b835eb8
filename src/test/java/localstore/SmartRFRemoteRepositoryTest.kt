/*
 * Checks SmartRFRemoteRepository's calibration store under a plain Application, so the app's own
 * Application class is not created. A second save under one key replaces the first, a second key
 * is kept apart, and deleting one key leaves the other.
 */
package localstore

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartRFRemoteRepositoryTest {

    @Test
    fun aNewCalibrationReplacesTheOldOneAndDeletingLeavesNone() = runBlocking {
        val repository = SmartRFRemoteRepository(ApplicationProvider.getApplicationContext())
        repository.saveCalibration("BND-RL01", 12)
        repository.saveCalibration("BND-RL01", 30)
        repository.saveCalibration("BND-RL02", 7)
        assertEquals(30, repository.getCalibration("BND-RL01"))

        // deleteCalibration takes the value as well as the key; here it gets the value last saved.
        repository.deleteCalibration("BND-RL01", 30)
        assertNull(repository.getCalibration("BND-RL01"))
        assertEquals(7, repository.getCalibration("BND-RL02"))
    }
}
