package immutable

/**
 * A set that is never changed: adding or removing an element gives a new set and leaves this one
 * as it was.
 */
interface PersistentSet<out E> : Set<E> {
    fun add(element: @UnsafeVariance E): PersistentSet<E>

    fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
