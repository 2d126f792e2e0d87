/*
 * Keeps decoded bitmaps in an LRU cache keyed by CacheKey and sized by byte count. On a miss or a
 * recycled entry, load picks a decoder by key type, caches the result and returns it. A failure
 * notifies the low-memory dispatcher, requests a garbage collection and tries once more. The
 * constructor registers clear with that dispatcher as a listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU的Bitmap缓存
 */
class LruBitmapLoader implements Loader<CacheKey, Bitmap> {
    /**
     * 单例
     */
    protected static final LruBitmapLoader INSTANCE = new LruBitmapLoader();
    /**
     * 最大的缓存大小，不能超过8M
     */
    private long maxSize = Math.min(8 * 1024 * 1024, Runtime.getRuntime().maxMemory() / 8);
    /**
     * The limit is the smaller of 8 MB and one eighth of the heap limit: 256 MB gives 32 MB, so 8
     * MB applies; 32 MB gives 4 MB.
     */
    private LruCache<CacheKey, Bitmap> cache = new LruCache<CacheKey, Bitmap>((int) maxSize) {
        @Override
        protected int sizeOf(CacheKey key, Bitmap value) {
            return getBitmapSize(key, value);
        }

        protected int getBitmapSize(CacheKey key, Bitmap bitmap) {
            // Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts 400 x 100 = 40000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, CacheKey key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    private LruBitmapLoader() {
        LowMemoryDispatcher.getInstance().addListener(this::clear);
    }

    @Override
    public synchronized Bitmap load(CacheKey key) {
        Bitmap bitmap = cache.get(key);
        return bitmap == null || bitmap.isRecycled() ? loadBitmap(key, 0) : bitmap;
    }

    public synchronized void put(CacheKey key, Bitmap value) {
        cache.put(key, value);
    }

    public void clear() {
        cache.evictAll();
    }


    /**
     * 加载Bitmap并放入缓存，出错时释放内存后重试，最多尝试两次
     */
    private Bitmap loadBitmap(CacheKey key, int retryTimes) {
        // retryTimes 0 is the first try and 1 the retry; reaching 2 returns null, so there are at
        // most two attempts. A key of any other type loads nothing and returns null.
        if (retryTimes == 2) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            if (key instanceof CacheKeys.ApkKey) {
                bitmap = BitmapDecoder.loadApkIcon(((CacheKeys.ApkKey) key).getApkPathValue());
            } else if (key instanceof CacheKeys.PackageKey) {
                bitmap = BitmapDecoder.loadPackageIcon(((CacheKeys.PackageKey) key).getPackageNameValue());
            } else if (key instanceof CacheKeys.FileKey) {
                bitmap = BitmapDecoder.decodeFile(((CacheKeys.FileKey) key).getFilePathValue());
            }

            if (bitmap != null) {
                put(key, bitmap);
            }
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            LowMemoryDispatcher.getInstance().notifyLowMemory();
            System.gc();
            return loadBitmap(key, retryTimes + 1);
        }
    }
}
