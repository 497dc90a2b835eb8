package com.belrario;

import com.belrario.Device.smartprobe.SmartProbeServiceInjector;

import callbacks.ConnectionCallbacks;

import hooks.ActivityLifecycleHook;

/**
 * Groups smart probe service injection, connection callbacks and the lifecycle hook; adds no
 * members.
 */
public abstract class BaseSmartProbeActivity implements SmartProbeServiceInjector, ConnectionCallbacks, ActivityLifecycleHook {
}
