package com.belrario.Device.belnodex.repository.roomdb.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BelnoDexSchedule(
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,
    val device: String,
    val mode: Int,
    val hour: Int,
    val minute: Int
)
