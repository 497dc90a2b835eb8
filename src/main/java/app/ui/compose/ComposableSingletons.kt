/*
 * Holds composable lambdas as single shared instances that callers can pass around instead of
 * writing new ones. They draw a close icon, a back arrow and a forward arrow, all with empty
 * content descriptions, plus a spacer whose height is the platform app icon size plus barHeight.
 * All except the first run in a RowScope.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.belrario.mvvm.ui.barHeight

object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { Icon(
        imageVector = Icons.Default.Close,
        contentDescription = ""
    ) }
    /**
     * Only the height is set, so the spacer takes no width in the row.
     */
    val lambda2: @Composable RowScope.() -> Unit = { Spacer(modifier = Modifier.height(dimensionResource(id = android.R.dimen.app_icon_size) + barHeight)) }
    val lambda3: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = ""
    ) }
    val lambda4: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = ""
    ) }
}
