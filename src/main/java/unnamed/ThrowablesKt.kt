@file:JvmName("ThrowablesJvm")
@file:JvmMultifileClass

package unnamed

/**
 * Adds [exception] to the exceptions suppressed by this one.
 */
fun Throwable.addSuppressed(exception: Throwable) {
    // Argument order matters: this stays primary and exception is recorded under it.
    IMPLEMENTATIONS.addSuppressed(this, exception)
}
