/*
 * Wraps the given default-value factory in a new DefaultScopeHolder.
 */
package scope

fun <T> withDefault(defaultFactory: () -> T): DefaultScopeHolder<T> = DefaultScopeHolder(defaultFactory)
