/*
 * Adds no members: it joins the Hilt view-model component with the view-model factories entry
 * point.
 */
package com.belrario;

import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseScanActivity implements ViewModelComponent
        , HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
