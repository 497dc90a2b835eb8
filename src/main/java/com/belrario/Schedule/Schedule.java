package com.belrario.Schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.smartshade_pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.devices.Device;
import network.AppInitializer;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import schedule.time.TimeSlot;

import database.ScheduleDatabase;

/**
 * Schedule class describe the imformation
 * of schedule. Currently this class support
 * 7 days per schedule. For example, you can
 * set sunday monday and saturday for a schedule.
 * <p>
 * Time convert: currently the Schedule class
 * can convert it's user input local time to
 * utc correct time expression.
 */
public class Schedule implements Serializable {
    private final String tag = this.getClass().getSimpleName();
    public static int activeColor = Color.parseColor("#43A0DF");
    public static int inactiveColor = Color.WHITE;
    TextView actionTimeView;
    TextView optionTextView;
    TextView option2TextView;
    CheckBox repeatCheckBox;
    Spinner optionSpinner;
    Spinner option2Spinner;
    Spinner spareSpinner;  // spareSpinner is not used
    ImageButton deleteButton;
    ImageButton openButton;
    ImageButton closeButton;
    ProgressBar progressBar;
    ImageButton commitButton;
    Switch stateSwitch;
    ScheduleAdapter scheduleAdapter;
    CheckedTextView mondayView;
    CheckedTextView tuesdayView;
    CheckedTextView wednesdayView;
    CheckedTextView thursdayView;
    CheckedTextView fridayView;
    CheckedTextView saturdayView;
    CheckedTextView sundayView;
    ArrayAdapter<String> optionAdapter;
    private int failCount = 0;
    private long dbId;
    private String devName;
    private int channel;
    private int hour;
    private int minute;
    private boolean enabled;
    /**
     * Bit values, high to low: 0x80 repeat, 0x40 Sunday, 0x20 Monday, 0x10 Tuesday, 0x08
     * Wednesday, 0x04 Thursday, 0x02 Friday, 0x01 Saturday. For example 0xE0 is repeat plus Sunday
     * and Monday.
     */
    private int dayOptions; //[repeat][sun][mon][tue][wed][thu][fri][sat]
    private String operation;
    private String option2;
    private String remark;

    /**
     *
     * @param _dbId database id
     * @param _devName the device name
     * @param _channel which channel of device
     * @param _hour local hour
     * @param _minute local minute
     * @param _enabled can be send out
     * @param _dayOptions setting for recur day
     * @param _operation operation for spinner for schedule
     * @param _option2 operation for spinner for extra setting
     * @param _remark remark text
     */

    public Schedule(long _dbId, String _devName, int _channel,
                    int _hour, int _minute, boolean _enabled,
                    int _dayOptions, String _operation, String _option2,
                    String _remark) {
        dbId = _dbId;
        devName = _devName;
        channel = _channel;
        hour = _hour;
        minute = _minute;
        enabled = _enabled;
        dayOptions = _dayOptions;
        operation =  _operation;
        option2 = _option2;
        remark = _remark;
        // The repeat bit is forced on whatever _dayOptions holds.
        setDayOption("isRepeat", true);
    }

    /**
     *
     * @param _devName The device which this schedule aims
     * @param _channel which channel of device
     * @param _hour local hour
     * @param _minute local minute
     * @param _enabled will action at scheduled time
     * @param _dayOptions User can setting of the days which want to schedule on
     * @param _operation user can setting of the operation fit the device
     */


    public Schedule(String _devName, int _channel, int _hour,
                    int _minute, boolean _enabled, int _dayOptions, String _operation) {
        this.dbId = -1;
        this.devName = _devName;
        this.channel = _channel;
        this.hour = _hour;
        this.minute = _minute;
        this.enabled = _enabled;
        this.dayOptions = _dayOptions;
        this.operation = _operation;
        this.option2 = "";
        this.remark = "";
        setDayOption("isRepeat", true);
    }

    /**
     * default schedule type
     * @param _devName The device which this schedule aims
     * @param _channel which channel of device
     * @param _hour local hour
     * @param _minute local minute
     */

    public Schedule(String _devName, int _channel, int _hour, int _minute) {
        // dayOptions 0 becomes 0x80 after the constructor: repeat set, no days, empty operation.
        this(_devName, _channel, _hour, _minute, true, 0, "");

    }

    /**
     * Shift the daycodes by one day when the UTC time
     * of the schedule falls on the previous or the next day.
     *
     * @param daycodes       Old daycode expression before
     *                       casting to UTC timezone.
     * @param minutesOfOfset The schedule time in UTC minutes
     *                       of the day, not yet wrapped.
     * @return return a daycode list of UTC time.
     */
    private ArrayList<Integer> shiftDaycodes(ArrayList<Integer> daycodes, int minutesOfOfset) {
        // Codes 1 (Monday) to 7 (Sunday) are rotated by one day and written back into the same
        // list. Example: Wednesday 23:00 at UTC-5 is 1380 + 300 = 1680, which is at least 1440, so
        // 3 becomes 4. Codes below 1 on a previous-day shift, or above 7 on a next-day shift, are
        // logged and left as they are.
        if (minutesOfOfset < 0) { // UTC time falls on the previous day
            for (int i = 0; i < daycodes.size(); i++) {
                int curDaycode = daycodes.get(i);
                if (curDaycode > 1) {
                    curDaycode = curDaycode - 1;
                } else if (curDaycode == 1) // Monday moves back to Sunday
                {
                    curDaycode = 7;
                } else {
                    Log.e(tag, "getUTCDaycodes: Wrong daycode! Check it : " + curDaycode);
                    continue;
                }
                daycodes.set(i, curDaycode);
            }
        } else if (minutesOfOfset >= 1440) { // UTC time falls on the next day
            for (int i = 0; i < daycodes.size(); i++) {
                int curDaycode = daycodes.get(i);
                if (curDaycode < 7) {
                    curDaycode = curDaycode + 1;
                } else if (curDaycode == 7) // Sunday moves on to Monday
                {
                    curDaycode = 1;
                } else {
                    Log.e(tag, "getUTCDaycodes: Wrong daycode! check it: " + curDaycode);
                    continue;
                }
                daycodes.set(i, curDaycode);
            }
        } else {
            Log.d(tag, "getUTCDaycodes: no need to modify daycodes");
        }
        return daycodes;
    }

    /**
     * Only the seven day bits are looked at; the repeat bit does not count.
     */
    public boolean hasNoDays() {
        if (this.isSunday() || this.isMonday() || this.isTuesday()
                || this.isWednesday() || this.isThursday() || this.isFriday()
                || this.isSaturday()) {
            return false;
        } else {
            return true;
        }
    }

    private void incrementFailCount() {
        this.failCount += 1;
    }

    /**
     * The null checks let this run on a schedule whose view was never bound.
     */
    private void finishCommit() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        if (this.commitButton != null) {
            this.commitButton.setEnabled(true);
        }
    }

    private void startCommit() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        if (this.commitButton != null) {
            this.commitButton.setEnabled(false);
        }
    }

    /**
     * Merge or replace daycodes to generate more
     * simple expression. For example, if Mon to Fri
     * are set, then they are replaced by 8, Sat and Sun
     * by 9, and every day of the week by 0.
     *
     * @param daycodeList the origin daycode list of a command.
     * @return return merged daycode list  of a command.
     */
    private ArrayList<Integer> mergeDaycodes(ArrayList<Integer> daycodeList) {
        // The sums identify the days only because each day is in the list once. buildDaycodeList
        // adds each day once, and shifting every day by one keeps them distinct. A subset of 1..5
        // sums to 15 only when all five are present, and 6 + 7 = 13 only when both are. All seven
        // days give [0], Mon-Fri plus Saturday gives [8, 6], and Sat, Sun, Mon and Wed give [1, 3,
        // 9]. Anything else is returned unchanged. The list is changed in place.
        int mergedDaycode = 0;
        int sumOfNormalDays = 0;
        int sumOfWeekendDays = 0;
        //handle special daycode
        for (int i = 0; i < daycodeList.size(); i++) {
            if (daycodeList.get(i) <= 5) { //daycode: 1,2,3,4,5
                sumOfNormalDays = sumOfNormalDays + daycodeList.get(i);
            } else if (daycodeList.get(i) >= 6) { //daycode: 6 or 7
                sumOfWeekendDays = sumOfWeekendDays + daycodeList.get(i);
            }
        }
        //sumOfNormalDays == (1+2+3+4+5) = 15 : indicate Mon, Tue, Wed, Thurs, Fri all set
        //sumOfWeekendDays == (6+7) = 13 : Sat and Sun set
        //When sumOfNormalDays is 15 and sumOfWeekendDays is 13 every day is set,
        //in this situition, the list is replaced by 0
        if (sumOfNormalDays == 15 && sumOfWeekendDays == 13) {
            // This falls through to the add below, where mergedDaycode is still 0, giving [0].
            daycodeList.clear();
        } else if (sumOfNormalDays == 15) // Mon, Tue, Wed, Thu and Fri are set
        {
            daycodeList.clear();//clear all item of daycodeList;
            daycodeList.add(8); //add 8 to represent that Mon to Fri are set
            if (sumOfWeekendDays == 0) {
                return daycodeList;
            }
            // Here the weekend sum is 6 or 7, the one weekend code, because 13 would have matched
            // the first branch.
            mergedDaycode = sumOfWeekendDays; // the single weekend day that is set
        } else if (sumOfWeekendDays == 13) // Sat and Sun are set
        {
            // Integer.valueOf selects remove(Object), which deletes the value; remove(int) would
            // delete by index.
            daycodeList.remove(Integer.valueOf(6));
            daycodeList.remove(Integer.valueOf(7));
            mergedDaycode = 9;
        } else {
            return daycodeList;
        }
        daycodeList.add(mergedDaycode);
        return daycodeList;
    }

    private void resetFailCount() {
        this.failCount = 0;
    }

    private void saveToDb(Context context) {
        ScheduleDatabase database = new ScheduleDatabase(context);
        database.open();
        // A negative dbId means no row yet; the shorter constructors use -1. The id returned by
        // the insert is kept, so the next save becomes an update. finishCommit runs last and
        // re-enables the commit button.
        if (this.getDbId() < 0) {
            Log.d(tag, "saveScheduleToDB: insert to local database");
            this.setDbId(database.insertSchedule(context, this.getDevName(), this
                    .getChannel(), this
                    .getHour(), this.getMinute(), this.isEnabled(), this
                    .getDayOptions(), this.getOperation(), this.getOption2(), this.getRemark()));
        } else {
            Log.d(tag, "saveScheduleToDB: update on local database");
            database.updateSchedule(this);
        }
        database.close();
        finishCommit();
    }

    private boolean hasTooManyFailures() {
        return this.failCount > 3;
    }

    private int minutesOfDay() {
        return this.getHour() * 60 + this.getMinute();
    }

    /**
     * This is the offset of the default time zone at the current instant, daylight saving
     * included, with east of UTC positive; UTC+5:30 gives 330. The schedule's own weekday plays no
     * part, so the UTC time follows today's offset.
     */
    private int timezoneOffsetMinutes() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 60_000;
    }

    private ArrayList<Integer> buildDaycodeList() {
        ArrayList<Integer> daycodes = new ArrayList<>();
        // Daycodes run from 1 = Monday to 7 = Sunday. Sunday is added first, so the list is not
        // sorted; Sunday and Monday give [7, 1].
        if (this.isSunday()) {
            daycodes.add(7);
        }
        if (this.isMonday()) {
            daycodes.add(1);
        }
        if (this.isTuesday()) {
            daycodes.add(2);
        }
        if (this.isWednesday()) {
            daycodes.add(3);
        }
        if (this.isThursday()) {
            daycodes.add(4);
        }
        if (this.isFriday()) {
            daycodes.add(5);
        }
        if (this.isSaturday()) {
            daycodes.add(6);
        }
        return daycodes;
    }

    /**
     * Gives zero-padded "HH:mm", for example (7, 5) gives "07:05". An out-of-range part is logged
     * and left empty, so (25, 5) gives ":05".
     */
    private String formatTime24(int h, int m) {
        String hourStr = "";
        if (h >= 0 && h <= 23) {
            if (h < 10) {
                hourStr = hourStr + "0";
            }
            hourStr = hourStr + h;
        } else {
            Log.e(tag, "getTimeStr: incorrect hour: " + h);
        }

        String minuteStr = "";
        if (m >= 0 && m <= 59) {
            if (m < 10) {
                minuteStr = minuteStr + "0";
            }
            minuteStr = minuteStr + m;
        } else {
            Log.e(tag, "getTimeStr: incorrect minute" + m);
        }
        return hourStr + ":" + minuteStr;
    }

    private String getTime12Str() {
        return formatTime12(hour, minute);
    }

    /**
     * The hour is padded with a space to two characters, not with a zero: 9:05 gives " 9:05 AM"
     * and 21:30 gives " 9:30 PM". Hours 10, 11 and 22, 23 get no pad, and 0 and 12 both show as
     * 12. An hour outside 0 to 23 leaves only ":mm" followed by two spaces.
     */
    private String formatTime12(int h, int m) {
        String hourStr = "";
        String amText = " ";
        if (h >= 0 && h <= 23)   // hour range from 0-23
        {
            if (h >= 0 && h < 12) // AM
            {
                if (h == 0) {
                    hourStr = hourStr + 12;
                } else {
                    if (h >= 10) {
                        hourStr = hourStr + "";
                    } else {
                        hourStr = hourStr + "" + " ";
                    }
                    hourStr = hourStr + h;
                }
                amText = "AM";
            } else if (h >= 12 && h < 24) // PM
            {
                if (h == 12) {
                    hourStr = hourStr + 12;
                } else {
                    if (h < 22) {
                        hourStr = hourStr + "" + " ";
                    } else {
                        hourStr = hourStr + "";
                    }
                    hourStr = hourStr + (h - 12);
                }
                amText = "PM";
            }
        } else {
            Log.e(tag, "getTimeStr12HourForm: incorrect hour: " + h);
        }

        String minuteStr = "";
        if (m >= 0 && m <= 59) {
            if (m < 10) {
                minuteStr = "0";
            }
            minuteStr = minuteStr + m;
        } else {
            Log.e(tag, "getTimeStr: incorrect minute" + m);
        }

        return hourStr + ":" + minuteStr + " " + amText;
    }

    /**
     * Converts the selected days to UTC daycodes and merges
     * them into a shorter expression:
     * <p>
     * --------------------------------------------------------------------------
     * Day and Corresponding daycode:
     * -------------------------------------------------------------------------
     * Monday    --- 1
     * Tuesday   --- 2
     * Wednesday --- 3
     * Thursday  --- 4
     * Friday    --- 5
     * Saturday  --- 6
     * Sunday    --- 7
     * ==========================================================================
     * --------------------------------------------------------------------------
     * Special Day and Corresponding daycode:
     * -------------------------------------------------------------------------
     * every day --- 0
     * MON-FRI   --- 8
     * SAT-SUN   --- 9
     * ==========================================================================
     *
     * @return return the UTC timezone daycodes
     * that support by us.
     */
    public ArrayList<Integer> getUtcDaycodes() {
        // Shifting must come before merging. shiftDaycodes treats every entry as a single day, so
        // a merged 8 would turn into 7 on a previous-day shift. Example: Monday and Tuesday at
        // 00:30 local at UTC+2 give 30 - 120 = -90 minutes, so [1, 2] becomes [7, 1].
        int utcMinutes = this.minutesOfDay() - this.timezoneOffsetMinutes();
        ArrayList<Integer> daycodes = buildDaycodeList();
        daycodes = shiftDaycodes(daycodes, utcMinutes);
        daycodes = mergeDaycodes(daycodes);
        return daycodes;
    }

    /**
     * Generate the UTC expression of local saved time
     *
     * @return hh:mm(24hr) type of UTC time expression
     */
    public String getUtcTimeStr() {
        // Subtracting the offset turns local minutes of day into UTC minutes, and one wrap by 1440
        // is enough while the offset is under a day. 08:15 at UTC-5 is 495 + 300 = 795, giving
        // "13:15". 00:30 at UTC+2 is -90 + 1440 = 1350, giving "22:30".
        int utcMinutes = this.minutesOfDay() - this.timezoneOffsetMinutes();

        if (utcMinutes < 0) {
            utcMinutes += 1440;
        } else if (utcMinutes >= 1440) {
            utcMinutes = utcMinutes - 1440;
        }

        int displayHour = utcMinutes / 60;
        int minutes = utcMinutes - (displayHour * 60);
        return formatTime24(displayHour, minutes);
    }

    /**
     * Binds this schedule to a list item view of the schedule adapter:
     * time, state, operation and the selected days are shown and
     * the click listeners of the item are registered.
     *
     * @param view            The current view looking at.
     * @param viewScheduleAdt The schedule adapter object which is the backstage
     *                        of a scheduling activity.
     */
    public void bindView(View view, final ScheduleAdapter viewScheduleAdt) {
        // setup schedule view
        this.scheduleAdapter = viewScheduleAdt;
        optionTextView = view.findViewById(com.smartshade_pro.R.id.schedule_tv_option);
        this.optionTextView.setText(this.getOperation());
        openButton = view.findViewById(R.id.open);
        closeButton = view.findViewById(R.id.close);
        Log.d("test string", getOperation());
        if (this.getOperation().equals("OPEN")) {
            // The open and close icons are only ever made visible here, for operation "OPEN" or
            // "CLOSE".
            openButton.setVisibility(View.VISIBLE);
        }
        if (this.getOperation().equals("CLOSE")) {
            closeButton.setVisibility(View.VISIBLE);
        }
        option2TextView = view.findViewById(R.id.schedule_tv_option2);
        this.option2TextView.setText(this.getOption2());
        actionTimeView = view.findViewById(com.smartshade_pro.R.id.schedule_tv_actiontime);
        this.actionTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionTimeClick(v);
            }
        });
        actionTimeView.setText(getTime12Str());
        stateSwitch = view.findViewById(com.smartshade_pro.R.id.schedule_sw_state);
        stateSwitch.setChecked(isEnabled());
        stateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onStateToggled(compoundButton);
            }
        });

        optionSpinner = view.findViewById(com.smartshade_pro.R.id.schedule_sp_option);
        ArrayList<String> spinnerArray = viewScheduleAdt.getDevice().createEmptyList();
        optionAdapter =
                new ArrayAdapter<String>(this.scheduleAdapter.getContext()
                        , android.R.layout.simple_spinner_item, spinnerArray);
        this.optionSpinner.setAdapter(optionAdapter);
        this.optionSpinner.setSelection(spinnerArray.lastIndexOf(getOperation()));
        this.optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = adapterView.getItemAtPosition(i).toString();
                Log.e(tag, "onItemSelected: " + selectedItem + ";position: " + i);
                Log.e(tag, "onItemSelected: view id : " + l);
                Log.e(tag, "onItemSelected: unittime:  " + getTimeStr());
                // Comparing with the stored value first keeps the call that Spinner makes when it
                // first lays out the current selection from being reported as a change.
                if (!selectedItem.equals(getOperation())) {
                    setOperation(selectedItem);
                    viewScheduleAdt.getListener().onScheduleChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // check if the device is a Thermostat
        if (viewScheduleAdt.getDevice().getType().equals("Thermostat") && !this.getOperation().equals("OFF")) {
            // Only Thermostat items whose operation is not "OFF" reach here. For all others the
            // whole repeat block is hidden.
            repeatCheckBox = view.findViewById(com.smartshade_pro.R.id.schedule_cb_repeat);
            repeatCheckBox.setVisibility(View.GONE);
            option2Spinner = view.findViewById(com.smartshade_pro.R.id.schedule_sp_option_extra1);
            ArrayList<String> temperatureArray = new ArrayList<String>();
            for (int i = 6; i <= 35; i++) {
                temperatureArray.add(i + "°");
            }
            ArrayAdapter<String> temperatureAdapter = new ArrayAdapter<String>(this.scheduleAdapter.getContext()
                    , android.R.layout.simple_spinner_item, temperatureArray);
            this.option2Spinner.setAdapter(temperatureAdapter);
            // option2 must equal one of the "6°" to "35°" labels exactly to be preselected.
            this.option2Spinner.setSelection(temperatureArray.lastIndexOf(getOption2()));
            this.option2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedItem = adapterView.getItemAtPosition(i).toString();
                    Log.e(tag, "onItemSelected: option2 : " + selectedItem);
                    if (!selectedItem.equals(getOption2())) {
                        setOption2(selectedItem);
                        viewScheduleAdt.getListener().onScheduleChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            RelativeLayout repeatBlock = view.findViewById(com.smartshade_pro.R.id.schedule_block_repeatCB);
            repeatBlock.setVisibility(View.GONE);
        }

        sundayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_sunday);
        sundayView.setChecked(this.isSunday());
        // A day label stays visible only when both the repeat bit and its own bit are set. All
        // others are hidden, so only the set days show and can be clicked.
        if (this.isRepeat() && this.isSunday()) {
            sundayView.setTextColor(activeColor);
        } else {
            sundayView.setVisibility(android.view.View.GONE); // not set, hide it
            sundayView.setTextColor(inactiveColor);
        }
        sundayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSundayClick(v);
            }
        });

        mondayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_monday);
        mondayView.setChecked(this.isMonday());
        if (this.isRepeat() && this.isMonday()) {
            mondayView.setTextColor(activeColor);
        } else {
            mondayView.setVisibility(android.view.View.GONE); // not set, hide it
            mondayView.setTextColor(inactiveColor);
        }
        mondayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMondayClick(v);
            }
        });

        tuesdayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_tuesday);
        tuesdayView.setChecked(this.isTuesday());
        if (this.isRepeat() && this.isTuesday()) {
            tuesdayView.setTextColor(activeColor);
        } else {
            tuesdayView.setVisibility(android.view.View.GONE); // not set, hide it
            tuesdayView.setTextColor(inactiveColor);
        }
        tuesdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTuesdayClick(v);
            }
        });

        wednesdayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_wednesday);
        wednesdayView.setChecked(this.isWednesday());
        if (this.isRepeat() && this.isWednesday()) {
            wednesdayView.setTextColor(activeColor);
        } else {
            wednesdayView.setVisibility(android.view.View.GONE); // not set, hide it
            wednesdayView.setTextColor(inactiveColor);
        }
        wednesdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWednesdayClick(v);
            }
        });

        thursdayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_thursday);
        thursdayView.setChecked(this.isThursday());
        if (this.isRepeat() && this.isThursday()) {
            thursdayView.setTextColor(activeColor);
        } else {
            thursdayView.setVisibility(android.view.View.GONE); // not set, hide it
            thursdayView.setTextColor(inactiveColor);
        }
        thursdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThursdayClick(v);
            }
        });

        fridayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_friday);
        fridayView.setChecked(this.isFriday());
        if (this.isRepeat() && this.isFriday()) {
            fridayView.setTextColor(activeColor);
        } else {
            fridayView.setVisibility(android.view.View.GONE); // not set, hide it
            fridayView.setTextColor(inactiveColor);
        }
        fridayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFridayClick(v);
            }
        });

        saturdayView = view.findViewById(com.smartshade_pro.R.id.schedule_repeat_option_saturday);
        saturdayView.setChecked(this.isSaturday());
        if (this.isRepeat() && this.isSaturday()) {
            saturdayView.setTextColor(activeColor);
        } else {
            saturdayView.setVisibility(android.view.View.GONE); // not set, hide it
            saturdayView.setTextColor(inactiveColor);
        }
        saturdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaturdayClick(v);
            }
        });

        this.deleteButton = view.findViewById(com.smartshade_pro.R.id.schedule_bt_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });

        this.progressBar = view.findViewById(com.smartshade_pro.R.id.schedule_pb_procsing);
        this.progressBar.setVisibility(View.GONE);
        this.commitButton = view.findViewById(com.smartshade_pro.R.id.schedule_bt_commit);
        this.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClick(v);
            }
        });
        // This runs last because it uses the views found above. It leaves the item read-only, with
        // only delete active.
        disableEditing();
    }

    public boolean isFriday() {
        // x == (x | bit) holds exactly when the bit is already set in x; every day test and
        // isRepeat use this form.
        return this.dayOptions == (this.dayOptions | 0x02);
    }

    public boolean isMonday() {
        return this.dayOptions == (this.dayOptions | 0x20);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isRepeat() {
        return this.dayOptions == (this.dayOptions | 0x80);
    }

    public boolean isSaturday() {
        return this.dayOptions == (this.dayOptions | 0x01);
    }

    public boolean isSunday() {
        return this.dayOptions == (this.dayOptions | 0x40);
    }

    public boolean isThursday() {
        return this.dayOptions == (this.dayOptions | 0x04);
    }

    public boolean isTuesday() {
        return this.dayOptions == (this.dayOptions | 0x10);
    }

    public boolean isWednesday() {
        return this.dayOptions == (this.dayOptions | 0x08);
    }

    public void showCommitWarning(final String warning) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.scheduleAdapter.getContext());
        builder.setTitle(schedule_CommitAlertTitle());
        builder.setMessage(schedule_CommitAlertWarning(warning));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /*
     * User click the commit button of schedule item and send command which include
     * time they want schedule at, daycode they want to set, and operation.
     */
    public void onCommitClick(View view) {
        // if operation == empty warning

        if (this.getOperation().equals("")) {
            Log.e(tag, "schedule_btCommitOnClick: optionSpinner : " + this.optionSpinner.getSelectedItem());
            showCommitWarning("operation is empty");
        } else if (!this.stateSwitch.isChecked()) { // check the state is false
            showCommitWarning("State is off");
        } else if (this.hasNoDays() || !this.isRepeat()) { // check the daycode is all off
            showCommitWarning("all day off");
        } else {
            // The commit button stays disabled until finishCommit, and sending starts at daycode
            // index 0.
            startCommit();
            sendToDevice(this.scheduleAdapter, 0, this.getUtcDaycodes(), this.getUtcTimeStr());
        }
    }


    public void onDeleteClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.scheduleAdapter.getContext());
        builder.setTitle("Delete Warning");
        builder.setMessage("Sorry, we do not support delete in Cloud side currently. This operation will just delete the command copy on your phone.");
        final long dbId = this.getDbId();
        // The dbId and a copy are taken when the dialog opens, and the OK handler works on those
        // captured values. Only the local database row and the list entry are removed.
        final Schedule original = copy();
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ScheduleDatabase database = new ScheduleDatabase(scheduleAdapter.getContext());
                database.open();
                database.deleteSchedule(dbId);
                database.close();
                // Only the first schedule equal to the copy is removed. The break leaves the loop
                // right after the removal, before the for-each iterator advances again.
                for (Schedule appSchedule : scheduleAdapter.getSchedules()) {
                    if (appSchedule.equals(original)) {
                        scheduleAdapter.getSchedules().remove(appSchedule);
                        break;
                    }
                }
                scheduleAdapter.getListener().onScheduleChanged();

            }
        });
        builder.show();
    }

    /*
     * when user click on "Friday" text view, it will response the on-click event
     * and do the corresponding daycode modification
     */
    public void onFridayClick(View view) {
        // Day clicks are ignored while the repeat bit is clear; see updateRepeatFlag.
        if (!this.isRepeat()) {
            return; // if repeat is not set, just return
        }

        setDayOption("isFriday", !this.isFriday()); // reverse the value of Friday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();

    }

    public void onMondayClick(View view) {
        if (!this.isRepeat()) {
            return; // if repeat is not set, just return
        }
        setDayOption("isMonday", !this.isMonday()); // reverse the value of Monday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();


    }

    public void onSaturdayClick(View view) {
        if (!this.isRepeat()) {
            return; // if repeat is not set, just return
        }
        setDayOption("isSaturday", !this.isSaturday()); // reverse the value of Saturday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();

    }

    public void onSundayClick(View view) {
        // Same rule as the other day handlers: without the repeat bit nothing changes.
        if (this.isRepeat()) {
            Log.d(tag, "onctvSundayClick: repeat true");
        } else {
            Log.d(tag, "onctvSundayClick: repeat false");
            return;
        }

        setDayOption("isSunday", !this.isSunday()); // reverse the value of Sunday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();

    }

    public void onThursdayClick(View view) {
        if (!this.isRepeat()) {
            return; // if repeat is not set, just return
        }
        setDayOption("isThursday", !this.isThursday()); // reverse the value of Thursday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();

    }

    public void onTuesdayClick(View view) {
        if (!this.isRepeat()) {
            return; // if repeat is not set, just return
        }
        setDayOption("isTuesday", !this.isTuesday()); // reverse the value of Tuesday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();

    }

    public void onWednesdayClick(View view) {
        if (!this.isRepeat()) { // if repeat is not set, just return
            return;
        }
        setDayOption("isWednesday", !this.isWednesday()); // reverse the value of Wednesday
        this.updateRepeatFlag();
        this.scheduleAdapter.getListener().onScheduleChanged();
    }


    /**
     * onStateToggled responds to the state switch
     * of the schedule item and stores whether the
     * schedule is enabled.
     *
     * @param view check the switch is activated or not
     */
    public void onStateToggled(View view) {
        // The new state is read from the switch, not from the view argument.
        this.setEnabled(this.stateSwitch.isChecked());
        this.scheduleAdapter.getListener().onScheduleChanged();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof Schedule)) {
            return false;
        } else {
            // Compared fields are device name, channel, hour, minute, day bits, enabled and
            // operation. dbId, option2 and remark are left out, so a copy matches its source here.
            return (this.getDevName().equals(((Schedule) obj).getDevName())
                    && this.getChannel() == (((Schedule) obj).getChannel())
                    && this.getHour() == (((Schedule) obj).getHour())
                    && this.getMinute() == (((Schedule) obj).getMinute())
                    && this.getDayOptions() == (((Schedule) obj).getDayOptions())
                    && this.isEnabled() == ((Schedule) obj).isEnabled()
                    && this.getOperation() == ((Schedule) obj).getOperation()
            );
        }
    }

    /**
     * This only ever clears the repeat bit. The day click handlers return early without it, so
     * turning off the last day leaves all day clicks ignored until something sets the bit again.
     */
    public void updateRepeatFlag() {
        if (this.hasNoDays()) {
            this.setDayOption("isRepeat", false);
        }
    }

    //bound to the action time view in bindView
    public void onActionTimeClick(View view) {
        // indexOf goes by equals, so the position passed on is that of the first equal schedule in
        // the list.
        this.scheduleAdapter.getListener().onTimeClick(this.scheduleAdapter.getSchedules().indexOf(this), this);
    }

    // disable switch, schedule buttons
    public void disableEditing() {
        // The switch, option spinner, day views and buttons must already be bound by bindView.
        // option2Spinner, spareSpinner and repeatCheckBox may still be null and are checked.
        this.stateSwitch.setVisibility(View.GONE);
        this.optionSpinner.setEnabled(false);
        this.optionSpinner.setVisibility(View.GONE);
        if (this.option2Spinner != null) {
            this.option2Spinner.setEnabled(false);
            this.option2Spinner.setVisibility(View.GONE);
        }
        if (this.spareSpinner != null) {
            this.spareSpinner.setEnabled(false);
            this.spareSpinner.setVisibility(View.GONE);
        }
        if (this.repeatCheckBox != null) {
            this.repeatCheckBox.setEnabled(false);
        }
        this.mondayView.setEnabled(false);
        this.tuesdayView.setEnabled(false);
        this.wednesdayView.setEnabled(false);
        this.thursdayView.setEnabled(false);
        this.fridayView.setEnabled(false);
        this.saturdayView.setEnabled(false);
        this.sundayView.setEnabled(false);
        this.deleteButton.setEnabled(true);
        this.commitButton.setVisibility(View.GONE);
    }

    /**
     * One POST is sent per daycode, in sequence. The next index is requested only from the success
     * callback of the previous one. Once dayIndex passes the end of the list, the schedule is
     * stored locally, which also ends the commit. Only "Blind" and "Blind MultiChannel" devices
     * are sent to; other types get a toast.
     */
    public void sendToDevice(final ScheduleAdapter viewScheduleAdt, final int dayIndex, final ArrayList<Integer> daycodes, final String finishedTime) {
        // if device is not Blind or Blind MultiChannel, show message "currently not support"
        if (viewScheduleAdt.getDevice().getType().equals("Blind") || viewScheduleAdt.getDevice().getType().equals("Blind MultiChannel")) {
            if (dayIndex < daycodes.size()) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("remoteName", viewScheduleAdt.getDevice().getScheduleDeviceName());
                params.put("command", viewScheduleAdt.getDevice().getScheduleCommand(this.getOperation()));
                // Each request carries a single daycode, for example "8" for Mon-Fri.
                params.put("daycode", daycodes.get(dayIndex) + "");
                params.put("time", finishedTime);
                StringRequest request = new StringRequest(Request.Method.POST, Device.buildScheduleUri().toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(tag, "onResponse: successfully send query.");
                        sendToDevice(viewScheduleAdt, dayIndex + 1, daycodes, finishedTime);
                        // A success resets the counter, so hasTooManyFailures counts the errors
                        // since the last accepted request.
                        resetFailCount();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(tag, "onErrorResponse: get an error response. ");
                        incrementFailCount();
                        // The limit is failCount > 3, so the warning and the end of the commit
                        // come on the fourth such error.
                        if (hasTooManyFailures()) {
                            showCommitWarning("too many sending error");
                            resetFailCount();
                            finishCommit();
                        } else {
                            sendToDevice(viewScheduleAdt, dayIndex, daycodes, finishedTime);
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                };

                AppInitializer.getInstance(viewScheduleAdt.getContext()).addToRequestQueue(request);
            } else {
                saveToDb(viewScheduleAdt.getContext());
            }
        } else {// shows "currently not support"
            String msg = viewScheduleAdt.getDevice().getType() + " currently not support schedule function. Sorry for the inconvenience.";
            Toast.makeText(viewScheduleAdt.getContext(), msg, Toast.LENGTH_SHORT).show();
            finishCommit();
        }
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }


    public Schedule copy() {
        // The copy goes through the full constructor, so its repeat bit is always set.
        return new Schedule(this.getDbId(), this.getDevName(), this
                .getChannel(), this
                .getHour(), this.getMinute(), this.isEnabled(), this
                .getDayOptions(), this.getOperation(), this.getOption2(), this.getRemark());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }


    public int getHour() {
        return this.hour;
    }

    /**
     * Sets or clears one bit of the day options.
     *
     * @param option   the option to change, for example
     *                 "isSunday" or "isRepeat".
     * @param isEnable Is the option set or not.
     */
    public void setDayOption(String option, boolean isEnable) {
        // Option names must match the case labels exactly, including the "is" prefix. An unknown
        // name is logged and leaves dayOptions unchanged.
        switch (option) {
            case "isSunday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x40 : this.dayOptions & ~0x40);
                break;
            case "isMonday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x20 : this.dayOptions & ~0x20);
                break;
            case "isTuesday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x10 : this.dayOptions & ~0x10);
                break;
            case "isWednesday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x08 : this.dayOptions & ~0x08);
                break;
            case "isThursday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x04 : this.dayOptions & ~0x04);
                break;
            case "isFriday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x02 : this.dayOptions & ~0x02);
                break;
            case "isSaturday":
                this.dayOptions = (isEnable ? this.dayOptions | 0x01 : this.dayOptions & ~0x01);
                break;
            case "isRepeat":
                this.dayOptions = (isEnable ? this.dayOptions | 0x80 : this.dayOptions & ~0x80);
                break;
            default:
                Log.e(this.tag, "setOption_bit: wrong option code: " + option);
                break;
        }
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public int getMinute() {
        return this.minute;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getOption2() { return this.option2; }

    public String getRemark() {
        return remark;
    }

    public int getDayOptions() {
        return this.dayOptions;
    }

    /**
     * Splits this schedule into one record per selected
     * day (1 = Sunday ... 7 = Saturday).
     *
     * @return return a array that contains
     * one record for every selected day
     */
    public ArrayList<TimeSlot> toAlarmRecords() {
        // Day numbers here run from 1 = Sunday to 7 = Saturday, the order of Calendar.DAY_OF_WEEK,
        // unlike the 1 = Monday daycodes sent to the device. Hour and minute are local, not UTC.
        ArrayList<TimeSlot> alarmRecords = new ArrayList<TimeSlot>();

        if (this.isSunday()) {
            alarmRecords.add(new TimeSlot(dbId, 1, this.hour, this.minute));
        }
        if (this.isMonday()) {
            alarmRecords.add(new TimeSlot(dbId, 2, this.hour, this.minute));
        }
        if (this.isTuesday()) {
            alarmRecords.add(new TimeSlot(dbId, 3, this.hour, this.minute));
        }
        if (this.isWednesday()) {
            alarmRecords.add(new TimeSlot(dbId, 4, this.hour, this.minute));
        }
        if (this.isThursday()) {
            alarmRecords.add(new TimeSlot(dbId, 5, this.hour, this.minute));
        }
        if (this.isFriday()) {
            alarmRecords.add(new TimeSlot(dbId, 6, this.hour, this.minute));
        }
        if (this.isSaturday()) {
            alarmRecords.add(new TimeSlot(dbId, 7, this.hour, this.minute));
        }

        return alarmRecords;
    }

    @Override
    public String toString() {
        String returnString = "Schedule: ";
        // This calls getUtcTimeStr, so the output depends on the device's current time zone.
        return returnString
                + "DevName:" + this.getDevName()
                + ";Daycodes:" + this.getDayOptions()
                + ";Time:" + this.getTimeStr()
                + ";UTCTime:" + this.getUtcTimeStr()
                + ";Operation:" + this.getOperation();
    }

    private String schedule_CommitAlertWarning(String warning) {
        // The warning must be one of these four keys; any other text shows "default warning".
        switch (warning) {
            case "State is off":
                return this.scheduleAdapter.getContext().getResources().getString(R.string.schedule_commit_warning_msg_state_off);
            case "operation is empty":
                return this.scheduleAdapter.getContext().getResources().getString(R.string.schedule_commit_warning_msg_op_empty);
            case "all day off":
                return this.scheduleAdapter.getContext().getResources().getString(R.string.schedule_commit_warning_msg_all_day_off);
            case "too many sending error":
                return this.scheduleAdapter.getContext().getResources().getString(R.string.schedule_commit_warning_msg_sending_error);
            default:
                Log.e(tag, "schedule_CommitAlertWarning: wrong warning code index: " + warning);
                return "default warning";
        }
    }

    private String schedule_CommitAlertTitle() {
        return this.scheduleAdapter.getContext().getResources().getText(R.string.schedule_commit_warning_title).toString();
    }

    public long getDbId() {
        return this.dbId;
    }

    public String getDevName() {
        return this.devName;
    }

    public String getTimeStr() {
        return this.formatTime24(this.hour, this.minute);
    }

}
