/*
 * Gives typed access to the seventeen child views of the add-schedule layout and to its
 * ConstraintLayout root. inflate builds the view tree from fragment_light_bug_add_schedule and
 * hands it to bind. bind finds each required child by id and throws as soon as one is absent.
 * Because the private constructor is called only from bind, after every check has passed, a
 * binding object exists only when every field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class AddScheduleBinding {
  /**
   * Top view of the layout, cast to ConstraintLayout in bind; it is private and reachable only
   * through getRoot.
   */
  private final ConstraintLayout rootView;

  public final AlphaTileView alphaTileView;

  public final AppBarLayout appBarLayout;

  public final Button btnStart;

  public final MaterialCardView cardScheduleMode;

  public final CardView cardView;

  public final ColorPickerView colorPicker;

  public final MaterialDivider dividerScheduleMode;

  public final MaterialDivider dividerScheduleRepeat;

  public final MaterialDivider dividerStart;

  public final ImageView ivScheduleMode;

  public final SwitchMaterial swScheduleRepeat;

  public final MaterialToolbar topAppBar;

  public final TextView tvColorPicker;

  public final TextView tvScheduleMode;

  public final TextView tvScheduleModeSet;

  public final TextView tvScheduleRepeat;

  public final TextView tvStart;

  /**
   * Only bind calls this, after all seventeen lookups succeeded, so every argument is non-null and
   * is stored without further checks.
   */
  private AddScheduleBinding(ConstraintLayout rootView, AlphaTileView alphaTileView,
      AppBarLayout appBarLayout, Button btnStart,
      MaterialCardView cardScheduleMode, CardView cardView,
      ColorPickerView colorPicker, MaterialDivider dividerScheduleMode,
      MaterialDivider dividerScheduleRepeat, MaterialDivider dividerStart,
      ImageView ivScheduleMode, SwitchMaterial swScheduleRepeat,
      MaterialToolbar topAppBar, TextView tvColorPicker,
      TextView tvScheduleMode, TextView tvScheduleModeSet,
      TextView tvScheduleRepeat, TextView tvStart) {
    this.rootView = rootView;
    this.alphaTileView = alphaTileView;
    this.appBarLayout = appBarLayout;
    this.btnStart = btnStart;
    this.cardScheduleMode = cardScheduleMode;
    this.cardView = cardView;
    this.colorPicker = colorPicker;
    this.dividerScheduleMode = dividerScheduleMode;
    this.dividerScheduleRepeat = dividerScheduleRepeat;
    this.dividerStart = dividerStart;
    this.ivScheduleMode = ivScheduleMode;
    this.swScheduleRepeat = swScheduleRepeat;
    this.topAppBar = topAppBar;
    this.tvColorPicker = tvColorPicker;
    this.tvScheduleMode = tvScheduleMode;
    this.tvScheduleModeSet = tvScheduleModeSet;
    this.tvScheduleRepeat = tvScheduleRepeat;
    this.tvStart = tvStart;
  }

  /**
   * Returns the same view object that was passed to bind; all the public child fields are found
   * beneath it.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag makes this call
   * parent.addView.
   */
  public static AddScheduleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params, and it makes
    // inflate return the layout's own root rather than parent; the view is then added by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_light_bug_add_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the root is already attached to parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Checks the children in a fixed order and stops at the first absent one. If btnStart and
   * tvStart were both missing, the message would name btnStart, because it is checked earlier.
   */
  public static AddScheduleBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Every failed check breaks out of this labeled block. That skips the return and falls through
    // to the error path with id still set.
    missingId: {
      id = R.id.alphaTileView;
      // A child counts as missing whenever the lookup returns null, including when the id exists
      // in R but no view under rootView carries it.
      AlphaTileView alphaTileView = ViewBindings.findChildViewById(rootView, id);
      if (alphaTileView == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.cardScheduleMode;
      MaterialCardView cardScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleMode == null) {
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

      // Each divider has its own id and its own check, so taking any one of them out of the layout
      // makes bind throw.
      id = R.id.dividerScheduleMode;
      MaterialDivider dividerScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (dividerScheduleMode == null) {
        break missingId;
      }

      id = R.id.dividerScheduleRepeat;
      MaterialDivider dividerScheduleRepeat = ViewBindings.findChildViewById(rootView, id);
      if (dividerScheduleRepeat == null) {
        break missingId;
      }

      id = R.id.dividerStart;
      MaterialDivider dividerStart = ViewBindings.findChildViewById(rootView, id);
      if (dividerStart == null) {
        break missingId;
      }

      id = R.id.ivScheduleMode;
      ImageView ivScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleMode == null) {
        break missingId;
      }

      id = R.id.swScheduleRepeat;
      SwitchMaterial swScheduleRepeat = ViewBindings.findChildViewById(rootView, id);
      if (swScheduleRepeat == null) {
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

      id = R.id.tvScheduleMode;
      TextView tvScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleMode == null) {
        break missingId;
      }

      id = R.id.tvScheduleModeSet;
      TextView tvScheduleModeSet = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleModeSet == null) {
        break missingId;
      }

      id = R.id.tvScheduleRepeat;
      TextView tvScheduleRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleRepeat == null) {
        break missingId;
      }

      id = R.id.tvStart;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, even after every child was found.
      return new AddScheduleBinding((ConstraintLayout) rootView, alphaTileView, appBarLayout,
          btnStart, cardScheduleMode, cardView, colorPicker, dividerScheduleMode,
          dividerScheduleRepeat, dividerStart, ivScheduleMode, swScheduleRepeat, topAppBar,
          tvColorPicker, tvScheduleMode, tvScheduleModeSet, tvScheduleRepeat, tvStart);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so bind either returns a complete binding or throws; it never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
