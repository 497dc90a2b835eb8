/*
 * Shared action that does nothing, for places that require a callback.
 */
package com.belrario.mvvm.ui

/**
 * No-op action.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
