package model;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ui.choice.ChecklistFragment;
import wizard.SettingsPageListener;

import java.util.ArrayList;

/**
 * A page that asks for any number of options out of a list; the answer is the list of those
 * chosen, and at least one completes the page.
 */
public class ChoiceItem extends OptionItem {

    public ChoiceItem(SettingsPageListener listener, String title) {
        super(listener, title);
    }

    @Override
    public Fragment createFragment() {
        return ChecklistFragment.newInstance(getKey());
    }

    @Override
    public boolean isCompleted() {
        ArrayList<String> chosen = data.getStringArrayList("_");
        return chosen != null && !chosen.isEmpty();
    }

    @Override
    public String getSummary() {
        ArrayList<String> chosen = data.getStringArrayList("_");
        return chosen == null ? "" : TextUtils.join(", ", chosen);
    }
}
