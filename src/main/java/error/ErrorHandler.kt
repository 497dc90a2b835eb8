/*
 * Implements RecoveryHandler for non-null types without adding or overriding any member.
 */
package error

import recovery.RecoveryHandler

class ErrorHandler<T :Any> : RecoveryHandler<T> {
}
