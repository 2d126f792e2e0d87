package unnamed

/**
 * An unsigned byte.
 *
 * @property data the underlying signed [Byte] value.
 */
@JvmInline
value class UByte internal constructor(internal val data: Byte) : Comparable<UByte> {
    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    override fun compareTo(other: UByte): Int = (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    /**
     * Masking with 0xFF maps negative bytes to 128..255, e.g. data -1 prints 255.
     */
    override fun toString(): String = (data.toInt() and 0xFF).toString()

    public companion object
}
