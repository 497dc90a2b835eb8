package localstore

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belrario.Device.smartrf.repository.roomdb.model.SmartRFRemoteCalibration

/**
 * The remotes' calibrations in SmartRFRemoteDatabase, one row per device.
 */
@Dao
interface SmartRFRemoteDao {

    /**
     * Null when the device has no calibration.
     */
    @Query("SELECT calibration FROM smartrf_remote_calibration WHERE device = :device")
    suspend fun getCalibration(device: String): Int?

    /**
     * A device's new calibration replaces its old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCalibration(calibration: SmartRFRemoteCalibration)

    /**
     * The row is matched by device.
     */
    @Delete
    suspend fun deleteCalibration(calibration: SmartRFRemoteCalibration)
}
