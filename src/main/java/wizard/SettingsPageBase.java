package wizard;

import android.content.Context;
import android.os.Bundle;

import settings.SettingsPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one wizard and their answers. Subclasses list the pages in buildSettings; the
 * pages report their changes here, and this passes them on to every registered listener.
 */
public abstract class SettingsPageBase implements SettingsPageListener {
    protected final Context context;
    private final SettingsPage settings;
    private final List<SettingsPageListener> listeners = new ArrayList<>();

    public SettingsPageBase(Context context) {
        this.context = context;
        settings = buildSettings();
    }

    /**
     * Called once from the constructor, before the subclass's own fields are set.
     */
    protected abstract SettingsPage buildSettings();

    @Override
    public void onPageDataChanged(WizardPage page) {
        for (SettingsPageListener listener : new ArrayList<>(listeners)) {
            listener.onPageDataChanged(page);
        }
    }

    @Override
    public void onPagesChanged() {
        for (SettingsPageListener listener : new ArrayList<>(listeners)) {
            listener.onPagesChanged();
        }
    }

    public void registerListener(SettingsPageListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SettingsPageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The pages the wizard shows now, in order: a choice's follow-up pages come right after it,
     * for the option chosen only.
     */
    public List<WizardPage> getPages() {
        List<WizardPage> pages = new ArrayList<>();
        settings.collectPages(pages);
        return pages;
    }

    /**
     * Any page by key, shown now or not; null if none has it.
     */
    public WizardPage getPage(String key) {
        return settings.findPage(key);
    }

    /**
     * A copy of the answers of the pages shown now, each page's bundle under its key.
     */
    public Bundle saveState() {
        Bundle state = new Bundle();
        for (WizardPage page : getPages()) {
            state.putBundle(page.getKey(), new Bundle(page.getBundle()));
        }
        return state;
    }

    /**
     * Puts back answers from saveState; keys that no page has are skipped.
     */
    public void restoreState(Bundle state) {
        for (String key : state.keySet()) {
            WizardPage page = getPage(key);
            if (page != null) {
                page.resetData(state.getBundle(key));
            }
        }
    }
}
