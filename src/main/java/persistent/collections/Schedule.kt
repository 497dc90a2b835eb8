package persistent.collections

import hashmap.PersistentHashMap

/**
 * Walks a PersistentOrderedSet in the order its elements were added: from the first element along
 * each element's link to the next, as many steps as the set has elements.
 */
class Schedule<E>(
    private var nextElement: Any?,
    private val hashMap: PersistentHashMap<E, NeighborLinks>
) : Iterator<E> {

    private var index = 0

    override fun hasNext(): Boolean = index < hashMap.size

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        @Suppress("UNCHECKED_CAST")
        val element = nextElement as E
        index++
        nextElement = hashMap.get(element)!!.next()
        return element
    }
}
