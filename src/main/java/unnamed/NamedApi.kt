/*
 * The contract for APIs stored in ApiRegistry, keyed by the name getName returns.
 */
package unnamed

interface NamedApi {

    fun getName(): String
}
