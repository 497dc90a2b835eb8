package pickers;

import androidx.fragment.app.Fragment;

import wizard.SettingsPageListener;
import wizard.WizardPage;

import java.util.Locale;

/**
 * A page that asks for a time of day, kept as "HH:mm" (24-hour). It always holds a time: at first
 * the start of its range. setRange holds the hour between two hours, both allowed.
 */
public class TimeItem extends WizardPage {
    private int fromHour = 0;
    private int toHour = 23;

    public TimeItem(SettingsPageListener listener, String title) {
        super(listener, title);
        setTime(fromHour, 0);
    }

    public TimeItem setRange(int fromHour, int toHour) {
        this.fromHour = fromHour;
        this.toHour = toHour;
        setTime(getHour(), getMinute());
        return this;
    }

    public int getHour() {
        return Integer.parseInt(getSummary().substring(0, 2));
    }

    public int getMinute() {
        return Integer.parseInt(getSummary().substring(3, 5));
    }

    /**
     * Stores the time with its hour moved into the range (8:15 with the range 10 to 20 is stored
     * as 10:15).
     */
    public void setTime(int hour, int minute) {
        int heldHour = Math.max(fromHour, Math.min(toHour, hour));
        data.putString("_", String.format(Locale.US, "%02d:%02d", heldHour, minute));
    }

    @Override
    public Fragment createFragment() {
        return TimePageFragment.newInstance(getKey());
    }
}
