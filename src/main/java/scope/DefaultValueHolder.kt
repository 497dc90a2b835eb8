/*
 * Sealed base that holds a factory producing a default value.
 */
package scope

sealed class DefaultValueHolder<T>(val factory: () -> T)
