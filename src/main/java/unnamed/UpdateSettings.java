/*
 * Holds update state: the downloading flag lives only in memory, while version code, file id and
 * last request time are kept in the setting_update preferences.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class UpdateSettings {
    private static final Preferences prefs = Preferences.getInstance("setting_update");
    private static boolean downloading;

    public static void setDownloading(boolean downloading) {
        UpdateSettings.downloading = downloading;
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static void saveCloudVersionCode(int versionCode) {
        prefs.putInt("cloud_version_code", versionCode);
    }

    public static void saveFileId(long fileId) {
        prefs.putLong("file_id", fileId);
    }

    public static long getFileId() {
        // Returns a built-in default id until a check has saved one.
        return prefs.getLong("file_id", 61303707L);
    }

    public static boolean shouldRequestUpdate() {
        long latestRequest = prefs.getLong("latest_request", 0L);
        // elapsedRealtime restarts at boot, so a saved time can exceed now; the absolute value
        // still gives a gap, e.g. saved 5,000,000 ms and now 1,000,000 ms gives 4,000,000 ms, over
        // the 3,600,000 ms hour.
        return Math.abs(SystemClock.elapsedRealtime() - latestRequest) > TimeUnit.HOURS.toMillis(1L);
    }

    public static void markUpdateRequested() {
        prefs.putLong("latest_request", SystemClock.elapsedRealtime());
    }
}
