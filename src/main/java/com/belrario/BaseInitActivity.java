package com.belrario;

import dagger.hilt.android.internal.managers.b_2;

import hooks.ActivityLifecycleHook;

/**
 * Combines AppInitializer with the lifecycle hook and the listed interfaces; declares nothing
 * itself.
 */
public abstract class BaseInitActivity implements AppInitializer, b_2.b_3, dagger.hilt.android.internal.managers.f_2.a_2
        , ActivityLifecycleHook {
}
