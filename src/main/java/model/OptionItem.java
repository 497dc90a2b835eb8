package model;

import androidx.fragment.app.Fragment;

import settings.SettingsPage;
import ui.choice.SingleChoiceFragment;
import wizard.SettingsPageListener;
import wizard.WizardPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page that asks for one option out of a list. An option added with addBranch opens its own
 * pages, shown after this one while that option is chosen.
 */
public class OptionItem extends WizardPage {
    protected final List<String> options = new ArrayList<>();
    private final Map<String, SettingsPage> branches = new HashMap<>();

    public OptionItem(SettingsPageListener listener, String title) {
        super(listener, title);
    }

    public OptionItem setOptions(String... options) {
        this.options.addAll(Arrays.asList(options));
        return this;
    }

    /**
     * Adds option; choosing it opens pages, whose keys are led by "<option>:".
     */
    public OptionItem addBranch(String option, WizardPage... pages) {
        options.add(option);
        for (WizardPage page : pages) {
            ((PageData) page).setParentKey(option);
        }
        branches.put(option, new SettingsPage(pages));
        return this;
    }

    public int size() {
        return options.size();
    }

    public String getItem(int position) {
        return options.get(position);
    }

    @Override
    public Fragment createFragment() {
        return SingleChoiceFragment.newInstance(getKey());
    }

    @Override
    public void apply() {
        // The chosen option may open other pages, so the page list is read again first.
        if (!branches.isEmpty()) {
            listener.onPagesChanged();
        }
        super.apply();
    }

    @Override
    public void collectPages(List<WizardPage> pages) {
        super.collectPages(pages);
        SettingsPage branch = branches.get(data.getString("_"));
        if (branch != null) {
            branch.collectPages(pages);
        }
    }

    @Override
    public WizardPage findPage(String key) {
        if (getKey().equals(key)) {
            return this;
        }
        for (SettingsPage branch : branches.values()) {
            WizardPage page = branch.findPage(key);
            if (page != null) {
                return page;
            }
        }
        return null;
    }
}
