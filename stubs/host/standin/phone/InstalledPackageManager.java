/*
 * The phone's package manager for runs and tests under Robolectric, which installs the app
 * without a signing certificate: on a phone an installed app is always signed, so the app's own
 * package info carries one (a fixed stand-in certificate) when its signatures are asked for.
 * Everything else is Robolectric's package manager. Registered in robolectric.properties.
 */
package standin.phone;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.nio.charset.StandardCharsets;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class InstalledPackageManager extends ShadowApplicationPackageManager {

    /** The stand-in signing certificate of the app. */
    static final Signature CERTIFICATE =
            new Signature("stand-in signing certificate".getBytes(StandardCharsets.UTF_8));

    @Override
    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null
                && packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            info.signatures = new Signature[] {CERTIFICATE};
        }
        return info;
    }
}
