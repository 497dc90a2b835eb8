package com.belrario.Device.smartprobe;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for SmartProbeService. It injects members through the generated service component before
 * onCreate runs, and the component manager is created lazily.
 */
public abstract class SmartProbeServiceBase extends Service implements GeneratedComponentManager<Object> {

  private boolean injected = false;

  SmartProbeServiceBase() {
  }

  /**
   * Injection comes first, so the repository is in place for anything the service starts in
   * onCreate.
   */
  @Override
  public void onCreate() {
    injectOnce();
    super.onCreate();
  }

  /**
   * The flag makes later calls no-ops. The casts assume this is a SmartProbeService and the
   * component implements SmartProbeServiceInjector.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((SmartProbeServiceInjector) generatedComponent())
          .injectSmartProbeService((SmartProbeService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  private volatile ServiceComponentManager component;

  /**
   * Double-checked locking on a volatile field: only one manager is ever created per service.
   */
  public final ServiceComponentManager componentManager() {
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
