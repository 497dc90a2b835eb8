package com.belrario.Device.smartprobe;

import ble.BleRepository;

/**
 * Writes the service's injected members; the service component calls it once per service
 * instance.
 */
public final class SmartProbeServiceFieldInjector {
  private SmartProbeServiceFieldInjector() {
  }

  /**
   * The repository becomes the service's bleRepository, through which it binds the GATT service
   * and receives its events.
   */
  public static void injectRepository(SmartProbeService instance, BleRepository repository) {
    instance.bleRepository = repository;
  }
}
