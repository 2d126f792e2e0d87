/*
 * A shared predicate object whose invocation always yields false.
 */
package unnamed

object AlwaysFalseB: () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
