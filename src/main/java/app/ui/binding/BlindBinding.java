/*
 * Gathers typed references to the views of R.layout.activity_blind into one holder whose fields
 * are all final and, once built, all non-null. inflate builds the view tree without attaching it,
 * adds it to a parent only when asked, and passes the root to bind. bind looks up twenty-seven ids
 * in a fixed order, building nested SettingsNewBinding and BleLoadingBinding holders for two
 * sub-layouts along the way. It calls the private constructor only when every lookup succeeds, and
 * it reports the first missing id through a NullPointerException that carries the id's resource
 * name.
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

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class BlindBinding {
    /**
     * Bound from R.id.bBlindUpButton. Field names and ids differ in several places here, so search
     * the layout by the id bind uses, not by the field name.
     */
    public final ImageButton blindUpButton;
    // Same view as rootView.
    public final RelativeLayout layout;
    /**
     * Looked up under R.id.batteryButton and held as an ImageView. Because ImageButton extends
     * ImageView, the layout may declare either one, but any other type makes the cast in bind
     * throw ClassCastException.
     */
    public final ImageView batteryIcon;
    public final TextView batteryLabel;
    public final TextView blindTitle;
    /**
     * Bound from R.id.wb2_bottom_row and must be a LinearLayout or a subclass.
     */
    public final LinearLayout bottomRow;
    /**
     * Typed as android.widget.GridLayout, the class this file imports. A view with this id of any
     * other class, including a GridLayout from another package, fails the cast in bind.
     */
    public final GridLayout header;
    public final TextView insideTemp;
    public final TextView insideTempLabel;
    public final ImageButton offButton;
    public final TextView offLabel;
    public final TextView onLabel;
    public final TextView outsideTemp;
    public final TextView outsideTempLabel;
    /**
     * Bound from R.id.pbStopButton; the view with that id must be a ProgressBar.
     */
    public final ProgressBar stopProgress;
    /**
     * Bound from R.id.pbUpButton; like stopProgress, it must be a ProgressBar.
     */
    public final ProgressBar upProgress;
    /**
     * Holds the view bind received. getRoot returns it, and layout holds the same object.
     */
    private final RelativeLayout rootView;
    /**
     * Bound from R.id.screenLogoId. BlindMktBinding requires the same id.
     */
    public final ImageView screenLogo;
    public final ImageButton settingButton;
    public final TextView settingLabel;
    /**
     * Nested holder that SettingsNewBinding.bind builds from the child with id
     * R.id.activity_settings_new, not from this root. The views inside that child are reached
     * through this field.
     */
    public final SettingsNewBinding settingsNew;
    public final TextView targetTemperature;
    public final ImageButton tempDownButton;
    public final ImageButton tempUpButton;
    public final TextView thermoLabel;
    public final ImageView thermoMode;
    public final VideoView videoView;
    /**
     * Nested holder built from the child R.id.waitingscreenLayout. BleLoadingBinding.bind casts
     * that child to LinearLayout and requires a ble_loading view inside it, so both conditions
     * must hold there.
     */
    public final BleLoadingBinding waitingScreen;
    /**
     * Bound from R.id.wb2_middle_row. It is the last id bind checks, and it is the last
     * constructor argument.
     */
    public final RelativeLayout middleRow;

    /**
     * Private, so bind is the only way to get an instance. The parameter order is not the field
     * declaration order, and several neighbours share a type (for example TextView), so a swapped
     * pair of arguments in bind would still compile but wire the wrong views. Add a new view at
     * the same position here and in the call in bind.
     */
    private BlindBinding(
            RelativeLayout rootView,
            RelativeLayout layout,
            SettingsNewBinding settingsNew,
            ImageButton blindUpButton,
            ImageView batteryIcon,
            TextView batteryLabel,
            TextView blindTitle,
            GridLayout header,
            TextView insideTemp,
            TextView insideTempLabel,
            ImageButton offButton,
            TextView offLabel,
            TextView onLabel,
            TextView outsideTemp,
            TextView outsideTempLabel,
            ProgressBar stopProgress,
            ProgressBar upProgress,
            ImageView screenLogo,
            ImageButton settingButton,
            TextView settingLabel,
            TextView targetTemperature,
            ImageButton tempDownButton,
            ImageButton tempUpButton,
            TextView thermoLabel,
            ImageView thermoMode,
            VideoView videoView,
            BleLoadingBinding waitingScreen,
            LinearLayout bottomRow,
            RelativeLayout middleRow
    ) {
        // bind passes the same object as rootView and layout, so both fields refer to the root.
        this.rootView = rootView;
        this.layout = layout;
        this.settingsNew = settingsNew;
        this.blindUpButton = blindUpButton;
        this.batteryIcon = batteryIcon;
        this.batteryLabel = batteryLabel;
        this.blindTitle = blindTitle;
        this.header = header;
        this.insideTemp = insideTemp;
        this.insideTempLabel = insideTempLabel;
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
        this.bottomRow = bottomRow;
        this.middleRow = middleRow;
    }

    /**
     * Returns the RelativeLayout given to bind, the same object as layout. When inflate was called
     * with attachToParent true, it has already been added to that parent.
     */
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attaching. LayoutInflater then has no parent from which to
     * build LayoutParams for the root, so the root's own layout_ attributes are ignored until it
     * is added somewhere.
     */
    public static BlindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent serves LayoutInflater only to build the root's LayoutParams, because attachToRoot is
     * always passed as false. attachToParent then decides whether addView runs. Passing
     * attachToParent true with a null parent throws NullPointerException at addView.
     */
    public static BlindBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot false, inflate returns the inflated layout root rather than parent,
        // which is the view bind needs to cast to RelativeLayout. Adding it by hand afterwards
        // keeps that return value whatever attachToParent is.
        View view = inflater.inflate(R.layout.activity_blind, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after the view has been added, so if a required view is missing, the exception
        // is thrown while the view is already a child of parent.
        return bind(view);
    }

    /**
     * Accepts any view tree whose root is a RelativeLayout holding all the required ids.
     * ViewBindings.findChildViewById searches the root's children and their descendants, not the
     * root itself. On success every field is non-null, so code using the binding needs no null
     * checks.
     */
    public static BlindBinding bind(View rootView) {
        // This cast runs before any lookup. A root that is not a RelativeLayout fails here with
        // ClassCastException, before the missing-view message can be reached.
        RelativeLayout layout = (RelativeLayout) rootView;

        // id is reassigned before each lookup and never after a failed check. When the chain
        // stops, id still holds the id that was not found, and the throw at the end reports it.
        int id = R.id.activity_settings_new;
        View settingsNew = ViewBindings.findChildViewById(rootView, id);
        if (settingsNew != null) {
            // The nested holder is built as soon as its child is found, before the remaining
            // lookups. Any exception that SettingsNewBinding.bind throws leaves this method
            // unchanged, ahead of the generic message below.
            SettingsNewBinding settingsNewBinding = SettingsNewBinding.bind(settingsNew);

            id = R.id.bBlindUpButton;
            // Each found view is cast to its field type. A view with the right id but an
            // incompatible class raises ClassCastException rather than the NullPointerException
            // used for a missing id.
            ImageButton blindUpButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (blindUpButton != null) {
                id = R.id.batteryButton;
                // Example: if the layout lacks batteryButton, this check fails while id equals
                // R.id.batteryButton. Every later lookup is skipped, and control falls through to
                // the throw, which names batteryButton.
                ImageView batteryIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (batteryIcon != null) {
                    id = R.id.batteryLabel;
                    TextView batteryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (batteryLabel != null) {
                        id = R.id.blind_title;
                        // R.id.blind_title is required by BlindMktBinding.bind as well, so both
                        // layouts must carry a TextView under this id.
                        TextView blindTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (blindTitle != null) {
                            id = R.id.header;
                            // The cast targets android.widget.GridLayout, as imported above.
                            GridLayout header = (GridLayout) ViewBindings.findChildViewById(rootView, id);
                            if (header != null) {
                                id = R.id.insideTemp;
                                // insideTemp and insideTempLabel are separate required ids. The
                                // outside pair further down follows the same pattern, and
                                // BlindMktBinding requires all four.
                                TextView insideTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (insideTemp != null) {
                                    id = R.id.insideTempLabel;
                                    TextView insideTempLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (insideTempLabel != null) {
                                        id = R.id.offButton;
                                        // Cast to ImageButton here, while BlindMktBinding casts
                                        // the same id name to ImageView. An ImageView that is not
                                        // an ImageButton passes there but fails here.
                                        ImageButton offButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                        if (offButton != null) {
                                            id = R.id.offLabel;
                                            TextView offLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (offLabel != null) {
                                                id = R.id.onLabel;
                                                // onLabel is required as a TextView only. Unlike
                                                // offLabel, which sits next to offButton, there is
                                                // no matching button lookup for it.
                                                TextView onLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (onLabel != null) {
                                                    id = R.id.outsideTemp;
                                                    TextView outsideTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (outsideTemp != null) {
                                                        id = R.id.outsideTempLabel;
                                                        TextView outsideTempLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (outsideTempLabel != null) {
                                                            id = R.id.pbStopButton;
                                                            // The view with id pbStopButton must be a
                                                            // ProgressBar, which is stored as stopProgress.
                                                            ProgressBar stopProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                            if (stopProgress != null) {
                                                                id = R.id.pbUpButton;
                                                                // pbUpButton is likewise a required ProgressBar,
                                                                // stored as upProgress.
                                                                ProgressBar upProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                if (upProgress != null) {
                                                                    id = R.id.screenLogoId;
                                                                    // Shared id with BlindMktBinding, where it is
                                                                    // likewise an ImageView.
                                                                    ImageView screenLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (screenLogo != null) {
                                                                        id = R.id.settingButton;
                                                                        // settingButton must be an ImageButton here, while
                                                                        // BlindMktBinding accepts any ImageView for the same
                                                                        // id name.
                                                                        ImageButton settingButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                        if (settingButton != null) {
                                                                            id = R.id.settingLabel;
                                                                            TextView settingLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (settingLabel != null) {
                                                                                id = R.id.targetTemperature;
                                                                                // targetTemperature is the id here, whereas
                                                                                // BlindMktBinding reads its target text from
                                                                                // targetTempTextView.
                                                                                TextView targetTemperature = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (targetTemperature != null) {
                                                                                    id = R.id.tempDownButton;
                                                                                    // tempDownButton and tempUpButton are both required
                                                                                    // ImageButtons. Neither has a label lookup.
                                                                                    ImageButton tempDownButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tempDownButton != null) {
                                                                                        id = R.id.tempUpButton;
                                                                                        ImageButton tempUpButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tempUpButton != null) {
                                                                                            id = R.id.thermoLabel;
                                                                                            TextView thermoLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (thermoLabel != null) {
                                                                                                id = R.id.thermoMode;
                                                                                                // thermoMode is held as an ImageView, so an
                                                                                                // ImageButton under this id would also pass the
                                                                                                // cast.
                                                                                                ImageView thermoMode = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (thermoMode != null) {
                                                                                                    id = R.id.videoView;
                                                                                                    // R.id.videoView is required by both bindings and
                                                                                                    // must be a VideoView or a subclass.
                                                                                                    VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (videoView != null) {
                                                                                                        id = R.id.waitingscreenLayout;
                                                                                                        // Fetched as a plain View because it is handed to
                                                                                                        // BleLoadingBinding.bind, which casts it itself. If
                                                                                                        // ble_loading is missing inside it, the
                                                                                                        // NullPointerException comes from that method and
                                                                                                        // names ble_loading, not waitingscreenLayout.
                                                                                                        View waiting = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (waiting != null) {
                                                                                                            BleLoadingBinding waitingScreen = BleLoadingBinding.bind(waiting);

                                                                                                            id = R.id.wb2_bottom_row;
                                                                                                            // The two wb2_ rows are the last ids checked. A
                                                                                                            // layout missing only one of them still pays for
                                                                                                            // every earlier lookup before the throw.
                                                                                                            LinearLayout bottomRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (bottomRow != null) {
                                                                                                                id = R.id.wb2_middle_row;
                                                                                                                RelativeLayout middleRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (middleRow != null) {
                                                                                                                    // Reached only when all twenty-seven lookups
                                                                                                                    // returned non-null. The root is cast again here,
                                                                                                                    // which cannot fail, because the same cast already
                                                                                                                    // succeeded at the top of bind.
                                                                                                                    return new BlindBinding(
                                                                                                                            (RelativeLayout) rootView,
                                                                                                                            layout,
                                                                                                                            settingsNewBinding,
                                                                                                                            blindUpButton,
                                                                                                                            batteryIcon,
                                                                                                                            batteryLabel,
                                                                                                                            blindTitle,
                                                                                                                            header,
                                                                                                                            insideTemp,
                                                                                                                            insideTempLabel,
                                                                                                                            offButton,
                                                                                                                            offLabel,
                                                                                                                            onLabel,
                                                                                                                            outsideTemp,
                                                                                                                            outsideTempLabel,
                                                                                                                            stopProgress,
                                                                                                                            upProgress,
                                                                                                                            screenLogo,
                                                                                                                            settingButton,
                                                                                                                            settingLabel,
                                                                                                                            targetTemperature,
                                                                                                                            tempDownButton,
                                                                                                                            tempUpButton,
                                                                                                                            thermoLabel,
                                                                                                                            thermoMode,
                                                                                                                            videoView,
                                                                                                                            waitingScreen,
                                                                                                                            bottomRow,
                                                                                                                            middleRow
                                                                                                                    );
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached from any failed check. Example: if tempUpButton is absent, id holds
        // R.id.tempUpButton, and the message ends with that id's full package:id/tempUpButton
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as this exception at bind time, so no instance with a null field
        // can ever be built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
