/*
 * Binds the views of the layout fragment_smart_probe_recipe to typed fields: six buttons, one
 * Space and seven text views. inflate creates the layout without attaching it, optionally adds it
 * to the parent, and passes the root to bind. bind finds each child by id, sorted by id name, and
 * builds the binding only when all fourteen are present. Otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so an
 * existing instance never holds a null view.
 */
public final class SmartProbeRecipeBinding {
    private final ConstraintLayout rootView;

    /**
     * The buttons come from btnBeef, btnChicken, btnFish, btnHamburger, btnLamb and btnPork. Each
     * has a matching label field taken from the tv id with the same suffix, such as tvBeef for
     * beefLabel.
     */
    public final Button beefButton;
    public final Button chickenButton;
    public final Button fishButton;
    public final Button hamburgerButton;
    public final Button lambButton;
    public final Button porkButton;
    /**
     * The only field that keeps its id name unchanged, filled from R.id.space.
     */
    public final Space space;
    public final TextView beefLabel;
    public final TextView chickenLabel;
    public final TextView fishLabel;
    public final TextView hamburgerLabel;
    public final TextView lambLabel;
    public final TextView porkLabel;
    /**
     * Filled from tvSmartProbeRecipeTitle, whose name differs from its field more than any other;
     * it is the last lookup in bind.
     */
    public final TextView recipeTitleLabel;

    private SmartProbeRecipeBinding(
            ConstraintLayout rootView,
            Button beefButton,
            Button chickenButton,
            Button fishButton,
            Button hamburgerButton,
            Button lambButton,
            Button porkButton,
            Space space,
            TextView beefLabel,
            TextView chickenLabel,
            TextView fishLabel,
            TextView hamburgerLabel,
            TextView lambLabel,
            TextView porkLabel,
            TextView recipeTitleLabel
    ) {
        this.rootView = rootView;
        this.beefButton = beefButton;
        this.chickenButton = chickenButton;
        this.fishButton = fishButton;
        this.hamburgerButton = hamburgerButton;
        this.lambButton = lambButton;
        this.porkButton = porkButton;
        this.space = space;
        this.beefLabel = beefLabel;
        this.chickenLabel = chickenLabel;
        this.fishLabel = fishLabel;
        this.hamburgerLabel = hamburgerLabel;
        this.lambLabel = lambLabel;
        this.porkLabel = porkLabel;
        this.recipeTitleLabel = recipeTitleLabel;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so bind receives the layout root rather than parent. When
     * attachToParent is true, parent must be non-null, and if bind then throws, the root stays
     * added to it.
     */
    public static SmartProbeRecipeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_smart_probe_recipe, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static SmartProbeRecipeBinding bind(View view) {
        // id tracks the lookup in progress. If all six buttons are found but R.id.space is
        // missing, id holds R.id.space when control drops to the throw. The message names that id
        // and none of the later ones.
        int id = R.id.btnBeef;
        Button beefButton = (Button) ViewBindings.findChildViewById(view, R.id.btnBeef);
        if (beefButton != null) {
            id = R.id.btnChicken;
            Button chickenButton = (Button) ViewBindings.findChildViewById(view, R.id.btnChicken);
            if (chickenButton != null) {
                id = R.id.btnFish;
                Button fishButton = (Button) ViewBindings.findChildViewById(view, R.id.btnFish);
                if (fishButton != null) {
                    id = R.id.btnHamburger;
                    Button hamburgerButton = (Button) ViewBindings.findChildViewById(view, R.id.btnHamburger);
                    if (hamburgerButton != null) {
                        id = R.id.btnLamb;
                        Button lambButton = (Button) ViewBindings.findChildViewById(view, R.id.btnLamb);
                        if (lambButton != null) {
                            id = R.id.btnPork;
                            Button porkButton = (Button) ViewBindings.findChildViewById(view, R.id.btnPork);
                            if (porkButton != null) {
                                id = R.id.space;
                                Space space = (Space) ViewBindings.findChildViewById(view, R.id.space);
                                if (space != null) {
                                    id = R.id.tvBeef;
                                    TextView beefLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvBeef);
                                    if (beefLabel != null) {
                                        id = R.id.tvChicken;
                                        TextView chickenLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvChicken);
                                        if (chickenLabel != null) {
                                            id = R.id.tvFish;
                                            TextView fishLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvFish);
                                            if (fishLabel != null) {
                                                id = R.id.tvHamburger;
                                                TextView hamburgerLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvHamburger);
                                                if (hamburgerLabel != null) {
                                                    id = R.id.tvLamb;
                                                    TextView lambLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvLamb);
                                                    if (lambLabel != null) {
                                                        id = R.id.tvPork;
                                                        TextView porkLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvPork);
                                                        if (porkLabel != null) {
                                                            id = R.id.tvSmartProbeRecipeTitle;
                                                            // The last check; reaching it means the thirteen
                                                            // earlier views were all found.
                                                            TextView recipeTitleLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvSmartProbeRecipeTitle);
                                                            if (recipeTitleLabel != null) {
                                                                // The root is cast to ConstraintLayout only here,
                                                                // after all children are found, so a root of a
                                                                // different type fails with ClassCastException
                                                                // instead of the missing-view exception.
                                                                return new SmartProbeRecipeBinding(
                                                                        (ConstraintLayout) view,
                                                                        beefButton,
                                                                        chickenButton,
                                                                        fishButton,
                                                                        hamburgerButton,
                                                                        lambButton,
                                                                        porkButton,
                                                                        space,
                                                                        beefLabel,
                                                                        chickenLabel,
                                                                        fishLabel,
                                                                        hamburgerLabel,
                                                                        lambLabel,
                                                                        porkLabel,
                                                                        recipeTitleLabel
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
                        }
                    }
                }
            }
        }

        // getResourceName turns the int id into its package:type/entry form, so the message shows
        // a readable name rather than a number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
