/*
 * Base for cache keys whose equals and hashCode both use the value from computeKey.
 */
package unnamed;

/**
 * 缓存的Key，是否相等由computeKey()的结果决定
 *
 */

public abstract class CacheKey<K> {
    private K cachedKey;

    protected abstract K computeKey();

    private K getKey() {
        // computeKey runs on first use and its result is kept; a null result is recomputed on
        // every call.
        if (cachedKey == null) {
            cachedKey = computeKey();
        }

        return cachedKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CacheKey<?>)) {
            return false;
        }

        CacheKey<?> otherKey = (CacheKey<?>) obj;
        return getKey().equals(otherKey.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
