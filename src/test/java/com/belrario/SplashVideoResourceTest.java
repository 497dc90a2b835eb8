/*
 * Checks that the fixed resource number SplashScreenActivity plays resolves to the raw resource
 * splash_intro and that its content can be read.
 */
package com.belrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** SplashScreenActivity plays its intro video by the number 2131886084; that number must stay it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashVideoResourceTest {

    @Test
    public void splashVideoNumberNamesTheIntroVideo() throws Exception {
        Resources resources = ApplicationProvider.getApplicationContext().getResources();
        // The type and entry name both have to match; either one alone could match a different
        // resource.
        assertEquals("raw", resources.getResourceTypeName(2131886084));
        assertEquals("splash_intro", resources.getResourceEntryName(2131886084));
        try (InputStream video = resources.openRawResource(2131886084)) {
            // read() returns -1 only at end of stream, so this proves the video has at least one
            // byte.
            assertTrue(video.read() >= 0);
        }
    }
}
