/*
 * Another shared predicate object that returns false on every call.
 */
package unnamed

object AlwaysFalseC: () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
