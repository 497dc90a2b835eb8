/*
 * The start of the app's process for runs and tests under Robolectric, which creates the
 * manifest's content providers only when they are first asked for: when the app starts as itself
 * (the manifest's Application), its providers are created before Application.onCreate, highest
 * initOrder first, as a phone does (Firebase starts from its init provider that way). A test that
 * runs with another Application (@Config(application = ...)) is left as Robolectric has it.
 * Registered in robolectric.properties.
 */
package standin.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@Implements(Instrumentation.class)
public class ProcessStart extends ShadowInstrumentation {

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        if (app.getClass().getName().equals(app.getApplicationInfo().className)) {
            installProviders(app);
        }
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(app);
    }

    private static void installProviders(Application app) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.providers == null) {
            return;
        }
        List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(info.providers));
        providers.sort(Comparator.comparingInt((ProviderInfo provider) -> provider.initOrder).reversed());
        for (ProviderInfo providerInfo : providers) {
            ContentProvider provider;
            try {
                provider = (ContentProvider) Class.forName(providerInfo.name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create provider " + providerInfo.name, e);
            }
            provider.attachInfo(app, providerInfo);
            for (String authority : providerInfo.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
    }
}
