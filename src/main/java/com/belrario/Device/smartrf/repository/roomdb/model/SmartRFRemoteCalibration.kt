/*
 * Room row keyed by the device string, so each device holds at most one calibration integer.
 */
package com.belrario.Device.smartrf.repository.roomdb.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "smartrf_remote_calibration")
data class SmartRFRemoteCalibration(
    @PrimaryKey
    @ColumnInfo(name = "device")
    val device: String,

    @ColumnInfo(name = "calibration")
    val calibration: Int
)
