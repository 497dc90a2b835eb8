/*
 * Collects the views of the activity_blind_ssn layout into typed final fields for direct access.
 * It has the same fields, constructor and check order as BlindSkbBinding; only the layout resource
 * that inflate loads differs. inflate builds the tree and passes the root to bind. bind can also
 * take a tree built elsewhere, and either returns a fully populated instance or throws with the
 * resource name of the first required view it could not find. Nothing mutates an instance after
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

import com.smartshade_pro.R;

/**
 * Every plain view field holds a view that bind located. Binding-typed fields hold the results of
 * the nested bind calls.
 */
public final class BlindSsnBinding {
  /**
   * The same object also goes to contentRoot, so both names refer to one layout root.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout contentRoot;

  public final ImageButton blindUpButton;

  public final ImageView batteryIcon;

  public final TextView batteryLabel;

  public final TextView blindTitle;

  public final ImageView flameIcon;

  /**
   * Wraps the view with ID function_page in its own binding instead of storing that view.
   */
  public final FunctionPageBinding functionPage;

  public final GridLayout header;

  public final TextView insideTemp;

  public final TextView insideTempLabel;

  public final IntervalSettingsBinding intervalTestingPage;

  public final ImageButton offButton;

  public final TextView offLabel;

  public final TextView onLabel;

  public final TextView outsideTemp;

  public final TextView outsideTempLabel;

  /**
   * The field names do not follow the IDs: stopProgress comes from pbStopButton, upProgress from
   * pbUpButton, and screenLogo from screenLogoId.
   */
  public final ProgressBar stopProgress;

  public final ProgressBar upProgress;

  public final ImageView screenLogo;

  public final ImageButton settingButton;

  public final TextView settingLabel;

  public final TextView targetTemperature;

  public final ImageButton tempDownButton;

  public final ImageButton tempUpButton;

  public final TextView thermoLabel;

  public final ImageView thermoMode;

  public final VideoView videoView;

  /**
   * Wraps the view with ID waitingscreenLayout.
   */
  public final BleLoadingBinding waitingScreen;

  public final LinearLayout wb2BottomRow;

  public final RelativeLayout wb2MiddleRow;

  /**
   * Reached only from bind. Several parameters in a row share a type, so mixing up their order at
   * the call site compiles without complaint but binds the wrong view.
   */
  private BlindSsnBinding(RelativeLayout rootView, RelativeLayout contentRoot,
      ImageButton blindUpButton, ImageView batteryIcon, TextView batteryLabel, TextView blindTitle,
      ImageView flameIcon, FunctionPageBinding functionPage, GridLayout header,
      TextView insideTemp, TextView insideTempLabel, IntervalSettingsBinding intervalTestingPage,
      ImageButton offButton, TextView offLabel, TextView onLabel, TextView outsideTemp,
      TextView outsideTempLabel, ProgressBar stopProgress, ProgressBar upProgress,
      ImageView screenLogo, ImageButton settingButton, TextView settingLabel,
      TextView targetTemperature, ImageButton tempDownButton, ImageButton tempUpButton,
      TextView thermoLabel, ImageView thermoMode, VideoView videoView,
      BleLoadingBinding waitingScreen, LinearLayout wb2BottomRow, RelativeLayout wb2MiddleRow) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.blindUpButton = blindUpButton;
    this.batteryIcon = batteryIcon;
    this.batteryLabel = batteryLabel;
    this.blindTitle = blindTitle;
    this.flameIcon = flameIcon;
    this.functionPage = functionPage;
    this.header = header;
    this.insideTemp = insideTemp;
    this.insideTempLabel = insideTempLabel;
    this.intervalTestingPage = intervalTestingPage;
    this.offButton = offButton;
    this.offLabel = offLabel;
    this.onLabel = onLabel;
    this.outsideTemp = outsideTemp;
    this.outsideTempLabel = outsideTempLabel;
    this.stopProgress = stopProgress;
    this.upProgress = upProgress;
    this.screenLogo = screenLogo;
    this.settingButton = settingButton;
    this.settingLabel = settingLabel;
    this.targetTemperature = targetTemperature;
    this.tempDownButton = tempDownButton;
    this.tempUpButton = tempUpButton;
    this.thermoLabel = thermoLabel;
    this.thermoMode = thermoMode;
    this.videoView = videoView;
    this.waitingScreen = waitingScreen;
    this.wb2BottomRow = wb2BottomRow;
    this.wb2MiddleRow = wb2MiddleRow;
  }

  /**
   * Gives back the root passed to bind, identical to contentRoot.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and attach set to false, no LayoutParams are built for the root. addView is
   * never reached, so the null parent is never dereferenced.
   */
  public static BlindSsnBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView.
   */
  public static BlindSsnBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false, so it returns the layout root rather than parent. That keeps
    // the RelativeLayout cast in bind pointed at this layout's root.
    View root = inflater.inflate(R.layout.activity_blind_ssn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView has already run, so a bind failure leaves the root attached to parent.
    return bind(root);
  }

  /**
   * A rootView that is not a RelativeLayout fails with ClassCastException at the first statement,
   * before any view is looked up.
   */
  public static BlindSsnBinding bind(View rootView) {
    RelativeLayout contentRoot = (RelativeLayout) rootView;
    int id;
    // Breaking out leaves id set to the first view that could not be found.
    missingId: {
      // Lookups run top to bottom and stop at the first miss. If only thermoMode and videoView
      // were absent, the exception would name thermoMode.
      id = R.id.bBlindUpButton;
      ImageButton blindUpButton = ViewBindings.findChildViewById(rootView, id);
      if (blindUpButton == null) {
        break missingId;
      }

      id = R.id.batteryButton;
      ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.batteryLabel;
      TextView batteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLabel == null) {
        break missingId;
      }

      id = R.id.blind_title;
      TextView blindTitle = ViewBindings.findChildViewById(rootView, id);
      if (blindTitle == null) {
        break missingId;
      }

      id = R.id.flameButton;
      ImageView flameIcon = ViewBindings.findChildViewById(rootView, id);
      if (flameIcon == null) {
        break missingId;
      }

      // The inline assignment keeps id equal to function_page, so a failed lookup reports the
      // right name.
      View functionPage = ViewBindings.findChildViewById(rootView, id = R.id.function_page);
      if (functionPage == null) {
        break missingId;
      }
      // Runs only once the include's root is known to be non-null.
      FunctionPageBinding functionPageBinding = FunctionPageBinding.bind(functionPage);

      // The assignment casts the found view to GridLayout. A non-GridLayout view with this ID
      // throws ClassCastException here, not the missing-view exception.
      GridLayout header = ViewBindings.findChildViewById(rootView, id = R.id.header);
      if (header == null) {
        break missingId;
      }

      id = R.id.insideTemp;
      TextView insideTemp = ViewBindings.findChildViewById(rootView, id);
      if (insideTemp == null) {
        break missingId;
      }

      id = R.id.insideTempLabel;
      TextView insideTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (insideTempLabel == null) {
        break missingId;
      }

      // Only the include's root view is verified here. It is then passed to
      // IntervalSettingsBinding.bind and stored as that binding.
      View intervalTestingPage = ViewBindings.findChildViewById(rootView, id = R.id.interval_testing_page);
      if (intervalTestingPage == null) {
        break missingId;
      }
      IntervalSettingsBinding intervalTestingPageBinding = IntervalSettingsBinding.bind(intervalTestingPage);

      id = R.id.offButton;
      ImageButton offButton = ViewBindings.findChildViewById(rootView, id);
      if (offButton == null) {
        break missingId;
      }

      id = R.id.offLabel;
      TextView offLabel = ViewBindings.findChildViewById(rootView, id);
      if (offLabel == null) {
        break missingId;
      }

      id = R.id.onLabel;
      TextView onLabel = ViewBindings.findChildViewById(rootView, id);
      if (onLabel == null) {
        break missingId;
      }

      id = R.id.outsideTemp;
      TextView outsideTemp = ViewBindings.findChildViewById(rootView, id);
      if (outsideTemp == null) {
        break missingId;
      }

      id = R.id.outsideTempLabel;
      TextView outsideTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (outsideTempLabel == null) {
        break missingId;
      }

      id = R.id.pbStopButton;
      ProgressBar stopProgress = ViewBindings.findChildViewById(rootView, id);
      if (stopProgress == null) {
        break missingId;
      }

      id = R.id.pbUpButton;
      ProgressBar upProgress = ViewBindings.findChildViewById(rootView, id);
      if (upProgress == null) {
        break missingId;
      }

      id = R.id.screenLogoId;
      ImageView screenLogo = ViewBindings.findChildViewById(rootView, id);
      if (screenLogo == null) {
        break missingId;
      }

      id = R.id.settingButton;
      ImageButton settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.settingLabel;
      TextView settingLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingLabel == null) {
        break missingId;
      }

      id = R.id.targetTemperature;
      TextView targetTemperature = ViewBindings.findChildViewById(rootView, id);
      if (targetTemperature == null) {
        break missingId;
      }

      id = R.id.tempDownButton;
      ImageButton tempDownButton = ViewBindings.findChildViewById(rootView, id);
      if (tempDownButton == null) {
        break missingId;
      }

      id = R.id.tempUpButton;
      ImageButton tempUpButton = ViewBindings.findChildViewById(rootView, id);
      if (tempUpButton == null) {
        break missingId;
      }

      id = R.id.thermoLabel;
      TextView thermoLabel = ViewBindings.findChildViewById(rootView, id);
      if (thermoLabel == null) {
        break missingId;
      }

      id = R.id.thermoMode;
      ImageView thermoMode = ViewBindings.findChildViewById(rootView, id);
      if (thermoMode == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // This include is handled the same way as function_page and interval_testing_page: root
      // checked, then wrapped.
      View waitingscreenLayout = ViewBindings.findChildViewById(rootView, id = R.id.waitingscreenLayout);
      if (waitingscreenLayout == null) {
        break missingId;
      }
      BleLoadingBinding waitingScreenBinding = BleLoadingBinding.bind(waitingscreenLayout);

      LinearLayout wb2BottomRow = ViewBindings.findChildViewById(rootView, id = R.id.wb2_bottom_row);
      if (wb2BottomRow == null) {
        break missingId;
      }

      RelativeLayout wb2MiddleRow = ViewBindings.findChildViewById(rootView, id = R.id.wb2_middle_row);
      if (wb2MiddleRow == null) {
        break missingId;
      }

      // The order must match the constructor's parameters. The cast root appears twice, as
      // rootView and as contentRoot.
      return new BlindSsnBinding((RelativeLayout) rootView, contentRoot, blindUpButton, batteryIcon, batteryLabel, blindTitle, flameIcon, functionPageBinding, header, insideTemp, insideTempLabel, intervalTestingPageBinding, offButton, offLabel, onLabel, outsideTemp, outsideTempLabel, stopProgress, upProgress, screenLogo, settingButton, settingLabel, targetTemperature, tempDownButton, tempUpButton, thermoLabel, thermoMode, videoView, waitingScreenBinding, wb2BottomRow, wb2MiddleRow);
    }
    // Converts the numeric ID to its full resource name, so a missing header gives a name ending
    // in id/header.
    String missingId = rootView.getResources().getResourceName(id);
    // Any failed check ends here, so bind never returns an incomplete binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
