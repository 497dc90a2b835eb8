package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of fragment_smart_rf_remote_calibration: a frame around the ComposeView that
 * draws the calibration screen.
 */
public final class FragmentSmartRFRemoteCalibrationBinding {
  private final FrameLayout rootView;

  public final ComposeView composeView;

  private FragmentSmartRFRemoteCalibrationBinding(FrameLayout rootView,
      ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentSmartRFRemoteCalibrationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets this layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_smart_rf_remote_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static FragmentSmartRFRemoteCalibrationBinding bind(View rootView) {
    int id = R.id.composeView;
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentSmartRFRemoteCalibrationBinding((FrameLayout) rootView, composeView);
  }
}
