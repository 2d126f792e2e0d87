/*
 * Supplies Xiaomi pictures for the AUTO_BOOT, FLOAT_WINDOW and MULTI_TASK detail entries and
 * defers everything else to PermissionGuide. The class is open, and XiaomiPadPermissionGuide
 * extends it to reuse these entries.
 */
package unnamed

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

open class XiaomiPermissionGuide : PermissionGuide() {

    override fun getDetailInfo(type: PermissionType): PermissionDetailInfo? {
        when (type) {
            PermissionType.AUTO_BOOT -> {
                // AUTO_BOOT keeps the generic base message and only swaps the picture for the
                // Xiaomi one.
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_auto_boot,
                    R.string.perm_guide_auto_boot_message,
                    R.drawable.guide_permission_auto_boot_xiaomi,
                    -1,
                    true
                )
            }


            PermissionType.FLOAT_WINDOW -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_float_window,
                    R.string.chain_guide_floatingwindow_message,
                    R.drawable.guide_permission_float_window_xiaomi,
                    -1,
                    true
                )
            }


            PermissionType.MULTI_TASK -> {
                // This entry matches the base MULTI_TASK entry field for field, picture included,
                // so changing one leaves the other as it was.
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_lock_multi_task,
                    R.string.chain_guide_recent_app_message,
                    R.drawable.guide_permission_multi_mi_task,
                    -1,
                    true
                )
            }


            else -> return super.getDetailInfo(type)
        }
    }
}
