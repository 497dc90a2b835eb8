package belnodex.schedule.dao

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
class DbRepositoryTest {

    @Test
    fun schedulesAreKeptPerLightAndDeletedByRow() = runBlocking {
        val repository = DbRepository(ApplicationProvider.getApplicationContext())
        repository.saveSchedule("LBS-0001", 2, 7, 30)
        repository.saveSchedule("LBS-0001", 1, 22, 0)
        repository.saveSchedule("LBS-0002", 3, 6, 15)

        val first = repository.getSchedules("LBS-0001").first()
        assertEquals(listOf(2 to 7, 1 to 22), first.map { it.mode to it.hour })

        repository.deleteSchedules(first.take(1))
        assertEquals(listOf(22), repository.getSchedules("LBS-0001").first().map { it.hour })
        assertEquals(1, repository.getSchedules("LBS-0002").first().size)
    }
}
