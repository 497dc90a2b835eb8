/*
 * Holds ready-made composable lambdas for the More screen. The RowScope ones fit button content
 * slots, and the plain ones fill dialog title and text slots. Each resolves its string resource
 * when composed, so text follows the current configuration.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartshade_pro.R

// Shared content for the More screen's buttons and its sign-out dialog.
object MoreScreenLambdas {
    /**
     * Shows the same sign_out string as signOutTextLambda, but as a separate value so either can
     * change alone.
     */
    val outlinedSignOutLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.sign_out)) }
    val deleteAccountLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete_account)) }
    val signOutTextLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.sign_out)) }
    /**
     * Uses the platform's android.R cancel string, not an app resource.
     */
    val cancelTextLambda: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
    val signOutDialogTitleLambda: @Composable () -> Unit = { Text(stringResource(R.string.do_you_want_to_sign_out)) }
    /**
     * Joins two resources with one space, so the title's question repeats after the warning.
     */
    val signOutDialogMessageLambda: @Composable () -> Unit = {
        Text(
            stringResource(R.string.you_won_t_be_able_to_connect_and_use_your_device_after_signing_out) +
                    " " + stringResource(R.string.do_you_want_to_sign_out)
        )
    }
    
    val iconLambda1: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Email, "") }
    val iconLambda2: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Phone, "") }
    val iconLambda3: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Language, "") }
}
