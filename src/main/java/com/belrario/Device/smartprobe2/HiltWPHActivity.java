package com.belrario.Device.smartprobe2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.a_2;

import te.b_2;
import te.d_2;

/**
 * Hilt base activity for WPHActivity. The component manager is created lazily and the
 * activity is injected once, as soon as its context becomes available.
 */
public abstract class HiltWPHActivity  extends AppCompatActivity implements b_2 {

    /**
     * volatile is required by the double-checked locking in getComponentManager; without it
     * another thread could see a non-null reference before the object is fully built.
     */
    private volatile a_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltWPHActivity(){
        // Registered in the constructor so the listener is in place before the context becomes
        // available; registering later could miss that single event.
        registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new e.b_2() {
            @Override
            public void a(Context context) {
                injectOnce();
            }
        });
    }


    public final a_2 getComponentManager() {
        if (this.componentManager == null){
            synchronized (componentLock) {
                if(componentManager == null){
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected a_2 createComponentManager() {
        return new a_2(this);
    }

    /**
     * Only the first call injects; the flag is not guarded by componentLock, so calls are expected
     * on one thread.
     */
    protected void injectOnce(){
        if(!injected) {
            injected = true;

            // The object from d() must implement WPHActivityInjector, or this cast throws
            // ClassCastException.
            WPHActivityInjector injector = (WPHActivityInjector) d();
            injector.inject((WPHActivity) d_2.a(this));
        }
    }



    @Override
    public final Object d() {
        return getComponentManager().d();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return qe.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
