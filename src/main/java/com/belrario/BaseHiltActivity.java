package com.belrario;

import dagger.hilt.android.internal.managers.a_2;

import callbacks.ServiceCallbacks;

import hooks.ActivityLifecycleHook;

/**
 * Abstract type joining service callbacks, the lifecycle hook and the listed interfaces.
 */
public abstract class BaseHiltActivity implements ServiceCallbacks,
        a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2, ActivityLifecycleHook {
}
