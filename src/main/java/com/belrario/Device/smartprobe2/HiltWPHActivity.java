/*
 * Performs Hilt field injection for WPHActivity and routes its ViewModel factory through Hilt. The
 * constructor registers a context-available listener, so injection runs when the activity first
 * gets its context. Injection casts the generated component to WPHActivityInjector and injects
 * this instance. The component manager behind it is created lazily under double-checked locking.
 */
package com.belrario.Device.smartprobe2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base activity for WPHActivity. The component manager is created lazily and the
 * activity is injected once, as soon as its context becomes available.
 */
public abstract class HiltWPHActivity  extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile is required by the double-checked locking in getComponentManager: a thread that
     * sees a non-null value outside the lock also sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set before inject is called, so a repeated context callback never injects a second time.
     */
    private boolean injected = false;

    /**
     * Registering here puts the listener in place before the activity's context can become
     * available.
     */
    HiltWPHActivity(){
        registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }


    /**
     * The unlocked check is the fast path. The second check inside the lock makes two racing
     * callers create only one manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null){
            synchronized (componentLock) {
                if(componentManager == null){
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory, called at most once through getComponentManager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectOnce(){
        if(!injected) {
            injected = true;

            // The object from generatedComponent() must implement WPHActivityInjector, or this cast throws
            // ClassCastException.
            WPHActivityInjector injector = (WPHActivityInjector) generatedComponent();
            // unsafeCast only satisfies the compiler; the cast to WPHActivity still fails at
            // runtime unless this instance is a WPHActivity.
            injector.inject((WPHActivity) UnsafeCasts.unsafeCast(this));
        }
    }



    /**
     * The first call here also creates the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt can supply ViewModels, keeping the default factory
        // as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
