/*
 * Process-wide wrapper around the platform LauncherApps service. It is built from AppContext on
 * the first getInstance call and reused for every later activity query.
 */
package unnamed;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

/**
 * 通过系统 LauncherApps 查询可启动的 Activity
 */
public class LauncherAppsAdapter {

    private static volatile LauncherAppsAdapter instance;

    private final LauncherApps launcherApps;

    private LauncherAppsAdapter(Context context) {
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static LauncherAppsAdapter getInstance() {
        if (instance == null) {
            synchronized (LauncherAppsAdapter.class) {
                if (instance == null) {
                    // With the volatile field and the second null check under the class lock, only
                    // one instance is built even when threads race here.
                    instance = new LauncherAppsAdapter(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * A null package lists the launcher activities of every package.
     */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return launcherApps.getActivityList(packageName, user);
    }
}
