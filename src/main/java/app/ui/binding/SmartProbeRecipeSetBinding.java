/*
 * Binds the nine views of fragment_smart_probe_recipe_set to typed fields through an
 * inflate-then-bind path. inflate creates the root unattached, optionally adds it to parent and
 * calls bind. bind looks up each id, sorted by id name, and constructs the binding only when all
 * nine are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class SmartProbeRecipeSetBinding {
    private final ConstraintLayout rootView;

    public final Button cancelButton;
    public final Button startGrillButton;
    public final ImageView recipeImage;
    public final Space firstSpace;
    public final Space secondSpace;
    public final TextView cancelLabel;
    public final TextView recipeLabel;
    public final TextView startGrillLabel;
    public final TextView titleLabel;

    /**
     * Parameters follow bind's lookup order, with titleLabel sixth, while the field declarations
     * list titleLabel last. Assignment is by name, so the two orders may differ. A new argument
     * must be placed by the parameter list, not the field list, because the TextView parameters
     * can be swapped without a compile error.
     */
    private SmartProbeRecipeSetBinding(
            ConstraintLayout rootView,
            Button cancelButton,
            Button startGrillButton,
            ImageView recipeImage,
            Space firstSpace,
            Space secondSpace,
            TextView titleLabel,
            TextView cancelLabel,
            TextView recipeLabel,
            TextView startGrillLabel
    ) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.startGrillButton = startGrillButton;
        this.recipeImage = recipeImage;
        this.firstSpace = firstSpace;
        this.secondSpace = secondSpace;
        this.cancelLabel = cancelLabel;
        this.recipeLabel = recipeLabel;
        this.startGrillLabel = startGrillLabel;
        this.titleLabel = titleLabel;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SmartProbeRecipeSetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_smart_probe_recipe_set, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static SmartProbeRecipeSetBinding bind(View view) {
        // As in the other bindings, id is set before each search so that the throw names the first
        // view that was not found.
        int id = R.id.btnCancel;
        Button cancelButton = (Button) ViewBindings.findChildViewById(view, R.id.btnCancel);
        if (cancelButton != null) {
            id = R.id.btnStartGrill;
            Button startGrillButton = (Button) ViewBindings.findChildViewById(view, R.id.btnStartGrill);
            if (startGrillButton != null) {
                id = R.id.ivRecipe;
                ImageView recipeImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivRecipe);
                if (recipeImage != null) {
                    id = R.id.space1;
                    Space firstSpace = (Space) ViewBindings.findChildViewById(view, R.id.space1);
                    if (firstSpace != null) {
                        id = R.id.space2;
                        Space secondSpace = (Space) ViewBindings.findChildViewById(view, R.id.space2);
                        if (secondSpace != null) {
                            // R.id.title fills titleLabel, the one text view here whose id lacks
                            // the tv prefix.
                            id = R.id.title;
                            TextView titleLabel = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                            if (titleLabel != null) {
                                id = R.id.tvCancel;
                                TextView cancelLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvCancel);
                                if (cancelLabel != null) {
                                    id = R.id.tvRecipe;
                                    TextView recipeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvRecipe);
                                    if (recipeLabel != null) {
                                        id = R.id.tvStartGrill;
                                        TextView startGrillLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvStartGrill);
                                        if (startGrillLabel != null) {
                                            // Reached only after all nine lookups succeed; the
                                            // cast of the root to ConstraintLayout is made last,
                                            // here.
                                            return new SmartProbeRecipeSetBinding(
                                                    (ConstraintLayout) view,
                                                    cancelButton,
                                                    startGrillButton,
                                                    recipeImage,
                                                    firstSpace,
                                                    secondSpace,
                                                    titleLabel,
                                                    cancelLabel,
                                                    recipeLabel,
                                                    startGrillLabel
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
