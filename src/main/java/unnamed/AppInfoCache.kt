/*
 * Caches application labels and icon request keys by package name in one shared instance.
 * getAppLabel looks the label up through PackageUtils on the first successful miss and keeps it.
 * getAppIcon builds the ImageLoader key once per package and asks ImageLoader for the bitmap on
 * every call.
 */
package unnamed

import android.graphics.Bitmap
import java.util.TreeMap

/**
 * 应用信息管理相关辅助类 用来读取并缓存应用名称及图标
 */
class AppInfoCache : Loader<String, String> {
    private val labelCache: MutableMap<String?, String?> = TreeMap()
    private val iconCache: MutableMap<String?, CacheKey<Any?>?> = TreeMap()
    override fun load(key: String): String {
        // Only successful lookups are stored, so an unknown package returns "未知" and is looked up
        // again on each call.
        return if (labelCache.containsKey(key)) {
            labelCache[key] ?: "未知"
        } else {
            val info = PackageUtils.getApplicationInfo(AppContext.getContext(), key, 0)
            var label = "未知"
            if (info != null) {
                label = PackageUtils.getAppLabel(AppContext.getContext(), info)
                labelCache[key] = label
            }
            label
        }
    }

    private fun loadIconRequest(key: String?): CacheKey<Any?> {
        // A key that maps to null is treated as a miss and gets a new request.
        if (iconCache.containsKey(key)) {
            val cached = iconCache[key]
            if (cached != null) {
                return cached
            }
        }
        val request = ImageLoader.packageKey(key)
        iconCache[key] = request
        return request
    }

    companion object {
        private val INSTANCE = AppInfoCache()

        val instance: AppInfoCache
            get() {

                return INSTANCE
            }

        @JvmStatic
        fun getAppLabel(pkgName: String): String {
            return instance.load(pkgName)
        }

        @JvmStatic
        fun getAppIcon(pkgName: String): Bitmap? {
            // Only the request key is kept here; the Bitmap, or null, comes from ImageLoader.get
            // each time.
            return ImageLoader.get(instance.loadIconRequest(pkgName))
        }
    }
}
