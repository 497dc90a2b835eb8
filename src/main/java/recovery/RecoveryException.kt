package recovery

import java.io.IOException

/**
 * Thrown when stored data can't be read back as it was written; a RecoveryHandler decides what
 * takes its place.
 */
class RecoveryException(message: String, cause: Throwable? = null) : IOException(message, cause)
