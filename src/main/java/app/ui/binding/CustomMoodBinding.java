/*
 * Gives typed access to the eleven child views of the custom-mood layout and to its
 * ConstraintLayout root. inflate creates the tree from fragment_light_bug_custom_mood, optionally
 * adds it to parent, then calls bind. bind verifies each required id in order and throws at the
 * first missing one. The private constructor is therefore reached only with a full set of non-null
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class CustomMoodBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts the given view to this type.
   */
  private final ConstraintLayout rootView;

  public final AlphaTileView alphaTileView;

  public final AppBarLayout appBarLayout;

  public final Button btnMinus;

  public final Button btnOK;

  public final Button btnPlus;

  public final CardView cardView;

  public final ColorPickerView colorPicker;

  public final Flow flow;

  public final Slider slider;

  public final MaterialToolbar topAppBar;

  public final TextView tvColorPicker;

  /**
   * Called only from bind after every lookup succeeded, so none of the eleven arguments is null.
   */
  private CustomMoodBinding(ConstraintLayout rootView,
      AlphaTileView alphaTileView, AppBarLayout appBarLayout,
      Button btnMinus, Button btnOK, Button btnPlus,
      CardView cardView, ColorPickerView colorPicker, Flow flow,
      Slider slider, MaterialToolbar topAppBar,
      TextView tvColorPicker) {
    this.rootView = rootView;
    this.alphaTileView = alphaTileView;
    this.appBarLayout = appBarLayout;
    this.btnMinus = btnMinus;
    this.btnOK = btnOK;
    this.btnPlus = btnPlus;
    this.cardView = cardView;
    this.colorPicker = colorPicker;
    this.flow = flow;
    this.slider = slider;
    this.topAppBar = topAppBar;
    this.tvColorPicker = tvColorPicker;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because this then calls parent.addView.
   */
  public static CustomMoodBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that inflate returns the layout root itself; parent is used
    // only for layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_light_bug_custom_mood, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order and reports the first one absent. With btnOK and slider
   * both missing, the message names btnOK, since it is checked first.
   */
  public static CustomMoodBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed check breaks out of this labeled block, skipping the return and reaching the throw
    // with id unchanged.
    missingId: {
      id = R.id.alphaTileView;
      AlphaTileView alphaTileView = ViewBindings.findChildViewById(rootView, id);
      if (alphaTileView == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The three buttons are checked separately, in the order btnMinus, btnOK, btnPlus, and each
      // must be present for bind to succeed.
      id = R.id.btnMinus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnOK;
      Button btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      Button btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.colorPicker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      // flow is looked up by id like any other view, so the layout must contain a Flow with this
      // id or bind throws.
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.tvColorPicker;
      TextView tvColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (tvColorPicker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new CustomMoodBinding((ConstraintLayout) rootView, alphaTileView, appBarLayout,
          btnMinus, btnOK, btnPlus, cardView, colorPicker, flow, slider, topAppBar, tvColorPicker);
    }
    // Resolves the stored id to its full resource name for the message; bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
