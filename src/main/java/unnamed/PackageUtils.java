/*
 * Static helpers over PackageManager: an installed app's ApplicationInfo, its label, and package
 * info read from an APK file.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包信息读取，找不到时返回{@code null}
 */
public class PackageUtils {

    public static ApplicationInfo getApplicationInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null instead of an exception, so callers must check for
            // null.
            return null;
        }
    }

    public static String getAppLabel(Context context, ApplicationInfo info) {
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /**
     * 读取APK文件的包信息，无法解析时返回{@code null}
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath, int flags) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
    }
}
