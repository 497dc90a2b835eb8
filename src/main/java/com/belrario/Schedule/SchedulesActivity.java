/*
 * Lists a device's stored schedules and adds new ones, either through ScheduleWizardActivity or
 * through a time picker. On create it reads the Zone and Device extras, converts the device with
 * Device.toChildDevice, fills the header views, and loads schedules from ScheduleDatabase into a
 * ScheduleAdapter. A wizard result bundle, keyed by KEY_RESULT_*, becomes a Schedule that is
 * appended to the list and sent to the device. A picked time either creates a schedule for the
 * adapter calendar's weekday or updates an existing one. The list is shared with the adapter, so
 * each change is followed by notifyDataSetChanged.
 */
package com.belrario.Schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.devices.Device;
import com.belrario.Zone;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.Calendar;

import database.ScheduleDatabase;
import time.TimeParser;

public class SchedulesActivity extends Activity implements TimePickerFragment.TimePickedListener, ScheduleAdapter.ScheduleAdapterListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context = this;
    ListView scheduleList;
    /**
     * Replaced by the database list in loadSchedules; the adapter then holds that same list
     * instance.
     */
    ArrayList<Schedule> schedules = new ArrayList<>();
    Device device;
    Zone zone;
    ScheduleAdapter scheduleAdapter;
    ScheduleDatabase database = new ScheduleDatabase(this);
    public static String SCHEDULE_UNIT_KEY = "schedule_unit";
    public static String SCHEDULE_POSITION_KEY = "schedule_position";
    /**
     * Passed as the picker index to mean "new schedule". Being negative, it cannot collide with a
     * list position.
     */
    public static int NEW_SCHEDULE_POSITION = -233;

    /**
     * Compared against resultCode in onActivityResult; the wizard sets it only after a successful
     * conversion.
     */
    public static final int WIZARD_RESULT_CODE = 0x00000079;
    public static final String KEY_RESULT_TIME = "time";
    public static final String KEY_RESULT_DAYS = "days";
    public static final String KEY_RESULT_OPTION = "option";
    public static final String KEY_RESULT_OPTION2 = "option2";


    /* Views */
    TextView modelView;
    TextView deviceNameView;
    TextView descriptionView;
    TextView titleView;


    /**
     * TimeParser splits the wizard time string into hour and minute. Day names become day-option
     * keys, for example ["Monday","Friday"] sets isMonday and isFriday. "Everyday", "Weekend" and
     * unknown names are only logged and set no flag. For a Thermostat the temperature gets a
     * degree sign, so "21" is stored as "21°".
     */
    private Schedule createScheduleFromWizard(String time, ArrayList<String> days, String mode, String temperature) {
        /* convert the data from wizard page to database schedule */
        TimeParser converter = new TimeParser(time);
        Schedule schedule = new Schedule(device.getName(), device.getCurrentChannel(), converter.getHour(), converter.getMinute());

        // Reassigning day inside the switch changes only the loop variable, not the caller's list.
        for (String day : days) {
            switch (day) {
                case "Everyday":
                    Log.d(TAG, "createNewSchedule: just every day");
                    continue;

                case "Weekend":
                    Log.d(TAG, "createNewSchedule: just weekend.");
                    continue;

                case "Monday":
                    day = "isMonday";
                    break;

                case "Tuesday":
                    day = "isTuesday";
                    break;

                case "Wednesday":
                    day = "isWednesday";
                    break;

                case "Thursday":
                    day = "isThursday";
                    break;

                case "Friday":
                    day = "isFriday";
                    break;

                case "Saturday":
                    day = "isSaturday";
                    break;

                case "Sunday":
                    day = "isSunday";
                    break;

                default:
                    Log.e(TAG, "createNewSchedule: unexpected wizard day option: " + day);
                    continue;
            }

            schedule.setDayOption(day, true);
        }

        schedule.setOperation(mode);

        if (device.getType().equals("Thermostat"))
            schedule.setOption2(temperature + "°");

        return schedule;
    }

    /**
     * -----------------------------------
     * Implementation of ScheduleAdapterListener
     */
    @Override
    public void onTimeClick(int scheduleIndex, Schedule s) {
        // Opens the picker for the tapped row; the index travels through the picker and comes back
        // in onScheduleTimePicked.
        showTimePicker(scheduleIndex, s );
    }

    /**
     * -----------------------------------
     * Implementation of TimePickedListener
     */
    @Override
    public void onScheduleTimePicked(int index, int hour, int minute) {
        // A new schedule gets only the current weekday's flag. It is appended to the in-memory
        // list here.
        if(index == NEW_SCHEDULE_POSITION){
            Schedule s = new Schedule(device.getName(), device.getCurrentChannel(), hour, minute);

            //set up the days of the week by current calendar day.
            Calendar currentCalender = scheduleAdapter.getCalendar();
            // java.util.Calendar numbers days from 1 = Sunday to 7 = Saturday, which the cases
            // below follow. The value comes from the adapter's calendar, captured when the adapter
            // was built.
            int dayIndex = currentCalender.get(Calendar.DAY_OF_WEEK);
            switch (dayIndex){
                case 1: s.setDayOption("isSunday",true);
                    break;
                case 2: s.setDayOption("isMonday",true);
                    break;
                case 3:s.setDayOption("isTuesday",true);
                    break;
                case 4: s.setDayOption("isWednesday",true);
                    break;
                case 5: s.setDayOption("isThursday",true);
                    break;
                case 6: s.setDayOption("isFriday",true);
                    break;
                case 7: s.setDayOption("isSaturday",true);
                    break;
                default:
                    Log.e(TAG, "schedule_CBRepeatOnClick: wrong day of week code : "+ dayIndex);
            }

            schedules.add(s);
            Log.d(TAG, "scheduleTimePickerOnCompleted: Add new things. ");
        }
        else{
            // existing schedule: update its time
            schedules.get(index).setHour(hour);
            schedules.get(index).setMinute(minute);
        }

        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * -----------------------------------
     * Implementation of ScheduleAdapter.onScheduleListUpdateListener
     */
    @Override
    public void onScheduleChanged(){
        // Row bindings call this after changing a Schedule, so the list redraws.
        scheduleAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedules);

        scheduleList = (ListView) findViewById(R.id.timer_schedule);

        Typeface tempFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        Intent intent = getIntent();
        zone = (Zone) intent.getSerializableExtra("Zone");

        device = (Device) intent.getSerializableExtra("Device");
        // The converted device replaces the deserialized one; its getType later selects the wizard
        // and result branches.
        device = Device.toChildDevice(device);

        deviceNameView = (TextView) findViewById(R.id.schedules_device_name);
        deviceNameView.setText(device.getName());
        deviceNameView.setTypeface(tempFace);

        descriptionView = (TextView) findViewById(R.id.schedules_tv_description);
        descriptionView.setTypeface(tempFace);
        titleView = (TextView) findViewById(R.id.schedule_title);
        titleView.setTypeface(tempFace);
        descriptionView.setText(device.getTypeLabel()); //Load the description view

        modelView = (TextView) findViewById(R.id.schedules_tv_model);
        modelView.setTypeface(tempFace);
        modelView.setText(device.getDescription());

        // Runs after the views are set up, because loadSchedules attaches the adapter to
        // scheduleList.
        loadSchedules();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the schedules of the device from the database and shows them in the list.
     */
    public void loadSchedules(){
        // The database stays open only for this query, which selects by device name and current
        // channel.
        database.open();
        schedules = database.getSchedules(device.getName(),device.getCurrentChannel());
        database.close();
        Log.e(TAG, "putTimers: database closed." );


        //initialize the adapter and put it on the list
        scheduleAdapter = new ScheduleAdapter(
                context,
                schedules,
                device,this);
        // A new adapter is built on every load and wraps the freshly loaded list.
        scheduleList.setAdapter(scheduleAdapter);
        scheduleAdapter.notifyDataSetChanged();
    }


    /**
     * The schedule and its index go in as fragment arguments, which TimePickerFragment reads back
     * when it builds its dialog.
     */
    public void showTimePicker(int Index, Schedule schedule) {
        TimePickerFragment newFragment = new TimePickerFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(SCHEDULE_UNIT_KEY, schedule);
        bundle.putInt(SCHEDULE_POSITION_KEY, Index);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void launchWizard(){
        Intent wizardIntent = new Intent(SchedulesActivity.this, ScheduleWizardActivity.class);
        wizardIntent.putExtra("Device", device);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(wizardIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match, so a cancelled or incomplete wizard leaves the list unchanged.
        if (requestCode == 1  && resultCode == WIZARD_RESULT_CODE) {
            Bundle result = data.getExtras();
            Log.e(TAG, "onActivityResult: " + result.toString());
            Schedule s;

            String time = "";

            // Only the Thermostat branch reads KEY_RESULT_OPTION2 as a temperature. The blind
            // branches pass "", which createScheduleFromWizard ignores for non-thermostat devices.
            switch (device.getType()) {
                case "Thermostat":
                    time = result.getString(KEY_RESULT_TIME);
                    ArrayList<String> days = result.getStringArrayList(KEY_RESULT_DAYS);
                    String operation = result.getString(KEY_RESULT_OPTION);
                    String option = result.getString(KEY_RESULT_OPTION2);

                    s = createScheduleFromWizard(time, days, operation, option);
                    schedules.add(s);
                    scheduleAdapter.notifyDataSetChanged();
                    // The schedule is sent after the list refresh, along with the adapter, its UTC
                    // day codes and its UTC time string.
                    s.sendToDevice(scheduleAdapter, 0, s.getUtcDaycodes(),s.getUtcTimeStr() );
                    break;
                case "Blind":
                case "Blind MultiChannel":
                    time = result.getString(KEY_RESULT_TIME);
                    ArrayList<String> days2 = result.getStringArrayList(KEY_RESULT_DAYS);
                    String operation2 = result.getString(KEY_RESULT_OPTION);
                    s = createScheduleFromWizard(time, days2, operation2, "");
                    schedules.add(s);
                    scheduleAdapter.notifyDataSetChanged();
                    s.sendToDevice(scheduleAdapter, 0, s.getUtcDaycodes(),s.getUtcTimeStr() );
                    break;
                default:
                    Log.e(TAG, "onActivityResult: current device does not support schedule.");
                    s = createScheduleFromWizard(time, new ArrayList<String>(), "", "");
                    schedules.add(s);
                    scheduleAdapter.notifyDataSetChanged();
                    s.sendToDevice(scheduleAdapter, 0, s.getUtcDaycodes(),s.getUtcTimeStr() );
            }
        }
    }
    public void schedulesAddNewScheduleOnClick(View view){
        // Starts the wizard for the current device.
        launchWizard();
    }
}
