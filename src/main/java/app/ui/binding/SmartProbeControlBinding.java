/*
 * Connects the views of the layout fragment_smart_probe_control to typed public fields, so callers
 * can reach each widget without doing their own lookups. Callers either go through inflate, which
 * inflates the layout and hands the new root to bind, or call bind directly on a view already
 * inflated from that layout. bind looks up forty-six child views by resource id in a fixed order
 * and casts each one to its declared widget type. Only when every lookup succeeds does it pass
 * them all to the private constructor, which stores them in final fields. If any id is absent,
 * bind throws a NullPointerException naming the first missing id, so a half-filled binding is
 * never built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.futured.donut.DonutProgressView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds one final reference for each looked-up view, plus the root. The constructor is private, so
 * instances come only from bind, and every field of an existing instance is therefore non-null.
 * The fields point at the live views inside the inflated tree, so changing a field's text, image
 * or visibility changes what the layout shows.
 */
public final class SmartProbeControlBinding {
    /**
     * The layout's top-level view, the same object bind received, cast to ConstraintLayout. It is
     * kept private and reached through getRoot. Every public field below is a descendant of it.
     */
    private final ConstraintLayout rootView;

    /**
     * The ten Button fields, cancelButton through upButton, are filled from the ids btnCancel,
     * btnDown, btnRecipe, btnRecipeCancel, btnRecipeSelected, btnSet, btnSetTemperature, btnTimer,
     * btnUnit and btnUp, in that order. Each field name drops the btn prefix and adds a Button
     * suffix, so search by id name when tracing a field back to the layout.
     */
    public final Button cancelButton;
    public final Button downButton;
    public final Button recipeButton;
    public final Button recipeCancelButton;
    public final Button recipeSelectedButton;
    public final Button setButton;
    public final Button setTemperatureButton;
    public final Button timerButton;
    public final Button unitButton;
    public final Button upButton;
    /**
     * Filled from R.id.foodSetTemperatureGroup. A ConstraintLayout Group draws nothing itself; it
     * applies its visibility and elevation to the views whose ids it references, so setting this
     * one field's visibility shows or hides that whole set of widgets together.
     */
    public final Group foodSetTemperatureGroup;
    /**
     * batteryImage, bluetoothIndicatorImage and foodImage come from ivBattery,
     * ivBluetoothIndicator and ivFood; as with the buttons, the iv prefix is replaced by an Image
     * suffix.
     */
    public final ImageView batteryImage;
    public final ImageView bluetoothIndicatorImage;
    public final ImageView foodImage;
    /**
     * Declared as GifImageView rather than ImageView, so bind casts the view found at
     * ivFoodSetTemperature to that subclass. If the layout declares a plain ImageView there, the
     * cast throws ClassCastException before any null test is reached, instead of the missing-view
     * NullPointerException.
     */
    public final GifImageView foodSetTemperatureImage;
    public final ImageView ovenImage;
    public final ImageView timerImage;
    /**
     * foodProgress and ovenProgress come from progressBarFood and progressBarOven, so the id puts
     * the words in the opposite order from the field. Both are cast to DonutProgressView.
     */
    public final DonutProgressView foodProgress;
    public final DonutProgressView ovenProgress;
    /**
     * Filled from R.id.progressIndicator, the one field whose name matches its id exactly; the
     * cast requires a Material CircularProgressIndicator or a subclass in the layout.
     */
    public final CircularProgressIndicator progressIndicator;
    /**
     * Filled from R.id.recipeGroup. Like foodSetTemperatureGroup and temperatureSetGroup, it is a
     * ConstraintLayout Group, so its visibility reaches every view it references.
     */
    public final Group recipeGroup;
    /**
     * The four Space fields map from space1 through space4, with the number turned into an ordinal
     * word. A Space draws nothing and only takes up room, yet bind still requires each one to
     * exist before it builds the binding.
     */
    public final Space firstSpace;
    public final Space secondSpace;
    public final Space thirdSpace;
    public final Space fourthSpace;
    public final Group temperatureSetGroup;
    /**
     * The twenty TextView fields come from tv-prefixed ids, with the prefix replaced by a Label
     * suffix; for example, tvBattery becomes batteryLabel and tvTimerCountDown becomes
     * timerCountDownLabel.
     */
    public final TextView batteryLabel;
    public final TextView batteryStatusLabel;
    public final TextView cancelLabel;
    public final TextView donenessLabel;
    public final TextView downLabel;
    public final TextView foodLabel;
    public final TextView foodSetTemperatureLabel;
    public final TextView foodTemperatureLabel;
    public final TextView foodTemperatureSetLabel;
    public final TextView ovenLabel;
    public final TextView ovenTemperatureLabel;
    public final TextView recipeLabel;
    public final TextView recipeCancelLabel;
    public final TextView setLabel;
    public final TextView setTemperatureLabel;
    public final TextView timerLabel;
    public final TextView timerButtonLabel;
    public final TextView timerCountDownLabel;
    public final TextView unitLabel;
    public final TextView upLabel;

    /**
     * Takes forty-seven arguments: the root first, then the views in exactly the order bind passes
     * them, which here also matches the field declarations. Most parameters share a type with
     * their neighbours, so swapping two same-typed arguments compiles without error and wires a
     * field to the wrong widget. A new view must therefore take the same position in the parameter
     * list, the field list and the call at the end of bind.
     */
    private SmartProbeControlBinding(
            ConstraintLayout rootView,
            Button cancelButton,
            Button downButton,
            Button recipeButton,
            Button recipeCancelButton,
            Button recipeSelectedButton,
            Button setButton,
            Button setTemperatureButton,
            Button timerButton,
            Button unitButton,
            Button upButton,
            Group foodSetTemperatureGroup,
            ImageView batteryImage,
            ImageView bluetoothIndicatorImage,
            ImageView foodImage,
            GifImageView foodSetTemperatureImage,
            ImageView ovenImage,
            ImageView timerImage,
            DonutProgressView foodProgress,
            DonutProgressView ovenProgress,
            CircularProgressIndicator progressIndicator,
            Group recipeGroup,
            Space firstSpace,
            Space secondSpace,
            Space thirdSpace,
            Space fourthSpace,
            Group temperatureSetGroup,
            TextView batteryLabel,
            TextView batteryStatusLabel,
            TextView cancelLabel,
            TextView donenessLabel,
            TextView downLabel,
            TextView foodLabel,
            TextView foodSetTemperatureLabel,
            TextView foodTemperatureLabel,
            TextView foodTemperatureSetLabel,
            TextView ovenLabel,
            TextView ovenTemperatureLabel,
            TextView recipeLabel,
            TextView recipeCancelLabel,
            TextView setLabel,
            TextView setTemperatureLabel,
            TextView timerLabel,
            TextView timerButtonLabel,
            TextView timerCountDownLabel,
            TextView unitLabel,
            TextView upLabel
    ) {
        // The constructor only stores references and makes no null checks, because bind has
        // already tested every view before calling it.
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.downButton = downButton;
        this.recipeButton = recipeButton;
        this.recipeCancelButton = recipeCancelButton;
        this.recipeSelectedButton = recipeSelectedButton;
        this.setButton = setButton;
        this.setTemperatureButton = setTemperatureButton;
        this.timerButton = timerButton;
        this.unitButton = unitButton;
        this.upButton = upButton;
        this.foodSetTemperatureGroup = foodSetTemperatureGroup;
        this.batteryImage = batteryImage;
        this.bluetoothIndicatorImage = bluetoothIndicatorImage;
        this.foodImage = foodImage;
        this.foodSetTemperatureImage = foodSetTemperatureImage;
        this.ovenImage = ovenImage;
        this.timerImage = timerImage;
        this.foodProgress = foodProgress;
        this.ovenProgress = ovenProgress;
        this.progressIndicator = progressIndicator;
        this.recipeGroup = recipeGroup;
        this.firstSpace = firstSpace;
        this.secondSpace = secondSpace;
        this.thirdSpace = thirdSpace;
        this.fourthSpace = fourthSpace;
        this.temperatureSetGroup = temperatureSetGroup;
        this.batteryLabel = batteryLabel;
        this.batteryStatusLabel = batteryStatusLabel;
        this.cancelLabel = cancelLabel;
        this.donenessLabel = donenessLabel;
        this.downLabel = downLabel;
        this.foodLabel = foodLabel;
        this.foodSetTemperatureLabel = foodSetTemperatureLabel;
        this.foodTemperatureLabel = foodTemperatureLabel;
        this.foodTemperatureSetLabel = foodTemperatureSetLabel;
        this.ovenLabel = ovenLabel;
        this.ovenTemperatureLabel = ovenTemperatureLabel;
        this.recipeLabel = recipeLabel;
        this.recipeCancelLabel = recipeCancelLabel;
        this.setLabel = setLabel;
        this.setTemperatureLabel = setTemperatureLabel;
        this.timerLabel = timerLabel;
        this.timerButtonLabel = timerButtonLabel;
        this.timerCountDownLabel = timerCountDownLabel;
        this.unitLabel = unitLabel;
        this.upLabel = upLabel;
    }

    /**
     * Returns the root that bind cast and stored, not a new lookup, so repeated calls give the
     * same object.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Creates the view tree from R.layout.fragment_smart_probe_control and binds it in one call.
     * When attachToParent is true, parent must be non-null because addView is called on it. When
     * it is false, parent may still be passed so the inflater can build layout parameters for the
     * root, and the caller is left to add getRoot to a hierarchy.
     */
    public static SmartProbeControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes attachToRoot false, so the returned view is the layout's own
        // root. With true, LayoutInflater would return parent instead, and bind would search and
        // cast the parent rather than this layout's root.
        View view = inflater.inflate(R.layout.fragment_smart_probe_control, parent, false);
        // The root is attached after inflation but before bind runs, because binding does not
        // depend on attachment. If bind then throws, the view remains added to parent.
        if (attachToParent) parent.addView(view);
        // Any missing view surfaces to the caller here as the exception thrown by bind.
        return bind(view);
    }

    /**
     * Accepts any view inflated from this layout, for example one created by other inflation code.
     * Each step assigns the current id, searches for it, casts the result and nests the next step
     * inside a non-null test. The first null therefore falls out through every closing brace to
     * the single throw at the end. Lookups run sorted by id name, from btnCancel to tvUp. Only
     * when all forty-six succeed does control reach the constructor call.
     */
    public static SmartProbeControlBinding bind(View view) {
        // id always holds the id of the lookup in progress. Worked example: if btnCancel and
        // btnDown are found but btnRecipe is not, id was set to R.id.btnRecipe just before the
        // failing search. Control then skips to the throw, and the message is Missing required
        // view with ID: followed by the resource name ending in id/btnRecipe. Only the first
        // missing id is reported, even when several are absent.
        int id = R.id.btnCancel;
        // ViewBindings.findChildViewById searches the descendants of view, not view itself, and
        // returns null when no descendant has the id. The cast happens before the null test, and a
        // null passes through a cast unchanged.
        Button cancelButton = (Button) ViewBindings.findChildViewById(view, R.id.btnCancel);
        // Each nested if guards one required view. No else branch is needed, because leaving any
        // if by its closing brace leads straight to the throw.
        if (cancelButton != null) {
            id = R.id.btnDown;
            // Every later step repeats the same three moves: set id, look up and cast, then test
            // for null. Setting id first is what makes the error message name the right view, so a
            // new lookup must assign its own id before it calls findChildViewById.
            Button downButton = (Button) ViewBindings.findChildViewById(view, R.id.btnDown);
            if (downButton != null) {
                id = R.id.btnRecipe;
                Button recipeButton = (Button) ViewBindings.findChildViewById(view, R.id.btnRecipe);
                if (recipeButton != null) {
                    id = R.id.btnRecipeCancel;
                    Button recipeCancelButton = (Button) ViewBindings.findChildViewById(view, R.id.btnRecipeCancel);
                    if (recipeCancelButton != null) {
                        id = R.id.btnRecipeSelected;
                        Button recipeSelectedButton = (Button) ViewBindings.findChildViewById(view, R.id.btnRecipeSelected);
                        if (recipeSelectedButton != null) {
                            id = R.id.btnSet;
                            Button setButton = (Button) ViewBindings.findChildViewById(view, R.id.btnSet);
                            if (setButton != null) {
                                id = R.id.btnSetTemperature;
                                Button setTemperatureButton = (Button) ViewBindings.findChildViewById(view, R.id.btnSetTemperature);
                                if (setTemperatureButton != null) {
                                    id = R.id.btnTimer;
                                    Button timerButton = (Button) ViewBindings.findChildViewById(view, R.id.btnTimer);
                                    if (timerButton != null) {
                                        id = R.id.btnUnit;
                                        Button unitButton = (Button) ViewBindings.findChildViewById(view, R.id.btnUnit);
                                        if (unitButton != null) {
                                            id = R.id.btnUp;
                                            Button upButton = (Button) ViewBindings.findChildViewById(view, R.id.btnUp);
                                            if (upButton != null) {
                                                id = R.id.foodSetTemperatureGroup;
                                                // A Group is looked up and cast like any widget even
                                                // though it draws nothing; it must still be a real
                                                // descendant of the root to be found.
                                                Group foodSetTemperatureGroup = (Group) ViewBindings.findChildViewById(view, R.id.foodSetTemperatureGroup);
                                                if (foodSetTemperatureGroup != null) {
                                                    id = R.id.ivBattery;
                                                    ImageView batteryImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivBattery);
                                                    if (batteryImage != null) {
                                                        id = R.id.ivBluetoothIndicator;
                                                        // Only presence and type are checked here; bind does
                                                        // not inspect any drawable, state or visibility of
                                                        // the views it collects.
                                                        ImageView bluetoothIndicatorImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivBluetoothIndicator);
                                                        if (bluetoothIndicatorImage != null) {
                                                            id = R.id.ivFood;
                                                            ImageView foodImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivFood);
                                                            if (foodImage != null) {
                                                                id = R.id.ivFoodSetTemperature;
                                                                GifImageView foodSetTemperatureImage = (GifImageView) ViewBindings.findChildViewById(view, R.id.ivFoodSetTemperature);
                                                                if (foodSetTemperatureImage != null) {
                                                                    id = R.id.ivOven;
                                                                    ImageView ovenImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivOven);
                                                                    if (ovenImage != null) {
                                                                        id = R.id.ivTimer;
                                                                        ImageView timerImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivTimer);
                                                                        if (timerImage != null) {
                                                                            id = R.id.progressBarFood;
                                                                            // The field foodProgress is filled from
                                                                            // progressBarFood, so a text search for the field
                                                                            // name will not find this id in the layout file.
                                                                            DonutProgressView foodProgress = (DonutProgressView) ViewBindings.findChildViewById(view, R.id.progressBarFood);
                                                                            if (foodProgress != null) {
                                                                                id = R.id.progressBarOven;
                                                                                DonutProgressView ovenProgress = (DonutProgressView) ViewBindings.findChildViewById(view, R.id.progressBarOven);
                                                                                if (ovenProgress != null) {
                                                                                    id = R.id.progressIndicator;
                                                                                    // The only lookup typed as a Material component; a
                                                                                    // layout that swaps in a different progress widget
                                                                                    // fails at this cast with ClassCastException.
                                                                                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.progressIndicator);
                                                                                    if (progressIndicator != null) {
                                                                                        id = R.id.recipeGroup;
                                                                                        Group recipeGroup = (Group) ViewBindings.findChildViewById(view, R.id.recipeGroup);
                                                                                        if (recipeGroup != null) {
                                                                                            id = R.id.space1;
                                                                                            // The ids space1, space2, btnCancel, tvCancel and
                                                                                            // tvRecipe also appear in
                                                                                            // SmartProbeRecipeSetBinding. findChildViewById
                                                                                            // searches only below the view passed in, so each
                                                                                            // binding picks up the views of its own layout even
                                                                                            // when ids are shared.
                                                                                            Space firstSpace = (Space) ViewBindings.findChildViewById(view, R.id.space1);
                                                                                            if (firstSpace != null) {
                                                                                                id = R.id.space2;
                                                                                                Space secondSpace = (Space) ViewBindings.findChildViewById(view, R.id.space2);
                                                                                                if (secondSpace != null) {
                                                                                                    id = R.id.space3;
                                                                                                    Space thirdSpace = (Space) ViewBindings.findChildViewById(view, R.id.space3);
                                                                                                    if (thirdSpace != null) {
                                                                                                        id = R.id.space4;
                                                                                                        Space fourthSpace = (Space) ViewBindings.findChildViewById(view, R.id.space4);
                                                                                                        if (fourthSpace != null) {
                                                                                                            id = R.id.temperatureSetGroup;
                                                                                                            // temperatureSetGroup is the last lookup that is not
                                                                                                            // a text view. The twenty TextView lookups follow,
                                                                                                            // so a layout missing only a label still runs all
                                                                                                            // twenty-six earlier lookups first.
                                                                                                            Group temperatureSetGroup = (Group) ViewBindings.findChildViewById(view, R.id.temperatureSetGroup);
                                                                                                            if (temperatureSetGroup != null) {
                                                                                                                id = R.id.tvBattery;
                                                                                                                TextView batteryLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvBattery);
                                                                                                                if (batteryLabel != null) {
                                                                                                                    id = R.id.tvBatteryStatus;
                                                                                                                    TextView batteryStatusLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvBatteryStatus);
                                                                                                                    if (batteryStatusLabel != null) {
                                                                                                                        id = R.id.tvCancel;
                                                                                                                        TextView cancelLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvCancel);
                                                                                                                        if (cancelLabel != null) {
                                                                                                                            id = R.id.tvDoneness;
                                                                                                                            TextView donenessLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvDoneness);
                                                                                                                            if (donenessLabel != null) {
                                                                                                                                id = R.id.tvDown;
                                                                                                                                TextView downLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvDown);
                                                                                                                                if (downLabel != null) {
                                                                                                                                    id = R.id.tvFood;
                                                                                                                                    TextView foodLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvFood);
                                                                                                                                    if (foodLabel != null) {
                                                                                                                                        id = R.id.tvFoodSetTemperature;
                                                                                                                                        // tvFoodSetTemperature fills
                                                                                                                                        // foodSetTemperatureLabel, while
                                                                                                                                        // tvFoodTemperatureSet, two steps later, fills
                                                                                                                                        // foodTemperatureSetLabel. Both are TextView, so
                                                                                                                                        // keep the pairing exact when renaming, because a
                                                                                                                                        // swap would still compile.
                                                                                                                                        TextView foodSetTemperatureLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvFoodSetTemperature);
                                                                                                                                        if (foodSetTemperatureLabel != null) {
                                                                                                                                            id = R.id.tvFoodTemperature;
                                                                                                                                            TextView foodTemperatureLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvFoodTemperature);
                                                                                                                                            if (foodTemperatureLabel != null) {
                                                                                                                                                id = R.id.tvFoodTemperatureSet;
                                                                                                                                                TextView foodTemperatureSetLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvFoodTemperatureSet);
                                                                                                                                                if (foodTemperatureSetLabel != null) {
                                                                                                                                                    id = R.id.tvOven;
                                                                                                                                                    TextView ovenLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvOven);
                                                                                                                                                    if (ovenLabel != null) {
                                                                                                                                                        id = R.id.tvOvenTemperature;
                                                                                                                                                        TextView ovenTemperatureLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvOvenTemperature);
                                                                                                                                                        if (ovenTemperatureLabel != null) {
                                                                                                                                                            id = R.id.tvRecipe;
                                                                                                                                                            TextView recipeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvRecipe);
                                                                                                                                                            if (recipeLabel != null) {
                                                                                                                                                                id = R.id.tvRecipeCancel;
                                                                                                                                                                // tvRecipeCancel is a separate label from tvCancel,
                                                                                                                                                                // and both must exist, each filling its own field.
                                                                                                                                                                TextView recipeCancelLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvRecipeCancel);
                                                                                                                                                                if (recipeCancelLabel != null) {
                                                                                                                                                                    id = R.id.tvSet;
                                                                                                                                                                    TextView setLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvSet);
                                                                                                                                                                    if (setLabel != null) {
                                                                                                                                                                        id = R.id.tvSetTemperature;
                                                                                                                                                                        TextView setTemperatureLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvSetTemperature);
                                                                                                                                                                        if (setTemperatureLabel != null) {
                                                                                                                                                                            id = R.id.tvTimer;
                                                                                                                                                                            TextView timerLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvTimer);
                                                                                                                                                                            if (timerLabel != null) {
                                                                                                                                                                                id = R.id.tvTimerButton;
                                                                                                                                                                                // tvTimerButton fills timerButtonLabel, a TextView;
                                                                                                                                                                                // it is separate from the timerButton Button that
                                                                                                                                                                                // was found earlier from btnTimer.
                                                                                                                                                                                TextView timerButtonLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvTimerButton);
                                                                                                                                                                                if (timerButtonLabel != null) {
                                                                                                                                                                                    id = R.id.tvTimerCountDown;
                                                                                                                                                                                    TextView timerCountDownLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvTimerCountDown);
                                                                                                                                                                                    if (timerCountDownLabel != null) {
                                                                                                                                                                                        id = R.id.tvUnit;
                                                                                                                                                                                        TextView unitLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvUnit);
                                                                                                                                                                                        if (unitLabel != null) {
                                                                                                                                                                                            id = R.id.tvUp;
                                                                                                                                                                                            // tvUp is the last required view, so passing the
                                                                                                                                                                                            // null test below means every earlier lookup
                                                                                                                                                                                            // succeeded.
                                                                                                                                                                                            TextView upLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tvUp);
                                                                                                                                                                                            if (upLabel != null) {
                                                                                                                                                                                                // The arguments follow the constructor's parameter
                                                                                                                                                                                                // order one for one. The root is cast to
                                                                                                                                                                                                // ConstraintLayout only here, so a root of another
                                                                                                                                                                                                // type fails with ClassCastException after every
                                                                                                                                                                                                // child was found, rather than with the missing-view
                                                                                                                                                                                                // exception.
                                                                                                                                                                                                return new SmartProbeControlBinding(
                                                                                                                                                                                                        (ConstraintLayout) view,
                                                                                                                                                                                                        cancelButton,
                                                                                                                                                                                                        downButton,
                                                                                                                                                                                                        recipeButton,
                                                                                                                                                                                                        recipeCancelButton,
                                                                                                                                                                                                        recipeSelectedButton,
                                                                                                                                                                                                        setButton,
                                                                                                                                                                                                        setTemperatureButton,
                                                                                                                                                                                                        timerButton,
                                                                                                                                                                                                        unitButton,
                                                                                                                                                                                                        upButton,
                                                                                                                                                                                                        foodSetTemperatureGroup,
                                                                                                                                                                                                        batteryImage,
                                                                                                                                                                                                        bluetoothIndicatorImage,
                                                                                                                                                                                                        foodImage,
                                                                                                                                                                                                        foodSetTemperatureImage,
                                                                                                                                                                                                        ovenImage,
                                                                                                                                                                                                        timerImage,
                                                                                                                                                                                                        foodProgress,
                                                                                                                                                                                                        ovenProgress,
                                                                                                                                                                                                        progressIndicator,
                                                                                                                                                                                                        recipeGroup,
                                                                                                                                                                                                        firstSpace,
                                                                                                                                                                                                        secondSpace,
                                                                                                                                                                                                        thirdSpace,
                                                                                                                                                                                                        fourthSpace,
                                                                                                                                                                                                        temperatureSetGroup,
                                                                                                                                                                                                        batteryLabel,
                                                                                                                                                                                                        batteryStatusLabel,
                                                                                                                                                                                                        cancelLabel,
                                                                                                                                                                                                        donenessLabel,
                                                                                                                                                                                                        downLabel,
                                                                                                                                                                                                        foodLabel,
                                                                                                                                                                                                        foodSetTemperatureLabel,
                                                                                                                                                                                                        foodTemperatureLabel,
                                                                                                                                                                                                        foodTemperatureSetLabel,
                                                                                                                                                                                                        ovenLabel,
                                                                                                                                                                                                        ovenTemperatureLabel,
                                                                                                                                                                                                        recipeLabel,
                                                                                                                                                                                                        recipeCancelLabel,
                                                                                                                                                                                                        setLabel,
                                                                                                                                                                                                        setTemperatureLabel,
                                                                                                                                                                                                        timerLabel,
                                                                                                                                                                                                        timerButtonLabel,
                                                                                                                                                                                                        timerCountDownLabel,
                                                                                                                                                                                                        unitLabel,
                                                                                                                                                                                                        upLabel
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

        // id holds the first view that could not be found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
