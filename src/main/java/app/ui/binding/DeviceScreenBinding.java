/*
 * Turns the device_screen_activity layout into an object holding two nested bindings, one for each
 * included section. inflate builds the view tree and passes its root to bind. bind finds each
 * child by id, wraps it with that section's own bind, and casts the root to RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of device_screen_activity.xml.
 */
@SuppressWarnings("unused")
public final class DeviceScreenBinding {

  private final RelativeLayout rootView;

  public final BleLoadingBinding loadingScreen;

  public final WifiSetupBinding settingPage;

  private DeviceScreenBinding(
      RelativeLayout rootView, BleLoadingBinding loadingScreen, WifiSetupBinding settingPage) {
    this.rootView = rootView;
    this.loadingScreen = loadingScreen;
    this.settingPage = settingPage;
  }

  public static DeviceScreenBinding bind(View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.loadingScreen;
      View _loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (_loadingScreen == null) {
        break missingId;
      }
      // Views inside the included section are reached through this nested binding, not through
      // fields of this class.
      BleLoadingBinding loadingScreen = BleLoadingBinding.bind(_loadingScreen);
      id = R.id.setting_page;
      View _settingPage = ViewBindings.findChildViewById(rootView, id);
      if (_settingPage == null) {
        break missingId;
      }
      WifiSetupBinding settingPage = WifiSetupBinding.bind(_settingPage);
      // A root that is not a RelativeLayout throws ClassCastException here, even after both
      // children were found.
      return new DeviceScreenBinding((RelativeLayout) rootView, loadingScreen, settingPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DeviceScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DeviceScreenBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters. addView attaches the view
    // instead, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.device_screen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRoot() {
    return rootView;
  }
}
