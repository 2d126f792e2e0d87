/*
 * Single-method contract for producing a value from a key; the bitmap cache implements it.
 */
package unnamed;

/**
 * 加载器
 */
interface Loader<K, V> {
    V load(K key);
}
