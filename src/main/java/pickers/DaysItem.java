package pickers;

import model.ChoiceItem;
import wizard.SettingsPageListener;

import java.util.ArrayList;

/**
 * A page that asks for days of the week, Monday to Sunday, by name.
 */
public class DaysItem extends ChoiceItem {

    public DaysItem(SettingsPageListener listener, String title) {
        super(listener, title);
        setOptions("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    }

    public DaysItem selectAll() {
        data.putStringArrayList("_", new ArrayList<>(options));
        return this;
    }
}
