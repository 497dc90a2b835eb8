/*
 * Inflates the remote's main layout and wraps its views. inflate is the only public way in, since
 * the constructor and bind are both private. It inflates the layout detached, adds it to the
 * parent when asked, then hands the root to bind, which finds each view under it and either
 * returns the binding or throws. The root is kept as rootView and handed back by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.slider.Slider;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of fragment_smart_rf_remote_main: the open, stop and close buttons, the
 * partial-open slider, the light section shown only for BND-RL remotes, and the calibration
 * buttons.
 */
public final class SmartRFRemoteMainBinding {
  /**
   * The layout's top view, cast to LinearLayout in bind; getRoot returns it.
   */
  private final LinearLayout rootView;

  /** The light section; the fragment hides it for remotes without a light. */
  public final LinearLayout bndRlControls;

  public final Button calibrateButton;

  public final Button closeButton;

  public final Button deleteCalibrationButton;

  public final Button lightButton;

  public final Button openButton;

  public final Slider partialOpenSlider;

  public final Button stopButton;

  /**
   * Called only from bind once all eight views are found, so none of these fields is null.
   */
  private SmartRFRemoteMainBinding(LinearLayout rootView, LinearLayout bndRlControls,
      Button calibrateButton, Button closeButton, Button deleteCalibrationButton,
      Button lightButton, Button openButton, Slider partialOpenSlider, Button stopButton) {
    this.rootView = rootView;
    this.bndRlControls = bndRlControls;
    this.calibrateButton = calibrateButton;
    this.closeButton = closeButton;
    this.deleteCalibrationButton = deleteCalibrationButton;
    this.lightButton = lightButton;
    this.openButton = openButton;
    this.partialOpenSlider = partialOpenSlider;
    this.stopButton = stopButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SmartRFRemoteMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind gets this layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_smart_rf_remote_main, parent, false);
    // With attachToParent false, parent may be null. The inflater uses it only to build layout
    // parameters, and it is not touched here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static SmartRFRemoteMainBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks past the return, so control reaches the error below only with id
    // set to the first absent view. If only stopButton is missing, the seven earlier lookups pass
    // and the message names stopButton.
    missingId: {
      id = R.id.bndRlControls;
      LinearLayout bndRlControls = ViewBindings.findChildViewById(rootView, id);
      if (bndRlControls == null) {
        break missingId;
      }

      id = R.id.calibrateButton;
      Button calibrateButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrateButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteCalibrationButton;
      Button deleteCalibrationButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteCalibrationButton == null) {
        break missingId;
      }

      id = R.id.lightButton;
      Button lightButton = ViewBindings.findChildViewById(rootView, id);
      if (lightButton == null) {
        break missingId;
      }

      id = R.id.openButton;
      Button openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.partialOpenSlider;
      // The generic lookup gives a Slider without a cast, so another view type under this id
      // throws ClassCastException here.
      Slider partialOpenSlider = ViewBindings.findChildViewById(rootView, id);
      if (partialOpenSlider == null) {
        break missingId;
      }

      id = R.id.stopButton;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // The root is cast, not looked up; if the layout's top view is not a LinearLayout, this
      // throws ClassCastException instead of the missing-view error.
      return new SmartRFRemoteMainBinding((LinearLayout) rootView, bndRlControls,
          calibrateButton, closeButton, deleteCalibrationButton, lightButton, openButton,
          partialOpenSlider, stopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
