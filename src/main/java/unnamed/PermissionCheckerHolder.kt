package unnamed

import android.content.Context
import com.soldabex.safe.api.guide.model.PermissionType

object PermissionCheckerHolder {

    /**
     * One implementation per device maker, chosen in PermissionStateHelper; isSupported decides which
     * permissions count in isAllGranted.
     */
    interface PermissionChecker {
        fun getSupportedPermissions(): List<PermissionType>?
        fun isSupported(permissionType: PermissionType): Boolean
        fun showGuide(context: Context, permissionType: PermissionType): Boolean
        fun getIconRes(permissionType: PermissionType): Int

        fun getDetailInfo(permissionType: PermissionType): PermissionDetailInfo?
    }

}
