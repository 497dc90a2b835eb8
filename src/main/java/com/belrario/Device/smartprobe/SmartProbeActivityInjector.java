package com.belrario.Device.smartprobe;

/**
 * The generated activity component implements this, and SmartProbeActivityBase.injectOnce casts
 * to it.
 */
public interface SmartProbeActivityInjector {
  void injectSmartProbeActivity(SmartProbeActivity activity);
}
