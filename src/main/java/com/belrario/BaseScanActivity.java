package com.belrario;

import callbacks.ScanCallbacks;

import viewmodel.ViewModelFactoryHolder;

import hooks.ActivityLifecycleHook;

/**
 * Joins scan callbacks, the view model factory listener and the lifecycle hook; adds no members.
 */
public abstract class BaseScanActivity implements ScanCallbacks
        , ViewModelFactoryHolder.FactoryListener, ActivityLifecycleHook {
}
