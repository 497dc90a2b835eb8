package wizard;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import model.PageData;

import java.util.List;

/**
 * One page of the wizard: its answer (in PageData), whether it must be answered before the wizard
 * goes on, and the fragment that asks for it.
 */
public abstract class WizardPage extends PageData {
    protected final SettingsPageListener listener;
    private boolean required;

    protected WizardPage(SettingsPageListener listener, String title) {
        super(title);
        this.listener = listener;
    }

    /**
     * An enabled page is required: the wizard stops at it until it is completed.
     */
    public WizardPage setEnabled(boolean enabled) {
        required = enabled;
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public abstract Fragment createFragment();

    public boolean isCompleted() {
        return !TextUtils.isEmpty(data.getString("_"));
    }

    /**
     * The answer as the review list shows it.
     */
    public String getSummary() {
        String value = data.getString("_");
        return value == null ? "" : value;
    }

    @Override
    public void apply() {
        listener.onPageDataChanged(this);
    }

    public void resetData(Bundle data) {
        this.data = data;
    }

    /**
     * Adds this page, and the pages it opens, to pages.
     */
    public void collectPages(List<WizardPage> pages) {
        pages.add(this);
    }

    public WizardPage findPage(String key) {
        return getKey().equals(key) ? this : null;
    }
}
