package unnamed

/**
 * Creates a [LazyValue] that computes its value with [initializer] on first access,
 * synchronized across threads.
 */
fun <T> lazy(initializer: () -> T): LazyValue<T> =
    kotlin.lazy(initializer).let { impl -> object : LazyValue<T> { override val value: T get() = impl.value } }
