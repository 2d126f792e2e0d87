package unnamed

/**
 * A value that is computed on first access.
 */
interface LazyValue<T> {
    /**
     * Reading may run the initializer once; later reads return that same result.
     */
    val value: T
}
