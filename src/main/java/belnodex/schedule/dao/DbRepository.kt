/*
 * Builds the Room database belnodex_schedule on construction and keeps only its DAO, and every
 * method forwards to it. getSchedules passes the DAO's Flow on unchanged, and saveSchedule builds
 * a new row from the device, mode, hour and minute.
 */
package belnodex.schedule.dao

import android.content.Context
import androidx.room.Room
import com.belrario.Device.belnodex.repository.roomdb.BelnoDexScheduleDatabase
import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule
import kotlinx.coroutines.flow.Flow

/**
 * The light's schedule list, kept in Room. The graph holds one instance for the whole app.
 */
class DbRepository(context: Context) {

    /**
     * The application context keeps the database from holding an activity. A second DbRepository
     * would open a second database object on the same file.
     */
    private val scheduleDao = Room.databaseBuilder(
        context.applicationContext,
        BelnoDexScheduleDatabase::class.java,
        "belnodex_schedule"
    ).build().scheduleDao()

    fun getSchedules(device: String): Flow<List<BelnoDexSchedule>> = scheduleDao.getSchedules(device)

    suspend fun saveSchedule(device: String, mode: Int, hour: Int, minute: Int) {
        scheduleDao.insert(BelnoDexSchedule(device = device, mode = mode, hour = hour, minute = minute))
    }

    suspend fun deleteSchedules(schedules: List<BelnoDexSchedule>) {
        scheduleDao.delete(schedules)
    }
}
