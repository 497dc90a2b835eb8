package com.belrario;

import com.belrario.Device.belnodex.BelnoDexInjector;
import com.belrario.Device.smartprobe.SmartProbeActivityInjector;
import com.belrario.Device.smartrf.SmartRFRemoteActivityInjector;
import com.belrario.Device.wph.WPHActivityInjector;
import com.belrario.mvvm.ui.UiStateCallbacks;

import callbacks.LifecycleCallbacks;

import viewmodel.NavigationCallbacks;
import viewmodel.ViewModelHolder;

import hooks.ActivityLifecycleHook;

/**
 * Empty abstract type that only gathers the device injector, UI state, lifecycle, view model and
 * navigation interfaces under one base.
 */
public abstract class BaseDeviceCallbacks implements
        BelnoDexInjector, SmartProbeActivityInjector, SmartRFRemoteActivityInjector,
        WPHActivityInjector,
        UiStateCallbacks,
        LifecycleCallbacks, ViewModelHolder.ViewModelHolderListener,
        NavigationCallbacks, ActivityLifecycleHook
{

}
