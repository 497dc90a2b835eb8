package app.ui.binding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.appcompat.view.ContextThemeWrapper;

import com.smartshade_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The layouts of the login, sign-up, tap and go, grill and fireplace screens inflate and hold every
 * view their binding classes look up, with the types they cast to (bind throws otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyBindingLayoutsTest {

    @Test
    public void everyBindingFindsItsViews() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme));

        SplashScreenBinding.inflate(inflater);
        LoginBinding.inflate(inflater);
        RegisterUserBinding.inflate(inflater);
        TapNgoBinding.inflate(inflater);
        DeviceScreenBinding.inflate(inflater);
        BlindBinding blind = BlindBinding.inflate(inflater);
        BlindSsvBinding ssv = BlindSsvBinding.inflate(inflater);

        // The pages that the screens open stay hidden until the code shows them.
        assertEquals(View.GONE, blind.getRoot().findViewById(R.id.settingPage).getVisibility());
        assertEquals(View.GONE, ssv.functionPage.functionPanel.getVisibility());
        assertEquals(View.GONE, ssv.intervalTestingPage.contentLayout.getVisibility());
    }
}
