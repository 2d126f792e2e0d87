/*
 * Holds the default guide that vendor subclasses override case by case. It decides which
 * PermissionType values are offered, what title, message, picture and icon each one shows, and
 * which system settings screen opens for it. Callers can list the supported types, read each one's
 * detail info and icon, then call showGuide, which returns whether a screen was requested. The
 * list is built by running every enum value through isSupported, so a subclass that widens
 * isSupported, as OppoPermissionGuide does, needs no other change to appear in it.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType
import com.soldabex.safe.module.guard.accessibility.GuardAccessibilityService

import java.util.Locale

open class PermissionGuide : PermissionCheckerHolder.PermissionChecker {
    companion object {
        /**
         * The tag used by the Logger.d calls in showGuide.
         */
        private const val TAG = "GuideEntry"
    }

    override fun isSupported(permission: PermissionType): Boolean {
        // In the base guide these four types are always offered, and APP_USAGE only when
        // isModelAllowed agrees. ACCESSIBILITY_SERVICE, ALLOW_NOTIFY and any other type are
        // rejected, though getDetailInfo or showGuide still handle some of them.
        when (permission) {
            PermissionType.NOTIFICATION_SERVICE,
            PermissionType.AUTO_BOOT,
            PermissionType.FLOAT_WINDOW,
            PermissionType.MULTI_TASK -> return true
            PermissionType.APP_USAGE -> {
                if (isModelAllowed()) {
                    return true
                }
                return false
            }
            else -> return false
        }
    }

    /**
     * This method is open so a subclass can apply its own model rule; here only Lenovo devices are
     * checked.
     */
    open fun isModelAllowed(): Boolean {
        if (DeviceUtils.isLenovo()) {
            // Example: a Build.MODEL of "X3C70" lowercases to "x3c70" and is rejected. The match
            // is exact, so a model with any suffix passes, as does every non-Lenovo device.
            val model = Build.MODEL.lowercase(Locale.getDefault())

            // 以下型号不支持【使用情况访问权限】
            if ("x3c70".equals(model)) {
                return false
            }
        }
        return true
    }

    override fun getDetailInfo(type: PermissionType): PermissionDetailInfo? {
        when (type) {
            // The first three entries carry only a title, with showDetailGuide false; the last
            // three add a message and a picture, with showDetailGuide true.
            PermissionType.ACCESSIBILITY_SERVICE -> {
                return PermissionDetailInfo.create(
                    type.getName(), R.string.perm_item_accessibility,
                    -1, -1, -1, false
                )
            }

            PermissionType.NOTIFICATION_SERVICE -> {
                return PermissionDetailInfo.create(
                    type.getName(), R.string.perm_item_access_notify,
                    -1, -1, -1, false
                )
            }

            PermissionType.APP_USAGE -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_app_usage,
                    -1, -1, -1, false
                )
            }

            PermissionType.AUTO_BOOT -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_auto_boot,
                    R.string.perm_guide_auto_boot_message,
                    R.drawable.guide_permission_auto_boot,
                    -1,
                    true
                )
            }

            PermissionType.FLOAT_WINDOW -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_float_window,
                    R.string.chain_guide_floatingwindow_message,
                    R.drawable.guide_permission_float_window,
                    -1,
                    true
                )
            }

            PermissionType.MULTI_TASK -> {
                return PermissionDetailInfo.create(
                    type.getName(),
                    R.string.perm_item_lock_multi_task,
                    R.string.chain_guide_recent_app_message,
                    R.drawable.guide_permission_multi_mi_task,
                    -1,
                    true
                )
            }

            else -> return null

        }
    }

    override fun showGuide(context: Context, type: PermissionType): Boolean {
        // handled takes the startActivitySafely result where that launcher is used, and is set to
        // true in branches that call helper methods directly.
        var handled = false

        when (type) {

            PermissionType.ACCESSIBILITY_SERVICE -> {
                Logger.d(TAG, "ACCESSIBILITY_SERVICE")
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                handled = with(AppContextHelper) { context.startActivitySafely(intent) }
            }

            PermissionType.APP_USAGE -> {
                Logger.d(TAG, "APP_USAGE")
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context; the
                // accessibility and notification intents here are passed without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                handled = with(AppContextHelper) { context.startActivitySafely(intent) }
            }


            PermissionType.NOTIFICATION_SERVICE -> {
                Logger.d(TAG, "NOTIFICATION_SERVICE")

                handled = with(AppContextHelper) {
                    context.startActivitySafely(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                }

                // This runs only when the standard notification listener action could not be
                // started. The fallback names the settings activity explicitly and asks it to show
                // the notification access fragment.
                if (!handled) {
                    // fall back to the settings activity directly
                    val intent = Intent()
                    intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$NotificationAccessSettingsActivity")
                    intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                    handled = with(AppContextHelper) { context.startActivitySafely(intent) }
                }

            }


            PermissionType.AUTO_BOOT -> {
                Logger.d(TAG, "AUTO_BOOT")
                // Only the toast text depends on DeviceUtils.isHuawei; both paths open the same
                // permission settings and report true.
                if (DeviceUtils.isHuawei()) {
                    ToastUtil.show(R.string.chain_guide_auto_boot_hw_tips, Toast.LENGTH_LONG)
                } else {
                    ToastUtil.show(R.string.chain_guide_auto_boot_tips, Toast.LENGTH_LONG)
                }
                PermissionUtils.openPermissionSettings(context)
                handled = true
            }


            PermissionType.FLOAT_WINDOW -> {
                Logger.d(TAG, "FLOAT_WINDOW")
                FloatWindowUtils.openFloatWindowSettings(context)
                handled = true
            }


            PermissionType.MULTI_TASK -> {
                Logger.d(TAG, "MULTI_TASK")
                ToastUtil.show(R.string.chain_guide_recent_app_tips, Toast.LENGTH_LONG)
                // The tip toast is requested first, then GuardAccessibilityService is asked to
                // open the recents screen.
                GuardAccessibilityService.performRecentsAction()
                handled = true
            }


            // In the base class ALLOW_NOTIFY is handled here even though isSupported rejects it,
            // so it is not included in getSupportedPermissions.
            PermissionType.ALLOW_NOTIFY -> {
                Logger.d(TAG, "ALLOW_NOTIFY")
                PermissionUtils.openNotificationSettings()
                handled = true
            }
            else -> {
                handled = false
            }

        }

        return handled
    }

    override fun getSupportedPermissions(): MutableList<PermissionType> {
        // A fresh list is built on each call, in enum declaration order. Each test goes through
        // the possibly overridden isSupported.
        val supportedPermissions = ArrayList<PermissionType>()
        for (type in PermissionType.values()) {
            if (isSupported(type)) {
                supportedPermissions.add(type)
            }
        }

        return supportedPermissions
    }

    override fun getIconRes(permission: PermissionType): Int {
        // Types without their own icon, ALLOW_NOTIFY included, fall back to the accessibility
        // icon, which is also the starting value.
        var icon = R.drawable.guide_item_accessibility
        when (permission) {
            PermissionType.ACCESSIBILITY_SERVICE -> {
                icon = R.drawable.guide_item_accessibility
            }

            PermissionType.NOTIFICATION_SERVICE -> {
                icon = R.drawable.guide_item_notify
            }


            PermissionType.APP_USAGE -> {
                icon = R.drawable.guide_item_app_usage
            }


            PermissionType.FLOAT_WINDOW -> {
                icon = R.drawable.guide_item_float_window
            }


            PermissionType.AUTO_BOOT -> {
                icon = R.drawable.guide_item_auto_boot
            }


            PermissionType.MULTI_TASK -> {
                icon = R.drawable.guide_item_multi_task
            }
            else -> {
                icon = R.drawable.guide_item_accessibility
            }
        }

        return icon
    }
}
