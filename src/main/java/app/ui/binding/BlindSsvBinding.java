/*
 * Maps the activity_blind_ssv layout onto one final field per required view, covering buttons,
 * labels, progress bars, a video view, row containers and three included layouts. The inflate
 * overloads build the view tree and pass its root to bind. bind resolves every id in a fixed order
 * and stops at the first one not found, turning that id into an exception message. Included
 * layouts are found as plain views and passed to their own binding classes, so this object holds
 * nested bindings rather than their children.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartshade_pro.R;
import androidx.viewbinding.ViewBindings;

/**
 * Every reference is set once by the private constructor, so instances come only from bind, either
 * directly or through inflate.
 */
public final class BlindSsvBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root itself, so it and getRoot return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageButton blindUpButton;

  @NonNull
  public final ImageView batteryButton;

  @NonNull
  public final TextView batteryLabel;

  @NonNull
  public final TextView blindTitle;

  @NonNull
  public final ImageView flameButton;

  @NonNull
  public final ImageButton flameHiButton;

  @NonNull
  public final ImageButton flameLoButton;

  /**
   * Nested binding over the included function_page view. Reach its children through this binding,
   * not through this class.
   */
  @NonNull
  public final FunctionPageBinding functionPage;

  @NonNull
  public final GridLayout header;

  @NonNull
  public final TextView insideTemp;

  @NonNull
  public final TextView insideTempLabel;

  /**
   * Nested binding for the view with id interval_testing_page, built by
   * IntervalSettingsBinding.bind.
   */
  @NonNull
  public final IntervalSettingsBinding intervalTestingPage;

  @NonNull
  public final RelativeLayout layoutButton1;

  @NonNull
  public final ImageButton offButton;

  @NonNull
  public final TextView offLabel;

  @NonNull
  public final TextView onLabel;

  @NonNull
  public final TextView outsideTemp;

  @NonNull
  public final TextView outsideTempLabel;

  @NonNull
  public final ProgressBar pbStopButton;

  @NonNull
  public final ProgressBar pbUpButton;

  @NonNull
  public final ImageView screenLogo;

  @NonNull
  public final ImageButton settingButton;

  @NonNull
  public final TextView settingLabel;

  @NonNull
  public final TextView targetTemperature;

  @NonNull
  public final ImageButton tempDownButton;

  @NonNull
  public final ImageButton tempUpButton;

  @NonNull
  public final TextView thermoLabel;

  @NonNull
  public final ImageView thermoMode;

  @NonNull
  public final VideoView videoView;

  /**
   * Nested binding for the view found under waitingscreenLayout.
   */
  @NonNull
  public final BleLoadingBinding waitingScreen;

  @NonNull
  public final LinearLayout wb2AdditionalBottomRow;

  @NonNull
  public final LinearLayout wb2BottomRow;

  @NonNull
  public final RelativeLayout wb2MiddleRow;

  /**
   * Takes the views in the same order bind resolves them, with the root first. Many neighbouring
   * parameters share a type, so a swapped argument would still compile and put a view in the wrong
   * field.
   */
  private BlindSsvBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageButton blindUpButton,
      @NonNull ImageView batteryButton, @NonNull TextView batteryLabel,
      @NonNull TextView blindTitle, @NonNull ImageView flameButton,
      @NonNull ImageButton flameHiButton, @NonNull ImageButton flameLoButton,
      @NonNull FunctionPageBinding functionPage, @NonNull GridLayout header,
      @NonNull TextView insideTemp, @NonNull TextView insideTempLabel,
      @NonNull IntervalSettingsBinding intervalTestingPage,
      @NonNull RelativeLayout layoutButton1, @NonNull ImageButton offButton,
      @NonNull TextView offLabel, @NonNull TextView onLabel, @NonNull TextView outsideTemp,
      @NonNull TextView outsideTempLabel, @NonNull ProgressBar pbStopButton,
      @NonNull ProgressBar pbUpButton, @NonNull ImageView screenLogo,
      @NonNull ImageButton settingButton, @NonNull TextView settingLabel,
      @NonNull TextView targetTemperature, @NonNull ImageButton tempDownButton,
      @NonNull ImageButton tempUpButton, @NonNull TextView thermoLabel,
      @NonNull ImageView thermoMode, @NonNull VideoView videoView,
      @NonNull BleLoadingBinding waitingScreen, @NonNull LinearLayout wb2AdditionalBottomRow,
      @NonNull LinearLayout wb2BottomRow, @NonNull RelativeLayout wb2MiddleRow) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.blindUpButton = blindUpButton;
    this.batteryButton = batteryButton;
    this.batteryLabel = batteryLabel;
    this.blindTitle = blindTitle;
    this.flameButton = flameButton;
    this.flameHiButton = flameHiButton;
    this.flameLoButton = flameLoButton;
    this.functionPage = functionPage;
    this.header = header;
    this.insideTemp = insideTemp;
    this.insideTempLabel = insideTempLabel;
    this.intervalTestingPage = intervalTestingPage;
    this.layoutButton1 = layoutButton1;
    this.offButton = offButton;
    this.offLabel = offLabel;
    this.onLabel = onLabel;
    this.outsideTemp = outsideTemp;
    this.outsideTempLabel = outsideTempLabel;
    this.pbStopButton = pbStopButton;
    this.pbUpButton = pbUpButton;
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
    this.wb2AdditionalBottomRow = wb2AdditionalBottomRow;
    this.wb2BottomRow = wb2BottomRow;
    this.wb2MiddleRow = wb2MiddleRow;
  }

  /**
   * Returns the view that bind received, which is also stored in contentLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlindSsvBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the root's layout attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlindSsvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root only when asked, so bind sees the same
    // root either way. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_blind_ssv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlindSsvBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the missing resource,
    // skips the constructor and reaches the throw below. A successful pass returns from inside the
    // block.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException instead of the missing-view message.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.bBlindUpButton;
      // findChildViewById is generic, so its result is cast to the declared widget type. A view of
      // another class under this id throws ClassCastException here rather than breaking out.
      ImageButton blindUpButton = ViewBindings.findChildViewById(rootView, id);
      if (blindUpButton == null) {
        break missingId;
      }

      id = R.id.batteryButton;
      ImageView batteryButton = ViewBindings.findChildViewById(rootView, id);
      if (batteryButton == null) {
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
      ImageView flameButton = ViewBindings.findChildViewById(rootView, id);
      if (flameButton == null) {
        break missingId;
      }

      id = R.id.flame_hi_btn;
      ImageButton flameHiButton = ViewBindings.findChildViewById(rootView, id);
      if (flameHiButton == null) {
        break missingId;
      }

      id = R.id.flame_lo_btn;
      ImageButton flameLoButton = ViewBindings.findChildViewById(rootView, id);
      if (flameLoButton == null) {
        break missingId;
      }

      id = R.id.function_page;
      // Included layouts are fetched as plain View. The null check covers only the include itself,
      // and FunctionPageBinding.bind then resolves its inner views.
      View functionPage = ViewBindings.findChildViewById(rootView, id);
      if (functionPage == null) {
        break missingId;
      }
      // This runs before the later lookups, so any failure inside the included layout's binding
      // surfaces before the ids further down are checked.
      FunctionPageBinding binding_functionPage = FunctionPageBinding.bind(functionPage);

      id = R.id.header;
      GridLayout header = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.interval_testing_page;
      View intervalTestingPage = ViewBindings.findChildViewById(rootView, id);
      if (intervalTestingPage == null) {
        break missingId;
      }
      // Same pattern as function_page: the found view becomes the root of an
      // IntervalSettingsBinding.
      IntervalSettingsBinding binding_intervalTestingPage = IntervalSettingsBinding.bind(intervalTestingPage);

      id = R.id.layout_button1;
      RelativeLayout layoutButton1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton1 == null) {
        break missingId;
      }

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
      ProgressBar pbStopButton = ViewBindings.findChildViewById(rootView, id);
      if (pbStopButton == null) {
        break missingId;
      }

      id = R.id.pbUpButton;
      ProgressBar pbUpButton = ViewBindings.findChildViewById(rootView, id);
      if (pbUpButton == null) {
        break missingId;
      }

      // The field and the id differ here (screenLogo and screenLogoId), as they do for
      // bBlindUpButton and waitingscreenLayout. Renaming a resource therefore means editing the id
      // line, not the field.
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

      // Required like every other view, so a layout without this VideoView makes bind throw
      // instead of leaving the field null.
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.waitingscreenLayout;
      View waitingScreen = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreen == null) {
        break missingId;
      }
      // The view under waitingscreenLayout becomes the root of a BleLoadingBinding, which is kept
      // in waitingScreen.
      BleLoadingBinding binding_waitingScreen = BleLoadingBinding.bind(waitingScreen);

      id = R.id.wb2_additional_bottom_row;
      LinearLayout wb2AdditionalBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (wb2AdditionalBottomRow == null) {
        break missingId;
      }

      id = R.id.wb2_bottom_row;
      LinearLayout wb2BottomRow = ViewBindings.findChildViewById(rootView, id);
      if (wb2BottomRow == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 33 id lookups succeeded.
      id = R.id.wb2_middle_row;
      RelativeLayout wb2MiddleRow = ViewBindings.findChildViewById(rootView, id);
      if (wb2MiddleRow == null) {
        break missingId;
      }

      // rootView is cast again for the root slot and is also passed as contentLayout, so the two
      // fields hold one object.
      return new BlindSsvBinding((RelativeLayout) rootView, contentLayout, blindUpButton,
          batteryButton, batteryLabel, blindTitle, flameButton, flameHiButton, flameLoButton,
          binding_functionPage, header, insideTemp, insideTempLabel, binding_intervalTestingPage,
          layoutButton1, offButton, offLabel, onLabel, outsideTemp, outsideTempLabel,
          pbStopButton, pbUpButton, screenLogo, settingButton, settingLabel, targetTemperature,
          tempDownButton, tempUpButton, thermoLabel, thermoMode, videoView,
          binding_waitingScreen, wb2AdditionalBottomRow, wb2BottomRow, wb2MiddleRow);
    }
    // Reached only through a break, with id holding the first missing view's id. getResourceName
    // turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view surfaces to callers as this NullPointerException, which
    // nothing here catches.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
