package ui.choice;

import model.PageData;

/**
 * A callback interface that activities hosting these pages must implement.
 */
public interface PageDataProvider {
    /**
     * Returns the page data for the given key.
     */
    PageData getPageData(String key);
}
