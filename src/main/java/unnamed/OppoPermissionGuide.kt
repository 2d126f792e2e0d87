/*
 * Extends the base guide with two Oppo-only types, OPPO_APP_FROZEN and OPPO_BATTERY_OPTIMIZE, and
 * with Oppo pictures for AUTO_BOOT, FLOAT_WINDOW and MULTI_TASK. isSupported offers the Oppo types
 * only when DeviceUtils.isOppo holds, the device runs Android M or later, and
 * SystemSettingsUtils.getOppoRomVersion reports a matching version. getDetailInfo and showGuide
 * branch on the same API level and version tests: version 3 gets the low variant, version 5 and up
 * the high one, and other versions get neither. The base getSupportedPermissions calls this
 * overridden isSupported, so the Oppo types appear in that list only on matching devices.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.widget.Toast

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

class OppoPermissionGuide : PermissionGuide() {

    override fun showGuide(context: Context, type: PermissionType): Boolean {

        var handled = false

        when (type) {

            PermissionType.OPPO_APP_FROZEN -> {
                // Example: on Android M with ROM version 3 the ColorOS 3 tip is shown. Version 4,
                // or any device before M, matches neither branch, so no toast appears and no
                // settings screen opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SystemSettingsUtils.getOppoRomVersion() == 3) {
                        ToastUtil.show(R.string.chain_guide_appfrozen_tips_coloros3, Toast.LENGTH_LONG)
                        // Both version branches open the same power settings screen; only the
                        // toast text differs.
                        SystemSettingsUtils.openPowerSettings(context)
                    } else if (SystemSettingsUtils.getOppoRomVersion() >= 5) {
                        ToastUtil.show(R.string.chain_guide_appfrozen_tips, Toast.LENGTH_LONG)
                        SystemSettingsUtils.openPowerSettings(context)
                    }
                }
                handled = true
            }


            PermissionType.OPPO_BATTERY_OPTIMIZE -> {
                // A long tip toast is shown, then PermissionUtils.openAppDetailsSettings is
                // called. No version check is made here; the version 5 requirement exists only in
                // isSupported.
                ToastUtil.show(R.string.chain_guide_batteryoptimize_tips, Toast.LENGTH_LONG)
                PermissionUtils.openAppDetailsSettings(context)
                handled = true
            }

            else -> handled = super.showGuide(context, type)
        }


        return handled
    }

    override fun getDetailInfo(type: PermissionType): PermissionDetailInfo? {
        // info starts as null and only the matched branch assigns it, so an OPPO_APP_FROZEN case
        // that fails both version tests returns null.
        var info: PermissionDetailInfo? = null
        when (type) {
            PermissionType.AUTO_BOOT -> {
                info = PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_auto_boot,
                    R.string.perm_guide_auto_boot_message,
                    R.drawable.guide_permission_auto_boot_oppo,
                    -1,
                    true
                )
            }


            PermissionType.FLOAT_WINDOW -> {
                info = PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_float_window,
                    R.string.chain_guide_floatingwindow_message,
                    R.drawable.guide_permission_float_window_oppo,
                    -1,
                    true
                )
            }


            PermissionType.MULTI_TASK -> {
                info = PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_lock_multi_task,
                    R.string.chain_guide_recent_app_message,
                    R.drawable.guide_permission_multi_oppo_task,
                    -1,
                    true
                )

            }


            PermissionType.OPPO_BATTERY_OPTIMIZE -> {
                info = PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_oppo_battery_opt,
                    R.string.perm_item_oppo_battery_opt_message,
                    R.drawable.guide_permission_oppo_battery_opt,
                    -1,
                    true
                )
            }


            PermissionType.OPPO_APP_FROZEN -> {
                // These tests match isSupported except for the DeviceUtils.isOppo check. Version 3
                // gets the frozen_2 title and the low picture; version 5 or above gets the plain
                // title and the high picture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SystemSettingsUtils.getOppoRomVersion() == 3) {
                        info = PermissionDetailInfo.create(
                            type.getName(),
                            R.string.perm_item_oppo_app_frozen_2,
                            R.string.perm_item_oppo_app_frozen_2_message,
                            R.drawable.guide_permission_oppo_frozen_low,
                            -1,
                            true
                        )
                    } else if (SystemSettingsUtils.getOppoRomVersion() >= 5) {
                        info = PermissionDetailInfo.create(
                            type.getName(),
                            R.string.perm_item_oppo_app_frozen,
                            R.string.perm_item_oppo_app_frozen_message,
                            R.drawable.guide_permission_oppo_frozen_high,
                            -1,
                            true
                        )
                    }
                }
            }


            else -> {
                // Types without an Oppo entry, such as ACCESSIBILITY_SERVICE, get the base
                // PermissionDetailInfo.
                info = super.getDetailInfo(type)
            }
        }


        return info

    }

    override fun isSupported(permission: PermissionType): Boolean {

        when (permission) {
            PermissionType.OPPO_APP_FROZEN -> {
                // The version is read once so both comparisons use the same value. Example:
                // osVersion 4 on Android M gives false, while osVersion 3 or 6 gives true if
                // DeviceUtils.isOppo also holds.
                val osVersion = SystemSettingsUtils.getOppoRomVersion()
                return DeviceUtils.isOppo()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (osVersion == 3 || osVersion >= 5)

            }

            PermissionType.OPPO_BATTERY_OPTIMIZE -> {
                // This test is narrower than the OPPO_APP_FROZEN one: version 3 is excluded and
                // only 5 and above pass.
                return DeviceUtils.isOppo()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && SystemSettingsUtils.getOppoRomVersion() >= 5
            }

            else -> return super.isSupported(permission)
        }
    }
}
