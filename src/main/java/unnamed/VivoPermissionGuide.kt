/*
 * Overrides only the AUTO_BOOT and MULTI_TASK detail entries with Vivo resources; every other
 * type, the support checks and guide launching all come from PermissionGuide.
 */
package unnamed

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

class VivoPermissionGuide : PermissionGuide() {
    override fun getDetailInfo(type: PermissionType): PermissionDetailInfo? {
        when (type) {
            PermissionType.AUTO_BOOT -> {
                // AUTO_BOOT uses a Vivo message and picture, while the MULTI_TASK entry below
                // keeps the base title and message and changes only the picture.
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_auto_boot,
                    R.string.chain_guide_auto_boot_message_vivo,
                    R.drawable.guide_permission_auto_boot_vivo,
                    -1,
                    true
                )
            }

            PermissionType.MULTI_TASK -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_lock_multi_task,
                    R.string.chain_guide_recent_app_message,
                    R.drawable.guide_permission_multi_vivo_task,
                    -1,
                    true
                )
            }

            else -> return super.getDetailInfo(type)
        }
    }
}
