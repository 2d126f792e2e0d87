package unnamed

import com.soldabex.safe.api.guide.model.PermissionType

/**
 * 权限引导
 */
interface PermissionGuideApi : NamedApi {
    /**
     * 启动权限引导
     */
    fun startPermissionGuideActivity()

    /**
     * 启动权限引导对话框
     */
    fun startPermissionGuideWithDialog()

    /**
     * 查看是否存在权限的弹框
     */
    fun hasDisciplinePermission(): Boolean

    /**
     * check 权限是否授权
     * @param type
     */
    fun checkPermission(type: PermissionType): Boolean
}
