/*
 * Keeps each remote's calibration in a Room database named smartrf_remote, keyed by device name.
 * Callers pass plain values, and the repository wraps them in SmartRFRemoteCalibration for the
 * DAO. Every method suspends, so it must be called from a coroutine.
 */
package localstore

import android.content.Context
import androidx.room.Room
import com.belrario.Device.smartrf.repository.roomdb.SmartRFRemoteDatabase
import com.belrario.Device.smartrf.repository.roomdb.model.SmartRFRemoteCalibration

/**
 * The remotes' calibrations (the seconds a remote's shade takes to open), kept in Room.
 */
class SmartRFRemoteRepository(context: Context) {

    /**
     * Built from the application context, so the repository keeps no reference to the screen that
     * made it.
     */
    private val remoteDao = Room.databaseBuilder(
        context.applicationContext,
        SmartRFRemoteDatabase::class.java,
        "smartrf_remote"
    ).build().getRemoteDao()

    suspend fun getCalibration(device: String): Int? = remoteDao.getCalibration(device)

    suspend fun saveCalibration(device: String, calibration: Int) {
        remoteDao.saveCalibration(SmartRFRemoteCalibration(device, calibration))
    }

    /**
     * The DAO finds the row by its device, so calibration only fills the entity.
     */
    suspend fun deleteCalibration(device: String, calibration: Int) {
        remoteDao.deleteCalibration(SmartRFRemoteCalibration(device, calibration))
    }
}
