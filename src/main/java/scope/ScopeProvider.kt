/*
 * A Compose Modifier.Element whose provide method receives a ScopeResolver.
 */
package scope

import androidx.compose.ui.Modifier as Chain

interface ScopeProvider : Chain.Element {
    fun provide(resolver: ScopeResolver)
}
