package persistent.collections

import chain.EndOfChain

/**
 * The neighbours of one element of a PersistentOrderedSet: the element before it and the one after
 * it, EndOfChain where there is none. Links are never changed; withNext and withPrevious give new
 * ones.
 */
class NeighborLinks(private val previousElement: Any?, private val nextElement: Any?) {

    constructor() : this(EndOfChain, EndOfChain)

    constructor(previousElement: Any?) : this(previousElement, EndOfChain)

    fun previous(): Any? = previousElement

    fun next(): Any? = nextElement

    fun hasPrevious(): Boolean = previousElement !== EndOfChain

    fun hasNext(): Boolean = nextElement !== EndOfChain

    fun withNext(newNext: Any?): NeighborLinks = NeighborLinks(previousElement, newNext)

    fun withPrevious(newPrevious: Any?): NeighborLinks = NeighborLinks(newPrevious, nextElement)
}
