/*
 * Caches whether the device is interactive. isScreenOn reads the value lazily on first use, and
 * refresh() updates it.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * 缓存屏幕是否亮着；refresh() 重新读取
 */
public class ScreenStateHelper {
    private static volatile Boolean screenOn;

    public static void refresh() {
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager, the screen is assumed to be on.
        screenOn = pm == null || pm.isInteractive();
    }

    public static boolean isScreenOn() {
        if (screenOn == null) {
            refresh();
        }
        return screenOn;
    }
}
