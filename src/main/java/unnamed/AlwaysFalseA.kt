/*
 * A shared predicate object that returns false every time it is invoked.
 */
package unnamed

object AlwaysFalseA: () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
