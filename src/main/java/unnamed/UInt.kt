package unnamed

/**
 * An unsigned 32-bit integer.
 *
 * @property data the underlying signed [Int] value.
 */
@JvmInline
public value class UInt @PublishedApi internal constructor(private val data: Int) : Comparable<UInt> {
    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    override fun compareTo(other: UInt): Int = uintCompare(this.data, other.data)

    /**
     * Widening to Long and masking keeps the unsigned value, e.g. data -1 prints 4294967295.
     */
    override fun toString(): String = (data.toLong() and 0xFFFFFFFFL).toString()

    public companion object
}
