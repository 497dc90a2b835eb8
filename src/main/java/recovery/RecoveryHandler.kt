package recovery

/**
 * Decides what a read that failed with a RecoveryException gives instead: a value to use in place
 * of the data, or an exception. A handler that overrides nothing gives up and throws the
 * exception on.
 */
interface RecoveryHandler<T> {
    suspend fun handle(ex: RecoveryException): T = throw ex
}
