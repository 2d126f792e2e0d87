/*
 * Checks whether the app has each special access it relies on: its own accessibility service,
 * usage-stats access, notification-listener access and permission to post notifications. It also
 * opens the matching system settings screens. Every check reads state through
 * AppContext.getContext(), so callers pass no context. The openers start activities with
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context also works. openAppDetailsSettings is the
 * shared fallback: openPermissionSettings uses it when no vendor page is known or starting one
 * throws, and openNotificationSettings uses it when its intent throws. Opener failures are
 * printed, never rethrown.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.soldabex.safe.module.guard.accessibility.GuardAccessibilityService;

/**
 * 权限状态查询与系统权限设置页面
 */
public class PermissionUtils {

    /**
     * 本应用的无障碍服务是否已开启
     */
    public static boolean isServiceRunning() {
        Context context = AppContext.getContext();
        // A missing value reads as 0, so unless the master accessibility switch is exactly 1 this
        // returns false before the service list is read.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName self = new ComponentName(context, GuardAccessibilityService.class);
        // The setting holds flattened component names separated by ':'. Each entry is unflattened
        // and compared with this app's GuardAccessibilityService, so both the short ".Cls" form
        // and the full class form match. An entry that cannot be parsed gives null and never
        // matches.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            if (self.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有【使用情况访问权限】
     */
    public static boolean hasUsageStatsPermission() {
        Context context = AppContext.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 通知使用权（通知监听）是否已授予本应用
     */
    public static boolean isNotificationListenerEnabled() {
        Context context = AppContext.getContext();
        // Matches by package name, so any enabled listener service from this package counts as
        // granted.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 是否允许本应用发通知
     */
    public static boolean isPermissionGranted() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    /**
     * 打开厂商的自启动管理页面；没有或打不开时打开本应用详情
     */
    public static void openPermissionSettings(Context context) {
        // Each branch names one vendor's autostart screen. On any other device component stays
        // null, and the app details page opens directly.
        ComponentName component = null;
        if (DeviceUtils.isHuawei()) {
            component = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (DeviceUtils.isXiaomi()) {
            component = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (DeviceUtils.isOppo()) {
            component = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (DeviceUtils.isVivo()) {
            component = new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (DeviceUtils.isMeizu()) {
            component = new ComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.SmartBGActivity");
        }
        if (component != null) {
            try {
                Intent intent = new Intent();
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // This return is reached only when startActivity did not throw; an absent or
                // unexported vendor activity throws, and the catch drops through to the fallback.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openAppDetailsSettings(context);
    }

    /**
     * 打开本应用的通知设置
     */
    public static void openNotificationSettings() {
        Context context = AppContext.getContext();
        try {
            Intent intent = new Intent();
            // From API 26 the public constant and EXTRA_APP_PACKAGE are used. Below it, the same
            // action string is sent with the package and uid under literal extra keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings(context);
        }
    }

    /**
     * 打开本应用详情页
     */
    public static void openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI with this app's package selects this app's entry on the details
            // screen.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
