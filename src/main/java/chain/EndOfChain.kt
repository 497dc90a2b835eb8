package chain

/**
 * Stands where an element of a linked chain has no neighbour, at either end. No element is ever
 * this object, so a chain can hold null as an element.
 */
object EndOfChain
