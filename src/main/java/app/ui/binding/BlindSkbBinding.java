/*
 * Collects the views of the activity_blind_skb layout into typed final fields, so callers reach
 * each button, label, progress bar and included sub-layout without searching again. Control enters
 * through inflate, which builds the tree from that layout and hands its root to bind, or straight
 * through bind for a tree inflated elsewhere. bind checks the required views one at a time in a
 * fixed order. It either returns a complete instance or throws naming the first ID it could not
 * find. The private constructor sets every field once, and nothing changes them afterwards.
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
 * Instances come only from bind, so every plain view field refers to a view that bind found. The
 * three binding-typed fields hold whatever the nested bind calls returned.
 */
public final class BlindSkbBinding {
  /**
   * Exposed through getRoot. bind passes the same object here and to contentRoot.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout contentRoot;

  /**
   * Field names do not always match layout IDs: this field is bound from bBlindUpButton,
   * batteryIcon from batteryButton and flameIcon from flameButton, so search the layout by ID, not
   * by field name.
   */
  public final ImageButton blindUpButton;

  public final ImageView batteryIcon;

  public final TextView batteryLabel;

  public final TextView blindTitle;

  public final ImageView flameIcon;

  /**
   * Holds the FunctionPageBinding built from the view with ID function_page, not that view itself.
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
   * Bound from pbStopButton, while upProgress below comes from pbUpButton.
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
   * Built by BleLoadingBinding.bind from the view with ID waitingscreenLayout.
   */
  public final BleLoadingBinding waitingScreen;

  public final LinearLayout wb2BottomRow;

  public final RelativeLayout wb2MiddleRow;

  /**
   * Only bind calls this. Neighbouring parameters often share a type, such as the run of
   * TextViews, so swapping two arguments at the call site would still compile and bind the wrong
   * widget.
   */
  private BlindSkbBinding(RelativeLayout rootView, RelativeLayout contentRoot,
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
   * Returns the layout root handed to bind, the same object as contentRoot.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false keeps this out of the branch below that would call addView on the null parent.
   * With no parent, the root element's layout_* attributes produce no LayoutParams.
   */
  public static BlindSkbBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  public static BlindSkbBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root itself. With true it
    // would return parent, and bind would then cast and search the wrong view. parent still
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_blind_skb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already added to parent before bind runs, so if bind throws, the view stays in
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout: the cast on the next line throws ClassCastException before
   * any lookup otherwise. Each lookup uses ViewBindings.findChildViewById, which searches below
   * rootView.
   */
  public static BlindSkbBinding bind(View rootView) {
    RelativeLayout contentRoot = (RelativeLayout) rootView;
    int id;
    // Breaking out leaves id set to the first view that could not be found.
    missingId: {
      // The first absent ID wins. With both batteryButton and header missing, the message names
      // batteryButton, so reordering these blocks changes which ID is reported.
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

      // The ID is assigned inside the argument here rather than on its own line. The effect is the
      // same: id still names function_page if this lookup fails.
      View functionPage = ViewBindings.findChildViewById(rootView, id = R.id.function_page);
      if (functionPage == null) {
        break missingId;
      }
      // The nested binding is built only after its root is confirmed, so FunctionPageBinding.bind
      // never receives null from this method.
      FunctionPageBinding functionPageBinding = FunctionPageBinding.bind(functionPage);

      // The result is cast to GridLayout at this assignment. A view with this ID of another type
      // raises ClassCastException here instead of the missing-view exception.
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

      // Same inline-id pattern as function_page. Only the include's root is checked here, then
      // handed to IntervalSettingsBinding.bind.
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

      View waitingscreenLayout = ViewBindings.findChildViewById(rootView, id = R.id.waitingscreenLayout);
      if (waitingscreenLayout == null) {
        break missingId;
      }
      // The waiting screen follows the same include pattern: its root is checked above, then
      // wrapped.
      BleLoadingBinding waitingScreenBinding = BleLoadingBinding.bind(waitingscreenLayout);

      LinearLayout wb2BottomRow = ViewBindings.findChildViewById(rootView, id = R.id.wb2_bottom_row);
      if (wb2BottomRow == null) {
        break missingId;
      }

      RelativeLayout wb2MiddleRow = ViewBindings.findChildViewById(rootView, id = R.id.wb2_middle_row);
      if (wb2MiddleRow == null) {
        break missingId;
      }

      // Argument order must track the constructor's parameter list. rootView is cast again here,
      // so one object arrives both as the root and as contentRoot.
      return new BlindSkbBinding((RelativeLayout) rootView, contentRoot, blindUpButton, batteryIcon, batteryLabel, blindTitle, flameIcon, functionPageBinding, header, insideTemp, insideTempLabel, intervalTestingPageBinding, offButton, offLabel, onLabel, outsideTemp, outsideTempLabel, stopProgress, upProgress, screenLogo, settingButton, settingLabel, targetTemperature, tempDownButton, tempUpButton, thermoLabel, thermoMode, videoView, waitingScreenBinding, wb2BottomRow, wb2MiddleRow);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so a missing header
    // yields a message ending in id/header.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned. Either every check above passed or this throws, so a
    // caller that tolerates a missing view has to catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
