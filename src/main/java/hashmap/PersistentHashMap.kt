package hashmap

/**
 * A map that is never changed: put and remove give a new map (the entries copied, one of them
 * changed) and leave this one as it was.
 */
class PersistentHashMap<K, V> private constructor(private val entries: Map<K, V>) {

    val size: Int
        get() = entries.size

    fun containsKey(key: K): Boolean = entries.containsKey(key)

    operator fun get(key: K): V? = entries[key]

    fun put(key: K, value: V): PersistentHashMap<K, V> {
        val copy = HashMap(entries)
        copy[key] = value
        return PersistentHashMap(copy)
    }

    /**
     * A key that is not present returns this same map.
     */
    fun remove(key: K): PersistentHashMap<K, V> {
        if (!entries.containsKey(key)) return this
        val copy = HashMap(entries)
        copy.remove(key)
        return PersistentHashMap(copy)
    }

    companion object {
        fun <K, V> emptyOf(): PersistentHashMap<K, V> = PersistentHashMap(emptyMap())
    }
}
