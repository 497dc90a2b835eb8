/*
 * Gives typed access to the twenty-three child views of the main light layout and to its
 * ConstraintLayout root. inflate builds the tree from fragment_light_bug_main and hands it to
 * bind. bind looks up every required id, thirteen buttons among them, and throws at the first one
 * missing. Because the private constructor is called only after all lookups succeed, every public
 * field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class MainBinding {
  /**
   * Top view of the layout, reachable only through getRoot; bind casts the given view to this
   * type.
   */
  private final ConstraintLayout rootView;

  public final AlphaTileView alphaTileView;

  public final AppBarLayout appBarLayout;

  public final Button btnAudio;

  public final Button btnBlink;

  public final Button btnBrightness;

  /**
   * Looked up by R.id.btnCustomMoood, spelled the same as this field, so the layout id must keep
   * that exact spelling for bind to find it.
   */
  public final Button btnCustomMoood;

  public final Button btnGlow;

  public final Button btnMood;

  public final Button btnMusic;

  public final Button btnOff;

  public final Button btnSchedule;

  public final Button btnSettings;

  public final Button btnSports;

  public final Button btnTimer;

  public final Button btnWhite;

  public final CardView cardView;

  public final CircularProgressIndicator circularProgressIndicator;

  public final ColorPickerView colorPickerView;

  public final Flow flow;

  public final ImageView ivConnectionIndicator;

  public final MaterialToolbar topAppBar;

  public final TextView tvColorPicker;

  public final TextView tvSportTeam;

  /**
   * Only bind invokes this, once all twenty-three views were found; it stores each argument
   * without checking it.
   */
  private MainBinding(ConstraintLayout rootView, AlphaTileView alphaTileView,
      AppBarLayout appBarLayout, Button btnAudio, Button btnBlink,
      Button btnBrightness, Button btnCustomMoood, Button btnGlow,
      Button btnMood, Button btnMusic, Button btnOff,
      Button btnSchedule, Button btnSettings, Button btnSports,
      Button btnTimer, Button btnWhite, CardView cardView,
      CircularProgressIndicator circularProgressIndicator,
      ColorPickerView colorPickerView, Flow flow,
      ImageView ivConnectionIndicator, MaterialToolbar topAppBar,
      TextView tvColorPicker, TextView tvSportTeam) {
    this.rootView = rootView;
    this.alphaTileView = alphaTileView;
    this.appBarLayout = appBarLayout;
    this.btnAudio = btnAudio;
    this.btnBlink = btnBlink;
    this.btnBrightness = btnBrightness;
    this.btnCustomMoood = btnCustomMoood;
    this.btnGlow = btnGlow;
    this.btnMood = btnMood;
    this.btnMusic = btnMusic;
    this.btnOff = btnOff;
    this.btnSchedule = btnSchedule;
    this.btnSettings = btnSettings;
    this.btnSports = btnSports;
    this.btnTimer = btnTimer;
    this.btnWhite = btnWhite;
    this.cardView = cardView;
    this.circularProgressIndicator = circularProgressIndicator;
    this.colorPickerView = colorPickerView;
    this.flow = flow;
    this.ivConnectionIndicator = ivConnectionIndicator;
    this.topAppBar = topAppBar;
    this.tvColorPicker = tvColorPicker;
    this.tvSportTeam = tvSportTeam;
  }

  /**
   * Returns the same view object that was passed to bind; all the public child fields are found
   * beneath it.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called.
   */
  public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params, and it makes inflate
    // return the layout root itself rather than parent; the view is attached by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_light_bug_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the root is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Checks each child in a fixed order and stops at the first missing one. If btnOff and btnWhite
   * were both absent, the message would name btnOff, since it is checked seventh of the thirteen
   * buttons and btnWhite last.
   */
  public static MainBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed check breaks out of this labeled block. That bypasses the return and leads to the
    // throw with id still holding the failed lookup.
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

      // Each of the thirteen buttons has its own id and its own null check, so removing any single
      // one from the layout makes bind throw.
      id = R.id.btnAudio;
      Button btnAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.btnBlink;
      Button btnBlink = ViewBindings.findChildViewById(rootView, id);
      if (btnBlink == null) {
        break missingId;
      }

      id = R.id.btnBrightness;
      Button btnBrightness = ViewBindings.findChildViewById(rootView, id);
      if (btnBrightness == null) {
        break missingId;
      }

      id = R.id.btnCustomMoood;
      Button btnCustomMoood = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomMoood == null) {
        break missingId;
      }

      id = R.id.btnGlow;
      Button btnGlow = ViewBindings.findChildViewById(rootView, id);
      if (btnGlow == null) {
        break missingId;
      }

      id = R.id.btnMood;
      Button btnMood = ViewBindings.findChildViewById(rootView, id);
      if (btnMood == null) {
        break missingId;
      }

      id = R.id.btnMusic;
      Button btnMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnMusic == null) {
        break missingId;
      }

      id = R.id.btnOff;
      Button btnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOff == null) {
        break missingId;
      }

      id = R.id.btnSchedule;
      Button btnSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSports;
      Button btnSports = ViewBindings.findChildViewById(rootView, id);
      if (btnSports == null) {
        break missingId;
      }

      id = R.id.btnTimer;
      Button btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.btnWhite;
      Button btnWhite = ViewBindings.findChildViewById(rootView, id);
      if (btnWhite == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      // A null result here means the layout has no CircularProgressIndicator with this id under
      // rootView.
      CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.ivConnectionIndicator;
      ImageView ivConnectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionIndicator == null) {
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

      id = R.id.tvSportTeam;
      TextView tvSportTeam = ViewBindings.findChildViewById(rootView, id);
      if (tvSportTeam == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout,
      // even after all twenty-three children were found.
      return new MainBinding((ConstraintLayout) rootView, alphaTileView, appBarLayout, btnAudio,
          btnBlink, btnBrightness, btnCustomMoood, btnGlow, btnMood, btnMusic, btnOff, btnSchedule,
          btnSettings, btnSports, btnTimer, btnWhite, cardView, circularProgressIndicator,
          colorPickerView, flow, ivConnectionIndicator, topAppBar, tvColorPicker, tvSportTeam);
    }
    // getResourceName turns the stored numeric id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so bind either returns a complete binding or throws; it never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
