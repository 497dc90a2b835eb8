/*
 * Publishes each received schedule list to scheduleListFlow, replacing the previous list as a
 * whole; an empty list yields an empty flow value.
 */
package com.belrario.Device.belnodex.viewmodel

import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule

class ScheduleListCollector(private val model: BelnoDexViewModel) {
    fun invoke(schedules: List<BelnoDexSchedule>) {
        model.scheduleListFlow.value = schedules
    }
}
