/*
 * A RecoveryHandler that rethrows each RecoveryException, so handle never returns normally.
 */
package error

import recovery.RecoveryException
import recovery.RecoveryHandler

class ThrowingHandler<T> : RecoveryHandler<T> {
    override suspend fun handle(ex: RecoveryException): T {
        throw ex
    }
}
