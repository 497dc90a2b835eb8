/*
 * Resolves the views of one screen layout into final fields: an EditText, a Spinner, image views,
 * several TextViews and two ConstraintLayout Groups. This class offers only bind, so the caller
 * inflates or otherwise obtains the tree and passes its root. bind checks each required ID in a
 * fixed order, throws with the resource name of the first absent one, and otherwise returns an
 * instance whose view fields are all non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.smartshade_pro.R;

/**
 * There is no inflate and no getRoot here, so callers reach the root only through contentLayout.
 */
public final class WifiSetupBinding {
  private final RelativeLayout rootView;

  public final ImageView okButton;

  public final EditText wifiPasswordInput;

  public final Group grillPassGroup;

  public final TextView hubIdView;

  public final TextView hubIdLabel;

  public final ImageView modeIndicator;

  public final TextView notificationStatus;

  /**
   * The layout root itself, not a looked-up child.
   */
  public final RelativeLayout contentLayout;

  public final TextView titleView;

  public final Spinner wifiList;

  public final TextView wifiNameLabel;

  public final TextView wifiPasswordLabel;

  public final Group wifiSetupSection;

  private WifiSetupBinding(RelativeLayout rootView, ImageView okButton,
      EditText wifiPasswordInput, Group grillPassGroup, TextView hubIdView, TextView hubIdLabel,
      ImageView modeIndicator, TextView notificationStatus, RelativeLayout contentLayout,
      TextView titleView, Spinner wifiList, TextView wifiNameLabel, TextView wifiPasswordLabel,
      Group wifiSetupSection) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.wifiPasswordInput = wifiPasswordInput;
    this.grillPassGroup = grillPassGroup;
    this.hubIdView = hubIdView;
    this.hubIdLabel = hubIdLabel;
    this.modeIndicator = modeIndicator;
    this.notificationStatus = notificationStatus;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.wifiList = wifiList;
    this.wifiNameLabel = wifiNameLabel;
    this.wifiPasswordLabel = wifiPasswordLabel;
    this.wifiSetupSection = wifiSetupSection;
  }

  public static WifiSetupBinding bind(View rootView) {
    int id;
    // Breaking out leaves id set to the first view that could not be found.
    missingId: {
      id = R.id.btn_ok;
      ImageView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.editTextWifiPassword;
      EditText wifiPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (wifiPasswordInput == null) {
        break missingId;
      }

      // Group is a ConstraintLayout helper but is still a View with an ID, so it is looked up and
      // null-checked like any other child.
      id = R.id.grill_pass_group;
      Group grillPassGroup = ViewBindings.findChildViewById(rootView, id);
      if (grillPassGroup == null) {
        break missingId;
      }

      id = R.id.hubID;
      TextView hubIdView = ViewBindings.findChildViewById(rootView, id);
      if (hubIdView == null) {
        break missingId;
      }

      id = R.id.hubIDTextView;
      TextView hubIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (hubIdLabel == null) {
        break missingId;
      }

      id = R.id.modeIndicator;
      ImageView modeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (modeIndicator == null) {
        break missingId;
      }

      id = R.id.notificationStatusTextView;
      TextView notificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatus == null) {
        break missingId;
      }

      // The root is cast here rather than searched for, and id stays at
      // notificationStatusTextView. The cast runs only after the first seven lookups succeed, so
      // an earlier missing view is reported before a root of the wrong type raises
      // ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.wifiList;
      Spinner wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      id = R.id.wifiNameLabel;
      TextView wifiNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (wifiNameLabel == null) {
        break missingId;
      }

      id = R.id.wifiPasswordLabel;
      TextView wifiPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (wifiPasswordLabel == null) {
        break missingId;
      }

      id = R.id.wifi_set_up_section;
      Group wifiSetupSection = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupSection == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so that field and contentLayout hold
      // the same object.
      return new WifiSetupBinding((RelativeLayout) rootView, okButton, wifiPasswordInput,
          grillPassGroup, hubIdView, hubIdLabel, modeIndicator, notificationStatus, contentLayout,
          titleView, wifiList, wifiNameLabel, wifiPasswordLabel, wifiSetupSection);
    }
    // Names the first absent ID in check order. For example, if tv_title and wifiList are both
    // missing, the message reports tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
