/*
 * Inflates screen bindings under AppTheme into a FrameLayout parent without attaching them. Each
 * inflate on its own fails the test when a layout lacks an id or holds a view of the wrong type.
 * The light test also requires the five main buttons to be MaterialButtons with icons. The probe
 * test also requires recipeOutlineButton to resolve to the expected style in the theme.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.button.MaterialButton;
import com.smartshade_pro.R;

import databinding.FragmentSmartRFRemoteCalibrationBinding;
import databinding.WphOverviewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each screen's layout inflates through its binding, the way the fragments inflate them: a
 * missing id or a view of another type than the binding casts to fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLayoutsTest {

    /**
     * Wrapping the application context in AppTheme lets the theme attributes be looked up, both
     * those in the layouts and the one resolved in the probe test.
     */
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Passed as parent with attachToParent false, the root gets FrameLayout layout params but is
     * not added, so one parent serves every inflate.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void lightScreensBindAndTheButtonsDimmedOverBluetoothHaveIcons() {
        MainBinding main = MainBinding.inflate(inflater, parent, false);
        // The main fragment dims these five through their icons once Bluetooth connects.
        for (android.widget.Button button : new android.widget.Button[] {main.btnSports,
                main.btnTimer, main.btnSchedule, main.btnCustomMoood, main.btnMusic}) {
            // The cast throws if the layout gives a plain Button, and getIcon is null when no icon
            // is set.
            assertNotNull(((MaterialButton) button).getIcon());
        }
        CustomMoodBinding.inflate(inflater, parent, false);
        AddScheduleBinding.inflate(inflater, parent, false);
        AudioBinding.inflate(inflater, parent, false);
    }

    @Test
    public void probeScreensBindAndTheRecipeButtonStyleResolves() {
        SmartProbeControlBinding.inflate(inflater, parent, false);
        SmartProbeRecipeBinding.inflate(inflater, parent, false);
        SmartProbeRecipeSetBinding.inflate(inflater, parent, false);
        // The doneness buttons are built from this theme attribute.
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so resourceId holds the style itself.
        context.getTheme().resolveAttribute(R.attr.recipeOutlineButton, value, true);
        assertEquals(R.style.Widget_SmartProbe_RecipeOutlineButton, value.resourceId);
    }

    @Test
    public void remoteAndHubScreensBind() {
        SmartRFRemoteMainBinding.inflate(inflater, parent, false);
        FragmentSmartRFRemoteCalibrationBinding.inflate(inflater, parent, false);
        WphOverviewBinding.inflate(inflater, parent, false);
        WphBinding.inflate(inflater, parent, false);
    }
}
