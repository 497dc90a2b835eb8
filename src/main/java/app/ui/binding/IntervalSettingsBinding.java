/*
 * Binds a RelativeLayout root holding two EditText fields and two TextView captions, and fails
 * with a NullPointerException naming the first required id that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class IntervalSettingsBinding {
    public final EditText intervalBetweenGroups;
    public final EditText intervalInBetween;
    /**
     * The root given to bind. contentLayout holds the same object.
     */
    private final RelativeLayout rootView;
    // Same view as rootView.
    public final RelativeLayout contentLayout;
    public final TextView tvBetweenGroups;
    public final TextView tvInternal;

    /**
     * Private, so bind is the only way to get an instance. The two EditText and the two TextView
     * arguments share types, so swapping either pair in bind would compile but wire the wrong
     * views.
     */
    private  IntervalSettingsBinding(RelativeLayout rootView, EditText intervalBetweenGroups,
                                     EditText intervalInBetween, RelativeLayout contentLayout,
                                     TextView tvBetweenGroups, TextView tvInternal) {
        this.rootView = rootView;
        this.intervalBetweenGroups = intervalBetweenGroups;
        this.intervalInBetween = intervalInBetween;
        this.contentLayout = contentLayout;
        this.tvBetweenGroups = tvBetweenGroups;
        this.tvInternal = tvInternal;
    }

    /**
     * Takes a view that is already inflated. The lookups run in the order intervalBetweenGroups,
     * intervalInBetween, tvBetweenGroups, tvInternal, and each covers the root's descendants
     * rather than the root itself.
     */
    public static IntervalSettingsBinding bind(View rootView) {
        int id = R.id.intervalBetweenGroups;
        EditText intervalBetweenGroups = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (intervalBetweenGroups != null) {
            id = R.id.intervalInBetween;
            EditText intervalInBetween = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (intervalInBetween != null) {
                // The root cast sits between lookups. If the first two ids are found but the root
                // is not a RelativeLayout, ClassCastException is thrown here, before the captions
                // are checked.
                RelativeLayout contentLayout = (RelativeLayout) rootView;
                id = R.id.tvBetweenGroups;
                TextView tvBetweenGroups = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvBetweenGroups != null) {
                    id = R.id.tvInternal;
                    TextView tvInternal = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvInternal != null) {
                        // contentLayout and the first argument are the same root object. Every
                        // field is non-null once this returns.
                        return new IntervalSettingsBinding(
                                (RelativeLayout) rootView,
                                intervalBetweenGroups,
                                intervalInBetween,
                                contentLayout,
                                tvBetweenGroups,
                                tvInternal
                        );
                    }
                }
            }
        }

        // Example: when tvInternal is absent, id still holds R.id.tvInternal, and the message ends
        // with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
