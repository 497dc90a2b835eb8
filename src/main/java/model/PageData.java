package model;

import android.os.Bundle;

/**
 * A wizard page's title, key and answer. The answer is kept in a bundle under "_"; the key is the
 * title, led by "<option>:" for a page that a choice's option opens.
 */
public abstract class PageData {
    private final String title;
    private String parentKey;
    protected Bundle data = new Bundle();

    protected PageData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return parentKey != null ? parentKey + ":" + title : title;
    }

    void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public Bundle getBundle() {
        return data;
    }

    /**
     * Reports a changed answer.
     */
    public abstract void apply();
}
