/*
 * Builds a one-item settings page around a TimeItem limited to hours 10 to 20. It checks the
 * hours:minutes string that saveState writes for the item. An hour outside the range is moved to
 * the nearer end while the minutes are kept, and a page restored from a saved Bundle gives back
 * the same time and hour.
 */
package pickers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import settings.SettingsPage;
import wizard.SettingsPageBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeItemTest {

    /** The blind wizard's time page: 10 to 20 o'clock. */
    private static class TimeSettings extends SettingsPageBase {
        TimeSettings() {
            super(ApplicationProvider.getApplicationContext());
        }

        @Override
        protected SettingsPage buildSettings() {
            return new SettingsPage(new TimeItem(this, "Set Time").setRange(10, 20).setEnabled(true));
        }
    }

    private static String savedTime(SettingsPageBase settings) {
        // Each item's state is a Bundle stored under the item's title, with the answer as a string
        // under "_".
        return settings.saveState().getBundle("Set Time").getString("_");
    }

    @Test
    public void hourIsHeldInTheRangeAndSavedAsHoursAndMinutes() {
        TimeSettings settings = new TimeSettings();
        TimeItem time = (TimeItem) settings.getPage("Set Time");
        // Before any setTime the answer is 10:00, the low end of the range.
        assertEquals("10:00", savedTime(settings));

        // 8 is below 10, so the hour becomes 10 and the 15 minutes stay, giving 10:15; 23 below is
        // above 20 and gives 20:05.
        time.setTime(8, 15);
        assertEquals("10:15", savedTime(settings));
        time.setTime(23, 5);
        assertEquals("20:05", savedTime(settings));
        time.setTime(14, 30);
        assertEquals("14:30", savedTime(settings));
    }

    @Test
    public void restoredStateGivesTheSavedAnswerBack() {
        TimeSettings before = new TimeSettings();
        ((TimeItem) before.getPage("Set Time")).setTime(18, 45);
        Bundle state = before.saveState();

        // A fresh page starts at 10:00, so reading 18:45 shows that restoreState applied the saved
        // Bundle.
        TimeSettings after = new TimeSettings();
        after.restoreState(state);
        assertEquals("18:45", savedTime(after));
        assertEquals(18, ((TimeItem) after.getPage("Set Time")).getHour());
    }
}
