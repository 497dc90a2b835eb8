/*
 * Disposal result for a disposable effect: when the effect leaves composition or restarts, it
 * detaches the observer from the owner's lifecycle.
 */
package com.belrario.mvvm.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverRemover(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
