/*
 * Reads the ColorOS version from a hidden system property through reflection. It also opens the
 * battery usage screen, and falls back to PermissionUtils' app details page when that screen
 * cannot be started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 厂商系统信息与系统设置页面
 */
public class SystemSettingsUtils {

    /**
     * ColorOS major version from ro.build.version.opporom (e.g. "V5.2" gives 5); 0 when the
     * property is absent or unreadable.
     */
    public static int getOppoRomVersion() {
        String version = getSystemProperty("ro.build.version.opporom");
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // Keeps only the first run of digits. For example, "V5.2" gives 5 because '.' ends the
        // run, and "V12" gives 12.
        StringBuilder digits = new StringBuilder();
        for (char c : version.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    /**
     * 打开电量（耗电）设置；打不开时打开本应用详情
     */
    public static void openPowerSettings(Context context) {
        // Follows the same pattern as PermissionUtils' openers: a new-task flag, then the app
        // details page if starting the activity throws.
        try {
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtils.openAppDetailsSettings(context);
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // failure returns null, which getOppoRomVersion treats as 0.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
