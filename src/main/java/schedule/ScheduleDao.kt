package schedule

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule
import kotlinx.coroutines.flow.Flow

/**
 * The light's schedules in BelnoDexScheduleDatabase.
 */
@Dao
interface ScheduleDao {

    /**
     * Emits the device's schedules again after every change to the table.
     */
    @Query("SELECT * FROM BelnoDexSchedule WHERE device = :device ORDER BY uid")
    fun getSchedules(device: String): Flow<List<BelnoDexSchedule>>

    @Insert
    suspend fun insert(schedule: BelnoDexSchedule)

    /**
     * Rows are matched by uid.
     */
    @Delete
    suspend fun delete(schedules: List<BelnoDexSchedule>)
}
