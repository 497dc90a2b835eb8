package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.belrario.mvvm.ui.getBarHeight

/**
 * Each lambda is created once and the same instance is reused on every composition.
 */
object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { Icon(
        imageVector = g0.e_2.a(f0.a_2.a.a()),
        contentDescription = ""
    ) }
    /**
     * The spacer reserves the app icon size plus the bar height.
     */
    val lambda2: @Composable RowScope.() -> Unit = { Spacer(modifier = Modifier.height(dimensionResource(id = android.R.dimen.app_icon_size) + getBarHeight())) }
    val lambda3: @Composable RowScope.() -> Unit = { Icon(
        imageVector = g0.b_2.a(f0.a_2.a.a()),
        contentDescription = ""
    ) }
    val lambda4: @Composable RowScope.() -> Unit = { Icon(
        imageVector = g0.d_2.a(f0.a_2.a.a()),
        contentDescription = ""
    ) }
}
