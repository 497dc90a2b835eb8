package com.belrario.Device.smartprobe;

/**
 * The generated service component implements this, and SmartProbeServiceBase.injectOnce casts to
 * it.
 */
public interface SmartProbeServiceInjector {
  void injectSmartProbeService(SmartProbeService smartProbeService);
}
