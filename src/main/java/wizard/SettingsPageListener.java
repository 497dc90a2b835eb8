package wizard;

/**
 * Told when a wizard page's answer changes, and when the list of pages changes (a choice that
 * opens other pages was answered).
 */
public interface SettingsPageListener {
    void onPageDataChanged(WizardPage page);

    void onPagesChanged();
}
