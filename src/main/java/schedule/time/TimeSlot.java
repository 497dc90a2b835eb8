package schedule.time;

public class TimeSlot implements Comparable
{
    long timestamp;
    int  minuteOfWeek;

    /**
     * minuteOfWeek is computed as day*1440 + hour*60 + minute. For example, day 1 at 2:03 gives
     * 1440 + 120 + 3 = 1563.
     */
    public TimeSlot(long unixts, int day, int hour, int minute) {
        timestamp = unixts;
        minuteOfWeek = day*60*24 + hour*60 + minute;
    }

    public int getMinuteOfWeek() {
        return minuteOfWeek;
    }

    /**
     * Orders by minuteOfWeek only. Two slots with different timestamps but the same minuteOfWeek
     * compare as equal. Passing an object that is not a TimeSlot throws ClassCastException.
     */
    @Override
    public int compareTo(Object o)
    {
        if (this == o)
            return 0;
        TimeSlot n = (TimeSlot)o;
        if (this.minuteOfWeek > n.getMinuteOfWeek()) {
            return 1;
        }
        else if (this.minuteOfWeek < n.getMinuteOfWeek()) {
            return -1;
        }
        else
            return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
