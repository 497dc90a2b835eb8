/*
 * Inflates or wraps the activity_settings_new layout and exposes 28 child views found by id, plus
 * the root, which is held twice: as the private rootView and as the public container. inflate
 * builds the tree and always delegates to bind. bind searches for each child in declaration order
 * and jumps to the shared error path at the first null. Otherwise it passes every view to the
 * private constructor in one call. Each call to bind or inflate builds a new object whose fields
 * are fixed after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsNewBinding {
  /**
   * Holds the same object as container. Since this field is private, outside code reaches the root
   * through container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alexaEnabled;

  @NonNull
  public final TextView alexaEnabledLabel;

  @NonNull
  public final ImageButton btnOkSetting;

  @NonNull
  public final ImageView cloud;

  @NonNull
  public final TextView cloudLabel;

  @NonNull
  public final ImageView demoFinishLeftCorner;

  @NonNull
  public final ImageView demoStartRightCorner;

  /**
   * Field names only loosely follow ids. ed1 comes from R.id.ed1, but alexaEnabledLabel comes from
   * R.id.alexa_enabledLable and notificationStatusText from R.id.notificationStatusTextView, so
   * check bind before renaming an id.
   */
  @NonNull
  public final EditText ed1;

  @NonNull
  public final ImageView enableGoogleAction;

  @NonNull
  public final ImageView findMyRemote;

  @NonNull
  public final TextView findMyRemoteLabel;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout lightToggleLayout;

  @NonNull
  public final TextView line;

  @NonNull
  public final TextView lineBelowTopRow;

  @NonNull
  public final RelativeLayout middle;

  @NonNull
  public final ImageView mode;

  @NonNull
  public final TextView modeLabel;

  @NonNull
  public final TextView notificationStatusText;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * rdbCelsius and rdbFahrenheit are found by searching the whole tree under the root, not inside
   * radioGroup, so they still bind if moved out of the group.
   */
  @NonNull
  public final RadioButton rdbCelsius;

  @NonNull
  public final RadioButton rdbFahrenheit;

  /**
   * Not found by id but taken from the root itself, so it always refers to the same view as
   * rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final Switch switchLight;

  @NonNull
  public final Switch switchNotification;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final TextView tvDegreeMode;

  /**
   * Takes all 30 views in field order. bind passes the same root object for both rootView and
   * container.
   */
  private SettingsNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alexaEnabled,
      @NonNull TextView alexaEnabledLabel, @NonNull ImageButton btnOkSetting,
      @NonNull ImageView cloud, @NonNull TextView cloudLabel, @NonNull ImageView demoFinishLeftCorner,
      @NonNull ImageView demoStartRightCorner, @NonNull EditText ed1,
      @NonNull ImageView enableGoogleAction, @NonNull ImageView findMyRemote,
      @NonNull TextView findMyRemoteLabel, @NonNull TextView headerTitle,
      @NonNull LinearLayout lightToggleLayout, @NonNull TextView line,
      @NonNull TextView lineBelowTopRow, @NonNull RelativeLayout middle, @NonNull ImageView mode,
      @NonNull TextView modeLabel, @NonNull TextView notificationStatusText,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton rdbCelsius,
      @NonNull RadioButton rdbFahrenheit, @NonNull RelativeLayout container,
      @NonNull Switch switchLight, @NonNull Switch switchNotification, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull LinearLayout topRow, @NonNull TextView tvDegreeMode) {
    this.rootView = rootView;
    this.alexaEnabled = alexaEnabled;
    this.alexaEnabledLabel = alexaEnabledLabel;
    this.btnOkSetting = btnOkSetting;
    this.cloud = cloud;
    this.cloudLabel = cloudLabel;
    this.demoFinishLeftCorner = demoFinishLeftCorner;
    this.demoStartRightCorner = demoStartRightCorner;
    this.ed1 = ed1;
    this.enableGoogleAction = enableGoogleAction;
    this.findMyRemote = findMyRemote;
    this.findMyRemoteLabel = findMyRemoteLabel;
    this.headerTitle = headerTitle;
    this.lightToggleLayout = lightToggleLayout;
    this.line = line;
    this.lineBelowTopRow = lineBelowTopRow;
    this.middle = middle;
    this.mode = mode;
    this.modeLabel = modeLabel;
    this.notificationStatusText = notificationStatusText;
    this.radioGroup = radioGroup;
    this.rdbCelsius = rdbCelsius;
    this.rdbFahrenheit = rdbFahrenheit;
    this.container = container;
    this.switchLight = switchLight;
    this.switchNotification = switchNotification;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.topRow = topRow;
    this.tvDegreeMode = tvDegreeMode;
  }

  @NonNull
  public static SettingsNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's top element are not turned into
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. parent only supplies layout parameters here,
    // and the addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. A missing child therefore throws while the new view is already
    // inside parent.
    return bind(root);
  }

  /**
   * A rootView that is not a ViewGroup has no children to search. The first lookup then returns
   * null, and the error names alexa_enabled.
   */
  @NonNull
  public static SettingsNewBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.alexa_enabled;
      // Each result is assigned to a typed local. A view with the right id but a different class
      // throws ClassCastException here instead of reaching the null check.
      ImageView alexaEnabled = ViewBindings.findChildViewById(rootView, id);
      if (alexaEnabled == null) {
        break missingId;
      }

      id = R.id.alexa_enabledLable;
      TextView alexaEnabledLabel = ViewBindings.findChildViewById(rootView, id);
      if (alexaEnabledLabel == null) {
        break missingId;
      }

      id = R.id.btn_ok_setting;
      ImageButton btnOkSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnOkSetting == null) {
        break missingId;
      }

      id = R.id.cloud;
      ImageView cloud = ViewBindings.findChildViewById(rootView, id);
      if (cloud == null) {
        break missingId;
      }

      id = R.id.cloudLable;
      TextView cloudLabel = ViewBindings.findChildViewById(rootView, id);
      if (cloudLabel == null) {
        break missingId;
      }

      id = R.id.demoFinishLeftCorner;
      ImageView demoFinishLeftCorner = ViewBindings.findChildViewById(rootView, id);
      if (demoFinishLeftCorner == null) {
        break missingId;
      }

      id = R.id.demoStartRightCorner;
      ImageView demoStartRightCorner = ViewBindings.findChildViewById(rootView, id);
      if (demoStartRightCorner == null) {
        break missingId;
      }

      id = R.id.ed1;
      EditText ed1 = ViewBindings.findChildViewById(rootView, id);
      if (ed1 == null) {
        break missingId;
      }

      id = R.id.enableGoogleAction;
      ImageView enableGoogleAction = ViewBindings.findChildViewById(rootView, id);
      if (enableGoogleAction == null) {
        break missingId;
      }

      id = R.id.find_my_remote;
      ImageView findMyRemote = ViewBindings.findChildViewById(rootView, id);
      if (findMyRemote == null) {
        break missingId;
      }

      id = R.id.find_my_remote_Lable;
      TextView findMyRemoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (findMyRemoteLabel == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.lightToggleLayout;
      LinearLayout lightToggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightToggleLayout == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lineBelowTopRow;
      TextView lineBelowTopRow = ViewBindings.findChildViewById(rootView, id);
      if (lineBelowTopRow == null) {
        break missingId;
      }

      id = R.id.middle;
      RelativeLayout middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.mode;
      ImageView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.modeLable;
      TextView modeLabel = ViewBindings.findChildViewById(rootView, id);
      if (modeLabel == null) {
        break missingId;
      }

      id = R.id.notificationStatusTextView;
      TextView notificationStatusText = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatusText == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rdb_celsius;
      RadioButton rdbCelsius = ViewBindings.findChildViewById(rootView, id);
      if (rdbCelsius == null) {
        break missingId;
      }

      id = R.id.rdb_fahrenheit;
      RadioButton rdbFahrenheit = ViewBindings.findChildViewById(rootView, id);
      if (rdbFahrenheit == null) {
        break missingId;
      }

      // The root is cast here without a lookup and without changing id. A root that is not a
      // RelativeLayout throws ClassCastException at this point, after the first 22 lookups have
      // passed and before the last six run.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.switchLight;
      Switch switchLight = ViewBindings.findChildViewById(rootView, id);
      if (switchLight == null) {
        break missingId;
      }

      id = R.id.switch_notification;
      Switch switchNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchNotification == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.topRow;
      LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      id = R.id.tv_degree_mode;
      TextView tvDegreeMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDegreeMode == null) {
        break missingId;
      }

      // rootView is cast again for the first argument and also passed as container, so both fields
      // hold the same RelativeLayout.
      return new SettingsNewBinding((RelativeLayout) rootView, alexaEnabled, alexaEnabledLabel,
          btnOkSetting, cloud, cloudLabel, demoFinishLeftCorner, demoStartRightCorner, ed1,
          enableGoogleAction, findMyRemote, findMyRemoteLabel, headerTitle, lightToggleLayout, line,
          lineBelowTopRow, middle, mode, modeLabel, notificationStatusText, radioGroup, rdbCelsius,
          rdbFahrenheit, container, switchLight, switchNotification, textView4, textView5, topRow,
          tvDegreeMode);
    }
    // id keeps the value set just before the failed lookup. For example, a layout without
    // R.id.topRow reaches this line with id equal to R.id.topRow, and the message ends with that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so bind never yields a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
