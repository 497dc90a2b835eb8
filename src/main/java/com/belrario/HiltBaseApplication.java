/*
 * Application base class that builds the dependency graph on demand and injects the application
 * once at startup. The component manager's supplier builds the singleton component from
 * HiltComponents, passing an ApplicationContextModule that wraps this application. onCreate runs
 * injectIfNeeded before super.onCreate, so injection happens before the rest of startup.
 */
package com.belrario;

import android.app.Application;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

abstract class HiltBaseApplication extends Application implements GeneratedComponentManager {
    private boolean injected = false;
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return HiltComponents.builder().applicationModule(new ApplicationContextModule(HiltBaseApplication.this)).build();
                }
            });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before the injection call, so a repeated or re-entrant call to this
            // method does not inject a second time.
            injected = true;
            ((AppInitializer) generatedComponent()).injectApplication((t2FiApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }
}
