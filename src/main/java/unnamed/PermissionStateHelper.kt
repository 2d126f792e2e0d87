package unnamed

import android.text.TextUtils
import com.soldabex.safe.api.guide.model.PermissionType

class PermissionStateHelper {
    companion object {

        private val prefs = Preferences.getInstance("setting_permission")

        /**
         * Chosen once per process from the device maker and kept for its lifetime.
         */
        private val checker = createChecker()

        private fun createChecker(): PermissionCheckerHolder.PermissionChecker {
            var permissionChecker: PermissionCheckerHolder.PermissionChecker

            if (DeviceUtils.isHuawei()) {
                permissionChecker = HuaweiPermissionGuide()
            } else if (DeviceUtils.isXiaomi()) {
                // Xiaomi tablets and phones get different guides.
                return if (PadUtils.isPad()) XiaomiPadPermissionGuide() else XiaomiPermissionGuide()
            } else if (DeviceUtils.isOppo()) {
                permissionChecker = OppoPermissionGuide()
            } else if (DeviceUtils.isVivo()) {
                permissionChecker = VivoPermissionGuide()
            } else if (DeviceUtils.isSamsung()) {
                // Samsung has no dedicated guide here and uses the generic one.
                permissionChecker = GenericPermissionGuide()
            } else if (DeviceUtils.isMeizu()) {
                permissionChecker = MeizuPermissionGuide()
            } else {
                permissionChecker = PermissionGuide()
            }

            return permissionChecker
        }

        @JvmStatic
        fun getChecker(): PermissionCheckerHolder.PermissionChecker {
            return checker
        }

        @JvmStatic
        fun setPermission(permissionName: String, granted: Boolean) {
            // Empty names are dropped, so no flag is stored under an empty key.
            if (TextUtils.isEmpty(permissionName)) {
                return
            }

            prefs.putBoolean(permissionName, granted)
        }

        @JvmStatic
        fun isGranted(permission: PermissionType): Boolean {
            // Permissions the API can detect are checked live; the others rely on the flag saved
            // by setPermission, which defaults to false.
            if (permission.isCanJudgeByApi()) {
                return PermissionChecks.checkByApi(permission)
            }

            return prefs.getBoolean(permission.getName(), false)
        }

        @JvmStatic
        fun isAllGranted(): Boolean {
            // Permissions the device checker does not support are skipped, so they never block the
            // result.
            for(permission in PermissionType.values()) {
                if (PermissionChecks.isSupport(permission) && !isGranted(permission)) {
                    return false
                }
            }
            return true
        }
    }
}
