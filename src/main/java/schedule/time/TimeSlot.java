package schedule.time;

public class TimeSlot implements Comparable
{
    long timestamp;
    int  minuteOfDay;

    /**
     * minuteOfDay is computed as hour*1440 + mins*60 + secs. For example, 1:02:03 gives 1440 + 120
     * + 3 = 1563.
     */
    public TimeSlot(long unixts, int hour, int mins, int secs) {
        timestamp = unixts;
        minuteOfDay = hour*60*24 + mins*60 + secs;
    }

    public int getMinuteOfDay() {
        return minuteOfDay;
    }

    /**
     * Orders by minuteOfDay only. Two slots with different timestamps but the same minuteOfDay
     * compare as equal. Passing an object that is not a TimeSlot throws ClassCastException.
     */
    @Override
    public int compareTo(Object o)
    {
        if (this == o)
            return 0;
        TimeSlot n = (TimeSlot)o;
        if (this.minuteOfDay > n.getMinuteOfDay()) {
            return 1;
        }
        else if (this.minuteOfDay < n.getMinuteOfDay()) {
            return -1;
        }
        else
            return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
