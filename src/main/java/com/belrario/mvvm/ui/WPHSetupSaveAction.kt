package com.belrario.mvvm.ui

import com.belrario.mvvm.viewmodel.WPHViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that takes a CoroutineScope; it forwards the four strings to init in
 * constructor order.
 */
class WPHSetupSaveAction(
    private val model: WPHViewModel,
    private val first: String,
    private val second: String,
    private val third: String,
    private val fourth: String
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.init(first, second, third, fourth)
    }
}
