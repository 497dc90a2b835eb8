/*
 * An immutable set that iterates in insertion order. A hash map links each element to
 * NeighborLinks holding its previous and next neighbours, and the first and last elements are kept
 * beside it. add and remove never change this instance; they return a new set built from the map's
 * put and remove results. Iteration starts at firstElement and follows the links, and EndOfChain
 * marks both ends of the empty set.
 */
package persistent.collections

import chain.EndOfChain
import hashmap.PersistentHashMap
import immutable.PersistentSet

// Insertion-ordered persistent set: every element maps to the links of its neighbours.
class PersistentOrderedSet<E>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val hashMap: PersistentHashMap<E, NeighborLinks>
) : AbstractSet<E>(), PersistentSet<E> {

    /**
     * size comes from the map, so isEmpty is true exactly when the map is empty.
     */
    override val size: Int
        get() = hashMap.size

    /**
     * Adding a duplicate returns this set, so an element keeps its first position. In an empty set
     * the element becomes both first and last. Otherwise the old last gets a next link and the new
     * element a previous link: {a,b} plus c gives last c, b.next = c and c.previous = b.
     */
    override fun add(element: E): PersistentSet<E> {
        if (hashMap.containsKey(element)) return this
        if (isEmpty()) return PersistentOrderedSet(element, element, hashMap.put(element, NeighborLinks()))
        @Suppress("UNCHECKED_CAST")
        val last = lastElement as E
        return PersistentOrderedSet(
            firstElement, element, hashMap.put(
                last,
                hashMap.get(last)!!.withNext(element)
            ).put(element, NeighborLinks(last))
        )
    }

    override operator fun contains(element: @UnsafeVariance E): Boolean {
        return hashMap.containsKey(element)
    }

    override fun iterator(): Iterator<E> {
        return Schedule(firstElement, hashMap)
    }

    override fun remove(element: E): PersistentSet<E> {
        // Removing an element that is not present returns this set.
        val orDefault = hashMap.get(element) ?: return this
        var put = hashMap.remove(element)
        // The neighbours are joined around the removed element: removing b from a,b,c sets a.next
        // = c and c.previous = a, and first and last stay as they were.
        if (orDefault.hasPrevious()) {
            @Suppress("UNCHECKED_CAST")
            val previous = orDefault.previous() as E
            put = put.put(previous, put.get(previous)!!.withNext(orDefault.next()))
        }
        if (orDefault.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            val next = orDefault.next() as E
            put = put.put(next, put.get(next)!!.withPrevious(orDefault.previous()))
        }
        // Removing the head makes its next element first, and removing the tail makes its previous
        // element last.
        return PersistentOrderedSet(
            if (!orDefault.hasPrevious()) orDefault.next() else firstElement,
            if (!orDefault.hasNext()) orDefault.previous() else lastElement,
            put
        )
    }

    companion object {
        /**
         * One shared empty instance, with EndOfChain at both ends; empty() casts it to any element
         * type, which is possible because it holds no elements.
         */
        private val empty: PersistentSet<Any?> = PersistentOrderedSet<Any?>(
            EndOfChain,
            EndOfChain, PersistentHashMap.emptyOf()
        )

        fun <T> empty(): PersistentSet<T> {
            @Suppress("UNCHECKED_CAST")
            return empty as PersistentSet<T>
        }
    }
}
