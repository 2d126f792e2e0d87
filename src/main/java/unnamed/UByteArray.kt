package unnamed

/**
 * An unsigned byte array.
 *
 * @property size the number of elements in this array, 0 or more.
 */
@JvmInline
public value class UByteArray @PublishedApi internal constructor(
    @PublishedApi
    internal val storage: ByteArray
) : Collection<UByte> {

    override val size: Int get() = storage.size

    /**
     * Creates an iterator over the elements of the array.
     */
    override fun iterator(): UByteIterator = Iterator(storage)

    /**
     * Returns `true` if [element] is found in the array.
     */
    override fun contains(element: UByte): Boolean = storage.contains(element.data)

    /**
     * Returns `true` if every one of [elements] is found in the array.
     */
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && storage.contains(it.data) }

    override fun isEmpty(): Boolean = storage.size == 0

    /**
     * An [Iterator] over a sequence of the unsigned byte values.
     */
    private class Iterator(private val array: ByteArray) : UByteIterator() {
        /**
         * Each iterator starts its own cursor at 0, so separate iterators do not affect each
         * other.
         */
        private var index = 0
        override fun hasNext(): Boolean = index < array.size
        /**
         * The index advances only on success, so every call past the end throws and reports the
         * same index, which equals the size.
         */
        override fun nextUByte(): UByte = if (index < array.size) UByte(array[index++]) else throw NoSuchElementException(index.toString())
    }
}
