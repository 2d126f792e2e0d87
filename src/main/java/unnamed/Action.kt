/*
 * Single-method callback whose invoke produces a value of type T or null.
 */
package unnamed

/**
 * 一个有返回值的动作
 */
interface Action<T> {
    fun invoke(): T?
}
