/*
 * Tells whether a package is a home-screen app. It asks the PackageManager for default activities
 * of the MAIN/HOME intent and compares their package names.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * 桌面（Launcher）判断
 */
public class LauncherUtils {

    /**
     * True when the package has an activity for the HOME intent.
     */
    public static boolean isLauncher(String packageName) {
        // A null or empty name returns false without a query.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = AppContext.getContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homes) {
            // Entries without activityInfo are skipped instead of failing.
            if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
