/*
 * Checks and helps obtain the permission to draw over other apps. canDrawOverlays answers true
 * below Android 6.0, where the runtime check does not exist. openFloatWindowSettings opens the
 * system screen for this package, and requestFloatWindow adds and removes a one-pixel overlay.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗权限
 */
public class FloatWindowUtils {

    public static boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContext.getContext());
    }

    /**
     * 打开本应用的悬浮窗设置；打不开时打开本应用详情
     */
    public static void openFloatWindowSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context without a new task throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Some systems have no activity for this intent, so the app details screen is used
            // instead.
            PermissionUtils.openAppDetailsSettings(context);
        }
    }

    /**
     * Tries to add (and at once removes) a one-pixel overlay window, so that systems which list the
     * float-window permission only for apps that asked for it (MIUI) show it for this app.
     */
    public static void requestFloatWindow() {
        Context context = AppContext.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0; older systems take
        // TYPE_SYSTEM_ALERT.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        View view = new View(context);
        try {
            wm.addView(view, params);
            wm.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
