/*
 * Gathers typed references to the views of R.layout.activity_blind_mkt into a holder whose fields
 * are all final and, once built, all non-null. inflate creates the view tree without attaching it,
 * adds it to a parent only when asked, and passes the root to bind. bind checks thirty-six ids in
 * a fixed order and builds nested FunctionPageBinding and BleLoadingBinding holders from two of
 * the views it finds. The root is cast to RelativeLayout only in the final constructor call, and
 * the first missing id is reported through a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dualcores.swagpoints.SwagPoints;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Most controls come in pairs: an ImageView button plus a RelativeLayout group for aux, fan,
 * flame, light, off, power and timer, and a button plus a ...Layout view for wifi off and wifi on.
 * bind requires every member of every pair.
 */
public final class BlindMktBinding {
    /**
     * The one reference to the root. Unlike BlindBinding, there is no second field for the same
     * object.
     */
    private final RelativeLayout rootView;
    /**
     * Bound from R.id.auxButton, the first id bind checks, so a layout missing it fails before any
     * other lookup runs.
     */
    public final ImageView auxButton;
    public final RelativeLayout auxButtonGroup;
    public final TextView blindTitle;
    /**
     * bottomRow1 and bottomRow2 are both required LinearLayouts with matching id names.
     */
    public final LinearLayout bottomRow1;
    public final LinearLayout bottomRow2;
    public final ImageView fanButton;
    public final RelativeLayout fanButtonGroup;
    /**
     * fireCenter, flame and flameButton are three separate required ImageViews, each with its own
     * id.
     */
    public final ImageView fireCenter;
    public final ImageView flame;
    public final ImageView flameButton;
    public final RelativeLayout flameButtonGroup;
    /**
     * Nested holder that FunctionPageBinding.bind builds from the child R.id.function_page. The
     * views inside that child are reached through this field.
     */
    public final FunctionPageBinding functionPage;
    /**
     * Typed as android.widget.GridLayout, the class this file imports. A view of any other class
     * under R.id.header fails the cast.
     */
    public final GridLayout header;
    public final TextView insideTemp;
    public final TextView insideTempLabel;
    public final ImageView lightButton;
    public final RelativeLayout lightButtonGroup;
    /**
     * Bound from R.id.middleRow, whereas BlindBinding uses R.id.wb2_middle_row for its middle row.
     */
    public final RelativeLayout middleRow;
    /**
     * Held as an ImageView, so the layout may use an ImageView or an ImageButton under
     * R.id.offButton. BlindBinding accepts only an ImageButton there.
     */
    public final ImageView offButton;
    public final RelativeLayout offButtonGroup;
    public final TextView outsideTemp;
    public final TextView outsideTempLabel;
    public final ImageView powerButton;
    /**
     * Bound from R.id.powerButtonGroups, a plural id stored in a singular field.
     */
    public final RelativeLayout powerButtonGroup;
    public final ImageView screenLogo;
    /**
     * Bound from R.id.seekbar_point2 and typed as the SwagPoints view class, so the layout must
     * declare that class or a subclass under this id.
     */
    public final SwagPoints seekbarPoints;
    public final ImageView settingButton;
    /**
     * Bound from R.id.targetTempTextView.
     */
    public final TextView targetTempText;
    public final ImageView timerButton;
    public final RelativeLayout timerButtonGroup;
    public final VideoView videoView;
    /**
     * Built by BleLoadingBinding.bind from the child R.id.waitingscreenLayout. That child must be
     * a LinearLayout containing ble_loading.
     */
    public final BleLoadingBinding waitingScreen;
    public final ImageView wifiOffButton;
    /**
     * The wifi off and wifi on groups use ...Layout ids rather than ...Group ids, unlike the other
     * button pairs.
     */
    public final RelativeLayout wifiOffButtonLayout;
    public final ImageView wifiOnButton;
    public final RelativeLayout wifiOnButtonLayout;

    /**
     * Private, so bind is the only way to get an instance. Here the parameter order follows the
     * field declaration order. Many neighbouring parameters share a type (ImageView,
     * RelativeLayout), so a swapped pair of arguments in bind would compile yet wire the wrong
     * views; keep the call in bind in the same order.
     */
    private  BlindMktBinding(
            RelativeLayout rootView,
            ImageView auxButton,
            RelativeLayout auxButtonGroup,
            TextView blindTitle,
            LinearLayout bottomRow1,
            LinearLayout bottomRow2,
            ImageView fanButton,
            RelativeLayout fanButtonGroup,
            ImageView fireCenter,
            ImageView flame,
            ImageView flameButton,
            RelativeLayout flameButtonGroup,
            FunctionPageBinding functionPage,
            GridLayout header,
            TextView insideTemp,
            TextView insideTempLabel,
            ImageView lightButton,
            RelativeLayout lightButtonGroup,
            RelativeLayout middleRow,
            ImageView offButton,
            RelativeLayout offButtonGroup,
            TextView outsideTemp,
            TextView outsideTempLabel,
            ImageView powerButton,
            RelativeLayout powerButtonGroup,
            ImageView screenLogo,
            SwagPoints seekbarPoints,
            ImageView settingButton,
            TextView targetTempText,
            ImageView timerButton,
            RelativeLayout timerButtonGroup,
            VideoView videoView,
            BleLoadingBinding waitingScreen,
            ImageView wifiOffButton,
            RelativeLayout wifiOffButtonLayout,
            ImageView wifiOnButton,
            RelativeLayout wifiOnButtonLayout
    ) {
        // Each assignment copies the reference bind found. No lookup or cast happens in the
        // constructor.
        this.rootView = rootView;
        this.auxButton = auxButton;
        this.auxButtonGroup = auxButtonGroup;
        this.blindTitle = blindTitle;
        this.bottomRow1 = bottomRow1;
        this.bottomRow2 = bottomRow2;
        this.fanButton = fanButton;
        this.fanButtonGroup = fanButtonGroup;
        this.fireCenter = fireCenter;
        this.flame = flame;
        this.flameButton = flameButton;
        this.flameButtonGroup = flameButtonGroup;
        this.functionPage = functionPage;
        this.header = header;
        this.insideTemp = insideTemp;
        this.insideTempLabel = insideTempLabel;
        this.lightButton = lightButton;
        this.lightButtonGroup = lightButtonGroup;
        this.middleRow = middleRow;
        this.offButton = offButton;
        this.offButtonGroup = offButtonGroup;
        this.outsideTemp = outsideTemp;
        this.outsideTempLabel = outsideTempLabel;
        this.powerButton = powerButton;
        this.powerButtonGroup = powerButtonGroup;
        this.screenLogo = screenLogo;
        this.seekbarPoints = seekbarPoints;
        this.settingButton = settingButton;
        this.targetTempText = targetTempText;
        this.timerButton = timerButton;
        this.timerButtonGroup = timerButtonGroup;
        this.videoView = videoView;
        this.waitingScreen = waitingScreen;
        this.wifiOffButton = wifiOffButton;
        this.wifiOffButtonLayout = wifiOffButtonLayout;
        this.wifiOnButton = wifiOnButton;
        this.wifiOnButtonLayout = wifiOnButtonLayout;
    }

    /**
     * Returns the RelativeLayout given to bind. It is attached to a parent only if inflate was
     * asked to attach it.
     */
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attaching, so LayoutInflater has no parent from which to
     * build the root's LayoutParams and ignores its layout_ attributes.
     */
    public static BlindMktBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent serves LayoutInflater only to build LayoutParams, because attachToRoot is always
     * false. attachToParent decides whether addView runs, and passing true with a null parent
     * throws NullPointerException at addView.
     */
    public static BlindMktBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the inflated layout root rather than parent, so
        // bind receives the view it later casts to RelativeLayout.
        View view = inflater.inflate(R.layout.activity_blind_mkt, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        // bind runs after any addView, so a missing view throws while the inflated tree is already
        // attached to parent.
        return bind(view);
    }

    /**
     * Unlike BlindBinding.bind, this method does not cast the root up front. A root of the wrong
     * type is detected only after all thirty-six lookups succeed, as a ClassCastException at the
     * constructor call. ViewBindings.findChildViewById searches the root's children and their
     * descendants, not the root itself.
     */
    public static BlindMktBinding bind(View rootView) {
        // id is overwritten just before each lookup and left alone after a failed check, so on
        // failure it names the first view missing in this order.
        int id = R.id.auxButton;
        // A found view with an incompatible class raises ClassCastException here rather than the
        // NullPointerException reserved for a missing id.
        ImageView auxButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (auxButton != null) {
            id = R.id.auxButtonGroup;
            // Each button's group is checked right after the button itself. Example: if auxButton
            // exists but auxButtonGroup does not, id equals R.id.auxButtonGroup when control
            // reaches the throw.
            RelativeLayout auxButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (auxButtonGroup != null) {
                id = R.id.blind_title;
                // R.id.blind_title is also required by BlindBinding.bind, so both layouts must
                // carry a TextView under this id.
                TextView blindTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (blindTitle != null) {
                    id = R.id.bottomRow1;
                    LinearLayout bottomRow1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (bottomRow1 != null) {
                        id = R.id.bottomRow2;
                        // bottomRow2 is checked right after bottomRow1; either one missing stops
                        // the chain.
                        LinearLayout bottomRow2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (bottomRow2 != null) {
                            id = R.id.fanButton;
                            ImageView fanButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (fanButton != null) {
                                id = R.id.fanButtonGroup;
                                // The fan pair follows the button-then-group order used by every
                                // other pair in this method.
                                RelativeLayout fanButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (fanButtonGroup != null) {
                                    id = R.id.fireCenter;
                                    ImageView fireCenter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (fireCenter != null) {
                                        id = R.id.flame;
                                        // flame is looked up between fireCenter and flameButton.
                                        // Renaming any of the three ids changes which name appears
                                        // in the failure message.
                                        ImageView flame = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (flame != null) {
                                            id = R.id.flameButton;
                                            ImageView flameButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (flameButton != null) {
                                                id = R.id.flameButtonGroup;
                                                RelativeLayout flameButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (flameButtonGroup != null) {
                                                    id = R.id.function_page;
                                                    // Fetched as a plain View because
                                                    // FunctionPageBinding.bind takes the child itself.
                                                    // Any exception that method throws leaves bind
                                                    // unchanged, ahead of the generic message below.
                                                    View functionPageView = ViewBindings.findChildViewById(rootView, id);
                                                    if (functionPageView != null) {
                                                        // The nested holder is built immediately, before the
                                                        // remaining lookups, so a failure inside
                                                        // function_page surfaces before a missing header or
                                                        // any later id.
                                                        FunctionPageBinding functionPage = FunctionPageBinding.bind(functionPageView);

                                                        id = R.id.header;
                                                        // The cast targets android.widget.GridLayout, as
                                                        // imported above.
                                                        GridLayout header = (GridLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (header != null) {
                                                            id = R.id.insideTemp;
                                                            // insideTemp and insideTempLabel are separate
                                                            // required TextViews, and BlindBinding requires the
                                                            // same two ids.
                                                            TextView insideTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (insideTemp != null) {
                                                                id = R.id.insideTempLabel;
                                                                TextView insideTempLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (insideTempLabel != null) {
                                                                    id = R.id.lightButton;
                                                                    // The light pair is the fourth button/group pair in
                                                                    // the chain.
                                                                    ImageView lightButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (lightButton != null) {
                                                                        id = R.id.lightButtonGroup;
                                                                        RelativeLayout lightButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (lightButtonGroup != null) {
                                                                            id = R.id.middleRow;
                                                                            // R.id.middleRow is required here, while the bottom
                                                                            // rows use bottomRow1 and bottomRow2 rather than the
                                                                            // wb2_ ids of BlindBinding.
                                                                            RelativeLayout middleRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (middleRow != null) {
                                                                                id = R.id.offButton;
                                                                                // Because ImageButton extends ImageView, this cast
                                                                                // accepts either class. The same id name in
                                                                                // BlindBinding must be an ImageButton.
                                                                                ImageView offButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (offButton != null) {
                                                                                    id = R.id.offButtonGroup;
                                                                                    RelativeLayout offButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (offButtonGroup != null) {
                                                                                        id = R.id.outsideTemp;
                                                                                        // outsideTemp and outsideTempLabel mirror the inside
                                                                                        // pair and are both required.
                                                                                        TextView outsideTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (outsideTemp != null) {
                                                                                            id = R.id.outsideTempLabel;
                                                                                            TextView outsideTempLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (outsideTempLabel != null) {
                                                                                                id = R.id.powerButton;
                                                                                                // The power button is bound from R.id.powerButton,
                                                                                                // and its group is bound from the plural
                                                                                                // R.id.powerButtonGroups just below.
                                                                                                ImageView powerButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (powerButton != null) {
                                                                                                    id = R.id.powerButtonGroups;
                                                                                                    // Example: a layout that names this group
                                                                                                    // powerButtonGroup (singular) leaves this lookup
                                                                                                    // null, and the failure message names
                                                                                                    // powerButtonGroups.
                                                                                                    RelativeLayout powerButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (powerButtonGroup != null) {
                                                                                                        id = R.id.screenLogoId;
                                                                                                        // Shared id with BlindBinding, where it is likewise
                                                                                                        // an ImageView.
                                                                                                        ImageView screenLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (screenLogo != null) {
                                                                                                            id = R.id.seekbar_point2;
                                                                                                            // Cast to SwagPoints. A view of a different class
                                                                                                            // under seekbar_point2, such as a plain SeekBar,
                                                                                                            // makes this line throw ClassCastException.
                                                                                                            SwagPoints seekbarPoints = (SwagPoints) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (seekbarPoints != null) {
                                                                                                                id = R.id.settingButton;
                                                                                                                // settingButton is held as an ImageView here;
                                                                                                                // BlindBinding requires an ImageButton under the
                                                                                                                // same id name.
                                                                                                                ImageView settingButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (settingButton != null) {
                                                                                                                    id = R.id.targetTempTextView;
                                                                                                                    // The target text is read from targetTempTextView,
                                                                                                                    // whereas BlindBinding uses targetTemperature.
                                                                                                                    TextView targetTempText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (targetTempText != null) {
                                                                                                                        id = R.id.timerButton;
                                                                                                                        ImageView timerButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (timerButton != null) {
                                                                                                                            id = R.id.timerButtonGroup;
                                                                                                                            // The timer pair is the last button/group pair
                                                                                                                            // before the video and waiting-screen lookups.
                                                                                                                            RelativeLayout timerButtonGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (timerButtonGroup != null) {
                                                                                                                                id = R.id.videoView;
                                                                                                                                // R.id.videoView is required by both bindings and
                                                                                                                                // must be a VideoView or a subclass.
                                                                                                                                VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (videoView != null) {
                                                                                                                                    id = R.id.waitingscreenLayout;
                                                                                                                                    // Fetched as a plain View because
                                                                                                                                    // BleLoadingBinding.bind casts it to LinearLayout
                                                                                                                                    // itself. If ble_loading is missing inside it, that
                                                                                                                                    // method throws a NullPointerException naming
                                                                                                                                    // ble_loading instead of waitingscreenLayout.
                                                                                                                                    View waitingScreenView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (waitingScreenView != null) {
                                                                                                                                        // The nested holder is built before the four wifi
                                                                                                                                        // lookups, so a broken waiting screen is reported
                                                                                                                                        // ahead of a missing wifi view.
                                                                                                                                        BleLoadingBinding waitingScreen = BleLoadingBinding.bind(waitingScreenView);

                                                                                                                                        id = R.id.wifiOffButton;
                                                                                                                                        ImageView wifiOffButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (wifiOffButton != null) {
                                                                                                                                            id = R.id.wifiOffButtonLayout;
                                                                                                                                            // The wifi controls use ...Layout ids for their
                                                                                                                                            // RelativeLayouts; the off pair is checked before
                                                                                                                                            // the on pair.
                                                                                                                                            RelativeLayout wifiOffButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (wifiOffButtonLayout != null) {
                                                                                                                                                id = R.id.wifiOnButton;
                                                                                                                                                ImageView wifiOnButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (wifiOnButton != null) {
                                                                                                                                                    id = R.id.wifiOnButtonLayout;
                                                                                                                                                    RelativeLayout wifiOnButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    // wifiOnButtonLayout is the last of the thirty-six
                                                                                                                                                    // checks. Only when it is found does control reach
                                                                                                                                                    // the constructor.
                                                                                                                                                    if (wifiOnButtonLayout != null) {
                                                                                                                                                        // The root is cast to RelativeLayout only here,
                                                                                                                                                        // after every child lookup has succeeded, so this is
                                                                                                                                                        // the one place a wrong root type shows up.
                                                                                                                                                        return new BlindMktBinding(
                                                                                                                                                                (RelativeLayout) rootView,
                                                                                                                                                                auxButton,
                                                                                                                                                                auxButtonGroup,
                                                                                                                                                                blindTitle,
                                                                                                                                                                bottomRow1,
                                                                                                                                                                bottomRow2,
                                                                                                                                                                fanButton,
                                                                                                                                                                fanButtonGroup,
                                                                                                                                                                fireCenter,
                                                                                                                                                                flame,
                                                                                                                                                                flameButton,
                                                                                                                                                                flameButtonGroup,
                                                                                                                                                                functionPage,
                                                                                                                                                                header,
                                                                                                                                                                insideTemp,
                                                                                                                                                                insideTempLabel,
                                                                                                                                                                lightButton,
                                                                                                                                                                lightButtonGroup,
                                                                                                                                                                middleRow,
                                                                                                                                                                offButton,
                                                                                                                                                                offButtonGroup,
                                                                                                                                                                outsideTemp,
                                                                                                                                                                outsideTempLabel,
                                                                                                                                                                powerButton,
                                                                                                                                                                powerButtonGroup,
                                                                                                                                                                screenLogo,
                                                                                                                                                                seekbarPoints,
                                                                                                                                                                settingButton,
                                                                                                                                                                targetTempText,
                                                                                                                                                                timerButton,
                                                                                                                                                                timerButtonGroup,
                                                                                                                                                                videoView,
                                                                                                                                                                waitingScreen,
                                                                                                                                                                wifiOffButton,
                                                                                                                                                                wifiOffButtonLayout,
                                                                                                                                                                wifiOnButton,
                                                                                                                                                                wifiOnButtonLayout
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached from any failed check. Example: if wifiOnButton is absent, id holds
        // R.id.wifiOnButton, and the message ends with that id's full package:id/wifiOnButton
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as this exception at bind time, so no instance with a null field
        // is ever built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
