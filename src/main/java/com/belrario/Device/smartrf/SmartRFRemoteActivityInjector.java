package com.belrario.Device.smartrf;

/**
 * The generated activity component implements this, and SmartRFRemoteActivityBase.injectOnce
 * casts to it.
 */
public interface SmartRFRemoteActivityInjector {
  void injectSmartRFRemoteActivity(SmartRFRemoteActivity activity);
}
