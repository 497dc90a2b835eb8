/*
 * Callback with two outcomes: onResult carries a string, a string array and an int, and onCancel
 * carries nothing.
 */
package app.callback;

public interface ResultCallback {
    void onResult(String text, String[] items, int i);

    void onCancel();
}
