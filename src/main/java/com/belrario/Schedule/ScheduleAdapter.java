/*
 * List adapter that shows a shared list of Schedule objects in a ListView and lets each Schedule
 * bind its own row. The list is the caller's instance, stored as given, so changes made by the
 * owning activity show after notifyDataSetChanged. Each row is handed the adapter itself, through
 * which Schedule.bindView can reach the context, device, calendar and listener.
 */
package com.belrario.Schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.devices.Device;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleAdapter extends BaseAdapter {

    private int currentPosition;
    private final String TAG = this.getClass().getSimpleName();

    //listener captures click events on each item
    interface ScheduleAdapterListener{
        /**
         * Reports a row's position together with its Schedule, so the host can open a time picker
         * for it.
         */
        void onTimeClick(int schedulePosition, Schedule s);
        /**
         * Asks the host to refresh the list after a Schedule changed itself.
         */
        void onScheduleChanged();
    }
    ScheduleAdapterListener listener;

    /**
     * Created once when the adapter is built. SchedulesActivity reads its DAY_OF_WEEK to preset
     * new schedules, so it reflects the time the adapter was created, not the time of a click.
     */
    private Calendar calendar = Calendar.getInstance();

    ArrayList<Schedule> schedules;
    Context context;
    Device device;

    public ScheduleAdapter(Context c, ArrayList<Schedule> schedules, Device device, ScheduleAdapterListener listener) {

        context = c;
        this.schedules = schedules;
        this.device = device;
        this.listener = listener;
    }


    public Calendar getCalendar() {
        return calendar;
    }

    public ScheduleAdapterListener getListener(){
        return listener;
    }

    public ArrayList<Schedule> getSchedules(){
        return this.schedules;
    }

    public Device getDevice(){
        return this.device;
    }

    public Context getContext(){
        return this.context;
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int i) {
        return schedules.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when schedules are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh row and ignores the recycled view, so bindView always starts
        // from an unbound layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //set current scheduler position
        currentPosition = position;

        View timerView = inflater.inflate(R.layout.list_item_schedule,viewGroup,false);
        schedules.get(position).bindView(timerView,this);

        return timerView;
    }

}
