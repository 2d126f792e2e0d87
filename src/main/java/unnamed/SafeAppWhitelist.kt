package unnamed

import java.util.Collections
import java.util.HashSet

/**
 * The package set is built once when the companion loads and is read-only afterwards.
 */
class SafeAppWhitelist {
    interface Callback {
        fun call()
    }

    companion object {

        private var callback: Callback? = null
        private val whitelistedPackages: Set<String>
        init {
            val packageNames = HashSet<String>()
            packageNames.add("android")
            packageNames.add("com.android.settings")
            packageNames.add("com.android.systemui")
            packageNames.add("com.android.packageinstaller")

            // Only the first matching maker adds its packages; other devices keep just the four
            // base entries.
            if (DeviceUtils.isHuawei()) {
                // 华为手机
                packageNames.add("com.huawei.systemmanager")
                packageNames.add("com.huawei.android.internal.app") // 允许
                packageNames.add("com.huawei.android.launcher")

            } else if (DeviceUtils.isXiaomi()) {
                // 小米手机
                packageNames.add("com.miui.securitycenter")
                packageNames.add("com.miui.powerkeeper")
                packageNames.add("com.miui.securitycore")
                packageNames.add("com.miui.cleanmaster")
            } else if (DeviceUtils.isOppo()) {
                // OPPO 手机
                packageNames.add("com.oppo.market")
                packageNames.add("com.coloros.recents")
            } else if (DeviceUtils.isVivo()) {
                // VIVO 手机
                packageNames.add("com.vivo.smartmultiwindow")
            }

            // A read-only view, so the set cannot change after class init.
            whitelistedPackages = Collections.unmodifiableSet(packageNames)
        }

        @JvmStatic
        fun contains(packageName: String?): Boolean = whitelistedPackages.contains(packageName)

    }
}
