/*
 * Shows a TimePickerDialog for one schedule and reports the picked hour and minute to the hosting
 * activity. Its arguments carry the schedule and its list index under SchedulesActivity's keys.
 * The picker starts at the schedule's time, or at the current time when no schedule is given. The
 * host must implement TimePickedListener, or onAttach throws ClassCastException.
 */
package com.belrario.Schedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private final String TAG = this.getClass().getSimpleName();
    int hour;
    int minute;

    public interface TimePickedListener {
        void onScheduleTimePicked(int scheduleIndex, int hour, int minute);
    }
    TimePickedListener listener;
    int scheduleIndex;

    Schedule schedule = null;

    @Override
    public void onAttach(Activity activity ){
        // The listener is held only between attach and detach; onDetach clears it.
        listener = (TimePickedListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        schedule = (Schedule) this.getArguments().getSerializable(SchedulesActivity.SCHEDULE_UNIT_KEY);
        // Bundle.getInt yields 0 when the key is absent; NEW_SCHEDULE_POSITION marks a schedule
        // that does not exist yet.
        scheduleIndex = this.getArguments().getInt(SchedulesActivity.SCHEDULE_POSITION_KEY);

        // initialize the hour and minute from the schedule
        if(schedule != null)
        {
            hour = schedule.getHour();
            minute = schedule.getMinute();
        }
        else{
            //Use system time by default
            final Calendar currentTime = Calendar.getInstance();
            hour = currentTime.get(Calendar.HOUR_OF_DAY);
            minute = currentTime.get(Calendar.MINUTE);
        }

        // The dialog uses 24-hour display when the device's time format setting says so.
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onDetach(){
        listener = null;
    super.onDetach();
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        /* Only report the picked time while the picker view is shown. */
        if(view.isShown()){
            Log.d(TAG,"onTimeSet: "+ TAG);
            String allTheInfo ="";
            if(schedule!= null)
                allTheInfo += schedule.getDbId();
            Toast.makeText(getActivity(),"test: " + hourOfDay + ":" + minute + "; "+ allTheInfo+ " ;"+scheduleIndex,Toast.LENGTH_SHORT).show();
            // The index is returned unchanged, so the host knows which schedule, or whether a new
            // one, the time belongs to.
            listener.onScheduleTimePicked(scheduleIndex, hourOfDay, minute);
        }
        else{
            Log.d(TAG,"onTimeSet: is called() but view not shown. This is a bug in API 18. and this is a way to work around.");
        }
    }
}
