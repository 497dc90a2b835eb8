/*
 * Concrete DefaultValueHolder that passes its default factory to the base.
 */
package scope

class DefaultScopeHolder<T>(
    defaultFactory: () -> T
) : DefaultValueHolder<T>(defaultFactory)
