package com.belrario.Device.belnodex.repository.roomdb

import androidx.room.Database
import androidx.room.RoomDatabase
import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule
import schedule.ScheduleDao

/**
 * Changing BelnoDexSchedule's columns requires raising version and supplying a Room migration.
 */
@Database(entities = arrayOf(BelnoDexSchedule::class), version = 1)
abstract class BelnoDexScheduleDatabase : RoomDatabase() {
    abstract fun scheduleDao(): ScheduleDao
}
