/*
 * Adds no members: it joins SmartProbeServiceInjector with the Hilt service component.
 */
package com.belrario;

import com.belrario.Device.smartprobe.SmartProbeServiceInjector;

import dagger.hilt.android.components.ServiceComponent;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseSmartProbeActivity implements SmartProbeServiceInjector, ServiceComponent, GeneratedComponent {
}
