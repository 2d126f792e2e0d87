package unnamed;

import android.graphics.Bitmap;

public class ImageLoader {
    /**
     * All lookups go through one shared LRU loader, which loads and caches on a miss.
     */
    private static Loader<CacheKey, Bitmap> loader = LruBitmapLoader.INSTANCE;

    /**
     * 获取Bitmap
     *
     * @param key 判断key是否相等的条件:
     *            两个key的computeKey()返回值相等
     * @return 不能保证返回不为{@code null}
     */
    public static Bitmap get(CacheKey key) {
        // A miss is decoded synchronously on the calling thread.
        return loader.load(key);
    }

    /**
     * @param packageName 包名
     * @return PackageKey
     */
    public static CacheKey packageKey(String packageName) {
        return new CacheKeys.PackageKey(packageName);
    }

    /**
     * @param filePath 文件路径
     * @return FileKey
     */
    public static CacheKey fileKey(String filePath) {
        return new CacheKeys.FileKey(filePath);
    }
}
