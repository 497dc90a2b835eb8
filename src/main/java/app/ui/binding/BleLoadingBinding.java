/*
 * Wraps a LinearLayout root and the GifTextView found under it by R.id.ble_loading. bind is the
 * only way to build one, and it fails at once if that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.smartshade_pro.R;

import pl.droidsonroids.gif.GifTextView;
import androidx.viewbinding.ViewBindings;

public final class BleLoadingBinding {
    private final LinearLayout rootView;

    public final GifTextView loadingIconGif;

    /**
     * The root must be a LinearLayout. The cast runs only after a successful lookup, so a missing
     * child gives the NullPointerException below, while a wrong root type gives a
     * ClassCastException.
     */
    public static BleLoadingBinding bind(View rootView) {
        int id = R.id.ble_loading;
        GifTextView loadingIconGif = (GifTextView) ViewBindings.findChildViewById(rootView, id);
        if (loadingIconGif != null) {
            return new BleLoadingBinding((LinearLayout) rootView, loadingIconGif);
        }

        // getResourceName turns the int id into its full package:type/entry name, so the message
        // names the exact view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    private BleLoadingBinding(LinearLayout rootView, GifTextView loadingIconGif) {
        this.rootView = rootView;
        this.loadingIconGif = loadingIconGif;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

}
