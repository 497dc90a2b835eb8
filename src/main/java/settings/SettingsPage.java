package settings;

import wizard.WizardPage;

import java.util.Arrays;
import java.util.List;

/**
 * The pages of a wizard, or of one option's follow-up, in the order they are shown.
 */
public class SettingsPage {
    private final List<WizardPage> pages;

    public SettingsPage(WizardPage... pages) {
        this.pages = Arrays.asList(pages);
    }

    public void collectPages(List<WizardPage> shown) {
        for (WizardPage page : pages) {
            page.collectPages(shown);
        }
    }

    public WizardPage findPage(String key) {
        for (WizardPage page : pages) {
            WizardPage found = page.findPage(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
