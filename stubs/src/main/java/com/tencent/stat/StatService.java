// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: an analytics service is not
// rebuilt here. It counts the screens shown once started and sends nothing.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class StatService {
    private static boolean started;
    private static int resumedScreens;

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { if (started) resumedScreens++; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        started = context != null && appKey != null && !appKey.isEmpty();
        return started;
    }
}
