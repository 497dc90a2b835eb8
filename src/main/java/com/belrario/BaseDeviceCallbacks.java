/*
 * Declares no members of its own: it gathers the device-screen injector interfaces, the UI state
 * callbacks and the Hilt activity component and entry-point interfaces into one abstract type. A
 * single implementation must therefore satisfy every one of them at once.
 */
package com.belrario;

import com.belrario.Device.belnodex.BelnoDexInjector;
import com.belrario.Device.smartprobe.SmartProbeActivityInjector;
import com.belrario.Device.smartrf.SmartRFRemoteActivityInjector;
import com.belrario.Device.smartprobe2.WPHActivityInjector;
import com.belrario.mvvm.ui.UiStateCallbacks;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseDeviceCallbacks implements
        BelnoDexInjector, SmartProbeActivityInjector, SmartRFRemoteActivityInjector,
        WPHActivityInjector,
        UiStateCallbacks,
        ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent
{

}
