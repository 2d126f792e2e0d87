package unnamed

import com.soldabex.safe.api.guide.model.PermissionType

object PermissionChecks {

    fun isSupport(permissionType: PermissionType): Boolean {
        return PermissionStateHelper.getChecker().isSupported(permissionType)
    }

    fun checkByApi(permissionType: PermissionType): Boolean {
        // Types the API cannot detect always report false here; callers use stored flags for them
        // instead.
        if (!permissionType.isCanJudgeByApi()) {
            return false
        }

        var result = false
        // API-detectable types not listed below also end up false.
        when (permissionType) {
            PermissionType.ACCESSIBILITY_SERVICE -> result = PermissionUtils.isServiceRunning()
            PermissionType.APP_USAGE -> result = PermissionUtils.hasUsageStatsPermission()
            PermissionType.FLOAT_WINDOW -> result = FloatWindowUtils.canDrawOverlays()
            PermissionType.NOTIFICATION_SERVICE -> result = PermissionUtils.isNotificationListenerEnabled()
            PermissionType.ALLOW_NOTIFY -> result = PermissionUtils.isPermissionGranted()
            else -> {}
        }
        return result
    }

}
