@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

/**
 * Creates a [LazyValue] that computes its value with [initializer] on first access,
 * synchronized across threads.
 */
fun <T> lazy(initializer: () -> T): LazyValue<T> =
    SynchronizedLazyImpl(initializer) as LazyValue<T>
