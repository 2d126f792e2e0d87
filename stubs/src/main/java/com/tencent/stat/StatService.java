// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: an analytics service is not
// rebuilt here. It records whether it was started and sends nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {
    private static boolean started;

    public static void registerActivityLifecycleCallbacks(Application application) {
        // no pages are reported: there is no statistics server here
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        started = context != null && appKey != null && !appKey.isEmpty();
        return started;
    }
}
