/*
 * Provides the fixed composable slot contents for a device settings screen: a bold uppercase back
 * label, back-arrow and edit icons, a nickname label, an empty placeholder and a centered delete
 * label. Each lambda is built once inside its own nested object, and the outer getters return that
 * same instance on every read. Callers passing these into slots therefore get the same reference
 * each time rather than a new lambda.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.smartshade_pro.R

internal object DeviceSettingsScreenComposables {
    val backLabelLambda: @Composable () -> Unit
        get() = DeviceSettingsBackLabel.instance

    val backIconLambda: @Composable () -> Unit
        get() = DeviceSettingsLeadingIcon.instance

    val spacerLambda: @Composable () -> Unit
        get() = DeviceSettingsEmptySpacer.instance

    val nicknameLabelLambda: @Composable () -> Unit
        get() = DeviceSettingsNicknameLabel.instance

    val trailingIconLambda: @Composable () -> Unit
        get() = DeviceSettingsTrailingIcon.instance

    /**
     * The RowScope receiver lets this lambda fill slots whose content runs inside a Row, such as a
     * button's content. The other getters here take no receiver.
     */
    val deleteButtonLambda: @Composable (RowScope.() -> Unit)
        get() = DeviceSettingsDeleteButtonLabel.instance

    object DeviceSettingsBackLabel {
        /**
         * Kotlin's uppercase() uses invariant-locale rules, so the casing does not change with the
         * device locale.
         */
        val instance: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.back).uppercase(),
                fontWeight = FontWeight.Bold,
            )
        }
    }

    object DeviceSettingsLeadingIcon {
        val instance: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "")
        }
    }

    // Intentionally renders nothing.
    object DeviceSettingsEmptySpacer {
        val instance: @Composable () -> Unit = {}
    }

    object DeviceSettingsNicknameLabel {
        /**
         * The color is read from MaterialTheme during composition, so it follows whichever theme
         * wraps the call site.
         */
        val instance: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.nickname),
                color = MaterialTheme.colors.onSurface,
            )
        }
    }

    object DeviceSettingsTrailingIcon {
        val instance: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Edit, contentDescription = "")
        }
    }

    object DeviceSettingsDeleteButtonLabel {
        val instance: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.delete),
                textAlign = TextAlign.Center,
            )
        }
    }
}
