/*
 * Room database at schema version 1 with a single table of remote calibrations; the DAO comes from
 * getRemoteDao and schema export is off.
 */
package com.belrario.Device.smartrf.repository.roomdb

import androidx.room.Database
import androidx.room.RoomDatabase
import com.belrario.Device.smartrf.repository.roomdb.model.SmartRFRemoteCalibration
import localstore.SmartRFRemoteDao

@Database(
    entities = [SmartRFRemoteCalibration::class],
    version = 1,
    exportSchema = false
)
abstract class SmartRFRemoteDatabase : RoomDatabase() {

    abstract fun getRemoteDao(): SmartRFRemoteDao
}
