/*
 * Supplies Huawei guide text and pictures for AUTO_BOOT, MULTI_TASK and FLOAT_WINDOW, and hands
 * every other type to the PermissionGuide detail entries; support checks and guide launching are
 * inherited unchanged.
 */
package unnamed

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

class HuaweiPermissionGuide : PermissionGuide() {
    override fun getDetailInfo(type: PermissionType): PermissionDetailInfo? {
        when (type) {
            PermissionType.AUTO_BOOT -> {
                // Compared with the base entry, the message and picture are the Huawei variants,
                // while the title resource stays the same.
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_auto_boot,
                    R.string.chain_guide_auto_boot_message_huawei,
                    R.drawable.guide_permission_auto_boot_huawei,
                    -1,
                    true
                )
            }

            PermissionType.MULTI_TASK -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_lock_multi_task,
                    R.string.chain_guide_recent_app_message,
                    when (DeviceUtils.isOreoOrLater) {
                        true -> R.drawable.guide_permission_multi_hw_up_task
                        else -> R.drawable.guide_permission_multi_hw_down_task
                    },
                    -1,
                    true
                )
            }

            // Only the picture differs from the base FLOAT_WINDOW entry; the title and message are
            // the same.
            PermissionType.FLOAT_WINDOW -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_float_window,
                    R.string.chain_guide_floatingwindow_message,
                    R.drawable.guide_permission_float_window_huawei,
                    -1,
                    true
                )
            }

            else -> return super.getDetailInfo(type)
        }
    }
}
