/*
 * Gives each DefaultValueHolder a current value through an extension property.
 */
package scope

interface ScopeResolver {
    val <T> DefaultValueHolder<T>.current: T
}
