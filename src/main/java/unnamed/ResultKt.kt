@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

/**
 * Wraps [exception] as a failed result value.
 */
fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Rethrows the wrapped exception if [value] is a failed result value.
 */
fun throwOnFailure(value: Any?) {
    // Any value that is not a Failure, including null, passes through without throwing.
    if (value is Result.Failure) throw value.exception
}
