/*
 * Supplies the settings that crash handling reads: a text header describing the app and device,
 * the report-mode flags, the directory for crash files and the toast message. getReportMode
 * returns 0 here, and the save, upload and notify switches are each derived from it through
 * BitFlags.hasFlag. reportCrash has an empty body.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import com.soldabex.safe.utils.DateFormatUtil;

import java.io.File;
import java.util.Locale;

public class CrashConfig {

    public String buildReportInfo() {
        // Produces one key=value pair per line, from Date through VersionOS, and ends with a
        // newline so that the stack traces CrashLogs appends start on a line of their own.
        return String.format(Locale.getDefault(), "Date=%s\nAppId=%s\nVersionName=%s\nVersionCode=%d\nManufacturer=%s\nModel=%s\nVersionOS=%s\n",
                DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, System.currentTimeMillis()),
                AppContext.getContext().getPackageName(),
                AppVersion.getAppVersionName(),
                AppVersion.getAppVersionCode(),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE);
    }

    public int getReportMode() {
        return 0;
    }

    protected boolean isSaveEnabled() {
        return BitFlags.hasFlag(getReportMode(), 1);
    }

    protected boolean isUploadEnabled() {
        return BitFlags.hasFlag(getReportMode(), 17);
    }

    protected boolean isNotifyEnabled() {
        return BitFlags.hasFlag(getReportMode(), 257);
    }

    public String getCrashDir() {
        // Joins the external storage root, a fixed folder name and crash with the platform
        // separator; CrashLogs creates this directory on demand.
        return String.format("%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "AcmeSoft", File.separator, "crash");
    }

    public String getCrashMessage() {
        return "程序异常退出了！";
    }

    public void reportCrash(long date, String detail, String filePath, CrashCallback callback) {
    }

    public interface CrashCallback {
    }
}
