package com.belrario.Device.smartprobe;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for SmartProbeActivity. It injects members through the generated component, and the component
 * manager is created lazily.
 */
public abstract class SmartProbeActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {

  private boolean injected = false;

  /**
   * Registering here means injection runs as soon as a context is available, before subclass code
   * depends on injected fields.
   */
  SmartProbeActivityBase() {
    registerInjectListener();
  }

  // Injects the activity once a context becomes available.
  private void registerInjectListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectOnce();
          }
        });
  }

  /**
   * The flag makes later calls no-ops. The casts assume this is a SmartProbeActivity and the
   * component implements SmartProbeActivityInjector.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((SmartProbeActivityInjector) generatedComponent())
          .injectSmartProbeActivity((SmartProbeActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so ViewModels are created through the activity component.
    return DefaultViewModelFactories.getActivityFactory(
        this,  super.getDefaultViewModelProviderFactory());
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private volatile ActivityComponentManager component;

  /**
   * Double-checked locking on a volatile field: only one manager is ever created per activity.
   */
  public final ActivityComponentManager componentManager() {
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  private final Object componentLock = new Object();
}
