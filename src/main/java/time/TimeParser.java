package time;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the hour and minute of a time the schedule wizard returns: "hh:mm" on the 24-hour clock,
 * or "h:mm AM" / "h:mm PM". No time at all (the schedules screen passes "" for a device the
 * wizard has no schedule for) reads as 00:00.
 */
public class TimeParser {

    private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2})\\s*:\\s*(\\d{2})\\s*([AaPp][Mm])?\\s*");

    private final int hour;
    private final int minute;

    public TimeParser(String time) {
        if (time.trim().isEmpty()) {
            time = "00:00";
        }
        Matcher matcher = TIME.matcher(time);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not a time: " + time);
        }
        int parsedHour = Integer.parseInt(matcher.group(1));
        String half = matcher.group(3);
        if (half != null) {
            parsedHour = parsedHour % 12;
            if (half.toUpperCase(Locale.ROOT).equals("PM")) {
                parsedHour += 12;
            }
        }
        hour = parsedHour;
        minute = Integer.parseInt(matcher.group(2));
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
