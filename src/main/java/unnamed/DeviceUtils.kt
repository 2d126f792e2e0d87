/*
 * Tells which maker built the device and whether it runs Android 8.0 or newer, from
 * android.os.Build fields. Each maker check compares fixed lowercase names against both the
 * manufacturer and the brand.
 */
package unnamed

import android.os.Build

/**
 * 设备厂商与系统版本判断
 */
object DeviceUtils {

    /**
     * Android 8.0 及以上
     */
    @JvmStatic
    val isOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Honor devices count as Huawei here, just as Redmi devices count as Xiaomi in isXiaomi.
     */
    @JvmStatic
    fun isHuawei(): Boolean = isMaker("huawei") || isMaker("honor")

    @JvmStatic
    fun isXiaomi(): Boolean = isMaker("xiaomi") || isMaker("redmi")

    @JvmStatic
    fun isOppo(): Boolean = isMaker("oppo")

    @JvmStatic
    fun isVivo(): Boolean = isMaker("vivo")

    @JvmStatic
    fun isSamsung(): Boolean = isMaker("samsung")

    @JvmStatic
    fun isMeizu(): Boolean = isMaker("meizu")

    @JvmStatic
    fun isLenovo(): Boolean = isMaker("lenovo")

    /**
     * Manufacturer or brand, ignoring case.
     */
    private fun isMaker(name: String): Boolean {
        // A whole-name match without case: "HUAWEI" matches, but "huawei-x" would not.
        return name.equals(Build.MANUFACTURER, ignoreCase = true) || name.equals(Build.BRAND, ignoreCase = true)
    }
}
