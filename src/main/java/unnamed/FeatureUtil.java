package unnamed;

import android.content.pm.PackageManager;

/**
 * 设备功能判断
 */
public class FeatureUtil {

    /**
     * Whether the device can make calls and send SMS (has telephony).
     */
    public static boolean isSupported() {
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
