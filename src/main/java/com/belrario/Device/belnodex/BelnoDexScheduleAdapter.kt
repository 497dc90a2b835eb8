package com.belrario.Device.belnodex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrario.Device.belnodex.repository.roomdb.model.BelnoDexSchedule
import com.smartshade_pro.R
import java.text.DateFormat
import java.time.LocalDateTime
import java.util.Calendar

/**
 * A custom adapter for the BelnoDex's schedule list.
 * This adapter takes a list of [BelnoDexSchedule] items and
 * provides the necessary views to display the schedule
 * information in the [RecyclerView].
 *
 * @param schedules The list of [BelnoDexSchedule] items to display.
 */
class BelnoDexScheduleAdapter(
    private val schedules: List<BelnoDexSchedule>
): RecyclerView.Adapter<BelnoDexScheduleAdapter.ScheduleViewHolder>() {

    private lateinit var context: Context

    /**
     * Creates a new [ScheduleViewHolder] and initializes it with the appropriate layout
     * from the parent's inflater.
     *
     * @param parent The parent ViewGroup to which the [ScheduleViewHolder] will be attached.
     * @param viewType The view type of the new View.
     *
     * @return A new [ScheduleViewHolder] instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val viewItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_layout_item_belnodex_schedule, parent, false)

        return ScheduleViewHolder(viewItem)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // RecyclerView attaches the adapter before binding any rows, so this is set before
        // onBindViewHolder reads it.
        context = recyclerView.context
    }

    override fun getItemCount(): Int = schedules.size

    /**
     * Binds the schedule information to the [ScheduleViewHolder].
     *
     * @param holder The [ScheduleViewHolder] to bind the schedule information to.
     * @param position The position of the schedule item in the list.
     */
    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val time = LocalDateTime.now()
        val calendar = Calendar.getInstance()
        // This sets year, month, day, hour and minute on today's date. Calendar months are
        // 0-based, hence the minus one. For example, hour 18 and minute 30 show as the locale's
        // short time, such as "6:30 PM" in US English.
        calendar[time.year, time.monthValue-1, time.dayOfMonth, schedules[position].hour] =
            schedules[position].minute
        // The SHORT time format shows only hours and minutes, so the date and the leftover seconds
        // from getInstance never appear.
        holder.timeView.text = DateFormat
            .getTimeInstance(DateFormat.SHORT)
            .format(calendar.time)

        // Each row's label is the weekday_or_weekend entry of its schedule's mode.
        holder.modeView.text = context.resources
            .getStringArray(R.array.weekday_or_weekend)[schedules[position].mode]
    }

    /**
     * A [RecyclerView.ViewHolder] for the schedule items.
     *
     * This class holds references to the [TextView]s for the schedule's mode and time.
     *
     * @param view The [View] for this [ScheduleViewHolder].
     */
    class ScheduleViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val timeView: TextView = view.findViewById(R.id.tvTime)
        val modeView: TextView = view.findViewById(R.id.tvScheduleMode)
    }
}
